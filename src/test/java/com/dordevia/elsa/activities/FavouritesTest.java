/*
 * Checks FavouritesActivity against the API server's data. One test marks a talk through the
 * speaker page and the session's navbar button, then expects it listed with a row that reopens the
 * session. The other saves two favourites directly and rebinds one row view to check the speaker
 * text for an unknown speaker.
 */
package com.dordevia.elsa.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.Programmes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FavouritesTest extends AppTestBase {

    @Test
    public void aTalkMadeFavouriteFromTheSpeakerPageIsListedAndOpens() {
        startApp();
        OneSpeakerActivity speaker = start(OneSpeakerActivity.class, new Intent().putExtra("id", "2"));
        // Tapping the second child of row 1 in speaker 2's list opens that session's page.
        tap(((ViewGroup) row(speaker.findViewById(R.id.programmes_list), 1)).getChildAt(1));
        OneProgrammeActivity session = startNext(OneProgrammeActivity.class);
        // After this tap on the session's navbar button, the favourites list holds exactly that
        // one talk.
        tap(session.findViewById(R.id.navbar_menu_imagebutton));

        FavouritesActivity favourites = start(FavouritesActivity.class, null);
        ListView list = favourites.findViewById(R.id.favourites_activity_listview);
        assertEquals(1, list.getCount());
        List<String> row = texts(row(list, 0));
        assertEquals(List.of("26 Mar", "11:00", "Fair trial rights in practice", "Anders Berg", "Main Hall"), row);

        tap(row(list, 0));
        HashMap<?, ?> extra = (HashMap<?, ?>) startNext(OneProgrammeActivity.class).getIntent().getSerializableExtra("extra");
        // The row reopens the session with the same extra map it was first opened with.
        assertEquals(session.getIntent().getSerializableExtra("extra"), extra);
    }

    /**
     * Every field but id, name and speaker is fixed, so both rows show 26 Mar, 09:00 and venue 1's
     * Main Hall.
     */
    private static HashMap<String, String> favourite(String id, String speaker) {
        return new HashMap<>(Map.of("id", id, "date", "2015-03-26", "time", "09:00", "name", "Talk " + id,
                "speaker", speaker, "venue", "1"));
    }

    @Test
    public void aReusedRowShowsNoSpeakerForAFavouriteWhoseSpeakerIsUnknown() {
        startApp();
        Programmes.saveFavourites(RuntimeEnvironment.getApplication(),
                new ArrayList<Object>(List.of(favourite("1", "1"), favourite("9", "99"))));
        FavouritesActivity favourites = start(FavouritesActivity.class, null);
        ListView list = favourites.findViewById(R.id.favourites_activity_listview);
        View reused = row(list, 0);
        assertEquals("Maria Lopez", texts(reused).get(3));
        // Row 0's view is passed back for reuse; speaker 99 matches no speaker, so the earlier
        // name must be replaced by an empty text.
        list.getAdapter().getView(1, reused, list);
        assertEquals(List.of("26 Mar", "09:00", "Talk 9", "", "Main Hall"), texts(reused));
    }
}
