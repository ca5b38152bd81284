/*
 * Starts the band SDK when the process starts and keeps session values in static fields that every
 * screen shares.
 */
package com.rennotec.hardsport.app;

import android.app.Application;

import com.rennotec.hardsport.ProductList.HardSdk;

/**
 * The application: holds the signed-in session and hands the band SDK its context.
 */
public class MyApplication extends Application {
    public static String token;
    public static String account = "visitor";
    public static boolean isSigned;
    public static int signDays;

    @Override
    public void onCreate() {
        super.onCreate();
        // SqlHelper.getInstance takes its context from HardSdk.
        HardSdk.getInstance().init(this);
    }
}
