/*
 * Sets the status bar colour from a colour resource and switches only the light-status-bar flag,
 * leaving the decor view's other system UI flags as they were.
 */
package com.rennotec.hardsport.utils;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    /** Colours the status bar; dark means dark icons on a light bar. */
    public static void setStatusBarMode(Activity activity, boolean dark, int colorId) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
