/*
 * Static list of live activities that BaseActivity adds to and removes from; removeAllActivity
 * finishes all of them.
 */
package com.rennotec.hardsport.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens.
 */
public class ActivityUtils {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes every open screen. */
    public static void removeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once, because finish only requests closing, and each onDestroy removal would
        // come later.
        activities.clear();
    }
}
