/*
 * Base for JSON feeds: load() first fills data from a SharedPreferences cache under key(), then
 * fetches url() on a RequestTask, and dataLoaded replaces data and rewrites the cache when the
 * body parses.
 */
package com.dordevia.elsa.feeds;

import android.content.Context;
import android.content.SharedPreferences;

import com.dordevia.elsa.activities.BaseActivity;
import com.dordevia.elsa.connections.RequestTask;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FeedBase {

    public JSONObject data;

    public BaseActivity activity;

    public abstract String url();

    public abstract String key();

    public FeedBase(BaseActivity activity) {
        this.activity = activity;
    }

    private static final String KeyFeedCache = "com.dordevia.elsa.feeds";

    public void load() {
        loadFromCache();
        try {
            // dataLoaded is found by reflection on the runtime class; getMethod sees only public
            // methods, so it must stay public with one String parameter, or the lookup fails and
            // no network load happens.
            Method method = this.getClass().getMethod("dataLoaded",
                    String.class);
            RequestTask task = new RequestTask(this, method);
            // get() blocks for at most 10000 ms; a timeout or any other failure is swallowed,
            // leaving the cached data in place.
            task.execute(url()).get(10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }
    }

    public void dataLoaded(String body) {
        try {
            // Parsing comes before the write, so only bodies that parse as a JSON object reach the
            // cache.
            data = new JSONObject(body);
            SharedPreferences preferences = activity.getSharedPreferences(
                    KeyFeedCache, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key(), body);
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadFromCache() {
        SharedPreferences preferences = activity.getSharedPreferences(
                KeyFeedCache, Context.MODE_PRIVATE);
        String body = preferences.getString(key(), "");
        try {
            data = new JSONObject(body);
        } catch (JSONException e) {
        }
    }
}
