/*
 * Venue list screen that shows the venues feed and lets a tap open a venue's video link in
 * whatever app handles ACTION_VIEW.
 */
package com.dordevia.elsa.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.Venues;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VenuesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getVenues().show();
        init();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.venue);
    }

    public void didTapVenueVideo(View sender) {
        getVenues();
        HashMap<String, JSONObject> mapOfVenues = Venues.getVenues();
        // Takes the first key the HashMap iterator yields; HashMap gives no order, so with several
        // venues the choice is arbitrary, and an empty map makes next() throw
        // NoSuchElementException.
        JSONObject oneVenue = mapOfVenues.get(mapOfVenues.keySet().iterator().next());

        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(oneVenue.getString("video_url"))));
        } catch (JSONException e) {
            // A venue without video_url makes the tap do nothing.
            return;
        }
    }

}
