/*
 * Lists the answers to one question and puts a tick beside the answer the user chose. Tapping a
 * row stores that answer in the public selectedAnswer and refreshes the list so the tick moves to
 * it. Rows are read from this class's own answers list, because the super constructor starts
 * ArrayAdapter's storage empty.
 */
package com.dordevia.elsa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordevia.elsa.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionQuestionAnswerAdapter extends ArrayAdapter<JSONObject> {
	
	/**
	 * Stays null until a row is tapped, so no tick shows at first. It is always set to an object
	 * taken from answers.
	 */
	public JSONObject selectedAnswer;
	private ArrayList<JSONObject> answers;
    
    public SessionQuestionAnswerAdapter(Context context, int textViewResourceId,
    		ArrayList<JSONObject> answers ) {
        super(context, textViewResourceId);
        this.answers = answers;
    }
    
    @Override
        public int getCount() {
           return this.answers.size();
        }

       @Override
    public JSONObject getItem(int index) {
           return this.answers.get(index);
        }
       
       public View getView(int position, View view, ViewGroup viewGroup) {
            if(view == null)
            {
                 view = LayoutInflater.from(getContext()).inflate(R.layout.session_question_answer_view, null);
            }
            final JSONObject answer = getItem(position);
            TextView questionLabel = (TextView) view.findViewById(R.id.session_question_answer_label);
            ImageView tickImage = (ImageView) view.findViewById(R.id.session_question_answer_tick);
        	try {
				questionLabel.setText(answer.getString("answer"));
			} catch (JSONException e) {
				// An answer object without an "answer" key shows an empty label.
				questionLabel.setText("");
			}
        
        tickImage.setVisibility(answer.equals(selectedAnswer) ? View.VISIBLE : View.GONE);
        
        // the view id holds the position of the answer
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				 selectedAnswer = answers.get(clickedView.getId());
				 notifyDataSetChanged();
			}
		});
        // The id is set on every bind, so a recycled view's click reads the position it now shows
        // rather than the one it was built for.
        view.setId(position);

       return view;
       }
}
