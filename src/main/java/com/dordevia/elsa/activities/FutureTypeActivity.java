/*
 * Shows a menu of future-event categories and opens FutureListActivity for the one tapped. The
 * tapped view's id is mapped to a FutureListActivity.ViewType, and only its ordinal travels in the
 * intent, so the list screen has to turn the int back into the enum.
 */
package com.dordevia.elsa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordevia.elsa.R;

public class FutureTypeActivity extends BaseActivity {

    @Override
    public String getActivityTitle() {
        return getString(R.string.future_events);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.future_type);
        init();

    }

    public void didTapType(View view) {
       // FutureCongress is the default, so a view with any other id that reaches this handler
       // still opens the congress list.
       FutureListActivity.ViewType viewType = FutureListActivity.ViewType.FutureCongress;

        switch (view.getId()){
            case R.id.future_type_congress:
                viewType = FutureListActivity.ViewType.FutureCongress;
                break;

            case R.id.future_type_outreach_programme:
                viewType = FutureListActivity.ViewType.ELSAOutreach;
                break;

            case R.id.future_type_endorsed_workshop:
                viewType = FutureListActivity.ViewType.EndorsedWorkshop;
                break;
        }

        Intent listIntent = new Intent(this, FutureListActivity.class);
        // The ordinal is sent instead of the enum, so reordering the ViewType constants changes
        // which list each button opens.
        listIntent.putExtra(FutureListActivity.EXTRA_TYPE, viewType.ordinal());
        startActivity(listIntent);
    }
}
