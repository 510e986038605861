/*
 * Voting screen that hands the "questionResponse" string from its Intent to a new Voting helper,
 * then finishes base setup with init under the voting title.
 */
package com.dordevia.elsa.activities;

import android.os.Bundle;

import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.Voting;

public class QuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String questionResponse = getIntent().getStringExtra("questionResponse");

        Voting voting = new Voting(this);
        voting.questionGot(questionResponse);

        init();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.voting);
    }

}
