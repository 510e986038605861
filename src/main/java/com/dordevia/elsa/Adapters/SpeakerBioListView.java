/*
 * Adapter for a sticky-header list that shows a speaker's bio as row 0 and one row per programme
 * after it, so every position above 0 maps to programme index position - 1. Programme rows show
 * time, title, speaker and venue, and a click opens OneProgrammeActivity with a map of the row's
 * values plus its questions JSON. Headers follow the same split. Position 0 gets the bio header,
 * and every other row gets a day header built from its "date" string. getHeaderId returns that
 * date's parsed milliseconds, so consecutive programmes on the same date share one header.
 */
package com.dordevia.elsa.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordevia.elsa.R;
import com.dordevia.elsa.activities.OneProgrammeActivity;
import com.dordevia.elsa.feeds.Speakers;
import com.dordevia.elsa.feeds.Venues;
import com.dordevia.elsa.stickylistheaders.StickyListHeadersAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trigger the list view to display the intended items
 */
public class SpeakerBioListView extends BaseAdapter implements
		StickyListHeadersAdapter {

	private LayoutInflater inflater;
	/**
	 * Programme JSON objects in display order; list index i is shown at position i + 1.
	 */
	private ArrayList<JSONObject> programmes;
	private Activity activity;
	private String bio;

	public SpeakerBioListView(Activity activity,
			ArrayList<JSONObject> programmes, String bio) {
		this.inflater = LayoutInflater.from(activity);
		this.programmes = programmes;
		this.activity = activity;
		this.bio = bio;
	}

	@Override
	public int getCount() {
		// One extra row holds the bio, so 3 programmes give 4 rows and an empty list still shows
		// the bio.
		return programmes.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return bio;
		} else {
			// Position 1 maps to programmes index 0, position 2 to index 1, and so on.
			return programmes.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call; convertView is never reused.
		if (position == 0) {
			convertView = View.inflate(activity, R.layout.speaker_bio_item,
					null);
			((TextView) ((ViewGroup) convertView).getChildAt(0)).setText(bio);
			// The bio row gets no click action.
			convertView.setOnClickListener(null);
		} else {
			JSONObject programme = (JSONObject) getItem(position);
			convertView = View.inflate(activity, R.layout.programme_item,
					null);
			try {
				// If any of these keys is missing, a JSONException is thrown and the row stays
				// blank, with no click listener.
				final HashMap<String, String> extra = new HashMap<String, String>();
				extra.put("time", programme.getString("time"));
				extra.put("date", programme.getString("date"));
				extra.put("name", programme.getString("title"));
				extra.put("speaker", programme.getString("speakerid"));
				extra.put("venue", programme.getString("roomid"));
				extra.put("description", programme.getString("description"));
				extra.put("id", programme.getString("id"));

				Log.d("Speaker", "id=" + programme.getString("speakerid"));
				// The speaker is looked up by the programme's speakerid in the shared Speakers
				// hash.
				JSONObject speakerJson = Speakers.getSpeakersHash().get(
						programme.getString("speakerid"));
				// This can be null when no room matches roomid; that case is handled below by
				// showing "Error".
				JSONObject venueJson = Venues.findRoomById(programme
						.getString("roomid"));

				TextView sntv = (TextView) convertView
						.findViewById(R.id.programmes_speaker);
				TextView vetv = (TextView) convertView
						.findViewById(R.id.programmes_venue);

				TextView time = (TextView) convertView
						.findViewById(R.id.programmes_time);
				TextView name = (TextView) convertView
						.findViewById(R.id.programmes_name);
				View colourSeperator = convertView
						.findViewById(R.id.colour_seperator);
				// The separator is reset to transparent first, so only a valid category colour
				// replaces it.
				colourSeperator.setBackgroundColor(activity.getResources()
						.getColor(android.R.color.transparent));
				if (programme.has("category")) {
					JSONObject category = programme.getJSONObject("category");
					if (category.has("hex_color")) {
						try {
							// hex_color is stored without the leading '#', so "FF0000" becomes
							// "#FF0000"; an unparsable value is caught and the separator stays
							// transparent.
							colourSeperator.setBackgroundColor(Color
									.parseColor("#"
											+ category.getString("hex_color")));
						} catch (IllegalArgumentException e) {
						}
					}
				}
				time.setText(programme.getString("time"));
				name.setText(programme.getString("title"));
				String speaker_name = speakerJson.getString("name");
				if (venueJson != null) {
					String venue_name = venueJson.getString("name");
					extra.put("venue_name", venue_name);
					vetv.setText(venue_name);
				} else {
					String venue_name = "Error";
					extra.put("venue_name", venue_name);
					vetv.setText(venue_name);
				}
				// Display names are stored beside the ids so the detail screen gets both.
				extra.put("speaker_name", speaker_name);
				sntv.setText(speaker_name);

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								OneProgrammeActivity.class);
						intent.putExtra("extra", extra);
						try {
							// Questions are read at click time; if the key is missing, the
							// exception is logged and the activity starts without a "questions"
							// extra.
							JSONArray questionsJson = programmes.get(
									position - 1).getJSONArray("questions");
							Log.w("ProgrammeListView", "questions="
									+ questionsJson.toString());
							intent.putExtra("questions",
									questionsJson.toString());

						} catch (JSONException e) {
							e.printStackTrace();
						}
						activity.startActivity(intent);

					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return convertView;
	}

	/**
	 * The feed date is parsed with yyyy-MM-dd; EEEE gives the full weekday name and MMM the short
	 * month, both in the default locale.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat formater2 = new SimpleDateFormat("EEEE");
	SimpleDateFormat formater3 = new SimpleDateFormat("MMM");

	/**
	 * Position 0 gets the bio header; other positions inflate a new day header each time.
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return View.inflate(activity, R.layout.speaker_bio_header, null);
		} else {
			convertView = View.inflate(activity,
					R.layout.programmes_list_item_day, null);
			try {
				long date1 = sdf.parse(
						programmes.get(position - 1).getString("date"))
						.getTime();

				Calendar mycal = GregorianCalendar.getInstance();
				mycal.setTimeInMillis(date1);

				Date dat = mycal.getTime();
				// getDate returns the day of the month, 1 to 31.
				int n = dat.getDate();
				String text;

				// 11th, 12th and 13th take "th" despite their last digit
				switch (n >= 11 && n <= 13 ? 0 : n % 10) {
				case 1:
					text = (formater2.format(dat) + " " + n + "st " + formater3
							.format(dat));
					break;
				case 2:
					text = (formater2.format(dat) + " " + n + "nd " + formater3
							.format(dat));
					break;
				case 3:
					text = (formater2.format(dat) + " " + n + "rd " + formater3
							.format(dat));
					break;
				default:
					text = (formater2.format(dat) + " " + n + "th " + formater3
							.format(dat));
				}
				TextView daytv = (TextView) convertView
						.findViewById(R.id.speakers_list_item_name);
				daytv.setText(text);
				Log.d("SpeakerBioListView",
						"inflating header:"
								+ daytv.getText()
								+ " from date:"
								+ programmes.get(position - 1).getString(
										"date") + " and index=" + position);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// On a JSON or parse failure, the header is returned without text.
			return convertView;
		}
	}

	/**
	 * Rows whose date strings parse to the same millisecond value share a header. The bio row uses
	 * 0, and a parse or JSON failure also returns 0, which groups that row with the bio header.
	 */
	public long getHeaderId(int position) {
		try {
			return position == 0 ? 0 : sdf.parse(
					programmes.get(position - 1).getString("date")).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
