/*
 * Displays a URL from the Intent in a WebView and turns links carrying a room_id query parameter
 * into launches of the room screen. onCreate sets the layout, looks up the WebView, installs a
 * client that cancels on certificate errors and intercepts room links, then loads the URL and runs
 * init.
 */
package com.dordevia.elsa.activities;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.Venues;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = "WebViewActivity";
    private WebView webView;
    private int titleId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        // The same "title" key is read both ways: getIntExtra yields 0 when the extra holds a
        // String, and getStringExtra yields null when it holds an int, so only one of the two
        // fields carries a value.
        titleId = getIntent().getIntExtra("title", 0);
        title = getIntent().getStringExtra("title");

        if (url == null) {
            finish();
        }

        setContentView(R.layout.activity_webview);
        loadViewReferences();
        loadUrl(url);

        init();
    }

    @Override
    public String getActivityTitle() {
        // A positive id means a resource title was passed; otherwise the plain string is used,
        // which may be null.
        return (titleId > 0) ? getString(titleId) : title;
    }

    public void didClickBack(View view) {
        finish();
    }

    private void loadViewReferences() {

        webView = (WebView) findViewById(R.id.webview_webview);
    }

    private void loadUrl(String url) {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {

                    // Query parameters are decoded as UTF-8; a URL that java.net.URI rejects skips
                    // to returning false, letting the WebView navigate normally.
                    List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
                    for (NameValuePair param : params) {
                        // Only the first room_id parameter is examined, since the loop returns
                        // true right after handling it.
                        if (param.getName().equals("room_id")) {
                            JSONArray rooms = Venues.getRooms();
                            for (int index = 0; index < rooms.length(); index++) {
                                String roomId, roomName, roomColor, mapPath;
                                JSONObject room;
                                try {
                                    room = rooms.getJSONObject(index);
                                    roomId = room.getString("id");
                                } catch (JSONException e) {
                                    // Entries that are not objects or lack an id are skipped, so
                                    // one bad room does not stop the scan.
                                    continue;
                                }
                                // Every room whose id matches starts its own OneRoomActivity, so
                                // duplicate ids open several screens.
                                if (roomId.equals(param.getValue())) {
                                    try {
                                        roomName = room.getString("name");
                                        roomColor = room.getString("colorhex");
                                        mapPath = room.getJSONObject("map").getString("path");
                                    } catch (JSONException e) {
                                        // A matching room without name, colorhex or map falls back
                                        // to normal navigation.
                                        return false;
                                    }
                                    Intent intent = new Intent(activity, OneRoomActivity.class);
                                    intent.putExtra("color", roomColor);
                                    // The map id is the room name lowercased with spaces and
                                    // ampersands turned into underscores, e.g. "Main Hall & Foyer"
                                    // becomes "main_hall___foyer".
                                    String mapID = roomName.toLowerCase().replace(' ', '_').replace('&', '_');
                                    intent.putExtra("mapid", mapID);
                                    intent.putExtra("name", roomName);
                                    intent.putExtra("mapPath", mapPath);
                                    activity.startActivity(intent);
                                }
                            }
                            // Returning true stops the WebView from loading the room link, even
                            // when no room matched.
                            return true;
                        }
                    }

                } catch (URISyntaxException e) {
                }
                return false;
            }

        });

        webView.loadUrl(url);
    }
}
