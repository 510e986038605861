package com.dordevia.elsa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordevia.elsa.activities.BaseActivity;
import com.dordevia.elsa.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the stand-in API server on stubs/data (port 80, where stubs/hosts points the app's hosts)
 * and gives each test fresh feed objects; the app keeps them in static fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    @Before
    public void startServerAndFreshFeeds() throws IOException {
        if (server == null) {
            server = ApiServer.start(new File("stubs/data"), 80);
        }
        freshFeeds();
    }

    protected static void stopServer() {
        server.stop();
        server = null;
    }

    /** In the API server's place, a server that answers every request with body after delayMillis. */
    protected static HttpServer slowServer(long delayMillis, String body) throws IOException {
        stopServer();
        HttpServer slow = HttpServer.create(new InetSocketAddress(80), 0);
        slow.createContext("/", exchange -> {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        slow.start();
        return slow;
    }

    protected static void freshFeeds() {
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

    /** The view showing text, under root. */
    protected static View byText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Every text shown under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Row position of a list, built by its adapter. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps row position of a list, as the list does when a row without its own listener is tapped. */
    protected static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the app asked for last, with the intent it gave. */
    protected static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.navigation_header_text)).getText().toString();
    }
}
