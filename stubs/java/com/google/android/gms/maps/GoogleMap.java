// Stand-in for the Google Maps Android API (not served here): only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleMap {

    public final List<MarkerOptions> markers = new CopyOnWriteArrayList<MarkerOptions>();
    public volatile CameraUpdate camera;

    GoogleMap() {
    }

    public final Marker addMarker(MarkerOptions options) {
        markers.add(options);
        return new Marker();
    }

    public final void animateCamera(CameraUpdate update) {
        camera = update;
    }
}
