package com.dordevia.elsa.activities;

import android.os.Bundle;

import org.json.JSONException;

/**
 * The rooms of the venues feed, opened from a venue's Rooms entry; "name" carries the venue's
 * initials.
 */
public class RoomsActivity extends BaseActivity {

    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("name");
        try {
            getVenues().showRooms(null, name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        init();
    }

    @Override
    public String getActivityTitle() {
        return name + " Rooms";
    }
}
