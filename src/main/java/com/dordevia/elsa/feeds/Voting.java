/*
 * Runs a voting flow: a question number typed into a text field is turned into a query by EHSFeeds
 * and fetched with RequestTask, which is handed questionGot by reflection as its callback.
 * questionGot either opens QuestionActivity with the raw response or, when already inside one,
 * builds a radio-button view from the "question" object. Submitting posts the checked answer's id
 * from a background thread, and questionAnswered reports the outcome with a toast and then goes
 * back. Every step shares the activity field for layouts, toasts and UI-thread posting. Two static
 * helpers render lists of question and answer pairs.
 */
package com.dordevia.elsa.feeds;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevia.elsa.R;
import com.dordevia.elsa.activities.BaseActivity;
import com.dordevia.elsa.activities.MainActivity;
import com.dordevia.elsa.activities.OneQuestionActivity;
import com.dordevia.elsa.activities.QuestionActivity;
import com.dordevia.elsa.connections.RequestTask;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Voting implements Serializable{
	
	/**
	 * Host screen whose content, keyboard and UI thread every instance method uses.
	 */
	public BaseActivity activity;


	public Voting(BaseActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Replaces the whole screen with the voting layout and opens the keyboard, so input can start
	 * at once.
	 */
	public void show(){
		activity.setContentView(R.layout.voting);
		final EditText editNumber = (EditText) activity.findViewById(R.id.voting_number);
		activity.showKeyboard();
		editNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {            
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {     
	            // Only the keyboard's Send action submits; any other editor action passes through
	            // untouched.
	            if(actionId==EditorInfo.IME_ACTION_SEND){
	            	submitNumber(editNumber.getText().toString());
	            	editNumber.setText("");
	            	activity.hideKeyboard();
	            }
	            // Returning false leaves the event unconsumed, so the editor's default handling
	            // still runs.
	            return false;
	        }
		});	
	}
	
	public void submitNumber(String number){
		// Empty input is ignored: no request and no message.
		if(number.length()!=0){
			String query = EHSFeeds.getVotingQuestion(number);
			Log.d("Voting ", query);
			  // The single String parameter type lets getMethod find questionGot(String); changing
			  // that signature makes the lookup throw NoSuchMethodException, which is only
			  // printed.
			  Class[] params = new Class[1];
		      params[0] = String.class;
			try {
				// The answer reaches questionGot on the UI thread, which is not held while waiting.
				new RequestTask(this,getClass().getMethod("questionGot", params)).execute(query);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Three outcomes: a null response shows bad_number, the literal body "404" shows
	 * network_problems, and anything else is parsed as a question. Toasts go through runOnUiThread
	 * so this works from any thread.
	 */
	public void questionGot(String response){
		Log.d("Voting ", "response=" + response);
		if(response==null){
			Log.d("Voting", "null response for that code");
			activity.runOnUiThread(new Runnable() {
	    		@Override
	            public void run() {
	                Toast.makeText(activity, R.string.bad_number, 400).show();
	            }
	    	});
		} else if(response.equals("404")){
			Log.d("Voting", "null response for that code");
			activity.runOnUiThread(new Runnable() {
	    		@Override
	            public void run() {
	                Toast.makeText(activity, R.string.network_problems, 400).show();
	            }
	    	});
		}  else {
			try {
				// The response must hold a nested "question" object; without it JSONException
				// leads to the no_question toast.
				JSONObject jsonO = new JSONObject(response).getJSONObject("question");
				
				// Outside QuestionActivity the full raw response is forwarded as an extra with
				// request code 1; inside one, the current content is swapped for the question view
				// directly.
				if(!(activity instanceof QuestionActivity)){
					Intent intent = new Intent(activity, QuestionActivity.class);
					intent.putExtra("questionResponse", response);
					activity.startActivityForResult(intent,1);
				} else{
					activity.setContentView(getQuestionView(jsonO));
				}
			} catch (JSONException e) {
				activity.runOnUiThread(new Runnable() {
		    		@Override
		            public void run() {
		                Toast.makeText(activity, R.string.no_question, 400).show();
		            }
		    	});
				e.printStackTrace();
			} catch (NullPointerException e) {
				// A NullPointerException while handling the response is treated the same as a
				// missing question.
				activity.runOnUiThread(new Runnable() {
		    		@Override
		            public void run() {
		                Toast.makeText(activity, R.string.no_question, 400).show();
		            }
		    	});
				e.printStackTrace();
			}
		}
	}
	
	public View getQuestionView(JSONObject question){
		
		final View out = View.inflate(activity, R.layout.voting_question, null);
		// The root view takes the layout's resource id as its own id.
		out.setId(R.layout.voting_question);
		String description;
		final String questionNumber;
		JSONArray jsonA;
		// If any key is missing, JSONException skips the remaining steps and the partly filled
		// layout is returned without a submit listener.
		try {
			description = question.getString("question");
			questionNumber = question.getString("number");
			jsonA = question.getJSONArray("answers");
			TextView tv = (TextView) out.findViewById(R.id.voting_question_description);
			tv.setText(description);
			final RadioGroup answerGroup = (RadioGroup) out.findViewById(R.id.voting_answers_group);
			// Each answer becomes a radio button tagged with its "id" string, which vote later
			// sends; for example [{"answer":"Yes","id":"7"}] yields a button labelled "Yes" tagged
			// "7".
			for(int i=0;i<jsonA.length();i++){
				RadioButton rb = (RadioButton) View.inflate(activity, R.layout.radio, null);
				rb.setText(((JSONObject)jsonA.get(i)).getString("answer"));
				rb.setTag(((JSONObject)jsonA.get(i)).getString("id"));
				answerGroup.addView(rb,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			Button submitB = (Button) out.findViewById(R.id.btn_submit_answer);
			submitB.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Exceptions from vote are caught and printed so a click cannot crash the
					// screen.
					try {
						vote(questionNumber,answerGroup);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out;
	}
	
	public void vote(final String questionNumber, RadioGroup rg){
		// With nothing checked the lookup finds no button, so a select_one toast is shown and
		// nothing is sent.
		int check = rg.getCheckedRadioButtonId();
		final RadioButton rb = (RadioButton)rg.findViewById(check);
		if(rb==null){
			Toast.makeText(activity,R.string.select_one ,400).show();
		} else {
			// The request runs on its own thread because Android forbids network calls on the main
			// thread.
			Thread task = new Thread() {
			    public void run() {
			        super.run();
			    	HttpClient httpclient = new DefaultHttpClient();
			    	HttpPost httppost = new HttpPost("http://api.example/index.php/api/voting/response.json");
			    	try {
			    	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			    	    // The chosen button's tag is sent as the only form field.
			    	    nameValuePairs.add(new BasicNameValuePair("response[answerid]", (String)rb.getTag()));
			    	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			    	    HttpResponse response = httpclient.execute(httppost);
			    	    // The body is handed to questionAnswered on this background thread, which
			    	    // is why that method posts all UI work through runOnUiThread.
			    	    questionAnswered(EntityUtils.toString(response.getEntity()));
			    	} catch (ClientProtocolException e) {
			    		activity.runOnUiThread(new Runnable() {
				    		@Override
				            public void run() {
				                Toast.makeText(activity, R.string.network_problems, 400).show();
				            }
				    	});
			    	} catch (IOException e) {
			    		activity.runOnUiThread(new Runnable() {
				    		@Override
				            public void run() {
				                Toast.makeText(activity, R.string.network_problems, 400).show();
				            }
				    	});
			    	}
			    }
			};
			task.start();
		}
	}
	
	/**
	 * Only checks that the body parses as a JSON object; its contents are never read. Parsing
	 * success shows "Voted", failure shows no_question.
	 */
	public void questionAnswered(String response){
		Log.d("Voting ", "questionAnswered=" + response);
		try {
			new JSONObject(response);
			activity.runOnUiThread(new Runnable() {
	    		@Override
	            public void run() {
	                Toast.makeText(activity, "Voted", 400).show();
	            }
	    	});
		} catch (JSONException e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
	    		@Override
	            public void run() {
	                Toast.makeText(activity, R.string.no_question, 400).show();
	            }
	    	});
		}
		// Runs whatever the parse result, so the question screen is left after every answered
		// request.
		activity.runOnUiThread(new Runnable() {
    		@Override
            public void run() {
    			activity.onBackPressed();
            }
    	});

	}
	
	/**
	 * Builds one row per array element from its "question" and "answer" strings and makes the
	 * result the whole screen. An element lacking either key is skipped, because addView comes
	 * after both setText calls.
	 */
	public static void showQuestionList(MainActivity activity, JSONArray questionsJson, String sessionId){

		View out = View.inflate(activity, R.layout.programmes_questions, null);
		ViewGroup container = (ViewGroup) out.findViewById(R.id.programmes_questions_container);
		for(int i=0;i<questionsJson.length();i++){
			View response = View.inflate(activity, R.layout.programmes_questions_item, null);
			TextView questionT = (TextView) response.findViewById(R.id.programme_item_question);
			TextView responseT = (TextView) response.findViewById(R.id.programme_item_response);
			try {
				questionT.setText(questionsJson.getJSONObject(i).getString("question"));
				responseT.setText(questionsJson.getJSONObject(i).getString("answer"));
				container.addView(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		activity.setContentView(out);
	}
	
	/**
	 * Appends rows to a container owned by the caller instead of replacing the screen. Tapping a
	 * row opens OneQuestionActivity with that row's question and answer as extras. Elements
	 * missing either key are skipped.
	 */
	public static void fillQuestionList(Activity activity, JSONArray questionsJson, LinearLayout container){

		for(int i=0;i<questionsJson.length();i++){
			View response = View.inflate(activity, R.layout.questions_item, null);
			TextView questionT = (TextView) response.findViewById(R.id.venues_item_text);
			try {
				String question = questionsJson.getJSONObject(i).getString("question");
				String answer = questionsJson.getJSONObject(i).getString("answer");
				questionT.setText(question);
				response.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, OneQuestionActivity.class);
						intent.putExtra("question", question);
						intent.putExtra("answer", answer);
						activity.startActivity(intent);
					}
				});
				container.addView(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
}
