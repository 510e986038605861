package com.dordevia.elsa.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dordevia.elsa.R;

/**
 * Full-screen player for the videoUrl extra; extends Activity directly, so it has no BaseActivity
 * title or init().
 */
public class VideoPlayerActivity extends Activity {

    private VideoView videoView;
    private String contentURL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flag is set before setContentView so the layout is built without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_player);

        contentURL = getIntent().getStringExtra("videoUrl");

        initVideoView();
    }

    private void initVideoView() {

        videoView = (VideoView) findViewById(R.id.video_view);

        // Keeps the display awake while this view is shown.
        videoView.setKeepScreenOn(true);

        // Setting the Uri
        videoView.setVideoURI(Uri.parse(contentURL));

        // Create media controller to add play/pause functionality to video
        // view
        videoView.setMediaController(new MediaController(this));

        // Ensures that keyboard focus for the provided View and its
        // descendants.
        videoView.requestFocus();

        // Play the video.
        videoView.start();

    }

    /**
     * Signature fits an android:onClick handler: public, void, one View.
     */
    public void didClickClose(View view) {
        finish();
    }
}
