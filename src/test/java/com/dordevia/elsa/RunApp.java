/*
 * A stack of ActivityControllers holds the back stack: followActivities pushes a controller for
 * each started intent and pops finished ones. Between these, settle draws, follows activities and
 * advances both the looper clock and real time in 100 ms frames. act resolves each step against
 * the top activity's decor view, and print and save render that decor at window size into numbered
 * PNGs. screenCount, toastCount and dialog carry over from screen to screen, so each screen gets
 * its own number and each toast or dialog is reported only when new.
 */
package com.dordevia.elsa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordevia.elsa.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import apiserver.ApiServer;

/**
 * Runs the app as a user sees it (README, "Running the app"): starts the stand-in API server on
 * stubs/data, launches MainActivity and acts as the screen, drawing the window whenever it changed
 * while the clock advances. It passes the splash, taps Enter on splash2 and then follows the
 * steps file given with -Dsteps=FILE, one action a line: "tap TEXT" (the view showing TEXT, or
 * the view with that id name), "type IDNAME TEXT" (into that field, then its send action),
 * "back", "shot NAME". Every screen is printed and saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp {

    /**
     * One frame: settle advances the looper clock by this much and sleeps as long in real time.
     */
    private static final long FRAME_MILLIS = 100;

    /**
     * The head is the activity on screen; controllers are pushed and popped there as the back
     * stack changes.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final File screens = new File("target/screens");
    /**
     * Incremented before use, so the first screen is named 01-MainActivity.
     */
    private int screenCount;
    /**
     * Toasts already reported, compared with ShadowToast's running count.
     */
    private int toastCount;
    /**
     * The last dialog reported, so a dialog that is still showing is printed once.
     */
    private AlertDialog dialog;

    @Test
    public void run() throws Exception {
        ApiServer server = ApiServer.start(new File("stubs/data"), 80);
        try {
            screens.mkdirs();
            stack.push(Robolectric.buildActivity(MainActivity.class).setup());
            print();
            // Lets the splash finish before Enter is looked for on screen.
            settle();
            act("tap Enter");
            String steps = System.getProperty("steps");
            if (steps != null && !steps.isEmpty()) {
                for (String line : Files.readAllLines(Paths.get(steps))) {
                    // Once the last activity finishes, the remaining lines are skipped, since
                    // top() needs a controller on the stack.
                    if (!line.trim().isEmpty() && !stack.isEmpty()) {
                        act(line.trim());
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    private void act(String step) throws Exception {
        System.out.println("> " + step);
        // A limit of 3 keeps spaces in typed text: "type note Hello there" gives note and Hello
        // there.
        String[] words = step.split(" ", 3);
        View decor = top().getWindow().getDecorView();
        switch (words[0]) {
            case "tap":
                // Everything after "tap " is the text, so "tap Add to favourites" looks for that
                // whole label.
                tap(decor, find(decor, step.substring(4)));
                break;
            case "type":
                EditText field = (EditText) find(decor, words[1]);
                field.setText(words.length > 2 ? words[2] : "");
                field.onEditorAction(EditorInfo.IME_ACTION_SEND);
                break;
            case "back":
                // The finished activity is popped later, by followActivities during settle.
                top().onBackPressed();
                break;
            case "shot":
                save(decor, words[1]);
                // Returns before settle, so a shot neither advances the clock nor prints a new
                // screen.
                return;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle();
    }

    /**
     * Advances the clock a frame at a time, giving background work the same time, until the screen
     * has been quiet for a second.
     */
    private void settle() throws Exception {
        int quiet = 0;
        // At most 600 frames (60 s); ten quiet frames in a row (1 s) end the loop, and so does an
        // empty stack.
        for (int frame = 0; frame < 600 && quiet < 10 && !stack.isEmpty(); frame++) {
            // The non-short-circuit | makes sure activity changes are followed even in a frame
            // that redrew.
            boolean busy = draw() | followActivities();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
            // Real sleep as well as looper time, so background threads such as network requests
            // can finish.
            Thread.sleep(FRAME_MILLIS);
            quiet = busy ? 0 : quiet + 1;
        }
        if (!stack.isEmpty()) {
            print();
        }
    }

    private boolean draw() {
        View decor = top().getWindow().getDecorView();
        // An unchanged window is not redrawn and does not count as activity.
        if (!decor.isDirty() && !decor.isLayoutRequested()) {
            return false;
        }
        render(decor);
        return true;
    }

    private Bitmap render(View decor) {
        // The window size comes from the configured w360dp-h640dp qualifiers, in pixels.
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Starts the activities the app asked for and drops those that finished. */
    private boolean followActivities() throws Exception {
        boolean changed = false;
        Intent next;
        // Drains every intent started since the last frame.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            changed = true;
            // Intents without a component, such as a link's ACTION_VIEW, are reported but not
            // started.
            if (next.getComponent() == null) {
                System.out.println("opens outside the app: " + next);
                continue;
            }
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The current top is paused before the new one is pushed and set up, as on a device.
            stack.peek().pause();
            stack.push(Robolectric.buildActivity(type, next).setup());
        }
        // Pops every finished activity from the top and resumes each one it uncovers; pause, stop
        // and destroy follow the lifecycle order.
        while (!stack.isEmpty() && top().isFinishing()) {
            changed = true;
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().resume();
            }
        }
        return changed;
    }

    private Activity top() {
        return stack.peek().get();
    }

    private View find(View view, String textOrId) {
        List<View> views = new ArrayList<>();
        collect(view, views);
        for (View v : views) {
            // Visible text, trimmed, wins over id names; among matches, the first in drawing order
            // is taken.
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(textOrId)) {
                return v;
            }
        }
        for (View v : views) {
            // Views without an id have a non-positive one and are skipped before the resource
            // lookup.
            if (v.getId() > 0 && v.getResources().getResourceEntryName(v.getId()).equals(textOrId)) {
                return v;
            }
        }
        throw new IllegalArgumentException("nothing on screen shows " + textOrId);
    }

    private void tap(View decor, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The tap lands on the centre of the target in window coordinates.
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 50 ms between down and up is well under the long-press timeout, so the pair reads as a
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The views that show on screen, in drawing order. */
    private void collect(View view, List<View> out) {
        // Hidden or fully clipped views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void print() throws Exception {
        Activity activity = top();
        View decor = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++screenCount, activity.getClass().getSimpleName());
        System.out.println("== " + name);
        List<View> views = new ArrayList<>();
        collect(decor, views);
        for (View v : views) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                // Checked compound buttons are marked "(x)"; line breaks in texts print as " / ".
                String checked = v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? "(x) " : "";
                System.out.println("   " + checked + ((TextView) v).getText().toString().replace("\n", " / "));
            } else if (v instanceof ImageButton && v.getContentDescription() != null) {
                System.out.println("   [" + v.getContentDescription() + "] " + v.getResources().getResourceEntryName(v.getId()));
            }
        }
        // If several toasts appeared since the last screen, only the latest text is printed.
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast().toString().replace("\n", " / "));
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("   dialog: " + shadowOf(latest).getTitle() + ": " + shadowOf(latest).getMessage());
        }
        save(decor, name);
    }

    private void save(View decor, String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            // PNG is lossless, so the quality value has no effect.
            render(decor).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved target/screens/" + name + ".png");
    }
}
