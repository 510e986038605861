/*
 * Fetches a feed of venues from a server, keeps each venue's JSON object in a static map keyed by
 * its "id", and builds the screens that list venues and their rooms. load() starts a RequestTask
 * that calls answerGot back by reflection and waits up to 10 seconds; answerGot parses the reply
 * and saves the raw text in SharedPreferences, and on failure loadFromSaved rebuilds the map from
 * that saved text instead. The static map is shared by every instance and read by the static
 * helpers getRooms, findRoomById and getVenues, so they only return feed data once some load has
 * filled it. show, showRooms and the inner click listeners turn that data into views and start
 * other activities.
 */
package com.dordevia.elsa.feeds;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevia.elsa.R;
import com.dordevia.elsa.ViewRoomClickListener;
import com.dordevia.elsa.activities.BaseActivity;
import com.dordevia.elsa.activities.MapActivity;
import com.dordevia.elsa.activities.RoomsActivity;
import com.dordevia.elsa.activities.VenueDescriptionActivity;
import com.dordevia.elsa.connections.RequestTask;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Venues {
	
	private static final String TAG = "Venues";
	/**
	 * loadingFinished and dataFromInternet are set on each load path, but only thereIsData is read
	 * here, through isThereIsData.
	 */
	boolean loadingFinished = false;
	boolean thereIsData = false;
	boolean dataFromInternet = false;
	// atividade vinculada ao objeto, para retornar depois
	public BaseActivity activity;
	/**
	 * Entries are put by id and never removed here, so a later load overwrites venues with the
	 * same id and keeps those the new feed lacks.
	 */
	public static HashMap<String, JSONObject> venues = new HashMap<String, JSONObject>();
	
	/**
	 * The activity supplies the SharedPreferences, the views and the finishOneActivity call that
	 * each load path ends with.
	 */
	public Venues(BaseActivity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * Dispara o pedido async para carregar o feed do servidor
	 */
	public void load() {
		String query = EHSFeeds.getVenuesQuery();
		Log.d(TAG + " ", query);
		// answerGot is found by name with a single String parameter; if that signature changes,
		// getMethod throws NoSuchMethodException, which is only logged, so nothing is loaded and
		// no fallback runs.
		Class[] params = {String.class};
		RequestTask task = null;
		try {
			task = new RequestTask(this, this.getClass().getMethod("answerGot", params));
			// get blocks this thread until the task finishes or 10 * 1000 ms (10 s) pass; a
			// timeout, interruption or failure inside the task each fall back to the saved copy.
			task.execute(query).get(10 * 1000, TimeUnit.MILLISECONDS);
		} 
		catch(InterruptedException e) {
			loadFromSaved();
			e.printStackTrace();
		}
		catch(ExecutionException e) {
			loadFromSaved();
			e.printStackTrace();
		}
		catch(TimeoutException e) {
			// Cancelled, so a late answer does not report this load a second time.
			task.cancel(true);
			loadFromSaved();
			e.printStackTrace();
		}
		catch(NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * Funcao chamada depois de pegar os dados no servidor assincronamente. Parse o json e
	 * atualiza as variaveis internas. Chama activity.finishOneActivity ao terminar.
	 * @param response texto json do feed
	 */
	public void answerGot(String response) {
		Log.d(TAG + " ", "response=" + response);
		// A null response, as when the request got no body, goes straight to the saved copy.
		if(response == null) {
			loadFromSaved();
		}
		else {
			try {
				JSONObject resp = new JSONObject(response);
				JSONArray venuesJSON = resp.getJSONArray("venues");
				for(int i = 0; i < venuesJSON.length(); i++) {
					// Venues are put one by one, so a venue without "id" throws midway and leaves
					// the earlier ones in the map before the fallback adds the saved ones over
					// them.
					venues.put(venuesJSON.getJSONObject(i).getString("id"), venuesJSON.getJSONObject(i));
				}
				SharedPreferences sp = activity.getSharedPreferences("com.dordevia.ehs2014.feeds", Context.MODE_PRIVATE);
				SharedPreferences.Editor spe = sp.edit();
				// The raw response is stored only after the whole array parsed, so the saved copy
				// is always text that loadFromSaved can parse the same way; commit writes it
				// synchronously.
				spe.putString("Venues", response);
				spe.commit();
				thereIsData = true;
				dataFromInternet = true;
				loadingFinished = true;
				activity.finishOneActivity();
			} catch (JSONException e) {
				e.printStackTrace();
				loadFromSaved();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				thereIsData= false;
				dataFromInternet = false;
				loadingFinished = true;
			}
		}
	}
	
	
	/** 
	 * Carrega os dados ja salvos na sharedpreferences.
	 */
	public void loadFromSaved() {		
		SharedPreferences sp = activity.getSharedPreferences("com.dordevia.ehs2014.feeds", Context.MODE_PRIVATE);
		// The key and preference file match those written in answerGot.
		String savedData = sp.getString("Venues", "");
		try {
			JSONObject resp = new JSONObject(savedData);
			JSONArray venuesJSON = resp.getJSONArray("venues");
			for(int i = 0; i < venuesJSON.length(); i++) {
				venues.put(venuesJSON.getJSONObject(i).getString("id"), venuesJSON.getJSONObject(i));
			}
			// Saved data is marked as not from the internet, so thereIsData can be true while
			// dataFromInternet is false.
			thereIsData = true;
			dataFromInternet = false;
			loadingFinished = true;
			
		} catch (JSONException e) {
			e.printStackTrace();
			thereIsData = false;
			dataFromInternet = false;
			loadingFinished = true;
		}
		// Runs after both branches, so each call of this method reports exactly one finished load.
		activity.finishOneActivity();
	}
	
	/**
	 * Monta a tela dos locais, com os itens de salas, localizacao e descricao.
	 */
	@SuppressWarnings("unchecked")
	public void show() {
		// With no venues the screen is left unchanged and only a toast appears; runOnUiThread lets
		// this method be called off the UI thread.
		if(venues == null || venues.size() == 0) {
			this.activity.runOnUiThread(
					new Runnable() {
						public void run() {
							Toast.makeText(activity, R.string.no_data, 400).show();
						}
					}
			);
		}
		else {
			ViewGroup vg = (ViewGroup)View.inflate(activity, R.layout.venues, null);
			vg.setId(R.layout.venues);
			
			ViewGroup venuesContainer = (ViewGroup)vg.findViewById(R.id.venues_container);
			String venueNameS;
			// This single label is set on every pass, so it ends up naming the last venue the
			// HashMap iteration yields, which has no fixed order.
			TextView venueName = (TextView)vg.findViewById(R.id.venue_name_label);
			for(JSONObject venue : venues.values()) {
				try {
					// A venue missing "name" or "short_name" throws here and is skipped whole,
					// adding none of its three rows.
					venueName.setText(venue.getString("name") + " (" + venue.getString("short_name") + ")");
					
					ViewGroup venueRoomView = (ViewGroup)View.inflate(activity, R.layout.venues_item, null);
					TextView venueRoomLabel;
					venueRoomLabel = (TextView)venueRoomView.findViewById(R.id.venues_item_text);
					// Uses the initials of the venue name as the prefix of all three row labels.
					venueNameS = getCapitals(venue.getString("name"));
					venueRoomLabel.setText(venueNameS + " Rooms");
					// No room array is passed; the listener's onClick sends only the initials as
					// the "name" extra.
					venueRoomView.setOnClickListener(new Venues.ViewRoomsClickListener(null, venueNameS));
					
					ViewGroup venueLocationView = (ViewGroup)View.inflate(activity, R.layout.venues_item, null);
					TextView nameLocation = (TextView)venueLocationView.findViewById(R.id.venues_item_text);
					nameLocation.setText(venueNameS + " Location");
					
					venueLocationView.setOnClickListener(new Venues.ShowVenueInMapClickListener(venue, venueNameS));
					
					
					ViewGroup venueDescriptionView = (ViewGroup)View.inflate(activity, R.layout.venues_item, null);
					TextView venueDescriptionLabel;
					venueDescriptionLabel = (TextView)venueDescriptionView.findViewById(R.id.venues_item_text);
					venueDescriptionLabel.setText(venueNameS + " Description");
					
					venueDescriptionView.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							activity.startActivity(new Intent(activity, VenueDescriptionActivity.class));
						}
					});
					
					venuesContainer.addView(venueRoomView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					venuesContainer.addView(venueLocationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					venuesContainer.addView(venueDescriptionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
			// The view is set once, after all venues are added, so a JSON error in one venue does
			// not stop the others from showing.
			activity.setContentView(vg);

		}
	}

	
	/**
	 * Builds a flat room list from the first venue the map's iterator returns; with an empty map
	 * it returns a fixed list instead. Rooms with a null "parentid" are added, each followed by
	 * its "children", which take the parent's "colorhex", "map" and, as "mapId", its name.
	 * Example: top room A with child B gives [A, B] with B.mapId = "A". Any JSON error returns
	 * null rather than a partial list.
	 */
	public static JSONArray getRooms() {
		Collection colVenues = Venues.venues.values();
		Iterator i = colVenues.iterator();
		JSONArray rooms;
		if(i.hasNext()) {
			JSONObject venue = (JSONObject) i.next();
			try {
				rooms = new JSONArray();
				JSONArray venuesRooms = venue.getJSONArray("rooms");
				for(int j = 0; j < venuesRooms.length(); j++) {
					JSONObject room = venuesRooms.getJSONObject(j);
					if(room.isNull("parentid")) {
						rooms.put(room);
						if(room.has("children")) {
							JSONArray roomChildren = room.getJSONArray("children");
							for(int k = 0; k < roomChildren.length(); k++) {
								JSONObject roomK = roomChildren.getJSONObject(k);
								// These puts change the child objects held in the static map
								// itself, so the added keys stay for every later reader.
								roomK.put("colorhex", room.getString("colorhex"));
								roomK.put("mapId", room.getString("name"));
								roomK.put("map", room.getJSONObject("map"));
								rooms.put(roomK);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				rooms = null;
			}
		}
		else {
			// Sem locais carregados: usa uma lista fixa de salas
			rooms = new JSONArray();
			try {
				JSONObject newRoom = new JSONObject();
				newRoom.put("name", "The Lomond Suite");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#E2007A");
				newRoom.put("id", "5");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "Tinto");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#E8007A");
				newRoom.put("id", "19");
				newRoom.put("mapId", "The Lomond Suite");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "Moorfoot");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#E8007A");
				newRoom.put("id", "20");
				newRoom.put("mapId", "The Lomond Suite");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "Kilsyth");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#E8007A");
				newRoom.put("id", "21");
				newRoom.put("mapId", "The Lomond Suite");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "The Lennox Suite");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#EFAB00");
				newRoom.put("id", "2");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "The Pentland Suite");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#009DBC");
				newRoom.put("id", "3");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "Sidlaw auditorium");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#009DBC");
				newRoom.put("id", "15");
				newRoom.put("mapId", "The Pentland Suite");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "Pentland auditorium");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#009DBC");
				newRoom.put("id", "16");
				newRoom.put("mapId", "The Pentland Suite");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "Fintry auditorium");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#009DBC");
				newRoom.put("id", "18");
				newRoom.put("mapId", "The Pentland Suite");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "The Galloway Suite");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#534CA0");
				newRoom.put("id", "1");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "The Atrium");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#E8007A");
				newRoom.put("id", "4");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "Moffat & Lammermuir Rooms");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#F1AC00");
				newRoom.put("id", "6");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "Platform 5 Cafe");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#5349A2");
				newRoom.put("id", "8");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "The Cromdale Hall");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#EFAB00");
				newRoom.put("id", "7");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "The Strathblane Hall");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#E2007A");
				newRoom.put("id", "2");
				rooms.put(newRoom);
				
				newRoom = new JSONObject();
				newRoom.put("name", "Menleith & Lowther Rooms");
				newRoom.put("mapid", "29");
				newRoom.put("colorhex", "#B1CA00");
				newRoom.put("id", "10");
				rooms.put(newRoom);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rooms;
	}
	
	/**
	 * Orders rooms by their "id" strings compared lexically, so "10" sorts before "2"; if either
	 * lacks "id" the two count as equal.
	 */
	private class RoomComparator implements Comparator<JSONObject> {
		@Override
		public int compare(JSONObject o1, JSONObject o2) {
			int result = 0;
			String s1;
			String s2;
			try {
				s1 = o1.getString("id");
				s2 = o2.getString("id");
			} catch (JSONException e) {
				return result;
			}
			result = s1.compareTo(s2);
			return result;
		}
	}
	
	@SuppressWarnings("unchecked")
	public class ViewRoomsClickListener implements View.OnClickListener {
		JSONArray rooms; 
		String name;
		public ViewRoomsClickListener(JSONArray rooms, String name) {
			super();
			this.rooms = rooms;
			this.name = name;
		}
		
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, RoomsActivity.class).putExtra("name", name));
		}
	}
	
	/**
	 * Rebuilds the activity's content from the venues layout, hides the name label and welcome
	 * image, shows the map image, and adds one row per room. A null rooms argument is filled from
	 * getRooms.
	 */
	public void showRooms(JSONArray rooms, String name) throws JSONException {
		if(rooms == null) rooms = getRooms();
		activity.setContentView(R.layout.venues);
		ViewGroup venuesContainer = (ViewGroup)activity.findViewById(R.id.venues_container);
		
		View venueNameLabelV = activity.findViewById(R.id.venue_name_label);
		venueNameLabelV.setVisibility(View.GONE);
		View venueMapBg = activity.findViewById(R.id.venue_welcome_image);
		venueMapBg.setVisibility(View.GONE);		
		View venueMap = activity.findViewById(R.id.venue_map_image);
		venueMap.setVisibility(View.VISIBLE);
		
		try {
			for(int i = 0; i < rooms.length() ; i++) {
				ViewGroup venueItem = (ViewGroup)View.inflate(activity, R.layout.venues_item, null);
				TextView venueName;
				venueName = (TextView)venueItem.findViewById(R.id.venues_item_text);
				venueItem.findViewById(R.id.btn_venues_item_see);
				View venueColor = venueItem.findViewById(R.id.venue_item_indicator);
				LinearLayout venueColorContainer = (LinearLayout)venueItem.findViewById(R.id.venue_item_color_container);
				JSONObject room = rooms.getJSONObject(i);
				venueName.setText(room.getString("name"));
				String mapId;
				if(room.has("mapId")) {
					// The map key is lower-cased with spaces and '&' turned into '_': "Moffat &
					// Lammermuir Rooms" becomes "moffat___lammermuir_rooms", one '_' each for the
					// space, '&' and space.
					mapId = room.getString("mapId").toLowerCase().replace(' ', '_').replace('&', '_');
				}
				else {
					mapId = room.getString("name").toLowerCase().replace(' ', '_').replace('&', '_');
				}
				// Each room needs "colorhex" and "name", and a "map" object with "path" if it has
				// one, as the fixed rooms have none; a missing key jumps to the catch, ending the
				// loop with the rooms added so far left on screen.
				String mapPath = room.has("map") ? room.getJSONObject("map").getString("path") : null;
				venueItem.setOnClickListener(new ViewRoomClickListener(activity, mapId, rooms.getJSONObject(i).getString("colorhex"), rooms.getJSONObject(i).getString("name"), mapPath));
				
				venueColorContainer.setVisibility(View.VISIBLE);
				GradientDrawable shape = new GradientDrawable();
				
				Log.d("Venues", "Room: " + rooms.getJSONObject(i));
				
			    shape.setCornerRadius(venueColor.getWidth()/2);
				// colorhex must be a form Color.parseColor accepts, such as #RRGGBB; otherwise it
				// throws IllegalArgumentException, which the JSONException catch does not stop.
				shape.setColor(Color.parseColor(rooms.getJSONObject(i).getString("colorhex")));
				venueColor.setBackgroundDrawable(shape);
				venuesContainer.addView(venueItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the first character and every character that follows a space: "Edinburgh International
	 * Conference Centre" gives "EICC". A doubled space adds the second space itself, so "a  b"
	 * gives "a b"; an empty string gives "".
	 */
	public static String getCapitals(String s) {
		String result = "";
		char last = ' ';
		for(int i = 0; i < s.length(); i++) {
			if(last == ' ') {
				result += s.charAt(i);
			}
			last = s.charAt(i);
		}
		return result;
	}

	public static String getName(String room) {
		// Retorna sempre um nome fixo
		return "venue name";
	}

	@SuppressWarnings("unchecked")
	public class ShowVenueInMapClickListener implements View.OnClickListener {
		JSONObject venue; 
		String name;
		public ShowVenueInMapClickListener(JSONObject venue, String name) {
			super();
			this.venue = venue;
			this.name = name;
		}
		
		/**
		 * All seven keys must be present, with latitude and longitude readable as doubles; if any
		 * is missing the error is only logged and MapActivity is not started.
		 */
		public void onClick(View v) {
			Intent i = new Intent(activity, MapActivity.class);
			try {
				i.putExtra("name", venue.getString("name"));
				i.putExtra("address", venue.getString("address"));
				i.putExtra("phone", venue.getString("phone"));
				i.putExtra("lat", venue.getDouble("latitude"));
				i.putExtra("lng", venue.getDouble("longitude"));
				i.putExtra("siteUrl", venue.getString("url"));
				i.putExtra("videoUrl", venue.getString("video_url"));
				activity.startActivity(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Returns the shared static map itself, so changes made by a caller are seen by every other
	 * user of Venues.
	 */
	public static HashMap<String, JSONObject> getVenues() {
		return venues;
	}


	/**
	 * Searches every venue's top-level rooms and their direct children, not deeper levels, and
	 * returns the first room whose "id" equals the argument, or null. id must not be null, since
	 * id.equals is called on it.
	 */
	public static JSONObject findRoomById(String id) {
		Collection colVenues = Venues.venues.values();
		Iterator i = colVenues.iterator();
		while(i.hasNext()) {
			JSONObject venue = (JSONObject) i.next();
			try {
				JSONArray venuesRooms = venue.getJSONArray("rooms");
				for(int j = 0; j < venuesRooms.length(); j++) {
					JSONObject roomJ = venuesRooms.getJSONObject(j);
					if(id.equals(roomJ.getString("id"))) {
						return roomJ;
					}
					else {
						if(roomJ.has("children")) {
							JSONArray descendantJ = roomJ.getJSONArray("children");
							for(int k = 0; k < descendantJ.length(); k++) {
								JSONObject descendantK = descendantJ.getJSONObject(k);
								if(id.equals(descendantK.getString("id"))) {
									// A matched child gets its parent's colorhex, map and name as
									// mapId written into the cached object, the same shape
									// getRooms produces.
									descendantK.put("colorhex", roomJ.getString("colorhex"));
									descendantK.put("mapId", roomJ.getString("name"));
									descendantK.put("map", roomJ.getJSONObject("map"));
									return descendantK;
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				// segue para o proximo local
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * True after the last completed load parsed data, whether from the server or from the saved
	 * copy.
	 */
	public boolean isThereIsData() {
		return thereIsData;
	}

}
