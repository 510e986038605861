/*
 * Shows favourites in a list backed by FavouritesAdapter, under a navigation bar titled with the
 * favourites string.
 */
package com.dordevia.elsa.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.dordevia.elsa.Adapters.FavouritesAdapter;
import com.dordevia.elsa.R;

public class FavouritesActivity extends BaseActivity {
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourites_activity);
		listView = (ListView) findViewById(R.id.favourites_activity_listview);
		listView.setAdapter(new FavouritesAdapter(this, 0));
		// init runs after setContentView so it has a root view to add the navigation bar to.
		init();
	}

	@Override
	public String getActivityTitle() {
		return getString(R.string.favourites);
	}
}
