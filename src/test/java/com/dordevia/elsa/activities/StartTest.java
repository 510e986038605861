/*
 * Checks what the splash screen does with the feeds on start. When the API answers, every feed
 * loads and is cached. When the API is down, the feeds come from the last good cache; if nothing
 * is cached, a toast names each empty feed. A load that times out is counted as finished once even
 * when its answer arrives later.
 */
package com.dordevia.elsa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dordevia.elsa.AppTestBase;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    /**
     * Every feed must hold data, the menu text must have its "text" key, and no toast may have
     * been shown.
     */
    private static void assertEveryFeedHasData(MainActivity main) {
        assertTrue(main.getSpeakers().isThereIsData());
        assertTrue(main.getProgrammes().isThereIsData());
        assertTrue(main.getVenues().isThereIsData());
        assertTrue(main.getSponsors().isThereIsData());
        assertTrue(BaseActivity.menuText.data.has("text"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void splashLoadsEveryFeedAndCachesItThenShowsSplash2() {
        MainActivity main = startApp();
        assertEveryFeedHasData(main);
        // The four main feeds are cached as JSON object strings in one preferences file, under the
        // keys listed below.
        SharedPreferences cache = main.getSharedPreferences("com.dordevia.ehs2014.feeds", Context.MODE_PRIVATE);
        for (String key : new String[] {"Speakers", "sessions", "Venues", "Sponsors"}) {
            // The key is the failure message, so a failing run names the feed whose cache is
            // missing.
            assertTrue(key, cache.getString(key, "").startsWith("{"));
        }
        // The menu text is kept in a separate preferences file from the other feeds.
        assertTrue(main.getSharedPreferences("com.dordevia.elsa.feeds", Context.MODE_PRIVATE).contains("menuText"));
    }

    @Test
    public void withTheApiDownFeedsComeFromTheLastGoodLoad() {
        startApp();
        // The first start fills the cache; with the server stopped and the feeds reset, the second
        // start can only get its data from that cache.
        stopServer();
        freshFeeds();
        MainActivity main = startApp();
        assertEveryFeedHasData(main);
    }

    @Test
    public void withTheApiDownAndNothingCachedTheToastNamesTheFeedsWithoutData() {
        stopServer();
        MainActivity main = startApp();
        assertFalse(main.getSpeakers().isThereIsData());
        // The toast lists the empty feeds one per line, in this order.
        assertEquals("No data for: \nSponsors\nVenues\nProgrammes\nSpeakers", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoadThatTimesOutIsReportedOnceThoughItsAnswerComesLate() throws Exception {
        // The server answers only after 10500 ms, which is longer than the load is allowed to
        // wait.
        HttpServer slow = slowServer(10500, "{\"sponsors\": []}");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.getSponsors().load();
            // Twelve seconds is longer than the server's delay, so by now the load has timed out
            // and the late answer has also come in.
            Thread.sleep(12000);
            // Runs whatever both events posted to the main thread before the counter is read.
            shadowOf(Looper.getMainLooper()).idle();
            // Both the timeout and the late answer happened, but the finished count rises only
            // once.
            assertEquals(1, main.thingsFinished);
        } finally {
            slow.stop(0);
        }
    }
}
