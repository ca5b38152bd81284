/*
 * Persists the SDK's sync date, current exercise id and sleep date in the mySharedPf preferences
 * file.
 */
package com.rennotec.hardsport.ProductList.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The band SDK's own stored state.
 */
public class MySharedPf {
    private final SharedPreferences sp;

    private MySharedPf(Context context) {
        sp = context.getSharedPreferences("mySharedPf", Context.MODE_PRIVATE);
    }

    public static MySharedPf getInstance(Context context) {
        // Returns a new wrapper on each call; all of them share one preferences file, so values
        // carry over between them.
        return new MySharedPf(context);
    }

    /** The date (yyyy-MM-dd) of the last sync with the band. */
    public String getSyncDate() {
        // A fixed early default is returned until the first sync is saved.
        return sp.getString("syncDate", "2000-01-01");
    }

    public void setSyncDate(String date) {
        // apply writes in the background, but a get right after it already sees the new value.
        sp.edit().putString("syncDate", date).apply();
    }

    /** The id (start time, 4 bytes of hex as the band sends it) of the exercise whose detail is synced. */
    public String getExerciseId() {
        // Eight zeros until an exercise id is saved.
        return sp.getString("exerciseId", "00000000");
    }

    public void setExerciseId(String exerciseId) {
        sp.edit().putString("exerciseId", exerciseId).apply();
    }

    /** Saves the day whose sleep was last synced. */
    public void setSleepDate(String date) {
        sp.edit().putString("sleepDate", date).apply();
    }
}
