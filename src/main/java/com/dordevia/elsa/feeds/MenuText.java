/*
 * Feed for menu text, fetched from the menu text endpoint and cached under the key "menuText" by
 * the FeedBase load cycle.
 */
package com.dordevia.elsa.feeds;

import com.dordevia.elsa.activities.BaseActivity;

public class MenuText extends FeedBase {

    public MenuText(BaseActivity activity) {
        super(activity);
    }

    @Override
    public String url() {
        return EHSFeeds.MENUTEXT;
    }

    @Override
    public String key() {
        return "menuText";
    }

}
