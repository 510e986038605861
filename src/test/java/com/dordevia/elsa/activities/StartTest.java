package com.dordevia.elsa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordevia.elsa.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void splashLoadsEveryFeedThenShowsSplash2() {
        MainActivity main = startApp();
        assertTrue(main.getSpeakers().isThereIsData());
        assertTrue(main.getProgrammes().isThereIsData());
        assertTrue(main.getVenues().isThereIsData());
        assertTrue(main.getSponsors().isThereIsData());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
