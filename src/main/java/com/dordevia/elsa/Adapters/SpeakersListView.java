/*
 * Fills a ListView with speakers. It builds one map per speaker, holding the name and, when
 * present, the city, then installs a SpeakerAdapter with those maps and the raw speaker list. A
 * click listener opens OneSpeakerActivity with the clicked speaker's id.
 */
package com.dordevia.elsa.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordevia.elsa.R;
import com.dordevia.elsa.activities.OneSpeakerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trigger the list view to display the intended items
 */
public class SpeakersListView {
	public static void fillSpeakersList(final Activity activity, ListView lv,
			final ArrayList<JSONObject> speakers) throws JSONException {
		Log.d("SpeakersListView", "fillSpeakersList called");

		// Create arrays needed for simple adapter to populate items
		String[] from = { "name", "city", "talks" };
		int[] to = {};

		// Build maps with data to fill simple adapter with
		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < speakers.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject speaker = speakers.get(i);
			// A speaker without "name" throws here, which stops the whole fill and passes the
			// JSONException to the caller.
			map.put("name", speaker.getString("name"));
			// The city entry is only added when city_name exists; "talks" is never put in any map.
			if (speaker.has("city_name")) {
				map.put("city", speaker.getString("city_name"));
			}

			fillMaps.add(map);
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(activity, OneSpeakerActivity.class);
				try {
					// pos indexes the speakers list directly, so the adapter's rows must keep the
					// same order as speakers.
					intent.putExtra("id",
							speakers.get(pos).getString("id"));
					activity.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		lv.setAdapter(new SpeakerAdapter(activity, fillMaps,
				R.layout.speakers_list_item, from, to, speakers));
	}
}
