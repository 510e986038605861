package com.dordevia.elsa.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.R;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class SpeakersTest extends AppTestBase {

    @Test
    public void listIsSortedByNameWithCityTalksAndALetterIndexAndOpensTheSpeaker() {
        startApp();
        SpeakersActivity speakers = start(SpeakersActivity.class, null);
        ListView list = speakers.findViewById(R.id.speakers_listview);
        assertEquals(4, list.getCount());
        assertEquals(List.of("Anders Berg", "Oslo", "1 talks"), texts(row(list, 0)).subList(0, 3));
        assertEquals("Anna Keller", texts(row(list, 1)).get(0));
        assertEquals("Daniel Okafor", texts(row(list, 2)).get(0));
        assertEquals(List.of("Maria Lopez", "Madrid", "2 talks"), texts(row(list, 3)).subList(0, 3));

        SectionIndexer index = (SectionIndexer) list.getAdapter();
        assertArrayEquals(new Object[] {"A", "D", "M"}, index.getSections());
        assertEquals(3, index.getPositionForSection(2));

        tapRow(list, 3);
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
        assertEquals(View.GONE, page.findViewById(R.id.social_barr_linkedin).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.social_barr_facebook).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.social_barr_site).getVisibility());
        tap(page.findViewById(R.id.social_barr_twitter));
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://twitter.example/andersberg"), link.getData());

        ListView talks = page.findViewById(R.id.programmes_list);
        assertEquals(2, talks.getCount());
        assertTrue(texts(row(talks, 0)).contains("Anders Berg sits on a court of appeal and lectures on criminal procedure."));
        View talk = row(talks, 1);
        assertEquals(List.of("Thursday 26th Mar", "11:00", "Fair trial rights in practice"), texts(talk).subList(0, 3));
        tap(((ViewGroup) talk).getChildAt(1));
        HashMap<?, ?> extra = (HashMap<?, ?>) startNext(OneProgrammeActivity.class).getIntent().getSerializableExtra("extra");
        assertEquals("3", extra.get("id"));
        assertEquals("2015-03-26", extra.get("date"));
    }
}
