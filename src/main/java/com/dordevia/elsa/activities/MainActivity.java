/*
 * Entry screen. It starts Crashlytics and shows the splash layout, and loadResources starts six
 * feed loads. finishOneActivity counts completions; once the count reaches six it reports feeds
 * that came back empty and switches to the second splash layout. From there, Enter shows the main
 * menu, and the menu handlers open the section activities.
 */
package com.dordevia.elsa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.dordevia.elsa.R;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    //Variables
    transient boolean navigationContainerOnDisplay = false;
    transient JSONObject infoWindowJson;
    /**
     * Counts calls to finishOneActivity. It is only ever incremented.
     */
    transient int thingsFinished = 0;
    //Views
    transient GoogleMap mMap;
    transient SupportMapFragment map;
    transient RelativeLayout mapContainer;
    public static transient boolean speakersFeedFinished = false, eventsFeedFinished = false, programmesFeedFinished = false, sponsorsFeedFinished = false, venuesFeedFinished = false, loadingFinished = false, allInfoGot = false;

    public MainActivity() {

    }

    /*
     * Activity Life Cycle
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        // Stores this screen in the shared activity field. Other screens, such as
        // OneQuestionActivity, use that field as BaseActivity.activity to post toasts and
        // navigate.
        activity = this;
        showSplash();
    }

    /**
     * Starts exactly six loads. That matches the threshold of 6 in finishOneActivity, so the
     * completion block needs one call per load.
     */
    public void loadResources() {
        getSpeakers().load();
        getProgrammes().load();
        getVenues().load();
        getSponsors().load();
        getEvents().load();
        menuText.load();
    }

    @Override
    public void finishOneActivity() {
        // After five calls the counter is 5. The sixth call raises it to 6 and enters the block.
        // Because the test is >=, a seventh call would enter it again and reset the layout.
        if (++thingsFinished >= 6) {

            // Each empty feed adds a newline and its name. For example, empty sponsors and venues
            // give "No data for: \nSponsors\nVenues". Only four of the six loaded sources are
            // checked; events and menu text are not.
            String error = "";
            boolean showError = false;

            if (!getSponsors().isThereIsData()) {
                error += "\nSponsors";
                showError = true;
            }

            if (!getVenues().isThereIsData()) {
                error += "\nVenues";
                showError = true;
            }

            if (!getProgrammes().isThereIsData()) {
                error += "\nProgrammes";
                showError = true;
            }

            if (!getSpeakers().isThereIsData()) {
                error += "\nSpeakers";
                showError = true;
            }

            if (showError) {
                Toast.makeText(this, "No data for: " + error, Toast.LENGTH_LONG).show();
            }

            // splash2 is shown whether or not any feed was empty.
            setContentView(R.layout.splash2);
        }
    }

    @Override
    public String getActivityTitle() {
        // The main screen has no title.
        return null;
    }

    public void showSplash() {
        super.setContentView(R.layout.splash);
    }

    public void showMainView() {
        setContentView(R.layout.menu_main);

    }

    /*
     * Interface Actions
     * */
    //Main Menu
    public void onClick_Enter(View v) {
        showMainView();
    }

    public void onClick_speakers(View v) {
        startActivity(new Intent(this,SpeakersActivity.class));
    }

    public void onClick_voting(View v) {
        startActivity(new Intent(this,VotingActivity.class));
    }

    public void onClick_programmes(View v) {
        startActivity(new Intent(this,ProgrammesActivity.class));
    }

    public void onClick_sponsors(View v) {
        startActivity(new Intent(this,SponsorsActivity.class));
    }

    public void onClick_venues(View v) {
        startActivity(new Intent(this,VenuesActivity.class));
    }

    public void onClick_futureEvents(View sender) {
        startActivity(new Intent(this,FutureTypeActivity.class));
    }

    public void mainMenuLogo_Click(View view) {
        // Goes back to the splash2 layout inside this same activity instead of starting a new
        // screen.
        setContentView(R.layout.splash2);
    }

    //Favourites
    public void onClick_mainmenu_favourites(View view) {
        startActivity(new Intent(this,FavouritesActivity.class));
    }

    //Membership
    public void onClick_membership(View view) {
        startActivity(new Intent(this,MembershipActivity.class));
    }

    //Social Agenda
    public void onClick_socialAgenda(View view) {
        startActivity(new Intent(this,SocialAgendaActivity.class));
    }

    /**
     * title is a string resource id and is passed as an int extra, not as text.
     */
    private void loadWebViewWithUrl(String url, int title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public void didClickInstructions(View view) {
        startActivity(new Intent(this, InstructionActivity.class));
    }

    public void onClick_welcomeElsa(View view) {
        // EXTRA_IMAGE must carry a drawable resource id, because ImageViewActivity passes it
        // directly to setImageResource.
        Intent imageIntent = new Intent(this, ImageViewActivity.class);
        imageIntent.putExtra(ImageViewActivity.EXTRA_TITLE, getString(R.string.welcome_to_elsa));
        imageIntent.putExtra(ImageViewActivity.EXTRA_IMAGE, R.drawable.welcome_from_elsa_image);
        startActivity(imageIntent);
    }

    public void onClick_welcomeDavidLomanto(View view) {
        Intent imageIntent = new Intent(this, ImageViewActivity.class);
        imageIntent.putExtra(ImageViewActivity.EXTRA_TITLE, getString(R.string.welcome_from_david_lamonto));
        imageIntent.putExtra(ImageViewActivity.EXTRA_IMAGE, R.drawable.welcome_from_davide_image);
        startActivity(imageIntent);
    }
}
