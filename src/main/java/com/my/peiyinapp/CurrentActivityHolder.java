/*
 * Keeps one eagerly created, process-wide holder that stores the current activity through a weak
 * reference, so holding it does not keep the activity alive.
 */
package com.my.peiyinapp;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class CurrentActivityHolder {
    private WeakReference<Activity> activityRef;
    private static CurrentActivityHolder instance = new CurrentActivityHolder();

    private CurrentActivityHolder() {
    }

    public static CurrentActivityHolder getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns null before any setActivity call or after the activity has been garbage collected.
     */
    public Activity getActivity() {
        if(activityRef != null) {
            return activityRef.get();
        }
        return null;
    }
}
