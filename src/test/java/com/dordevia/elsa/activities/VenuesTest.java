/*
 * Checks the venues screens: the venue's entries and video, the rooms list with its colour dots,
 * the room page, the fixed room list used when no venues are loaded, and the map page. The map
 * page is checked for its marker, camera, details and links, and for stopping its background wait
 * when it is destroyed.
 */
package com.dordevia.elsa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.Venues;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VenuesTest extends AppTestBase {

    /**
     * Starts the app first so the venue feed is loaded before the venues screen opens.
     */
    private static VenuesActivity venues() {
        startApp();
        return start(VenuesActivity.class, null);
    }

    @Test
    public void eachVenueHasRoomsLocationAndDescriptionAndAVideo() {
        VenuesActivity venues = venues();
        assertEquals("Riverside Congress Centre (RCC)", text(venues, R.id.venue_name_label));
        ViewGroup entries = venues.findViewById(R.id.venues_container);
        // Each entry shows its label and a ">" arrow, so texts reads them as pairs.
        assertEquals(List.of("RCC Rooms", ">", "RCC Location", ">", "RCC Description", ">"), texts(entries));

        // Children 0, 1 and 2 open the rooms, the map and the description; the rooms screen gets
        // the venue's short name.
        tap(entries.getChildAt(0));
        assertEquals("RCC", startNext(RoomsActivity.class).getIntent().getStringExtra("name"));
        tap(entries.getChildAt(1));
        startNext(MapActivity.class);
        tap(entries.getChildAt(2));
        startNext(VenueDescriptionActivity.class);

        tap(byText(content(venues), "Video"));
        assertEquals(Uri.parse("http://video.example/riverside-centre.mp4"), nextStarted().getData());
    }

    @Test
    public void roomsListChildrenAfterTheirParentWithColourDotsAndOpenTheRoom() {
        venues();
        RoomsActivity rooms = start(RoomsActivity.class, new Intent().putExtra("name", "RCC"));
        assertEquals("RCC Rooms", title(rooms));
        ViewGroup list = rooms.findViewById(R.id.venues_container);
        // Children are listed after their parent, so this order is not the feed's order.
        assertEquals(List.of("Main Hall", ">", "Side Room", ">", "Garden Suite", ">"), texts(list));
        GradientDrawable dot = (GradientDrawable) list.getChildAt(1).findViewById(R.id.venue_item_indicator).getBackground();
        // Child 1, Side Room, has its dot drawn in this colour.
        assertEquals(0xFFE2007A, dot.getColor().getDefaultColor());

        tap(list.getChildAt(1));
        OneRoomActivity room = startNext(OneRoomActivity.class);
        assertEquals("Side Room", title(room));
        // The room page uses the same colour as its background.
        assertEquals(0xFFE2007A, ((ColorDrawable) content(room).getBackground()).getColor());
        ImageView map = room.findViewById(R.id.venues_room_img);
        // The map image is filled in later, so the test waits until the drawable is set.
        waitFor(() -> map.getDrawable() != null);
    }

    @Test
    public void withNoVenuesLoadedTheRoomsComeFromTheFixedList() {
        // With the venue list emptied, the rooms screen falls back to the fixed list from
        // getRooms, so it shows one child for each entry there.
        Venues.getVenues().clear();
        RoomsActivity rooms = start(RoomsActivity.class, new Intent().putExtra("name", "RCC"));
        ViewGroup list = rooms.findViewById(R.id.venues_container);
        assertEquals(Venues.getRooms().length(), list.getChildCount());
        tap(list.getChildAt(0));
        assertEquals("The Lomond Suite", title(startNext(OneRoomActivity.class)));
    }

    private static boolean waitingForTheMap() {
        // A thread is taken to be waiting for the map when any frame on its stack belongs to a
        // nested class of MapActivity, that is, a class whose name has MapActivity's name followed
        // by "$".
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(MapActivity.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void leavingTheMapBeforeItIsReadyStopsWaitingForIt() {
        // The activity is only created, not resumed, so it is left waiting for the map.
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("name", "RCC")).create();
        waitFor(VenuesTest::waitingForTheMap);
        map.destroy();
        // Once the activity is destroyed, no thread may still be running its nested classes.
        waitFor(() -> !waitingForTheMap());
    }

    @Test
    public void locationShowsTheVenueOnTheMapWithItsDetailsAndLinks() {
        VenuesActivity venues = venues();
        tap(((ViewGroup) venues.findViewById(R.id.venues_container)).getChildAt(1));
        MapActivity map = startNext(MapActivity.class);
        // The marker is added after the map is ready, so the test waits until mMap exists and
        // holds at least one marker.
        waitFor(() -> map.mMap != null && !map.mMap.markers.isEmpty());
        assertEquals(new LatLng(55.8609, -4.2877), map.mMap.markers.get(0).getPosition());
        // The marker uses the location drawable as its icon, and a camera has been set on the map.
        assertEquals(R.drawable.location, map.mMap.markers.get(0).getIcon().resourceId);
        assertNotNull(map.mMap.camera);
        assertEquals("Riverside Congress Centre", title(map));
        assertEquals("1 Riverside Way, Example City", text(map, R.id.venue_info_address));
        assertEquals("+44 141 000 0000", text(map, R.id.venue_info_phone));

        tap(map.findViewById(R.id.venue_info_website));
        assertEquals(Uri.parse("http://www.riverside-centre.example/"), nextStarted().getData());
        tap(map.findViewById(R.id.venue_info_video));
        assertEquals(Uri.parse("http://video.example/riverside-centre.mp4"), nextStarted().getData());
    }

    @Test
    public void descriptionIsAStaticScreenWithItsTitle() {
        VenueDescriptionActivity description = start(VenueDescriptionActivity.class, null);
        assertEquals("Description", title(description));
    }
}
