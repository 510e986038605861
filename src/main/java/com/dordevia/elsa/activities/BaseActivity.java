/*
 * Base class for the app's screens. A static field holds the most recently created activity.
 * Static feed objects for sponsors, venues, events, programmes, speakers and menu text are built
 * once and re-pointed at each new activity in onCreate. setContentView records the root view so
 * that init() can insert a navigation bar, with a title from getActivityTitle and a back button
 * that calls finish. Subclasses call setContentView, then init, before setActionButton.
 */
package com.dordevia.elsa.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.Events;
import com.dordevia.elsa.feeds.MenuText;
import com.dordevia.elsa.feeds.Programmes;
import com.dordevia.elsa.feeds.Speakers;
import com.dordevia.elsa.feeds.Sponsors;
import com.dordevia.elsa.feeds.Venues;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Holds the last activity to run onCreate; every new screen overwrites it.
	 */
	public static transient BaseActivity activity;
	public static MenuText menuText;
	private View contentView;

	private static Sponsors sponsors;
	private static Venues venues;
	private static Events events;
	private static Programmes programmes;
	private static Speakers speakers;

	private RelativeLayout navigationBarContainer;

	/**
	 * init does nothing until a content view is set. The bar is inserted at child index 0 so it
	 * sits first, which requires the root view to be a ViewGroup.
	 */
	public void init() {
		if (contentView != null) {
			navigationBarContainer = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.navigationbar, (ViewGroup) contentView,
							false);
			((ViewGroup) contentView).addView(navigationBarContainer, 0);

			View backButton = navigationBarContainer
					.findViewById(R.id.btn_header_back);
			TextView titleLabel = (TextView) navigationBarContainer
					.findViewById(R.id.navigation_header_text);
			titleLabel.setText(getActivityTitle());
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Each feed is created only on first use and then shared, and later activities only update
		// its activity field so it refers to the current screen.
		if (sponsors == null) {
			sponsors = new Sponsors(this);
		} else {
			sponsors.activity = this;
		}
		if (venues == null) {
			venues = new Venues(this);
		} else {
			venues.activity = this;
		}
		if (events == null) {
			events = new Events(this);
		} else {
			events.activity = this;
		}
		if (programmes == null) {
			programmes = new Programmes(this);
		} else {
			programmes.activity = this;
		}
		if (speakers == null) {
			speakers = new Speakers(this);
		} else {
			speakers.activity = this;
		}
		if (menuText == null) {
			menuText = new MenuText(this);
		} else {
			menuText.activity = this;
		}
	}

	/**
	 * This relies on init having run with a content view, since navigationBarContainer is only
	 * assigned there.
	 */
	protected void setActionButton(int buttonImage, View.OnClickListener onClickListener) {
		ImageButton imageMenuButton = (ImageButton) navigationBarContainer
				.findViewById(R.id.navbar_menu_imagebutton);
		imageMenuButton.setImageDrawable(getResources().getDrawable(
				buttonImage));
		imageMenuButton.setOnClickListener(onClickListener);
		imageMenuButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating here and passing through setContentView(View) ensures contentView is recorded
		// for init.
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		setContentView(view);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.contentView = view;
	}

	public void finishOneActivity() {
	};

	public void loadFromMemory() {

		// Passes null to answerGot for speakers, programmes, venues and sponsors, in that order;
		// events and menu text are not touched.
		speakers.answerGot(null);
		programmes.answerGot(null);
		venues.answerGot(null);
		sponsors.answerGot(null);
	}

	public static BaseActivity getActivity() {
		return activity;
	}

	public static void setActivity(BaseActivity activity) {
		BaseActivity.activity = activity;
	}

	public Speakers getSpeakers() {
		return speakers;
	}

	/**
	 * These setters replace static fields, so the change is seen by every activity.
	 */
	public void setSpeakers(Speakers speakers) {
		BaseActivity.speakers = speakers;
	}

	public Events getEvents() {
		return events;
	}

	public void setEvents(Events events) {
		BaseActivity.events = events;
	}

	public Sponsors getSponsors() {
		return sponsors;
	}

	public void setSponsors(Sponsors sponsors) {
		BaseActivity.sponsors = sponsors;
	}

	public Programmes getProgrammes() {
		return programmes;
	}

	public void setProgrammes(Programmes programmes) {
		BaseActivity.programmes = programmes;
	}

	public Venues getVenues() {
		return venues;
	}

	public void setVenues(Venues venues) {
		BaseActivity.venues = venues;
	}

	/**
	 * Hide the On-Screen-Keyboard if is open
	 */
	public void hideKeyboard() {
		// Remove keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide from, so nothing happens.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		}
	}

	/**
	 * Manually open the Keyboard
	 */
	public void showKeyboard() {
		// Show keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_FORCED asks the input method to show explicitly for the currently focused view.
			imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		}
	}

	public void onclick_navBarMenu(View view) {
	}

	public abstract String getActivityTitle();

}
