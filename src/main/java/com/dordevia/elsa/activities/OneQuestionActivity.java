/*
 * Voting screen. It shows a question and its answers, which arrive as JSON strings, through
 * SessionQuestionAnswerAdapter. Submitting posts the selected answer's id as a form field on a
 * background thread and checks that the reply parses as JSON. It then toasts the outcome and goes
 * back, all through BaseActivity.activity.
 */
package com.dordevia.elsa.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordevia.elsa.Adapters.SessionQuestionAnswerAdapter;
import com.dordevia.elsa.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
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
import org.json.JSONException;
import org.json.JSONObject;

public class OneQuestionActivity extends BaseActivity {

	/**
	 * The adapter holds the user's pick in selectedAnswer, which submitSelectedAnswer reads.
	 */
	SessionQuestionAnswerAdapter adapter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.programmes_questions_item);
        
        String question = getIntent().getStringExtra("question");
		ArrayList<String> answers = getIntent().getStringArrayListExtra("answers");
		ArrayList<JSONObject> answerobjects = answerArrayToObjects(answers);
		
		adapter = new SessionQuestionAnswerAdapter(this, 0, answerobjects);
		ListView list = (ListView) findViewById(R.id.programme_item_answers);
		TextView titleView = (TextView) findViewById(R.id.navigation_header_text);
		TextView view = (TextView) findViewById(R.id.programme_item_question);
		// The question text is shown both in the navigation header and in the body.
		titleView.setText(question);
		view.setText(question);
		list.setAdapter(adapter);

		init();
    }
	
	@Override
	public String getActivityTitle() {
		return getString(R.string.voting);
	}
	
	/**
	 * Parses each string into a JSONObject. Strings that fail to parse are dropped silently, so
	 * ["{\"id\":\"1\"}", "oops"] yields a list of one.
	 */
	private ArrayList<JSONObject> answerArrayToObjects(ArrayList<String> answers) {
		ArrayList<JSONObject> answerobjects = new ArrayList<JSONObject>();
		Iterator<String> answerIterator = answers.iterator();
		while (answerIterator.hasNext()) {
			try{
				JSONObject temp = new JSONObject(answerIterator.next());
				answerobjects.add(temp);
			}catch(JSONException e) {}
		}
		return answerobjects;
	}
	
	public void submitSelectedAnswer(View sender) {
		// Without a selection only a dialog is shown and no request is sent.
		if(adapter.selectedAnswer == null) {
			new AlertDialog.Builder(this)
			    .setTitle("Session Question")
			    .setMessage("Please select an answer before continuing.")
			    .setNeutralButton("OK", null)
			    .show();
			return;
		}
		
		// The request runs off the main thread because Android forbids network calls there.
		new Thread() {

			@Override
			public void run() {
				super.run();
				
				HttpClient httpclient = new DefaultHttpClient();
		        HttpPost httppost = new HttpPost("http://api.voting-service.example/voting/response.json");    
		        HttpResponse response;
		        
		        try {
		             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		             // If the selected answer has no "id", a JSONException skips the request and
		             // nothing is shown.
		             nameValuePairs.add(new BasicNameValuePair("response[answerid]", adapter.selectedAnswer.getString("id")));
		             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		             // Whatever body comes back is handed to questionAnswered, whatever the HTTP
		             // status.
		             response = httpclient.execute(httppost);
		             String answered = EntityUtils.toString(response.getEntity());
		             questionAnswered(answered);
		             
		        } catch (ClientProtocolException e) {
					// Toasts have to be shown on the UI thread, so both network failures post the
					// same message there.
					BaseActivity.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(BaseActivity.activity, R.string.network_problems, 400).show();
						}
					});
		        } catch (IOException e) {
		        	BaseActivity.activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(BaseActivity.activity, R.string.network_problems, 400).show();
						}
					});
		        } catch (JSONException e) {}

			}
			
		}.start();
	}
	
	/**
	 * Runs on the background thread. Success means only that the reply parses as a JSON object;
	 * the parsed object is not read. A reply that fails to parse shows the no_question toast
	 * instead.
	 */
	private void questionAnswered(String answer) {
		try {
			@SuppressWarnings("unused")
			JSONObject o = new JSONObject(answer);
			BaseActivity.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(BaseActivity.activity, "Voted", 400).show();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			BaseActivity.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(BaseActivity.activity, R.string.no_question, 400).show();
				}
			});
			
			
		}
		// Back navigation is posted after either toast, so the screen closes whatever the outcome.
		BaseActivity.activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BaseActivity.activity.onBackPressed();
			}
		});
	}
	
	
}
