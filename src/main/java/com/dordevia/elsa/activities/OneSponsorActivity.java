/*
 * Shows one sponsor's details passed in through Intent extras: a thumbnail, name, web address and
 * description, plus buttons that open the web address, start an email to the team address and open
 * a video link. onCreate inflates the layout, wires each view from the inflated tree, sets it as
 * the content view and then calls init(). The sponsor name is kept in a field so getActivityTitle
 * can return it.
 */
package com.dordevia.elsa.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordevia.elsa.R;
import com.dordevia.elsa.feeds.EHSFeeds;

public class OneSponsorActivity extends BaseActivity {

    /**
     * Set in onCreate from the "name" extra; it is null if that extra is absent.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String web = getIntent().getStringExtra("web");
        String description = getIntent().getStringExtra("description");
        name = getIntent().getStringExtra("name");
        String path = getIntent().getStringExtra("path");
        final String teamEmailAddress = getIntent().getStringExtra("teamEmailAddress");
        final String videoUrl = getIntent().getStringExtra("videoUrl");
        getIntent().getLongExtra("time", System.currentTimeMillis());

        Log.d("Sponsor", "videoURL " + videoUrl);

        // Views are looked up on the inflated tree rather than on the activity, because
        // setContentView has not run yet at this point.
        ViewGroup parent = (ViewGroup) View.inflate(this, R.layout.sponsor_description, null);

        ImageView image = (ImageView) parent.findViewById(R.id.sponsor_img);
        TextView nameView = (TextView) parent.findViewById(R.id.sponsor_name);
        TextView webView = (TextView) parent.findViewById(R.id.sponsor_web);
        TextView description_tw = (TextView) parent.findViewById(R.id.sponsor_description);
        LinearLayout videoButton = (LinearLayout) parent.findViewById(R.id.sponsor_video_button);
        Button teamEmailAddressButton = (Button) parent.findViewById(R.id.sponsor_team_contact_button);

        parent.findViewById(R.id.sponsor_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click parses the web string captured at creation, so the link opened matches
                // the text shown in the web field.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
                startActivity(browserIntent);
            }
        });

        // The thumbnail is loaded through the shared ImageLoader instance from the media URL built
        // from the "path" extra.
        ImageLoader.getInstance().displayImage(EHSFeeds.getMediaPath(path, "thumbnail"),
                image);

        nameView.setText(name);
        webView.setText(web);
        description_tw.setText(description);

        setContentView(parent);

        teamEmailAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // It must send an email to this address
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/html");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{teamEmailAddress});
                // Wrapping the send intent in a chooser makes the user pick a mail app on each tap
                // instead of using a remembered default.
                startActivity(Intent.createChooser(sendIntent, "Send Email"));
            }
        });

        // Both null and an empty string hide the button, so a sponsor with videoUrl "" shows no
        // video entry; GONE also removes its layout space.
        if (videoUrl == null || videoUrl.length() == 0) {
            videoButton.setVisibility(View.GONE);
        } else {
            videoButton.setVisibility(View.VISIBLE);
        }

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(videoUrl)));
            }
        });

        init();
    }

    @Override
    public String getActivityTitle() {
        return name;
    }

}
