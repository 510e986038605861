/*
 * Shows one programme session, passed in as a serialized map of strings, and renders it through
 * Programmes.showProgramme. The action button toggles that map in the saved favourites list. The
 * text in the notes field is saved per session id to shared preferences whenever the screen
 * pauses.
 */
package com.dordevia.elsa.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.Programmes;

import java.util.HashMap;
import java.util.List;

public class OneProgrammeActivity extends BaseActivity {

    public static final String PREFS_NAME = "MyPrefsFile";
    private String id = null;
    private HashMap<String, String> extra;
    private ImageButton favouriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be a HashMap of strings for this cast and for the map lookups that
        // follow.
        extra = (HashMap<String, String>) getIntent().getSerializableExtra("extra");
        if (extra == null) {
            // With no session the screen backs out. id stays null, so onPause saves nothing.
            Toast.makeText(this, "Talk not found", 400).show();
            onBackPressed();
        } else {
            id = extra.get("id");
            Programmes.showProgramme(this, extra, getIntent().getStringExtra("questions"));
            init();
            configureFavouritesButton();
        }
    }

    private void configureFavouritesButton() {
        // contains uses map equality, so a stored favourite matches a fresh copy with the same
        // keys and values. The icon is chosen from that result.
        List<Object> favourites = Programmes.favourites(this);
        setActionButton(favourites.contains(extra) ? R.drawable.programme_session_favourite_icon_selected : R.drawable.programme_session_favourite_icon,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        didClickAddFavourite();
                    }
                });
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public String getActivityTitle() {
        // The title is the session map's "name" entry.
        return extra.get("name");
    }

    @Override
    protected void onPause() {
        // No session id means nothing to key notes under, so saving is skipped.
        if (id == null) {
            super.onPause();

            return;
        }
        EditText edittext = (EditText) findViewById(R.id.event_notes);
        // Layouts without a notes field skip saving as well.
        if (edittext == null) {
            super.onPause();
            return;
        }

        // Notes go into the "programme_notes" preferences, keyed by session id. For id "42" the
        // field text is stored under "42". commit writes synchronously before super.onPause runs.
        SharedPreferences settings = activity.getSharedPreferences("programme_notes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(id, edittext.getText().toString());
        editor.commit();
        super.onPause();
    }

    /**
     * Toggles membership: a session already present is removed, and one that is absent is added.
     * The list is then saved and the button icon refreshed.
     */
    public void didClickAddFavourite() {
        List<Object> favourites = Programmes.favourites(this);
        if (!favourites.contains(extra)) {
            favourites.add(extra);
        } else {
            favourites.remove(extra);
        }
        Programmes.saveFavourites(this, favourites);
        configureFavouritesButton();
    }
}
