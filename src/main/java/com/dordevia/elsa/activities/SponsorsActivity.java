/*
 * Sponsors screen: gets the sponsors feed from the base class, shows it, then runs init, titled
 * with the sponsors string.
 */
package com.dordevia.elsa.activities;

import android.os.Bundle;

import com.dordevia.elsa.R;

public class SponsorsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSponsors().show();
        init();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.sponsors);
    }
}
