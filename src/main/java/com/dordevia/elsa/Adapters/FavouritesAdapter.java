/*
 * Lists favourited programmes, each row backed by a map of string fields loaded from
 * Programmes.favourites at construction. getView fills a row with time, formatted date, name,
 * speaker and room names looked up by id, and a colour bar. It tags the row with its position so
 * the click listener can fetch that row's map and open OneProgrammeActivity with it and the
 * programme's questions.
 */
package com.dordevia.elsa.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dordevia.elsa.R;
import com.dordevia.elsa.activities.OneProgrammeActivity;
import com.dordevia.elsa.feeds.Programmes;
import com.dordevia.elsa.feeds.Speakers;
import com.dordevia.elsa.feeds.Venues;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesAdapter extends ArrayAdapter<HashMap<String,String>>{

	/**
	 * getItem casts each entry, so every entry must be a HashMap<String,String>.
	 */
	private List<Object> favourites; /** Holds the programmes that have been favourited. */
	
	public FavouritesAdapter(Context context, int textViewResourceId){
		super(context, textViewResourceId);
		favourites = Programmes.favourites(context);
	}
	
	@Override
	public int getCount(){
		// The count comes from favourites, not from ArrayAdapter's own item store.
		return favourites.size();
	}
	
	@Override
	public HashMap<String,String> getItem(int index){
		return (HashMap<String,String>) favourites.get(index);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View v = convertView; // Check to see if the view has been re-used
		if(v == null){
			v = LayoutInflater.from(getContext()).inflate(R.layout.favourites_list_item, null);
		}
		
		HashMap<String,String> favourite = getItem(position);
		// Null when no speaker has this id, which leaves the speaker label empty.
		JSONObject speaker = Speakers.getSpeakersHash().get(favourite.get("speaker"));	
		JSONObject room = Venues.findRoomById(favourite.get("venue"));
		
		TextView timeLabel = (TextView) v.findViewById(R.id.favourite_list_item_time);
		TextView dateLabel = (TextView) v.findViewById(R.id.favourite_list_item_date);
		TextView nameLabel = (TextView) v.findViewById(R.id.favourite_list_item_name_label);
		TextView speakerLabel = (TextView) v.findViewById(R.id.favourite_list_item_speaker_label);
		TextView roomLabel = (TextView) v.findViewById(R.id.favourite_list_item_room_label);
		View colourSeperator = v.findViewById(R.id.colour_seperator);
		
		Calendar programmeDate = new GregorianCalendar();
		// "date" must be year-month-day with numeric parts; the month is lowered by one because
		// Calendar months count from zero, e.g. "07" becomes 6.
		String[] yearMonthDate = favourite.get("date").split("-");
		programmeDate.set(Calendar.DATE, Integer.parseInt(yearMonthDate[2]));
		programmeDate.set(Calendar.MONTH, Integer.parseInt(yearMonthDate[1])-1);
		programmeDate.set(Calendar.YEAR, Integer.parseInt(yearMonthDate[0]));
		
		timeLabel.setText(favourite.get("time"));
		// Shows the day without padding and the abbreviated month.
		dateLabel.setText(new SimpleDateFormat("d MMM").format(programmeDate.getTime()));
		nameLabel.setText(favourite.get("name"));
		
		// If the room or speaker is missing, or has no "name", the label is left empty.
		roomLabel.setText("");
		if(room != null){
			try {
				roomLabel.setText(room.getString("name"));
			} catch (JSONException e) {
				
			}
		}
		
		speakerLabel.setText("");
		if(speaker != null){
			try {
				speakerLabel.setText(speaker.getString("name"));
			} catch (JSONException e) {
				
			}
		}
		
		v.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The clicked row's id was set to its position at the end of getView, so this
				// fetches that row's map.
				HashMap<String,String> data = getItem(v.getId());
				Intent i = new Intent(getContext(), OneProgrammeActivity.class);
				i.putExtra("extra", data);
				try {
					// If the programme has no "questions" array the exception is ignored and the
					// activity starts without that extra.
					i.putExtra("questions", Programmes.programmes.get(data.get("id")).getJSONArray("questions").toString());
				} catch (JSONException e) {}
				getContext().startActivity(i);
			}
		});
		

		// Reset to transparent first so a reused row does not keep an earlier colour; a colorHex
		// that fails to parse leaves it transparent.
		colourSeperator.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
		if(favourite.containsKey("colorHex")){
			try{
				colourSeperator.setBackgroundColor(Color.parseColor("#" + favourite.get("colorHex")));
			}catch (IllegalArgumentException e) {
				
			}
		}
		
		// Reassigned on every bind, so a reused view always points at its current position.
		v.setId(position);
		return v;
	}
	
}
