/*
 * Checks the sponsors list and a sponsor page. The list shows a type header only on the first
 * sponsor of each type. The page shows the sponsor's description, hides the video button when
 * there is no video, and opens the website, a mail chooser and the video.
 */
package com.dordevia.elsa.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.R;

import java.util.List;

import org.junit.Test;

public class SponsorsTest extends AppTestBase {

    @Test
    public void logosAndNamesUnderTypeHeadersOpenTheSponsorPage() {
        startApp();
        SponsorsActivity sponsors = start(SponsorsActivity.class, null);
        ListView list = sponsors.findViewById(R.id.sponsors_listview);
        // The first sponsor of a type carries its header text in the same row, so a later sponsor
        // of that type shows only its name.
        assertEquals(3, list.getCount());
        assertEquals(List.of("Main Sponsor", "Northwind Press"), texts(row(list, 0)));
        assertEquals(List.of("Bluefield Legal"), texts(row(list, 1)));
        assertEquals(List.of("Sponsor", "Harbour Books"), texts(row(list, 2)));

        tapRow(list, 2);
        OneSponsorActivity page = startNext(OneSponsorActivity.class);
        assertEquals("Harbour Books", title(page));
        assertEquals("Harbour Books sells legal textbooks at the congress.", text(page, R.id.sponsor_description));
        // Harbour Books has no video, so its video button is gone.
        assertEquals(View.GONE, page.findViewById(R.id.sponsor_video_button).getVisibility());
        tap(page.findViewById(R.id.sponsor_web));
        assertEquals(Uri.parse("http://www.harbour-books.example/"), nextStarted().getData());
        tap(page.findViewById(R.id.sponsor_team_contact_button));
        Intent chooser = nextStarted();
        // The contact button wraps the mail intent in a chooser, so the address is read from the
        // inner intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("team@harbour-books.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Northwind Press is reopened from the same list because it is the sponsor with a video.
        tapRow(list, 0);
        OneSponsorActivity withVideo = startNext(OneSponsorActivity.class);
        tap(withVideo.findViewById(R.id.sponsor_video_button));
        assertEquals(Uri.parse("http://video.example/northwind-press.mp4"), nextStarted().getData());
    }
}
