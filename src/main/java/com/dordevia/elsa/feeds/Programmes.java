/*
 * Loads the session list from the network or from a saved copy, and builds the day-by-day
 * programme screen and the detail screen for one session. load() waits up to 10 seconds for the
 * request, whose answer reaches answerGot; any failure there falls back to loadFromSaved. Either
 * path fills the static programmes map, sets the loading flags and calls the activity's
 * finishOneActivity. show() must run after loading: it sorts the sessions, groups them by day into
 * the static schedule map, and wires a horizontal day picker to a session list. Favourites are
 * kept apart, as a serialized list in a private app file.
 */
package com.dordevia.elsa.feeds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevia.elsa.Adapters.ProgrammeDatePickerAdapter;
import com.dordevia.elsa.Adapters.ProgrammeDescListView;
import com.dordevia.elsa.Adapters.ProgrammeListView;
import com.dordevia.elsa.R;
import com.dordevia.elsa.ViewRoomClickListener;
import com.dordevia.elsa.activities.BaseActivity;
import com.dordevia.elsa.activities.OneSpeakerActivity;
import com.dordevia.elsa.connections.RequestTask;
import com.dordevia.elsa.stickylistheaders.StickyListHeadersListView;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to load programmes and fill their views
 */
public class Programmes {
	
	/**
	 * Used both as the key of the session array in the JSON reply and as the preferences key under
	 * which the raw reply is saved.
	 */
	public static final String ROUTE_NAME = "sessions";
	/**
	 * Last parsed reply; show() treats null as "nothing could be loaded" and closes the activity.
	 */
	JSONObject response;
	/**
	 * The three flags are set together at the end of answerGot or loadFromSaved; thereIsData is
	 * true only after a successful parse, and dataFromInternet only when that parse came from the
	 * network.
	 */
	boolean loadingFinished = false;
	boolean thereIsData = false;
	boolean dataFromInternet = false;
	/**
	 * Sessions keyed by their "id" string; it is static and never cleared, so a reload overwrites
	 * entries with the same id and keeps the others.
	 */
	public static HashMap<String, JSONObject> programmes = new HashMap<String, JSONObject>();
	/**
	 * Day buckets rebuilt by each show() and read by loadProgrammesForDate; keys are the
	 * millisecond values that getDays returns in its days list.
	 */
	private static HashMap<Long, ArrayList<JSONObject>> schedule;
	
	/**
	 * Set while the day picker is being dragged or flung, so that only an idle state reached after
	 * real movement snaps and reloads the list.
	 */
	private boolean scrolling=false;
	/**
	 * Do the query for programmes
	 */
	public void load()
	{
		final String query = EHSFeeds.getProgrammesQuery();
		Log.d("Programmes ", query);
		RequestTask task = null;
		try {
			Class<?>[] argsClasses={String.class};
			// RequestTask is given the reflective handle of answerGot(String), which is why the
			// lookup must match that method's name and single String parameter exactly.
			task = new RequestTask(this, getClass().getMethod("answerGot", argsClasses));
			// get() blocks the calling thread until the task completes or 10 seconds pass, so
			// load() returns only after answerGot or a fallback has run.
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
			// If the method lookup fails, nothing is loaded, the flags stay false and
			// finishOneActivity is not called.
			e.printStackTrace();
		}
	}
	
