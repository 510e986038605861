/*
 * Checks the smaller screens one by one: membership links, the static social agenda, instructions
 * from Splash2, the two welcome image pages, the web page with its room links, and the video
 * player. Pages that open outside the app are checked through the data URI of the intent they
 * start, and images through the resource id each drawable was made from.
 */
package com.dordevia.elsa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.R;

import org.junit.Test;

public class ScreensTest extends AppTestBase {

    @Test
    public void membershipButtonsOpenTheirPages() {
        MembershipActivity membership = start(MembershipActivity.class, null);
        assertEquals("Membership", title(membership));
        tap(byText(content(membership), "ELSA Board of Governors"));
        // nextStarted gives the intent the tap fired; its data is the page the browser would open.
        assertEquals(Uri.parse("http://www.association.example/organization.html"), nextStarted().getData());
        tap(byText(content(membership), "Join via ELSA membership"));
        assertEquals(Uri.parse("http://www.association.example/membership.html"), nextStarted().getData());
    }

    @Test
    public void socialAgendaIsAStaticScreenWithItsTitle() {
        assertEquals("Social Agenda", title(start(SocialAgendaActivity.class, null)));
    }

    @Test
    public void instructionsOpenFromSplash2AndContinueClosesThem() {
        MainActivity main = startApp();
        tap(byText(content(main), "Instructions"));
        InstructionActivity instructions = startNext(InstructionActivity.class);
        tap(byText(content(instructions), "Continue"));
        assertTrue(instructions.isFinishing());
    }

    @Test
    public void welcomeButtonsShowTheirTitleAndImage() {
        MainActivity main = startApp();
        tap(byText(content(main), "Welcome to ELSA"));
        ImageViewActivity elsa = startNext(ImageViewActivity.class);
        assertEquals("Welcome to ELSA", title(elsa));
        ImageView image = elsa.findViewById(R.id.activity_image_view);
        // getCreatedFromResId proves which drawable resource the image view was filled from.
        assertEquals(R.drawable.welcome_from_elsa_image, shadowOf(image.getDrawable()).getCreatedFromResId());

        // The first image page was started without taking the main activity's content away, so the
        // second button is still tapped on the main activity.
        tap(byText(content(main), "Welcome from David Lomanto"));
        ImageViewActivity davide = startNext(ImageViewActivity.class);
        assertEquals("Welcome from David Lomanto", title(davide));
        image = davide.findViewById(R.id.activity_image_view);
        assertEquals(R.drawable.welcome_from_davide_image, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void webPageLoadsItsUrlAndARoomLinkOpensThatRoom() {
        startApp();
        WebViewActivity page = start(WebViewActivity.class, new Intent()
                .putExtra("url", "http://www.venue.example/plan.html").putExtra("title", "Plan"));
        assertEquals("Plan", title(page));
        WebView web = page.findViewById(R.id.webview_webview);
        assertEquals("http://www.venue.example/plan.html", shadowOf(web).getLastLoadedUrl());

        // Returning true means the web view does not load the link itself; a URL with a room_id
        // parameter starts the room screen, here room 3.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.venue.example/plan.html?room_id=3"));
        OneRoomActivity room = startNext(OneRoomActivity.class);
        assertEquals("Side Room", title(room));
        // The map path given to room 3 is the same map the Main Hall uses in the session test.
        assertEquals("media/maps/main_hall.png", room.getIntent().getStringExtra("mapPath"));
    }

    @Test
    public void webPageWithoutAUrlCloses() {
        // With no url extra the activity finishes while it is being started.
        assertTrue(start(WebViewActivity.class, null).isFinishing());
    }

    @Test
    public void videoPlayerPlaysItsVideoAndCloses() {
        VideoPlayerActivity player = start(VideoPlayerActivity.class,
                new Intent().putExtra("videoUrl", "http://video.example/riverside-centre.mp4"));
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals("http://video.example/riverside-centre.mp4", shadowOf(video).getVideoURIString());
        // Playback starts on its own as soon as the player opens, with no tap needed.
        assertTrue(video.isPlaying());
        tap(byText(content(player), "Close"));
        assertTrue(player.isFinishing());
    }
}
