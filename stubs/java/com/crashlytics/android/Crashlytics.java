// Stand-in for Crashlytics crash reporting (not served here): start(Context) does nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    public static void start(Context context) {
    }
}
