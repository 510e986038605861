/*
 * Pins down rules of the feed classes on small inputs. Programmes.getDays splits sessions into
 * per-day lists and orders each by time, then id. The speaker search filters the list that
 * SpeakersActivity shows, and Venues lists each child room right after its parent, with the
 * parent's colour and map. The first test builds its JSON by hand. The other two call startApp
 * first, and their expected names and ids come from the feed data the app then holds.
 */
package com.dordevia.elsa.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.R;
import com.dordevia.elsa.activities.SpeakersActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedRulesTest extends AppTestBase {

    private static JSONObject session(String id, String date, String time) throws JSONException {
        return new JSONObject().put("id", id).put("date", date).put("time", time);
    }

    private static List<String> ids(List<JSONObject> sessions) throws JSONException {
        List<String> ids = new ArrayList<>();
        for (JSONObject session : sessions) {
            ids.add(session.getString("id"));
        }
        return ids;
    }

    @Test
    public void getDaysGroupsSessionsByDayInTimeThenIdOrder() throws JSONException {
        // Ids 12 and 3 share a day and a time, so the expected order 5, 3, 12 shows the tie is
        // broken by id as a number; compared as strings, "12" would sort before "3".
        ArrayList<JSONObject> sessions = new ArrayList<>(List.of(
                session("7", "2015-03-27", "09:00"), session("12", "2015-03-26", "11:00"),
                session("3", "2015-03-26", "11:00"), session("5", "2015-03-26", "08:30")));
        HashMap<Long, ArrayList<JSONObject>> schedule = new HashMap<>();
        ArrayList<Long> days = Programmes.getDays(sessions, schedule);
        assertEquals(2, days.size());
        // The keys are one day apart (24 × 3600 × 1000 = 86,400,000 ms) and ascending, although
        // the session for the later day came first in the input.
        assertEquals(24 * 3600 * 1000L, days.get(1) - days.get(0));
        assertEquals(List.of("5", "3", "12"), ids(schedule.get(days.get(0))));
        assertEquals(List.of("7"), ids(schedule.get(days.get(1))));
    }

    @Test
    public void speakerSearchNarrowsByPrefixAndWidensOnANewOne() throws JSONException {
        startApp();
        SpeakersActivity screen = Robolectric.buildActivity(SpeakersActivity.class).setup().get();
        Speakers speakers = screen.getSpeakers();
        ListView list = screen.findViewById(R.id.speakers_listview);
        // Each call filters afresh: "A" matches two speakers, and "Ann" narrows that to one. "D"
        // replaces the prefix rather than adding to it. A prefix with no match leaves the list
        // with no adapter at all, and the empty string brings back all four.
        speakers.search("A");
        assertEquals(2, list.getCount());
        speakers.search("Ann");
        assertEquals(1, list.getCount());
        assertEquals("Anna Keller", texts(row(list, 0)).get(0));
        speakers.search("D");
        assertEquals("Daniel Okafor", texts(row(list, 0)).get(0));
        speakers.search("X");
        assertNull(list.getAdapter());
        speakers.search("");
        assertEquals(4, list.getCount());
    }

    @Test
    public void roomsComeWithTheirChildrenWhichTakeTheirParentsColourAndMap() throws JSONException {
        startApp();
        // The order 1, 3, 2 puts child room 3 straight after its parent, ahead of room 2; the
        // child then carries the parent's colour, mapId and map path.
        assertEquals(List.of("1", "3", "2"), ids(jsonList(Venues.getRooms())));
        JSONObject child = Venues.findRoomById("3");
        assertEquals("Side Room", child.getString("name"));
        assertEquals("#E2007A", child.getString("colorhex"));
        assertEquals("Main Hall", child.getString("mapId"));
        assertEquals("media/maps/main_hall.png", child.getJSONObject("map").getString("path"));
        assertNull(Venues.findRoomById("99"));
        // Each word contributes its first character, digits included, so "Platform 5 Cafe" gives
        // "P5C".
        assertEquals("TLS", Venues.getCapitals("The Lomond Suite"));
        assertEquals("P5C", Venues.getCapitals("Platform 5 Cafe"));
    }

    private static List<JSONObject> jsonList(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }
}
