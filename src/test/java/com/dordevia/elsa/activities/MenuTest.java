/*
 * Drives the main menu from the started app. Tapping Enter must turn the content view into a
 * MainMenuView. Each of the nine buttons must then start its own screen, the scrolling text must
 * hold the welcome line, and tapping the logo must bring back Splash2.
 */
package com.dordevia.elsa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.widget.TextView;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.MainMenuView;
import com.dordevia.elsa.R;
import com.dordevia.elsa.Splash2;

import org.junit.Test;

public class MenuTest extends AppTestBase {

    @Test
    public void enterShowsNineButtonsAndTheScrollingMenuTextAndTheLogoGoesBack() {
        MainActivity main = startApp();
        tap(byText(content(main), "Enter"));
        assertTrue(content(main) instanceof MainMenuView);

        // Entry i of buttons must start the activity at entry i of screens, so the two arrays must
        // keep the same order and length; a button added without its screen at the same index
        // makes the loop pair the wrong classes or run past the end of screens.
        int[] buttons = {R.id.main_menu_btn_1, R.id.main_menu_btn_2, R.id.main_menu_btn_3,
                R.id.main_menu_btn_4, R.id.main_menu_btn_5, R.id.main_menu_btn_6,
                R.id.main_menu_btn_7, R.id.main_menu_btn_8, R.id.main_menu_btn_9};
        Class<?>[] screens = {SpeakersActivity.class, ProgrammesActivity.class, VenuesActivity.class,
                SponsorsActivity.class, VotingActivity.class, FutureTypeActivity.class,
                FavouritesActivity.class, MembershipActivity.class, SocialAgendaActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(main.findViewById(buttons[i]));
            // nextStarted is read once per tap, so each button must start exactly the one activity
            // checked for it.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        TextView marquee = main.findViewById(R.id.mainMenuMarqueeTextView);
        assertEquals("Welcome to the congress! Check the programme for today's sessions.", marquee.getText().toString());
        // A TextView with MARQUEE ellipsizing scrolls only while it is selected, so the selected
        // state is checked along with the mode.
        assertEquals(TextUtils.TruncateAt.MARQUEE, marquee.getEllipsize());
        assertTrue(marquee.isSelected());

        tap(main.findViewById(R.id.main_menu_logo));
        assertTrue(content(main) instanceof Splash2);
    }
}
