/*
 * Static screen that displays the social agenda layout under the social agenda title, with init
 * run after the content view is set.
 */
package com.dordevia.elsa.activities;

import android.os.Bundle;

import com.dordevia.elsa.R;

public class SocialAgendaActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_agenda);
        init();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.social_agenda);
    }
}
