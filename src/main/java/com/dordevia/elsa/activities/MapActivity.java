/*
 * Shows one venue. Name, address, phone, site and video links, and coordinates come from intent
 * extras. A SupportMapFragment is embedded, and a background thread polls until its GoogleMap is
 * ready. Then a marker is placed and the camera zooms in on the venue. initVenueInfo fills the
 * text fields and wires the two link buttons to ACTION_VIEW intents.
 */
package com.dordevia.elsa.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.Venues;

public class MapActivity extends BaseActivity {

    String name, address, phone, siteUrl, videoUrl;
    double lat, lng;
    GoogleMap mMap;
    SupportMapFragment map;
    RelativeLayout mapContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");
        phone = getIntent().getStringExtra("phone");
        siteUrl = getIntent().getStringExtra("siteUrl");
        videoUrl = getIntent().getStringExtra("videoUrl");
        // If the coordinate extras are missing, both default to 0.
        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);

        Venues.getCapitals(name);

        // The map layout must be set first, so that init and initVenueInfo can find their views in
        // mega_map_view.
        showMap();
        init();
        initVenueInfo();


    }

    @Override
    public String getActivityTitle() {
        return name;
    }

    public void showMap() {


        setContentView(R.layout.mega_map_view);

        startMap();
    }

    /**
     * Takes one of two paths. If mMap already exists, the existing container is moved back into
     * the R.id.map view and the marker is redrawn. Otherwise the fragment is added and a thread
     * waits for its map.
     */
    public void startMap() {
        if (mMap != null) {
            RelativeLayout mEmbedder = (RelativeLayout) findViewById(R.id.map);
            // A View can have only one parent, and addView throws if the container is still
            // attached elsewhere. That is why it is detached from its old parent first.
            mEmbedder.removeAllViews();
            if (mapContainer.getParent() != null)
                ((ViewGroup) mapContainer.getParent()).removeView(mapContainer);
            mEmbedder.addView(mapContainer);
            mapLoaded();
        } else {
            mapContainer = (RelativeLayout) findViewById(R.id.map);
            final FragmentManager manager = getSupportFragmentManager();
            // The fragment is created at most once and reused by later calls.
            if (map == null) {
                map = SupportMapFragment.newInstance();
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(R.id.map, map);
                ft.commit();
            }
            // Forces the committed add to be executed on the UI thread. The log records whether
            // any pending transaction ran.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("sdf", manager.executePendingTransactions() + "");
                }
            });
            Log.d("MapActivity", "waiting for map current thread=" + Thread.currentThread());
            // Poll the fragment until its GoogleMap becomes available or this screen is destroyed
            new Thread(new Runnable() {
                public void run() {
                    // The counter is used only in the log. The thread checks every 150 ms, so a
                    // map that becomes ready after about 450 ms is found on the third check. The
                    // loop stops once the activity is destroyed.
                    int counter = 0;
                    while (!isDestroyed()) {
                        try {
                            Log.d("MapActivity", "waiting for map..." + map + "....counter=" + counter++);
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Writes the shared mMap field from the background thread. Once it is set,
                        // later calls to startMap take the reattach path.
                        mMap = map.getMap();
                        if (mMap != null) {
                            // Marker and camera calls are posted to the UI thread, because the map
                            // can only be changed there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mapLoaded();
                                }
                            });
                            // Stops polling after the first successful check, so mapLoaded runs
                            // once per wait.
                            return;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Requires mMap to be non-null. A zoom of 12 frames the area around the single marker, which
     * uses the location drawable.
     */
    public void mapLoaded() {

        mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location)));
        float zoom = 12;
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom);
        mMap.animateCamera(cu);
    }

    /**
     * The link listeners read siteUrl and videoUrl when the click happens, using the values stored
     * in onCreate.
     */
    private void initVenueInfo() {

        TextView tvName = (TextView) findViewById(R.id.venue_info_name);
        TextView tvAdd = (TextView) findViewById(R.id.venue_info_address);
        TextView tvPh = (TextView) findViewById(R.id.venue_info_phone);
        TextView textViewWebsite = (TextView) findViewById(R.id.venue_info_website);
        LinearLayout buttonVideo = (LinearLayout) findViewById(R.id.venue_info_video);

        tvName.setText(name);
        tvAdd.setText(address);
        tvPh.setText(phone);

        textViewWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(siteUrl)));
            }
        });
        buttonVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
            }
        });

    }
}
