/*
 * Speakers screen: gets the speakers feed from the base class, shows it, then runs init, titled
 * with the speakers string.
 */
package com.dordevia.elsa.activities;

import android.os.Bundle;

import com.dordevia.elsa.R;

public class SpeakersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSpeakers().show();
        init();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.speakers);
    }
}