	/**
	 * Save the data and fill all programmes into view
	 * 
	 * @param answer The request answer
	 */
	public void answerGot(String answer)
	{
		Log.d("Programmes ", "response="+answer);
		// A null answer means the request produced nothing, so the saved copy is used instead.
		if(answer==null)
		{
			loadFromSaved();
		}else{
			try {
				response = new JSONObject(answer);
				JSONArray sessionsJSON = response.getJSONArray(ROUTE_NAME);
				for(int i=0; i<sessionsJSON.length(); i++)
				{
					// Each session object is stored under its own "id"; a session without "id"
					// throws, and the whole reply then falls back to the saved copy.
					programmes.put(sessionsJSON.getJSONObject(i).getString("id"), sessionsJSON.getJSONObject(i));
				}
				//saving data
				SharedPreferences.Editor editor = activity.getSharedPreferences("com.dordevia.ehs2014.feeds", Context.MODE_PRIVATE).edit(); 
				// The raw reply string is stored, not the parsed map, so loadFromSaved can rebuild
				// everything by running the same parse.
				editor.putString(ROUTE_NAME, answer); 
				editor.commit();
				thereIsData = true;
				dataFromInternet = true;
				loadingFinished = true;
				// Called only on success here; every failure path reaches it through
				// loadFromSaved, so each load reports completion exactly once.
				activity.finishOneActivity();
				
			} catch (JSONException e) {
				e.printStackTrace();
				loadFromSaved();
			}
		}
	}
	
	public void loadFromSaved() {
		//loading data
		SharedPreferences preferences = activity.getSharedPreferences("com.dordevia.ehs2014.feeds", Context.MODE_PRIVATE);
		// When no reply has been saved yet, the string that comes back does not parse, and the
		// catch below marks the load as finished with no data.
		String answer = preferences.getString(ROUTE_NAME, "");
		
		try {
			response = new JSONObject(answer);
			JSONArray sessionsJSON = response.getJSONArray(ROUTE_NAME);
			for(int i=0; i<sessionsJSON.length(); i++)
			{
				programmes.put(sessionsJSON.getJSONObject(i).getString("id"), sessionsJSON.getJSONObject(i));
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
		// Runs after both the success and the failure branches, so the activity is told loading
		// ended even when nothing usable was found.
		activity.finishOneActivity();
	}
	public BaseActivity activity;
	/**
	 * Constructor saving the activity
	 *  
	 * @param activity The activity that joins the programme view
	 */
	public Programmes(BaseActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * Put the programmes into the programmes view
	 */
	public void show(){
		//find or create the view in the activity.
		final Activity activity1 = activity;
		// A null response means neither the network nor the saved copy parsed, so the user is told
		// and the screen is closed.
		if(response == null)
		{
			activity.runOnUiThread(new Runnable() {
				   public void run() {
			 			Toast.makeText(activity1, R.string.no_data,400).show(); 
				   }
				});
			activity.finish();
		}else{
			View out = View.inflate(activity, R.layout.programmes, null);
			out.setId(R.layout.programmes);
			
			schedule = new HashMap<Long, ArrayList<JSONObject>>();
			// getLectures returns a fresh list, so the sort inside getDays reorders that copy
			// rather than the shared map; days comes back in ascending order.
			final ArrayList<Long> days = getDays(getLectures(), schedule); //getting lectures, and separating by days

			//Date Picker List View initialize/////////////
			final HListView datePickerListView = (HListView) out.findViewById(R.id.programmeDatePickerListView);
			final ProgrammeDatePickerAdapter datePickerListViewAdapter = new ProgrammeDatePickerAdapter(activity, 0, days);
			datePickerListView.setAdapter(datePickerListViewAdapter);
			///////////////////////////////////////////
			
			//Programs list set up
			final ListView listView=(ListView)out.findViewById(R.id.programmes_list);
			
			//now with scroll in date picker listview
			
			datePickerListView.setOnScrollListener(new AbsHListView.OnScrollListener() {

				@Override
				public void onScroll(AbsHListView view,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					
				}

				@Override
				public void onScrollStateChanged(AbsHListView view, int scrollState) {
					switch (scrollState) {
	                case AbsHListView.OnScrollListener.SCROLL_STATE_IDLE:
	                	if(scrolling){
		                	LinearLayout childLayoutView=(LinearLayout) view.getChildAt(0);
		                	int scrolledItem = view.getFirstVisiblePosition();
		                	// The first visible child's left and right edges tell how far it is
		                	// scrolled out; for example, left -120 and right 80 give top 120 and
		                	// bottom 80, so the next item is closer and is chosen.
		                	int top=Math.abs(childLayoutView.getLeft()); //offset in pixels (NEGATIVE) from right of item
		                	int bottom=Math.abs(childLayoutView.getRight()); //offset in pixels (POSITIVE) from left of next item
		                	
	                		if(top>=bottom){ //we are nearer of next item than the first one
	                			scrolledItem++; 
	                		}
	                		// Snaps the picker to the chosen day, and the steps below load that
	                		// day's sessions and mark it current in the adapter.
	                		view.smoothScrollToPosition(scrolledItem, 0);
	                		
	                		//Set programmes for that date in the daily sessions List View
	                		loadProgrammesForDate(days, scrolledItem, activity, listView);
	                		datePickerListViewAdapter.setCurrentItem(scrolledItem);
	                		datePickerListViewAdapter.notifyDataSetChanged();
	                	}
	                	// Reset on every idle state, so a later idle without a new drag does
	                	// nothing.
	                	scrolling=false;
	                    break;
	                case AbsHListView.OnScrollListener.SCROLL_STATE_FLING:
	                case AbsHListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	                	scrolling=true;
	                	break;
	            }
				}
			});
			
			
			//on date clicked set date
			datePickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int clickedPosition, long id) {
					
					int position=clickedPosition-1; //clicked positions are offset by one from the days list
					
					
					loadProgrammesForDate(days, position, activity, listView);
					datePickerListViewAdapter.setCurrentItem(position);
            		datePickerListViewAdapter.notifyDataSetChanged();
            		
            		// Keeps the picker scrolled to the same index the adapter now marks as
            		// current.
            		datePickerListView.setSelection(position);
				}
			});
			
			// Opens on the earliest day, which is index 0 after getDays sorted the sessions; with no
			// sessions the list stays empty.
			if(!days.isEmpty())
				loadProgrammesForDate(days, 0, activity, listView);
			
			//set the view
			activity.setContentView(out);
		}
	}
	
