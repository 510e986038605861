/*
 * Speaker screen. It looks up the speaker's JSON by the intent's id in the Speakers hash, finds
 * and sorts that speaker's lectures through Programmes, and renders the bio with them. The title
 * is the speaker's name, or the generic speakers label when the name cannot be read.
 */
package com.dordevia.elsa.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.Programmes;
import com.dordevia.elsa.feeds.Speakers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSpeakerActivity extends BaseActivity {

	private JSONObject speaker;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
        String id = getIntent().getStringExtra("id");
        
        getSpeakers();
		speaker = Speakers.getSpeakersHash().get(id);
        if(speaker == null) {
			Toast.makeText(this, "Speaker not found", 400).show();
			onBackPressed();
        }
        try {
			// Lectures are found by speaker id and sorted before rendering. A JSONException from
			// any of these steps shows the not-found toast.
			ArrayList<JSONObject> speakerLectures = Programmes.findLecturesBySpeaker(id);
			speakerLectures = Programmes.sortLectures(speakerLectures);
			Speakers.showSpeakerBio(this, speaker, speakerLectures);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "Speaker not found", 400).show();
			onBackPressed();
		}
        init();
	}
	
	@Override
	public String getActivityTitle() {
		String name;
		try {
			// If the speaker JSON has no "name", the generic speakers string is used as the title.
			name = speaker.getString("name");
		} catch (JSONException e) {
			name = getString(R.string.speakers);
		}
		return name;
	}
}
