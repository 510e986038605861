/*
 * Sticky-header adapter that reads sponsors straight from a JSONArray. Each row shows a sponsor's
 * name and its logo, which is loaded through ImageLoader. Each header shows the sponsor's "type"
 * string. Rows are grouped under a header by the first character of their type, and "Main Sponsor"
 * entries use a separate view type.
 */
package com.dordevia.elsa.Adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.EHSFeeds;
import com.dordevia.elsa.stickylistheaders.StickyListHeadersAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorsAdapter extends ArrayAdapter<JSONObject> implements
		StickyListHeadersAdapter {

	private JSONArray sponsors;

	public SponsorsAdapter(Context context, JSONArray sponsors) {
		// Resource 0 is passed because getView inflates its own layout, and count and items come
		// from the sponsors array rather than ArrayAdapter's own list.
		super(context, 0);
		this.sponsors = sponsors;
	}

	/**
	 * Observers are never registered, so this adapter does not announce data changes to the list.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		return sponsors.length();
	}

	@Override
	public int getItemViewType(int position) {
		JSONObject object = getItem(position);
		if (object != null) {
			try {
				// "Main Sponsor" gives view type 0 and any other type gives 1; a null item or a
				// missing type falls through to 0.
				return object.getString("type").equals("Main Sponsor") ? 0 : 1;
			} catch (JSONException e) {
			}
		}
		return 0;
	};

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public JSONObject getItem(int position) {
		JSONObject object = null;
		try {
			// An index out of range, or an entry that is not an object, leaves this null.
			object = sponsors.getJSONObject(position);
		} catch (JSONException e) {
		}
		return object;
	};

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	};

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, so both view types share the sponsor_item layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.sponsor_item, parent, false);
		}
		JSONObject sponsor = getItem(position);
		if (sponsor != null) {
			try {
				ImageView iconImageView = (ImageView) convertView
						.findViewById(R.id.sponsor_img);
				TextView nameLabel = (TextView) convertView
						.findViewById(R.id.sponsor_item_text);
				nameLabel.setText(sponsor.getString("name"));
				// Spaces in the logo path become %20 before the path is turned into a media URL
				// for the "thumbnail" size.
				ImageLoader.getInstance().displayImage(
						EHSFeeds.getMediaPath(
								sponsor.getJSONObject("logo").getString("path")
										.replace(" ", "%20"), "thumbnail"),
						iconImageView);
			} catch (JSONException e) {
			}
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.speaker_bio_header, parent, false);
		}
		JSONObject sponsor = getItem(position);
		try {
			((TextView) convertView.findViewById(R.id.header_label))
					.setText(sponsor.getString("type"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		JSONObject item = getItem(position);
		long headerId = 0;
		try {
			// The header id is the character code of the type's first letter, so "Main Sponsor"
			// gives 'M' = 77; types that start with the same letter share a header, and a missing
			// type gives 0.
			headerId = item.getString("type").subSequence(0, 1).charAt(0);
		} catch (JSONException e) {
		}
		return headerId;
	}
}
