/*
 * Membership screen whose two handlers open fixed web pages in an external viewer through
 * ACTION_VIEW intents.
 */
package com.dordevia.elsa.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dordevia.elsa.R;

public class MembershipActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_membership);
        // init runs after the layout is set, the same order used by the other screens.
        init();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.membership);
    }


    public void didTapElsaBoardGoverners(View sender) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.association.example/organization.html")));
    }

    public void didTapJoinViaElsaMembership(View sender) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.association.example/membership.html")));
    }
}
