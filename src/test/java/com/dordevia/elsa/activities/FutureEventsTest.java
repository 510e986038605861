/*
 * Drives the three buttons of FutureTypeActivity, each opening a FutureListActivity titled with
 * its type. It checks that a congress row opens its link through an ACTION_VIEW intent while
 * another row starts nothing, and that an outreach row opens a rendered PDF.
 */
package com.dordevia.elsa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.R;

import java.util.List;

import org.junit.Test;

public class FutureEventsTest extends AppTestBase {

    /**
     * Each call starts a fresh type screen, taps one of its buttons and starts the list the app
     * asked for.
     */
    private static FutureListActivity list(int button) {
        FutureTypeActivity types = start(FutureTypeActivity.class, null);
        tap(types.findViewById(button));
        return startNext(FutureListActivity.class);
    }

    @Test
    public void threeTypesListTheirEventsAndARowOpensItsLinkOrItsPdf() {
        FutureListActivity congress = list(R.id.future_type_congress);
        assertEquals("Future Congress", title(congress));
        ListView events = congress.findViewById(R.id.future_listview);
        assertEquals(List.of("2015", "South Korea", "12th Asia-Pacific ELSA Congress"), texts(row(events, 0)));
        tapRow(events, 0);
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://www.elsa2015.com"), link.getData());
        tapRow(events, 1);
        // nextStarted already took the link intent, so null means row 1 started nothing.
        assertNull(nextStarted());

        assertEquals("Endorsed Workshop", title(list(R.id.future_type_endorsed_workshop)));
        FutureListActivity outreach = list(R.id.future_type_outreach_programme);
        assertEquals("ELSA Outreach Programme", title(outreach));
        tapRow(outreach.findViewById(R.id.future_listview), 0);
        PdfActivity pdf = startNext(PdfActivity.class);
        assertEquals("2nd ELSA-Workshop Sept 12 13 2014.pdf", title(pdf));
        // The outreach PDF has one page, hence one ImageView.
        assertEquals(1, ((ViewGroup) pdf.findViewById(R.id.pdf_pages)).getChildCount());
    }
}
