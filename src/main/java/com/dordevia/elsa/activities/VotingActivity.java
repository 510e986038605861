/*
 * A screen titled with the voting string, whose content comes from a Voting built on this
 * activity; init() runs only after that content is set.
 */
package com.dordevia.elsa.activities;

import android.os.Bundle;

import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.Voting;

public class VotingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content comes from Voting's show(): the question number field.
        new Voting(this).show();
        init();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.voting);
    }
}
