package com.dordevia.elsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dordevia.elsa.activities.BaseActivity;
import com.dordevia.elsa.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Starts the stand-in API server on stubs/data (port 80, where stubs/hosts points the app's hosts)
 * and gives each test fresh feed objects; the app keeps them in static fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    @Before
    public void freshFeeds() throws IOException {
        if (server == null) {
            server = ApiServer.start(new File("stubs/data"), 80);
        }
        BaseActivity unused = Robolectric.buildActivity(MainActivity.class).get();
        unused.setSpeakers(null);
        unused.setProgrammes(null);
        unused.setVenues(null);
        unused.setSponsors(null);
        unused.setEvents(null);
        BaseActivity.menuText = null;
    }

    /** Starts the app as a user does: the splash fades, the feeds load, splash2 shows. */
    protected static MainActivity startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = content(main);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        splash.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        splash.draw(canvas);
        waitFor(() -> content(main) instanceof Splash2);
        return main;
    }

    protected static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Runs the main looper, with time for background threads, until condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