	/**
	 * Position indexes the days list from getDays, and its value is the key into schedule, so
	 * position must be within that list and show() must have built schedule first.
	 */
	private static void loadProgrammesForDate(ArrayList<Long> days, int position, Activity activity, ListView listView){
		Long datemilis = days.get(position);
		ArrayList<JSONObject> programmesList =  schedule.get(datemilis);
		
		Log.d("Programme", "Programmes: "+ programmesList.size());
		ProgrammeListView.fillProgrammesList(activity, listView, programmesList);
	}

	/**
	 * Go to show a specific programme
	 * 
	 * @param activity The activity in which the programme will be placed
	 * @param programme The map with the programme information
	 * @param questionsJson The questions of the programme as a JSON array string
	 */
	public static void showProgramme(final BaseActivity activity, HashMap<String,String> programme, String questionsJson)
	{
		// The speaker and room are looked up from the map's "speaker" and "venue" ids; either may
		// come back null, which the overload below tolerates.
		JSONObject speaker = Speakers.getSpeakersHash().get(programme.get("speaker"));
		JSONObject room = Venues.findRoomById(programme.get("venue"));
		Log.d("Programmes", "Room: "+room);
		JSONArray questions = null;
		try {
			// With missing or malformed questions text, questions stays null and is passed on as
			// such to the description list.
			questions = new JSONArray(questionsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		showProgramme(activity, speaker, room, questions, programme);
	}
	
	/**
	 * Go to show a specific programme (With all its map information included!!)
	 * 
	 * @param activity The activity in which the programme will be placed
	 * @param speaker The JSONObject with the speaker data
	 * @param room The JSONObject with room data
	 * @param questions The questions of the programme
	 * @param programme The map with the programme information
	 */
	public static void showProgramme(final BaseActivity activity, JSONObject speaker, final JSONObject room, JSONArray questions, final HashMap<String,String> programme)
	{
		
		// The layout is inflated fresh on each call and replaces the activity's whole content
		// further down.
		ViewGroup out = (ViewGroup)View.inflate(activity, R.layout.programme, null);
		out.setId(R.layout.programme);
		View spr = out.findViewById(R.id.speaker_profile_description_include);
		TextView title = (TextView)out.findViewById(R.id.speaker_profile_for_event_lecture);
		TextView place = (TextView)out.findViewById(R.id.speaker_profile_for_event_place_btn);
		TextView time = (TextView)out.findViewById(R.id.speaker_profile_for_event_time);
		View more = out.findViewById(R.id.speaker_see_bio_btn);
		// Without a speaker, the speaker block stays empty and "see bio" opens nothing.
		if(speaker!=null)
			try {
				Speakers.fillSpeakerPersonalData(activity, speaker, spr);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		
		more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				if(speaker==null) return;
				Intent intent=new Intent(activity, OneSpeakerActivity.class);
				try {
					intent.putExtra("id", speaker.getString("id"));
					activity.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		if(room!=null)
			try {
				String roomName="";
				if(room.has("parentid") && !room.isNull("parentid")){
					// A room with a parent is named after the parent room; the name is lowercased
					// and spaces and '&' become '_', so "Main Hall" gives "main_hall" and "A & B"
					// gives "a___b".
					roomName=Venues.findRoomById(room.getString("parentid")).getString("name").toLowerCase().replace(' ', '_').replace('&', '_');
				}else{
					roomName=room.getString("name").toLowerCase().replace(' ', '_').replace('&', '_');
				}
				// The place button gets a click handler only when the room has all of these
				// fields; any missing one is caught and leaves the button without a handler.
				place.setOnClickListener(new ViewRoomClickListener(activity, roomName, room.getString("colorhex"), room.getString("name"), room.getJSONObject("map").getString("path")));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		title.setText(programme.get("name"));
		time.setText(programme.get("time"));
		place.setText(programme.get("venue_name"));
		
		// The content view is set before the description list is filled; the list is still found
		// through out, so this order does not affect the lookup.
		activity.setContentView(out);
		//************************************ setting data for description *************************************
		StickyListHeadersListView lv = (StickyListHeadersListView) out.findViewById(R.id.programme_description_list);
		// The description adapter receives the questions array, possibly null, along with the
		// session id and description taken from the map.
		ProgrammeDescListView idesc = new ProgrammeDescListView(activity,questions, programme.get("id"), programme.get("description"), lv);

		lv.setAdapter(idesc);
		//*************************************** end setting data for description ***************************************
	}
	
	/**
	 * Find all lectures given by the speaker specified by "speakerId"
	 * 
	 * @param speakerId The Id (From the programmes feed) to find lectures
	 * @return ArrayList<JSONObject> with all lectures
	 */
	public static ArrayList<JSONObject> findLecturesBySpeaker(String speakerId)
	{
		ArrayList<JSONObject> out =new ArrayList<JSONObject>();
		
		 // Matching uses each session's "speakerid" field; a session lacking it is logged and
		 // skipped, so the result holds only sessions whose field equals speakerId exactly.
		 Collection<JSONObject> col = programmes.values();
		  for (Iterator<JSONObject> it = col.iterator(); it.hasNext();)
		      try {
		    	  JSONObject programme = it.next();
				Log.d("Programmes ", "speakerid= "+speakerId+".....programme speakerid="+programme.getString("speakerid"));
				if(programme.getString("speakerid").equals(speakerId))
					out.add(programme);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return out;
	}
	
	public static ArrayList<JSONObject> getLectures()
	{
		// The map values are copied into a new list, so callers can sort or change it without
		// touching programmes; its initial order follows the HashMap and is unspecified.
		ArrayList<JSONObject> out =new ArrayList<JSONObject>(programmes.size());
		
		 Collection<JSONObject> col = programmes.values();
		  for (Iterator<JSONObject> it = col.iterator(); it.hasNext();)      
				out.add(it.next());
		return out;
	}
	
	/**
	 * Sorts the list like sortLectures, then returns a new list in which a separator object
	 * holding only a "dayChange" label comes before the first session of each day; the number of
	 * separators goes into daysOut[0], so daysOut needs at least one slot.
	 */
	public static ArrayList<JSONObject> sortLecturesAddDaysDEPRECATED(ArrayList<JSONObject> out, int[] daysOut){
		final String format = "yyyy-MM-dd/HH:mm";
		final SimpleDateFormat formater = new SimpleDateFormat(format);
		
		//first sort data
		Collections.sort(out, new Comparator<Object>() {
		    public int compare(Object arg0, Object arg1) {
		    	JSONObject j1=((JSONObject) arg0);
		    	JSONObject j2=((JSONObject) arg1);
		    	long t1, t2;
				try {
					// Date and time are joined into one "yyyy-MM-dd/HH:mm" string so each session
					// compares as a single millisecond value; a session that cannot be parsed
					// compares as 0.
					t1 =  formater.parse(j1.getString("date")+"/"+j1.getString("time")).getTime();
					t2 =  formater.parse(j2.getString("date")+"/"+j2.getString("time")).getTime();
		    	
					if(t1>t2)
		    	    	return 1;
		    	    else
		    	    	return -1;
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    	
		    	return 0;
		        
		    }
		});
		
		//second treat data sorted
		ArrayList<JSONObject> aux=new ArrayList<JSONObject>(out.size()+1); //for new dataset with a date separator in it
		SimpleDateFormat sdf=null;
		SimpleDateFormat formater2=null;
		SimpleDateFormat formater3=null;
		int day=0;
		Date dat;
		int separators=0;
		for(int i=0; i<out.size(); i++){
			try {
				if(sdf==null) sdf = new SimpleDateFormat("yyyy-MM-dd");
				long millis=sdf.parse(out.get(i).getString("date")).getTime();
				Calendar c=GregorianCalendar.getInstance();
				c.setTimeInMillis(millis);
				dat=c.getTime();
				// day starts at 0, and day-of-month is never 0, so the first session always opens
				// a group; later groups open when the day-of-month changes between consecutive
				// sorted sessions.
				if(day!=(dat.getDate())){

					if(formater2==null) {
						formater2 = new SimpleDateFormat("EEEE");
						formater3=null;
					}
					if(formater3==null) formater3=new SimpleDateFormat("MMM");

					JSONObject jobj=new JSONObject();
					day=dat.getDate();
					String dateFormated="";
					// The suffix is picked from the last digit of the day: 22 gives "22nd", 3
					// gives "3rd" and 7 gives "7th", between the weekday name and the short month.
					switch(day%10){//get right suffix
						case 1:
							dateFormated=formater2.format(dat)+" "+day+"st "+formater3.format(dat);
							break;
						case 2:
							dateFormated=formater2.format(dat)+" "+day+"nd "+formater3.format(dat);
							break;
						case 3:
							dateFormated=formater2.format(dat)+" "+day+"rd "+formater3.format(dat);
							break;
						default:
							dateFormated=formater2.format(dat)+" "+day+"th "+formater3.format(dat);
							break; 
					}
					jobj.put("dayChange", dateFormated);
					separators++;
					aux.add(jobj);
				}
				aux.add(out.get(i));
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		daysOut[0]=separators;
		return aux;
	}
	
	/**
	 * Sorts the given list in place by date and then time, and returns that same list object.
	 */
	public static ArrayList<JSONObject> sortLectures(ArrayList<JSONObject> out){
		final String format = "yyyy-MM-dd/HH:mm";
		final SimpleDateFormat formater = new SimpleDateFormat(format);
		
		//first sort data
		Collections.sort(out, new Comparator<Object>() {
		    public int compare(Object arg0, Object arg1) {
		    	JSONObject j1=((JSONObject) arg0);
		    	JSONObject j2=((JSONObject) arg1);
		    	long t1, t2;
				try {
					t1 =  formater.parse(j1.getString("date")+"/"+j1.getString("time")).getTime();
					t2 =  formater.parse(j2.getString("date")+"/"+j2.getString("time")).getTime();
		    	
					if(t1>t2)
		    	    	return 1;
		    	    else
		    	    	return -1;
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    	
		    	return 0;
		        
		    }
		});
		
		return out;
	}
	
	/**
	 * Sorts the input in place by date, time and then integer id, puts each day's run of sessions
	 * into orderedScheduleOUT, and returns the keys of those runs in the order they were found.
	 */
	public static ArrayList<Long> getDays(final ArrayList<JSONObject> disorderedListInput, HashMap<Long, ArrayList<JSONObject>> orderedScheduleOUT){
		final String format = "yyyy-MM-dd/HH:mm";
		final SimpleDateFormat formater = new SimpleDateFormat(format);
		
		//first sort data, by date and time, then by id
		Collections.sort(disorderedListInput, new Comparator<Object>() {
		    public int compare(Object arg0, Object arg1) {
		    	JSONObject j1=((JSONObject) arg0);
		    	JSONObject j2=((JSONObject) arg1);
		    	long t1, t2;
		    	int i1, i2;
				try {
					t1 =  formater.parse(j1.getString("date")+"/"+j1.getString("time")).getTime();
					t2 =  formater.parse(j2.getString("date")+"/"+j2.getString("time")).getTime();
		    	
					if(t1>t2)
		    	    	return 1;
					if(t1<t2)
						return -1;
					
					// Sessions that start at the same minute are ordered by numeric id, so the
					// order within a time slot does not depend on the map's order.
					i1 = j1.getInt("id");
					i2 =  j2.getInt("id");
					
					if(i1>i2)
						return 1;
					if(i1<i2)
						return -1;
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    	
		    	return 0;
		        
		    }
		});
		
		//second treat data sorted
		ArrayList<Long> outputdates=new ArrayList<Long>();
		SimpleDateFormat sdf=null;
		long before=0;
		int day=0;
		Date dat;
		ArrayList<JSONObject> aux=null;
		for(int i=0; i<disorderedListInput.size(); i++){
			try {
				if(sdf==null) sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Parsing only the date gives that day's local midnight in milliseconds, and this
				// value becomes both the days entry and the schedule key.
				long millis=sdf.parse(disorderedListInput.get(i).getString("date")).getTime();
				Calendar c=GregorianCalendar.getInstance();
				c.setTimeInMillis(millis);
				dat=c.getTime();
				if(day!=(dat.getDate())){
					
					outputdates.add(millis);
					
					// The previous day's run is stored under its own start key only when a new day
					// begins, which is why the final run has to be stored again after the loop.
					if(aux!=null)orderedScheduleOUT.put(before, aux);
					aux=new ArrayList<JSONObject>();

					day=dat.getDate();
					before=millis;
				}
				// A session whose date or fields fail to parse is skipped, and the run that was
				// open stays in place for the sessions after it.
				aux.add(disorderedListInput.get(i));
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		// With an empty input, aux stays null, nothing is stored, and the returned list is empty.
		if(aux!=null)orderedScheduleOUT.put(before, aux);
		return outputdates;
	}
	
	public boolean isThereIsData() {
		return thereIsData;
	}

	private static final String FAVOURITES_FILE = "favourites";
	
	public static List<Object> favourites(Context context){
		try {
			// The file holds a single serialized object; a missing file raises an IOException and
			// ends in the empty list below.
			ObjectInputStream ois = new ObjectInputStream(context.openFileInput(FAVOURITES_FILE));
			Object object = ois.readObject();
			ois.close();
			// Only an exact ArrayList is returned; any other stored type, a subclass included,
			// falls through to a new empty list.
			if(object.getClass().equals(ArrayList.class))
				return (List<Object>) object;
		} catch (IOException | ClassNotFoundException e) {}
		return new ArrayList<Object>();
	}
	
	public static void saveFavourites(Context context, List<Object> favs){
		try{
			// MODE_PRIVATE replaces the previous file, so each call stores the whole given list;
			// an element that is not Serializable makes writeObject throw an IOException, which is
			// only logged.
			ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(FAVOURITES_FILE, Context.MODE_PRIVATE));
			oos.writeObject(favs);
			oos.flush();
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
