/*
 * Checks the speakers list and a speaker's page. The list is sorted by name, shows city and talk
 * count, indexes by first letter and opens a speaker by id. The page shows profile fields, shows
 * only the social links the speaker has, and lists the bio then the talks under day headers. The
 * remaining tests feed edited speaker or talk JSON straight into the list adapters and the link
 * filler: a recycled row, a missing earlier link and a talk with too few fields.
 */
package com.dordevia.elsa.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.R;
import com.dordevia.elsa.Adapters.SpeakerBioListView;
import com.dordevia.elsa.feeds.Speakers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class SpeakersTest extends AppTestBase {

    @Test
    public void listIsSortedByNameWithCityTalksAndALetterIndexAndOpensTheSpeaker() {
        startApp();
        SpeakersActivity speakers = start(SpeakersActivity.class, null);
        ListView list = speakers.findViewById(R.id.speakers_listview);
        // Four speakers, in name order whatever order the feed sends them.
        assertEquals(4, list.getCount());
        assertEquals(List.of("Anders Berg", "Oslo", "1 talks"), texts(row(list, 0)).subList(0, 3));
        assertEquals("Anna Keller", texts(row(list, 1)).get(0));
        assertEquals("Daniel Okafor", texts(row(list, 2)).get(0));
        // Maria Lopez gives two talks; the count text is the number followed by "talks".
        assertEquals(List.of("Maria Lopez", "Madrid", "2 talks"), texts(row(list, 3)).subList(0, 3));

        SectionIndexer index = (SectionIndexer) list.getAdapter();
        // Sections are only the first letters present, so section 2 is M. M starts at row 3
        // because A has rows 0 and 1 and D has row 2.
        assertArrayEquals(new Object[] {"A", "D", "M"}, index.getSections());
        assertEquals(3, index.getPositionForSection(2));

        tapRow(list, 3);
        // Maria Lopez's row opens the speaker with id 1.
        assertEquals("1", startNext(OneSpeakerActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void speakerPageShowsProfileOnlyItsLinksAndItsTalksUnderDayHeaders() {
        startApp();
        OneSpeakerActivity page = start(OneSpeakerActivity.class, new Intent().putExtra("id", "2"));
        assertEquals("Anders Berg", title(page));
        assertEquals("Oslo", text(page, R.id.speaker_profile_description_city));
        assertEquals("Norway", text(page, R.id.speaker_profile_description_country));
        assertEquals("Judge", text(page, R.id.speaker_profile_description_profession));
        // Speaker 2 has no LinkedIn or Facebook link, so those icons are gone while the site icon
        // shows.
        assertEquals(View.GONE, page.findViewById(R.id.social_barr_linkedin).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.social_barr_facebook).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.social_barr_site).getVisibility());
        tap(page.findViewById(R.id.social_barr_twitter));
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // A link opens as an ACTION_VIEW intent on the link's URI.
        assertEquals(Uri.parse("http://twitter.example/andersberg"), link.getData());

        ListView talks = page.findViewById(R.id.programmes_list);
        // Row 0 holds the bio and row 1 the one talk, with the day header text ahead of its time
        // and title.
        assertEquals(2, talks.getCount());
        assertTrue(texts(row(talks, 0)).contains("Anders Berg sits on a court of appeal and lectures on criminal procedure."));
        View talk = row(talks, 1);
        assertEquals(List.of("Thursday 26th Mar", "11:00", "Fair trial rights in practice"), texts(talk).subList(0, 3));
        // Child 1 of the talk row opens the session page, with a map holding id 3 and date
        // 2015-03-26.
        tap(((ViewGroup) talk).getChildAt(1));
        HashMap<?, ?> extra = (HashMap<?, ?>) startNext(OneProgrammeActivity.class).getIntent().getSerializableExtra("extra");
        assertEquals("3", extra.get("id"));
        assertEquals("2015-03-26", extra.get("date"));
    }

    @Test
    public void aReusedRowOfASpeakerWithoutAPhotoShowsNoPicture() {
        startApp();
        ListView list = start(SpeakersActivity.class, null).findViewById(R.id.speakers_listview);
        // Index 1 of the loaded speakers is Anna Keller, the same speaker the reused row is filled
        // with below.
        Speakers.getSpeakers().get(1).remove("photo");
        View reused = row(list, 0);
        ImageView picture = reused.findViewById(R.id.speakers_list_item_image);
        // A 1x1 bitmap is put into the recycled row first, so the test can show that getView
        // clears a picture left there.
        picture.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Passing the old row as the convert view makes the adapter refill it rather than inflate
        // a new one.
        list.getAdapter().getView(1, reused, list);
        assertEquals("Anna Keller", texts(reused).get(0));
        // The drawable that remains holds no bitmap, so nothing from the earlier speaker shows
        // through.
        assertNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    @Test
    public void eachLinkTheSpeakerHasShowsItsIconWhenAnEarlierOneIsMissing() throws JSONException {
        startApp();
        OneSpeakerActivity page = start(OneSpeakerActivity.class, new Intent().putExtra("id", "1"));
        // Parsing the string makes a separate copy, so removing linkedin does not change the
        // speaker held in the shared map.
        JSONObject speaker = new JSONObject(Speakers.getSpeakersHash().get("1").toString());
        speaker.remove("linkedin");
        // Refills the icons on the open page from the edited copy; the later links must still show
        // though the first one is missing.
        Speakers.fillSocialMedia(page, speaker, content(page));
        assertEquals(View.GONE, page.findViewById(R.id.social_barr_linkedin).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.social_barr_facebook).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.social_barr_twitter).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.social_barr_site).getVisibility());
    }

    @Test
    public void aTalkMissingAFieldGetsABlankRowAndHeaderInsteadOfNone() throws JSONException {
        startApp();
        OneSpeakerActivity page = start(OneSpeakerActivity.class, new Intent().putExtra("id", "1"));
        ListView talks = page.findViewById(R.id.programmes_list);
        // The talk has only a title and an unparsable date, with no time, id or other fields.
        JSONObject talk = new JSONObject().put("title", "Untimed talk").put("date", "soon");
        SpeakerBioListView adapter = new SpeakerBioListView(page, new ArrayList<>(List.of(talk)), "Bio");
        // Position 0 is the bio, so position 1 is the talk; both its row and its header must still
        // come back as views.
        assertNotNull(adapter.getView(1, null, talks));
        assertNotNull(adapter.getHeaderView(1, null, talks));
    }
}
