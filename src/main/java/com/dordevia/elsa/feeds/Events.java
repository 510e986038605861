/*
 * Events feed whose load() fetches nothing: it marks loading finished and at once reports
 * completion to the owning activity through finishOneActivity.
 */
package com.dordevia.elsa.feeds;

import com.dordevia.elsa.activities.BaseActivity;

import java.io.Serializable;

public class Events implements Serializable {
    boolean loadingFinished = false;
    boolean thereIsData = false;
    boolean dataFromInternet = false;
    public BaseActivity activity;

    public Events(BaseActivity activity) {
        this.activity = activity;
    }

    public void load() {
        loadingFinished = true;
        activity.finishOneActivity();
    }

}
