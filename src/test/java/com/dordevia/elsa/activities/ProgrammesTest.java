/*
 * Checks the programme screen, which has a horizontal day picker over a list of that day's
 * sessions. The tests check that the first day shows on open, that a click or a slow drag that
 * stops changes the day, and that a tapped session opens its page with the session map and its
 * questions. The last two tests feed hand-built session JSON straight into the list filler and the
 * feed parser to cover a session with a missing field, an unknown speaker and an empty programme.
 */
package com.dordevia.elsa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.R;
import com.dordevia.elsa.Adapters.ProgrammeListView;
import com.dordevia.elsa.feeds.Programmes;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;

public class ProgrammesTest extends AppTestBase {

    @Test
    public void showsTheFirstDayThenTheTappedDayAndOpensATappedSession() {
        startApp();
        ProgrammesActivity programme = start(ProgrammesActivity.class, null);
        HListView days = programme.findViewById(R.id.programmeDatePickerListView);
        ListView sessions = programme.findViewById(R.id.programmes_list);
        // The picker holds four days; the list starts on the first day, which has four sessions.
        assertEquals(4, days.getAdapter().getCount());
        assertEquals(4, sessions.getCount());
        assertEquals(List.of("09:00", "Opening lecture: Human rights and trade", "Maria Lopez", "Main Hall"),
                texts(row(sessions, 0)));
        // A break row shows only its time and title, with no speaker or room text.
        assertEquals(List.of("10:30", "Coffee break"), texts(row(sessions, 1)));

        // Clicking position 2 gives the same two sessions that the snap test reaches when the
        // child at 2, labelled 27th Mar, becomes the selected day.
        days.performItemClick(days.getChildAt(2), 2, 2);
        assertEquals(2, sessions.getCount());
        assertEquals("Strategic litigation before regional courts", texts(row(sessions, 0)).get(1));

        tapRow(sessions, 0);
        OneProgrammeActivity session = startNext(OneProgrammeActivity.class);
        // The session page gets the whole session as a serializable map under "extra"; the first
        // session of that day has id 5.
        assertEquals("5", ((HashMap<?, ?>) session.getIntent().getSerializableExtra("extra")).get("id"));
        assertNotNull(session.getIntent().getStringExtra("questions"));
    }

    @Test
    public void aScrollThatStopsSnapsToTheNearestDayAndShowsIt() {
        startApp();
        ProgrammesActivity programme = start(ProgrammesActivity.class, null);
        // Idles the main looper first so the picker has laid out its children and getChildAt
        // returns sized views.
        shadowOf(Looper.getMainLooper()).idle();
        HListView days = programme.findViewById(R.id.programmeDatePickerListView);
        ListView sessions = programme.findViewById(R.id.programmes_list);
        // The drag is measured in item widths, so the test works at any screen density.
        int item = days.getChildAt(1).getWidth();
        float y = days.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Nine tenths of an item to the left, slowly: the next day is the nearer one.
        days.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // Ten moves 100 ms apart each shift the finger 0.09 of an item; for an item 200 px wide
        // the finger ends at 300 - 180 = 120.
        for (int i = 1; i <= 10; i++) {
            days.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 300 - item * 0.9f * i / 10, y, 0));
        }
        // The finger lifts a full second after the last move, so the release has no speed left to
        // fling and only the snap decides the day.
        days.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 300 - item * 0.9f, y, 0));
        // Two seconds of looper time let the snap scroll finish and the list switch to the new
        // day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, sessions.getCount());
        TextView secondDay = days.getChildAt(2).findViewById(R.id.date_selector_text);
        assertEquals("27th Mar", secondDay.getText().toString());
        // The selected day is the one drawn in white.
        assertEquals(Color.WHITE, secondDay.getCurrentTextColor());
    }

    /**
     * Builds a session carrying every field the list reads, all on 2015-03-26 in room 1, with a
     * one-entry questions array; tests remove fields or pass an unknown speaker id to reach the
     * edge cases.
     */
    private static JSONObject session(String id, String speakerId) throws JSONException {
        return new JSONObject().put("id", id).put("date", "2015-03-26").put("time", "12:00").put("title", "Talk " + id)
                .put("speakerid", speakerId).put("roomid", "1").put("description", "").put("is_break", "0")
                .put("questions", new JSONArray().put(new JSONObject().put("id", "q" + id)));
    }

    @Test
    public void aSessionMissingAFieldIsLeftOutAndOneWithAnUnknownSpeakerOpensWithoutOne() throws JSONException {
        startApp();
        ProgrammesActivity programme = start(ProgrammesActivity.class, null);
        ListView sessions = programme.findViewById(R.id.programmes_list);
        JSONObject noDescription = session("8", "1");
        noDescription.remove("description");
        // The first session has no description and the second names speaker 99, which the feed
        // does not have; the count of 1 shows the first one is left out entirely.
        ProgrammeListView.fillProgrammesList(programme, sessions, new ArrayList<>(List.of(noDescription, session("9", "99"))));
        assertEquals(1, sessions.getCount());
        // With no matching speaker the name cell is an empty string, while room 1 still resolves
        // to Main Hall.
        assertEquals(List.of("12:00", "Talk 9", "", "Main Hall"), texts(row(sessions, 0)));

        tapRow(sessions, 0);
        OneProgrammeActivity page = startNext(OneProgrammeActivity.class);
        // The questions extra is the session's questions array written back as a JSON string.
        assertEquals("[{\"id\":\"q9\"}]", page.getIntent().getStringExtra("questions"));
        assertEquals("Talk 9", title(page));
        tap(page.findViewById(R.id.speaker_see_bio_btn));
        // With no speaker to show, the bio button starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void aProgrammeWithNoSessionsOpensEmpty() {
        MainActivity main = start(MainActivity.class, null);
        // The programmes list is static and shared, so it is cleared before the empty answer goes
        // in; the list count then reflects only that answer.
        Programmes.programmes.clear();
        main.getProgrammes().answerGot("{\"sessions\": []}");
        ProgrammesActivity programme = start(ProgrammesActivity.class, null);
        assertEquals(0, ((ListView) programme.findViewById(R.id.programmes_list)).getCount());
    }
}
