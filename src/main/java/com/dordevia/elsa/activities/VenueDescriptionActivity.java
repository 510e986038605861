/*
 * Static screen showing the venue description layout, titled with the description string, with
 * init called once the content view is set.
 */
package com.dordevia.elsa.activities;

import android.os.Bundle;

import com.dordevia.elsa.R;

public class VenueDescriptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_description);
        init();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.description);
    }
}
