/*
 * Shows a room's map image on a coloured background. The colour, map path and room name come from
 * the intent, and the name becomes the title. Universal Image Loader fetches the image
 * asynchronously from the thumbnail media path built by EHSFeeds.
 */
package com.dordevia.elsa.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.EHSFeeds;

public class OneRoomActivity extends BaseActivity {

	private static final String TAG = "OneRoomActivity";

	private String name;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		String color = getIntent().getStringExtra("color");
		String mapPath = getIntent().getStringExtra("mapPath");
		name = getIntent().getStringExtra("name");

        ViewGroup out = (ViewGroup) View.inflate(this, R.layout.venues_room, null);
        ImageView image = (ImageView)out.findViewById(R.id.venues_room_img);
        // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives red. It
        // throws IllegalArgumentException for text it cannot parse.
        int bgColor = Color.parseColor(color);

        out.setBackgroundColor(bgColor);

    	setContentView(out);
    	init();
		// Runs after the layout is set. The image appears later, once the loader finishes.
		ImageLoader.getInstance().displayImage(EHSFeeds.getMediaPath(mapPath, "thumbnail"), image);
	}

	@Override
	public String getActivityTitle() {
		return name;
	}
}
