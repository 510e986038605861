/*
 * Adapts one programme for a sticky-header list: row 0 is the description, the last row is an
 * editable notes field, and each row between them is one element of the questions array. getCount,
 * getItem, getView, getHeaderView and getHeaderId all use the same position scheme, so position p
 * from 1 to length maps to questions index p-1. Tapping a question row starts OneQuestionActivity
 * with the question text and every answer object as a JSON string. The notes text is only read
 * here, from the programme_notes preferences under the programme id.
 */
package com.dordevia.elsa.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dordevia.elsa.R;
import com.dordevia.elsa.activities.OneQuestionActivity;
import com.dordevia.elsa.stickylistheaders.StickyListHeadersAdapter;
import com.dordevia.elsa.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProgrammeDescListView shows the description, the question items and the notes of a programme
 * 
 */
public class ProgrammeDescListView extends BaseAdapter implements
        StickyListHeadersAdapter {

    private String description;
    /**
     * The row count and every question position are derived from this array's length.
     */
    private JSONArray questions;
    private Activity activity;
    /**
     * Key under which the notes text is looked up in the programme_notes preferences.
     */
    private String id;

    /**
     * public constructor
     * 
     * @param activity
     * @param questions
     * @param id
     * @param description
     * @param lv
     */
    public ProgrammeDescListView(Activity activity, JSONArray questions, String id,
            String description, StickyListHeadersListView lv) {
        this.description = description;
        this.activity = activity;
        this.id = id;
        this.questions = questions;
    }

    public int getCount() {
        // Two rows frame the questions. For example, 3 questions give 5 rows with the notes at
        // position 4, and an empty array still gives 2 rows: the description and the notes.
        return questions.length() + 2;
    }

    public Object getItem(int position) {
        if (position == 0)
            return description;
        else if (position == getCount() - 1)
            return "notes";
        else
            try {
                Log.d("ProgrammeDescListView", "returning question="
                        + (position - 1) + " from length=" + questions.length());
                // Position 1 maps to index 0. A JSONException here is logged and gives null
                // instead of a question.
                return questions.get(position - 1);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("ProgrammeDescListView", "returning question=ERROR");
                return null;
            }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // it is description
        if (position == 0) {
            // Each call inflates a fresh view and ignores convertView, so nothing from a recycled
            // row carries over.
            v = View.inflate(activity, R.layout.speaker_bio_item, null);
            ((TextView) ((ViewGroup) v).getChildAt(0)).setText(description);
            // A null listener still marks the view clickable in Android, so a tap is consumed by
            // the row and does nothing.
            v.setOnClickListener(null);
        }
        // it's notes
        else if (position == getCount() - 1) {
            // The layout root is itself the EditText. It shows the note stored for this id, or an
            // empty string when none is saved.
            v = View.inflate(activity, R.layout.programme_notes, null);
            ((EditText) v).setText(activity.getSharedPreferences(
                    "programme_notes", Context.MODE_PRIVATE).getString(id, ""));
        }
        // it is question
        else {
            final JSONObject questionJson = (JSONObject) getItem(position);
            v = View.inflate(activity, R.layout.questions_item, null);
            final TextView questionT = (TextView) v
                    .findViewById(R.id.venues_item_text);
            try {
                final String question = questionJson.getString("question");
                // If "question" or "answers" is missing, the exception skips the rest of this
                // block, so the row keeps its empty inflated text and gets no click listener.
                JSONArray answers = questionJson.getJSONArray("answers");
                final ArrayList<String> answerList = new ArrayList<String>();
                questionT.setText(question);
                for (int i = 0; i < answers.length(); i++)
                    answerList.add(answers.getJSONObject(i).toString());

                // The listener captures this row's final question and answerList, so a tap always
                // sends the data the row was built with.
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity,
                                OneQuestionActivity.class);
                        intent.putExtra("question", question);
                        intent.putExtra("answers", answerList);
                        activity.startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("ProgrammeDescListView", "inflating question=ERROR");
            }
        }
        return v;
    }

    @Override
    public View getHeaderView(int position, View headerView, ViewGroup parent) {
        // description header
        if (position == 0) {
            // A supplied header view is reused, and only its first child's text is replaced.
            if (headerView == null) {
                headerView = View.inflate(activity,
                        R.layout.speaker_bio_header, null);
            }
            ((TextView) ((ViewGroup) headerView).getChildAt(0))
                    .setText(R.string.description);
        }
        // notes header
        else if (position == getCount() - 1) {
            if (headerView == null) {
                headerView = View.inflate(activity,
                        R.layout.speaker_bio_header, null);
            }
            ((TextView) ((ViewGroup) headerView).getChildAt(0))
                    .setText(R.string.notes);
        }
        // question header
        else {
            if (headerView == null) {
                headerView = View.inflate(activity,
                        R.layout.list_header_withbottombar, null);
            }
            ((TextView) ((ViewGroup) headerView).getChildAt(0))
                    .setText(R.string.ask_a_question);
        }
        return headerView;
    }

    @Override
    public long getHeaderId(int position) {
        // The description gets id 0, every question row shares id 1 so one "ask a question" header
        // sticks over all of them, and the notes get getCount()-1. With 3 questions the ids are
        // 0,1,1,1,4. With no questions the notes sit at position 1 and get id 1.
        return position == 0 ? 0 : position == getCount() - 1 ? getCount() - 1
                : 1;
    }

}
