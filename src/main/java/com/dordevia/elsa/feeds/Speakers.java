/*
 * Loads the speaker list as JSON from a feed request, falls back to the copy saved in
 * SharedPreferences, and keeps it sorted by name in static fields. load() waits up to ten seconds
 * for the request, whose result reaches answerGot by reflection. answerGot and loadFromSaved both
 * rebuild the shared list and id index, then signal the activity through jsonLoaded. show()
 * creates the list view that search() and the letter bar later filter by name prefix, so it must
 * run first. The static methods build one speaker's profile page from a single JSON object.
 */
package com.dordevia.elsa.feeds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dordevia.elsa.Adapters.SpeakerBioListView;
import com.dordevia.elsa.Adapters.SpeakersListView;
import com.dordevia.elsa.R;
import com.dordevia.elsa.activities.BaseActivity;
import com.dordevia.elsa.connections.RequestTask;
import com.dordevia.elsa.connections.Usefuls;
import com.dordevia.elsa.stickylistheaders.StickyListHeadersListView;
import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Speakers {

	/**
	 * Id-to-speaker index, rebuilt beside the list on each successful parse; both it and the list
	 * are static, so every instance sees the latest load.
	 */
	static Hashtable<String, JSONObject> speakersHash = new Hashtable<String, JSONObject>();
	public BaseActivity activity;
	IndexableListView lv;

	/**
	 * Result of the previous search, which a longer query reuses as its source; it is null after a
	 * search matched nothing.
	 */
	ArrayList<JSONObject> lastArray;
	TextView selectedLetter = null;
	final int selectedABCColor = Color.parseColor("#018eb2");
	/**
	 * Reassigned, not cleared, on each load, so a caller still holding a list from getSpeakers
	 * keeps the old one.
	 */
	static ArrayList<JSONObject> speakers = new ArrayList<JSONObject>();
	boolean loadingFinished = false;
	boolean thereIsData = false;
	boolean dataFromInternet = false;

	/**
	 * The previous query; search compares the next one against it to decide whether it only
	 * narrows the last result.
	 */
	String lastSearch = "";
	public static boolean showSubListFromMainMenu = false;

	public Speakers(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	public void load(){
		String query = EHSFeeds.getSpeakersQuery();
		Log.d("Speakers ", query);
		Class[] params=new Class[1];
		params[0]=String.class;
		RequestTask task = null;
		try {
			// getMethod finds only public methods, so answerGot must stay public and take exactly
			// one String for the task to be built.
			task = new RequestTask(this, this.getClass().getMethod("answerGot", params));
			// Blocks the calling thread for at most 10000 ms; a failed or interrupted wait falls
			// back to the saved copy below.
			task.execute(query).get(10000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			loadFromSaved();
			e.printStackTrace();
		} catch (ExecutionException e) {
			loadFromSaved();
			e.printStackTrace();
		} catch (TimeoutException e) {
			// Cancelled, so a late answer does not report this load a second time.
			task.cancel(true);
			loadFromSaved();
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}


	}

	public void show(){
		// With no speakers loaded, only a toast appears and lv stays unset, so search() and the
		// letter bar must not be used yet.
		if (speakers == null || speakers.size() == 0) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, R.string.no_data, 400).show();
				}
			});
		} else{
			View speakersView = View.inflate(activity, R.layout.speakers, null);
			speakersView.setId(R.layout.speakers);
			lv = (IndexableListView) speakersView.findViewById(R.id.speakers_listview);
			lv.setFastScrollEnabled(true);
			try {
				showSubListFromMainMenu = true;
				// The adapter is cleared before refilling so the new adapter replaces the old one.
				lv.setAdapter(null);
				SpeakersListView.fillSpeakersList(activity, lv, speakers);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.setContentView(speakersView);
		}
	}

	/**
	 * Needs lv from show(). Prefix matches are contiguous because speakers is sorted
	 * case-insensitively by name, which lets the loop stop at the first miss after a hit.
	 */
	public void search(String searchStr) throws JSONException{
		showSubListFromMainMenu = false;
		if (searchStr.length() == 0){// if selection is removed
			lv.setAdapter(null);
			SpeakersListView.fillSpeakersList(activity, lv, speakers);
			lastArray = speakers;
			lastSearch = "";
		} else{
			ArrayList<JSONObject> searchFrom = null;
			// Typing "AN" after "A" only narrows, so it scans lastArray; "B" after "A" starts
			// again from the whole list.
			if (lastSearch.length() == 0 || !searchStr.startsWith(lastSearch)){// if new search case
				searchFrom = speakers;
			} else{ // continued search case
				searchFrom = lastArray;
			}
			lastSearch = searchStr;
			boolean found = false;
			ArrayList<JSONObject> subArray = new ArrayList<JSONObject>();
			// searchFrom is null when a narrowing query follows a search that found nothing, and
			// then the list stays empty.
			if (searchFrom != null){
				for (int i=0; i < searchFrom.size(); i++){
					if (searchFrom.get(i).getString("name").toLowerCase().startsWith(searchStr.toLowerCase())){
						subArray.add(searchFrom.get(i));
						found = true;
					} else if (found)
						break;
				}
				if (subArray.size() == 0){
					lastArray = null;
					lv.setAdapter(null);
				} else if(lastArray == null || subArray.size() != lastArray.size()){
					lastArray = subArray;
					SpeakersListView.fillSpeakersList(activity, lv, subArray);
				} else{
					int i= 0;
					// Counts leading ids that agree. For old ids [3,7] and new ids [3,9] the loop
					// stops at i=1, so the list is refilled; identical lists reach i equal to
					// their size and keep the current adapter.
					while( i< subArray.size() && lastArray.get(i).getString("id").equals(subArray.get(i).getString("id"))){
						i++;
					}
					if (i < lastArray.size()){
						lastArray = subArray;
						SpeakersListView.fillSpeakersList(activity, lv, subArray);
					}
				}
			}
		}
	}

	/**
	 * Reads the measured height, so it must run after the container has been laid out.
	 */
	public void fillABCSearch(ViewGroup ABCContainer){
		int height = ABCContainer.getMeasuredHeight();
		Log.d("speakers", "measured height="+ ABCContainer.getMeasuredHeight()+" scaled density="+activity.getResources().getDisplayMetrics().scaledDensity);
		// Splits the height into 27.2 slots for the 26 letters, leaving some slack. A height of
		// 1088 px at scaledDensity 2 gives 1088/54.4 = 20 sp per letter.
		float textSize = (height / (27.2f *activity.getResources().getDisplayMetrics().scaledDensity));
		if (activity.getResources().getDisplayMetrics().scaledDensity <=1)
			textSize--;
		// Character codes 65 to 90 are 'A' to 'Z'.
		for (int i=65; i<=90; i++){
			TextView et = new TextView(activity);
			et.setText("" + (char) i);
			et.setTextSize(textSize);
			et.setGravity(Gravity.CENTER_HORIZONTAL);
			// Negative vertical padding pulls the rows together: 20 sp at density 2 gives
			// -0.18*20*2 = -7 px above and below each letter.
			et.setPadding((int)(0.6*textSize), (int)(-0.18*textSize*activity.getResources().getDisplayMetrics().scaledDensity), (int)(0.6*textSize), (int)(-0.18*textSize*activity.getResources().getDisplayMetrics().scaledDensity));
			ABCContainer.addView(et);
			et.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the highlighted letter again clears the highlight, scrolls to the
					// top and restores the full list. Tapping any other letter moves the highlight
					// and searches by that letter.
					if (selectedLetter != null){
						selectedLetter.setTextColor(Color.BLACK);
						if (selectedLetter == v){
							lv.setSelection(0);
							selectedLetter = null;
							try {
								search("");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return;
						}
					}
					selectedLetter = (TextView)v;
					selectedLetter.setTextColor(selectedABCColor);
					try {
						search(((TextView)v).getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Rebuilds the list from the response text that answerGot stored. On any parse failure the
	 * list keeps its previous contents and thereIsData becomes false. It always ends in
	 * jsonLoaded, so the activity is signalled either way.
	 */
	public void loadFromSaved() {
		SharedPreferences settings = activity.getSharedPreferences("com.dordevia.ehs2014.feeds", Context.MODE_PRIVATE);
		String answer = settings.getString("Speakers", "");
		try {
			JSONObject o = new JSONObject(answer);
			JSONArray speakersJSON = o.getJSONArray("speakers");
			speakers = new ArrayList<JSONObject>(speakersJSON.length());
			speakersHash = new Hashtable<String, JSONObject>(speakersJSON.length());
			for (int i = 0; i < speakersJSON.length(); i++) {
				speakers.add(speakersJSON.getJSONObject(i));
			}

			// Case-insensitive name order, which search's early break depends on; a speaker
			// without a name compares as equal.
			Collections.sort(speakers, new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					JSONObject lhs = (JSONObject)arg0;
					JSONObject rhs = (JSONObject)arg1;
					try {
						return lhs.getString("name").compareToIgnoreCase(rhs.getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return 0;
				}

			});

			for (int i = 0; i < speakers.size(); i++) {
				speakersHash.put(speakers.get(i).getString("id"), speakers.get(i));
			}
			thereIsData = true;
			dataFromInternet = false;
			loadingFinished = true;

		} catch (JSONException e) {
			e.printStackTrace();
			thereIsData = false;
			dataFromInternet = false;
			loadingFinished = true;
		} catch (NullPointerException e){
			e.printStackTrace();
			thereIsData = false;
			dataFromInternet = false;
			loadingFinished = true;
		}
		jsonLoaded();
	}

	/**
	 * Called by RequestTask with the raw body, or null when there is none. A body that fails to
	 * parse is replaced by the saved copy, which rebuilds speakers from scratch.
	 */
	public void answerGot(String response) {
		Log.d("Speakers ", "response="+response);
		if (response == null) {
			loadFromSaved();
			return;
		}
		try {
			JSONObject o = new JSONObject(response);
			JSONArray speakersJSON = o.getJSONArray("speakers");
			speakers = new ArrayList<JSONObject>(speakersJSON.length());
			speakersHash = new Hashtable<String, JSONObject>(speakersJSON.length());
			for (int i = 0; i < speakersJSON.length(); i++) {
				speakers.add(speakersJSON.getJSONObject(i));
			}

			Collections.sort(speakers, new Comparator() {
				@Override
				public int compare(Object arg0, Object arg1) {
					JSONObject lhs = (JSONObject)arg0;
					JSONObject rhs = (JSONObject)arg1;
					try {
						return lhs.getString("name").compareToIgnoreCase(rhs.getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return 0;
				}

			});

			for (int i = 0; i < speakers.size(); i++) {
				speakersHash.put(speakers.get(i).getString("id"), speakers.get(i));
			}

			// Only a body that parsed fully and had every id is saved, so loadFromSaved later
			// reads a copy that parsed here.
			SharedPreferences settings = activity.getSharedPreferences("com.dordevia.ehs2014.feeds", Context.MODE_PRIVATE);
			SharedPreferences.Editor  editor = settings.edit();
			editor.putString("Speakers", response);
			// commit writes synchronously before the completion signal below.
			editor.commit();
			thereIsData = true;
			dataFromInternet = true;
			loadingFinished = true;
			jsonLoaded();
		} catch (JSONException e) {
			e.printStackTrace();
			loadFromSaved();
		}
	}

	/**
	 * The single completion path for every load outcome; it ends in one finishOneActivity call on
	 * the UI thread.
	 */
	public void jsonLoaded(){
		picturesLoaded();
	}

	public void picturesLoaded(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finishOneActivity();
			}
		});
	}


	/**
	 * Returns null when the image cannot be fetched. Otherwise it center-crops to a square and
	 * rounds the corners: a 300x200 image gives width 200, xoff 50, yoff 0 and radius 22.
	 */
	public static Bitmap getProfilePicture(Context context, String speakerPhoto, long addTime) {
		String imageURL = EHSFeeds.getPhotoPath(speakerPhoto);
		Bitmap out = Usefuls.getBitmap(context, imageURL, addTime);
		if (out == null)
			return null;
		else{
			int width = out.getWidth()>out.getHeight()?out.getHeight():out.getWidth();
			int xoff = (out.getWidth() - width)/2;
			int yoff = (out.getHeight() - width)/2;
			int cornerRadius = width/9;
			out = Bitmap.createBitmap(out, xoff, yoff, width, width);
			out = Usefuls.getRoundedCornerImage(out, cornerRadius);
			return out;
		}
	}

	public static String getName(String highlightLink){
		return "speaker name";
	}

	/**
	 * Opens the profile of the speaker it was built with, passing the same list on to the
	 * profile's programme list.
	 */
	public static class SpeakerListItemClickListener implements View.OnClickListener{
		JSONObject speaker;
		ArrayList<JSONObject> array;
		Bitmap picture;
		Activity activity;
		int speakerId;

		public SpeakerListItemClickListener(Activity activity, JSONObject speaker, ArrayList<JSONObject> array){
			this.speaker = speaker;
			this.array = array;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			try {
				showSpeakerBio(activity, speaker, array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A speaker without "bio", "name" or "job" throws before setContentView, so the current screen
	 * stays as it is.
	 */
	public static void showSpeakerBio(Activity activity, JSONObject speaker, ArrayList<JSONObject> array) throws JSONException{
		View out = View.inflate(activity, R.layout.speaker_profile_bio, null);
		out.setId(R.layout.speaker_profile_bio);
		fillSpeakerPersonalData(activity, speaker, out);
		fillSpeakerLectures(activity, array, out, speaker.getString("bio"));
		fillSocialMedia(activity, speaker, out);
		activity.setContentView(out);
	}

	public static void fillSpeakerPersonalData(Activity activity, JSONObject speaker, View bioView) throws JSONException{
		ImageView sPict = (ImageView) bioView.findViewById(R.id.speaker_profile_description_image);
		TextView sName = (TextView) bioView.findViewById(R.id.speaker_profile_description_name);
		TextView sCity = (TextView) bioView.findViewById(R.id.speaker_profile_description_city);
		TextView sCountry = (TextView) bioView.findViewById(R.id.speaker_profile_description_country);
		TextView sProfession = (TextView) bioView.findViewById(R.id.speaker_profile_description_profession);

		sName.setText(speaker.getString("name"));
		// City and country are optional; country must be a non-null object with a "name".
		if (speaker.has("city_name"))
			sCity.setText(speaker.getString("city_name"));
		if (speaker.has("country") && !speaker.isNull("country"))
			sCountry.setText(speaker.getJSONObject("country").getString("name"));
		sProfession.setText(speaker.getString("job"));



		// Spaces in the photo path are encoded before the thumbnail URL is built; the image then
		// loads asynchronously with 12 px rounded corners.
		String url = speaker.getJSONObject("photo").getString("path").replace(" ", "%20");
		url = EHSFeeds.getMediaPath(url, "thumbnail");

		DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(12, 0)).build();
		ImageLoader.getInstance().displayImage(url, sPict, options);
	}

	public static void fillSocialMedia(Activity activity, JSONObject speaker, View bioView) throws JSONException{
		ImageView sLinkedinImg = (ImageView) bioView.findViewById(R.id.social_barr_linkedin);
		ImageView sTwitterImg = (ImageView) bioView.findViewById(R.id.social_barr_twitter);
		ImageView sFacebookImg = (ImageView) bioView.findViewById(R.id.social_barr_facebook);
		ImageView sSiteImg = (ImageView) bioView.findViewById(R.id.social_barr_site);

		String sLinkedin = null;
		String sFacebook= null;
		String siteURL = null;
		String sTwitter = null;
		// A missing key stays null and hides only its own icon.
		try {
			if (speaker.has("linkedin"))
				sLinkedin = speaker.getString("linkedin");
			if (speaker.has("facebook"))
				sFacebook = speaker.getString("facebook");
			if (speaker.has("twitter"))
				sTwitter = speaker.getString("twitter");
			if (speaker.has("url"))
				siteURL = speaker.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Icons show only for non-empty values. The click handlers below read the value again at
		// click time rather than using these locals.
		sLinkedinImg.setVisibility(sLinkedin == null || sLinkedin.length() == 0 ? View.GONE : View.VISIBLE);
		sTwitterImg.setVisibility(sTwitter == null || sTwitter.length() == 0 ? View.GONE : View.VISIBLE);
		sFacebookImg.setVisibility(sFacebook == null || sFacebook.length() == 0 ? View.GONE : View.VISIBLE);
		sSiteImg.setVisibility(siteURL == null || siteURL.length() == 0 ? View.GONE : View.VISIBLE);

		sLinkedinImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.getString("linkedin")));
					activity.startActivity(browserIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		sTwitterImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.getString("twitter")));
					activity.startActivity(browserIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		sFacebookImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(speaker.getString("facebook")));
					activity.startActivity(browserIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		try{
			// A missing "url" throws here; the icon is then hidden and gets no click handler.
			final String finalSiteUrl = speaker.getString("url");
			sSiteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalSiteUrl));
					activity.startActivity(browserIntent);
				}
			});
		} catch (JSONException ex){
			sSiteImg.setVisibility(View.GONE);
		}
	}

	/**
	 * The adapter receives both the list and the bio text.
	 */
	public static void fillSpeakerLectures(Activity activity, ArrayList<JSONObject> array, View bioView, String bio){
		StickyListHeadersListView lv = (StickyListHeadersListView) bioView.findViewById(R.id.programmes_list);
		lv.setAdapter(new SpeakerBioListView(activity, array, bio));
	}

	public static ArrayList<JSONObject> getSpeakers() {
		return speakers;
	}

	/**
	 * Builds a new map from the current list instead of returning speakersHash. Speakers without
	 * an id are skipped, and for duplicate ids the later one in name order wins.
	 */
	public static HashMap<String, JSONObject> getSpeakersHash() {
		HashMap<String, JSONObject> out = new HashMap<String, JSONObject>(speakers.size());
		for (JSONObject sp : speakers){
			try {
				out.put(sp.getString("id"), sp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return out;
	}

	/**
	 * Only thereIsData is exposed; loadingFinished and dataFromInternet are set here but not read
	 * in this class.
	 */
	public boolean isThereIsData() {
		return thereIsData;
	}


}
