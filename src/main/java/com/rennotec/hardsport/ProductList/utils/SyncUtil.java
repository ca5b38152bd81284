/*
 * Reads the sync driver's current step from AppArgs; nothing here sets it.
 */
package com.rennotec.hardsport.ProductList.utils;

import android.content.Context;

import com.rennotec.hardsport.utils.AppArgs;

/**
 * The state of the sync with the band, as the app's sync driver sets it in AppArgs.
 */
public class SyncUtil {
    private final Context context;

    private SyncUtil(Context context) {
        this.context = context;
    }

    public static SyncUtil getInstance(Context context) {
        return new SyncUtil(context);
    }

    public int getSyncState() {
        // Read anew on every call, so a change in AppArgs shows at once.
        return AppArgs.getInstance(context).getSyncState();
    }
}
