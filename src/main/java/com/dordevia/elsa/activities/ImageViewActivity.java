/*
 * Shows one drawable with a title, both read from the launching intent's EXTRA_TITLE and
 * EXTRA_IMAGE extras. The title is kept in a field so getActivityTitle can return it after init
 * has run.
 */
package com.dordevia.elsa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.dordevia.elsa.R;

public class ImageViewActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "ExtraTitle";
    public static final String EXTRA_IMAGE = "ExtraImage";

    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(EXTRA_TITLE);
            // A missing image extra yields 0 rather than a drawable id.
            int imageResource = intent.getIntExtra(EXTRA_IMAGE, 0);

            ImageView imageView = (ImageView)findViewById(R.id.activity_image_view);
            if (imageView != null) {
                // Decoding a large drawable can exhaust memory. The error is caught so the screen
                // shows a toast and closes instead of crashing.
                try {
                    imageView.setImageResource(imageResource);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    Toast.makeText(this,getString(R.string.failed_to_load_image),Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
        // Runs even when there is no intent, in which case title stays null.
        init();
    }

    @Override
    public String getActivityTitle() {
        return title;
    }
}
