/*
 * Binds speaker rows (name, city, talk count and a rounded thumbnail loaded through ImageLoader)
 * from the speakers list, indexed by the row position. SimpleAdapter's own data is used only when
 * a new row is created. The class also builds fast-scroll sections from the first character of
 * each name. getSections computes the sorted letters once, caches them, and fills a TreeMap with
 * the first position at which each letter appears. getPositionForSection reads only that map, so
 * it needs getSections to have run first.
 */
package com.dordevia.elsa.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.EHSFeeds;
import com.dordevia.elsa.feeds.Programmes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SpeakerAdapter is the extension for SimpleAdapter, which we use in ListViews to
 * populate the speakers list.
 * It also implements SectionIndexer to index the speakers by the first letter of their name.
 *
 */
public class SpeakerAdapter extends SimpleAdapter implements SectionIndexer {

	private ArrayList<JSONObject> speakers;
	private Object[] sections;

	/**
	 * A TreeMap keeps its keys in String order, the same order as the sorted sections array. For
	 * example, names Bob, Ann, Bea give sections [A, B] and the map {A=1, B=0}.
	 */
	private Map<String, Integer> sectionPositionMap = new TreeMap<>();

	public SpeakerAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, ArrayList<JSONObject> speakers) {
		super(context, data, resource, from, to);
        this.speakers = speakers;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		// A recycled row is used as it is; only a new row goes through SimpleAdapter's binding of
		// data.
		if (convertView != null)
			row = convertView;
		else {
			row = super.getView(position, convertView, parent);
		}

		try {
			// Speaker picture
			ImageView picture = (ImageView)row.findViewById(R.id.speakers_list_item_image);
			// Cleared first so a reused row does not show the previous speaker's picture while
			// the new one loads, or when this speaker has no picture.
			picture.setImageBitmap(null);
			// Number of talks
			ArrayList<JSONObject> array = Programmes.findLecturesBySpeaker(speakers.get(position).getString("id"));
			TextView talks = (TextView)row.findViewById(R.id.speakers_list_item_talks);
			// Name
			TextView name = (TextView)row.findViewById(R.id.speakers_list_item_name);
			// Location
			TextView city = (TextView)row.findViewById(R.id.speakers_list_item_city);
			talks.setText(array.size() + " talks");
			
			// Name and city each have their own try, so a missing key leaves only that TextView
			// unchanged while the rest still bind.
			try {
                name.setText(speakers.get(position).getString("name"));
            } catch (JSONException ex) {}
            try {
                city.setText(speakers.get(position).getString("city_name"));
            } catch (JSONException ex) {}
			try {
				String stringTime = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat formater = new SimpleDateFormat(stringTime);
				try {
					formater.parse(speakers.get(position).getJSONObject("photo").getString("created")).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
                // Spaces are encoded as %20 so the path can go into a URL. A speaker without a
                // photo object throws to the outer catch, and the picture stays cleared.
                String picturePath = speakers.get(position).getJSONObject("photo").getString("path").replace(" ", "%20");

				Log.d("SpeakersListView", "loading picture " + EHSFeeds.getPhotoPath(picturePath) + " in VIEW=" + picture + " and ID item=" + position);
				
				// Corner radius 5 with no margin. Caching in memory and on disc avoids downloading
				// again when rows scroll back into view.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
		          .displayer(new RoundedBitmapDisplayer(5, 0))
		        .cacheInMemory(true)
		        .cacheOnDisc(true)
		        .build();
				ImageLoader.getInstance().displayImage(EHSFeeds.getMediaPath(picturePath, 
						"thumbnail")
						, picture, options);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return row;
	}

	@Override
	public Object[] getSections() {
		// Built only once, so later changes to speakers are not reflected in the sections or in
		// the position map.
		if (this.sections == null) {
			ArrayList<String> sectionsList = new ArrayList<String>();
			int i = 0;
			for (JSONObject o: speakers) {
				try {
					// A speaker without a name is skipped, but i still advances, so the recorded
					// positions stay aligned with the list.
					String sectionVal = o.getString("name").substring(0, 1);
					if (!sectionsList.contains(sectionVal)) {
						sectionsList.add(sectionVal);
						// Also add in the map so that we can get the positions later
						sectionPositionMap.put(sectionVal, i);
					}
				} catch (JSONException e) {
				}
				i++;
			}

			sections = sectionsList.toArray(new String[sectionsList.size()]);
			Arrays.sort(this.sections);

		}
		return this.sections;
	}

	@Override
	public int getPositionForSection(int section) {
		String[] keyArray = sectionPositionMap.keySet().toArray(new String[sectionPositionMap.size()]);
		String key = keyArray[section];
		
		// TreeMap values come in key order, so indexing by section gives the first position of
		// that letter. With {A=1, B=0}, section 1 returns 0.
		Integer[] valueArray = sectionPositionMap.values().toArray(new Integer[sectionPositionMap.size()]);
		return valueArray[section];
	}

	@Override
	public int getSectionForPosition(int pos) {
		try {
			// Looks up the row's first letter in the cached sections. A speaker without a name
			// maps to section 0.
			return Arrays.asList(getSections()).indexOf(speakers.get(pos).getString("name").substring(0, 1));
		} catch (JSONException e) {
			return 0;
		}
	}

}
