package com.rennotec.hardsport.ProductList;

import android.content.Context;

/**
 * The app's band SDK.
 */
public class HardSdk {
    private static final HardSdk INSTANCE = new HardSdk();
    private Context context;

    public static HardSdk a() {
        return INSTANCE;
    }

    /** Given the application context by MyApplication.onCreate. */
    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context w() {
        return context;
    }
}
