/*
 * Callers pass a receiver and a reflected method taking one String, then execute the task with the
 * URL as its first parameter; any further URLs are ignored.
 */
package com.dordevia.elsa.connections;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs one URL off the main thread, then invokes method on receiver with the answer on the main
 * thread: the body on HTTP 200, "404" when the server answers 404, null on any other failure.
 */
public class RequestTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "RequestTask";

	private Object receiver;
	private Method method;

	public RequestTask(Object receiver, Method method) {
		this.receiver = receiver;
		this.method = method;
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			// Either wait ends after 10 seconds with an IOException, which the catch turns into a
			// null answer.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				// The body of a 404 is not read; this string lets the callback tell that the
				// server answered, unlike null.
				return "404";
			}
			if (code != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, urls[0] + " answered " + code);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.w(TAG, "request failed: " + urls[0], e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String answer) {
		try {
			// Runs on the main thread; anything the callback throws arrives wrapped, and it is
			// logged here instead of crashing the app.
			method.invoke(receiver, answer);
		} catch (Exception e) {
			Log.e(TAG, "callback " + method.getName() + " failed", e);
		}
	}
}
