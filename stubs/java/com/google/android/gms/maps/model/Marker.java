// Stand-in for the Google Maps Android API (not served here): only the members the app calls.
package com.google.android.gms.maps.model;

public final class Marker {
}
