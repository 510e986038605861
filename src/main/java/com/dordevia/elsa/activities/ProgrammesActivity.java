/*
 * Programme screen: asks the base class for the programmes feed, shows it, then runs the shared
 * init step.
 */
package com.dordevia.elsa.activities;

import android.os.Bundle;

import com.dordevia.elsa.R;

public class ProgrammesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getProgrammes().show();
        init();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.programme);
    }
}
