/*
 * Checks the session page opened from the programme's first session: its speaker, time and room,
 * its links to the room, the speaker and the question, and its three parts. It also checks that
 * notes typed into the notes part come back for the same session after the page is torn down, and
 * that the favourite button toggles both the stored favourites and its icon.
 */
package com.dordevia.elsa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.Programmes;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SessionTest extends AppTestBase {

    /** The session page of the programme's first session, opened from the programme. */
    private static Intent firstSession() {
        startApp();
        ProgrammesActivity programme = start(ProgrammesActivity.class, null);
        tapRow(programme.findViewById(R.id.programmes_list), 0);
        return nextStarted();
    }

    @Test
    public void sessionPageShowsSpeakerSessionAndRoomAndOpensThem() {
        // The page reads the session from the same intent that the programme fired for row 0.
        OneProgrammeActivity page = start(OneProgrammeActivity.class, firstSession());
        assertEquals("Opening lecture: Human rights and trade", title(page));
        assertEquals("Maria Lopez", text(page, R.id.speaker_profile_description_name));
        assertEquals("09:00", text(page, R.id.speaker_profile_for_event_time));
        assertEquals("Main Hall", text(page, R.id.speaker_profile_for_event_place_btn));

        tap(page.findViewById(R.id.speaker_profile_for_event_place_btn));
        OneRoomActivity room = startNext(OneRoomActivity.class);
        assertEquals("Main Hall", title(room));
        assertEquals("media/maps/main_hall.png", room.getIntent().getStringExtra("mapPath"));

        tap(page.findViewById(R.id.speaker_see_bio_btn));
        // The bio button opens speaker 1, the id the speaker test finds on Maria Lopez's row.
        assertEquals("1", startNext(OneSpeakerActivity.class).getIntent().getStringExtra("id"));

        ListView parts = page.findViewById(R.id.programme_description_list);
        // The three parts in order are description, question and notes.
        assertEquals(3, parts.getCount());
        assertEquals(List.of("Description", "The congress opens with a lecture on human rights clauses in trade agreements."),
                texts(row(parts, 0)));
        View question = row(parts, 1);
        assertEquals(List.of("Ask a question", "Should trade agreements carry binding human rights clauses?"), texts(question));
        // As on the question screen, child 1 of the question row opens the question; the question
        // has three answers.
        tap(((ViewGroup) question).getChildAt(1));
        OneQuestionActivity ask = startNext(OneQuestionActivity.class);
        assertEquals(3, ((ListView) ask.findViewById(R.id.programme_item_answers)).getCount());
        assertEquals("Notes", texts(row(parts, 2)).get(0));
    }

    @Test
    public void notesAreKeptPerSession() {
        Intent session = firstSession();
        // The controller is kept so the page can be paused, stopped and destroyed step by step,
        // which is where the note has to be saved.
        ActivityController<OneProgrammeActivity> controller = Robolectric.buildActivity(OneProgrammeActivity.class, session).setup();
        ((ListView) controller.get().findViewById(R.id.programme_description_list)).setSelection(2);
        waitFor(() -> controller.get().findViewById(R.id.event_notes) != null);
        ((EditText) controller.get().findViewById(R.id.event_notes)).setText("bring the slides");
        controller.pause().stop().destroy();

        OneProgrammeActivity again = start(OneProgrammeActivity.class, session);
        ListView parts = again.findViewById(R.id.programme_description_list);
        // A fresh page for the same intent must show the note in the EditText of row 2.
        assertEquals("bring the slides", ((EditText) ((ViewGroup) row(parts, 2)).getChildAt(1)).getText().toString());
        // Key 3 is the id the speaker test gives another session, so the note must not show up
        // under it.
        assertEquals("", again.getSharedPreferences("programme_notes", 0).getString("3", ""));
    }

    @Test
    public void favouriteButtonTogglesTheSessionAndItsIcon() {
        OneProgrammeActivity page = start(OneProgrammeActivity.class, firstSession());
        ImageButton favourite = page.findViewById(R.id.navbar_menu_imagebutton);
        // The icon starts unselected, so the session is not yet a favourite.
        assertEquals(R.drawable.programme_session_favourite_icon, shadowOf(favourite.getDrawable()).getCreatedFromResId());

        tap(favourite);
        // The stored favourites hold the same session map that came in the intent's "extra".
        assertTrue(Programmes.favourites(page).contains(page.getIntent().getSerializableExtra("extra")));
        assertEquals(R.drawable.programme_session_favourite_icon_selected, shadowOf(favourite.getDrawable()).getCreatedFromResId());

        tap(favourite);
        assertFalse(Programmes.favourites(page).contains(page.getIntent().getSerializableExtra("extra")));
        assertEquals(R.drawable.programme_session_favourite_icon, shadowOf(favourite.getDrawable()).getCreatedFromResId());
    }
}
