package com.dordevia.elsa.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dordevia.elsa.R;
import com.dordevia.elsa.activities.OneProgrammeActivity;
import com.dordevia.elsa.feeds.Speakers;
import com.dordevia.elsa.feeds.Venues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProgrammeListView facilitates filling the programme listview
 *
 */
public class ProgrammeListView {

	/**
	 * filling lecture ListView with talks. We have mapping String -> TextView 
	 * for the "time" and "name" columns
	 * @param activity
	 * @param lv
	 * @param programmes
	 */
	public static void fillProgrammesList(final Activity activity, final ListView lv, final ArrayList<JSONObject> programmes) {

		//set string -> TextView map
		String[] from = {"time", "name"};
		int[] to = {R.id.programmes_time, R.id.programmes_name};
		// fillMaps and extras stay parallel: index i in both is list row i, and an entry missing a
		// read field gets no row. fillMaps entries stay empty because getView fills every row from
		// extras.
		final List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		final List<HashMap<String, String>> extras = new ArrayList<HashMap<String, String>>();
		Log.d("ProgrammeListView", "programmes.size= "+programmes.size());
		for (int i=0; i<programmes.size(); i++) {
			final HashMap<String, String> map = new HashMap<String, String>();
			// Use this hashmap to save data but we don't want to display it
			final HashMap<String, String> extra = new HashMap<String, String>();
			try {
				// A dayChange entry only marks the start of a day and carries just its label text.
				if (programmes.get(i).has("dayChange")) {
					extra.put("dayChange", programmes.get(i).getString("text"));
					extras.add(extra);
					fillMaps.add(map);
				} else {
					final JSONObject programme = programmes.get(i);

					extra.put("time", programmes.get(i).getString("time"));
					extra.put("date", programmes.get(i).getString("date"));
					extra.put("name", programmes.get(i).getString("title"));
					extra.put("speaker", programmes.get(i).getString("speakerid"));
					extra.put("venue", programmes.get(i).getString("roomid"));
					extra.put("description", programmes.get(i).getString("description"));
					extra.put("id", programmes.get(i).getString("id"));
					extra.put("is_break", programmes.get(i).getString("is_break"));
					// Records the entry's index in programmes.
					extra.put("position", ""+i);
					if (programme.has("category")) {
						JSONObject category = programme.getJSONObject("category");
						if (category.has("hex_color")) {
							extra.put("colorHex", category.getString("hex_color"));
						}
					}

					fillMaps.add(map);
					extras.add(extra);
				}
			} catch (JSONException e) {}
		}
		final SimpleAdapter adapter = new SimpleAdapter(activity, fillMaps, 
				R.layout.programme_item, from, to) {

			// convertView is ignored and each row is inflated anew, since day markers, breaks and
			// sessions use different layouts.
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				
				// extra hashmap is where we keep the extra data for each item filled on the list
				// we need extra data to open OneProgrammeActivity when user clicks specific talk. 
				final HashMap<String, String> extra = extras.get(position);
				HashMap<String, String> previousSession = null;
				// The previous item decides whether the time and the seperators are shown
				if (position > 0) {
					// The previous row's extras decide whether this row repeats the time and shows
					// separators.
					previousSession = extras.get(position-1);
				}
				// if it is just a marker for a new day
				if (extra.containsKey("dayChange")) {
					// Now we inflate it with appropriate layout we are interested in 
					view = View.inflate(activity, R.layout.programmes_list_item_day, null);
					TextView daytv = (TextView) view.findViewById(R.id.speakers_list_item_name);
					daytv.setText(extra.get("dayChange"));
					view.setOnClickListener(null);
				} 
				// if it is a not a new day but a break between programmes
				else if (extra.get("is_break").equals("1")) {
					view = View.inflate(activity, R.layout.programmes_break_item, null);
					final TextView tv = (TextView)view.findViewById(R.id.programmes_break_text);
					TextView timeTextView = (TextView)view.findViewById(R.id.programmes_break_time);
					tv.setText(extra.get("name"));
					timeTextView.setText(extra.get("time"));
					view.setOnClickListener(null);

				} 
				// if it is just a regular programme item
				else {
					// Now we inflate it with appropriate layout we are interested in 
					view = View.inflate(activity, R.layout.programme_item, null);

					Log.d("Speaker","id="+ extra.get("speaker"));
					Log.d("ProgrammesListView", "venueId: " + extra.get("venue"));
					// searching for speaker by extra
					JSONObject speakerJson = Speakers
							.getSpeakersHash().get(extra.get("speaker"));
					JSONObject venueJson = Venues.findRoomById(extra.get("venue"));
					final TextView sntv = (TextView)view.findViewById(R.id.programmes_speaker);
					final TextView vetv = (TextView)view.findViewById(R.id.programmes_venue);
					final TextView time = (TextView)view.findViewById(R.id.programmes_time);
					final TextView name = (TextView)view.findViewById(R.id.programmes_name);
					final LinearLayout leftSeperator = (LinearLayout)view.findViewById(R.id.programme_list_item_left_seperator);
					final LinearLayout rightSeperator = (LinearLayout)view.findViewById(R.id.programme_list_item_right_seperator);
					final View colourSeperator = view.findViewById(R.id.colour_seperator);
					time.setText(extra.get("time"));
					name.setText(extra.get("name"));
					// By default show the time of the session
					time.setVisibility(View.VISIBLE);
					// By default show the seperators
					leftSeperator.setVisibility(View.VISIBLE);
					rightSeperator.setVisibility(View.VISIBLE);
					// If the previous session in the list starts at the same time
					// we do not show the time
					if (previousSession != null && extra.get("time").equals(previousSession.get("time")))
					{
						time.setVisibility(View.INVISIBLE);
						leftSeperator.setVisibility(View.INVISIBLE);
					}
					// Hide if the previous item in the list is a break or if it is the first item on the list
					if (position == 0 || (previousSession != null && "1".equals(previousSession.get("is_break"))))
					{
						leftSeperator.setVisibility(View.INVISIBLE);
						rightSeperator.setVisibility(View.INVISIBLE);
					}
					
					try {
						// A session whose speaker is unknown shows no speaker name.
						String speaker_name = speakerJson == null ? "" : speakerJson.getString("name");
						if (venueJson != null)
						{
							String venue_name = venueJson.getString("name");
							// venue_name and speaker_name are written into extra only while the
							// row is drawn. The click handler passes them on because a clicked row
							// has already been displayed.
							extra.put("venue_name", venue_name);
							vetv.setText(venue_name);
						}
						else
						{
							// An unknown room id shows "Error" as the venue name.
							String venue_name = "Error";
							extra.put("venue_name", venue_name);
							vetv.setText(venue_name);
						}
						//putting values which were filled in ListView as well into Map(extras) - which we re-use in OnItemClickListener
						//we take values from there if needed
						extra.put("speaker_name", speaker_name);
						sntv.setText(speaker_name);
						// Starts transparent, so a missing or unparseable category colour leaves
						// no band.
						colourSeperator.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
						if (extra.containsKey("colorHex")) {
							try {
								// hex_color is stored without "#", so "ff0000" becomes "#ff0000".
								// A bad format throws IllegalArgumentException and the band stays
								// transparent.
								colourSeperator.setBackgroundColor(Color.parseColor("#"+extra.get("colorHex")));
							} catch (IllegalArgumentException e) {
								// Do nothing if the colour is not in the correct format
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
				return view;
			}
		};
		//listening when the certain talk on the list is selected and 
		//opening OneProgrammeActivity with appropriate values filled from extra data
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, OneProgrammeActivity.class);
				// The click position indexes extras; the row's entry in programmes is the one its
				// "position" recorded.
				final HashMap<String, String> extra = extras.get(position);
				intent.putExtra("extra", extra);
				try {
					// An entry without "questions" still opens the activity, just without the
					// questions extra.
					JSONArray questionsJson = programmes.get(Integer.parseInt(extra.get("position"))).getJSONArray("questions");
					Log.d("ProgrammeListView", "questions=" + questionsJson.toString());
					intent.putExtra("questions", questionsJson.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activity.startActivity(intent);
			}
		});
		lv.setAdapter(adapter); 
	}
}
