/*
 * Each call opens log.txt in append mode, writes one timestamped line and closes the file; the
 * two-argument form adds a tag in front.
 */
package com.rennotec.hardsport.utils;

import android.content.Context;

import com.rennotec.hardsport.ProductList.HardSdk;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to the sync log, log.txt in the app's files.
 */
public class WriteStreamAppend {

    public static void append(String text) {
        Context context = HardSdk.getInstance().getContext();
        // Until the SDK has a context, the line is dropped without notice.
        if (context == null) {
            return;
        }
        // A new SimpleDateFormat is made on each call because that class is not thread-safe.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "log.txt"), true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            LogUtil.d("WriteStreamAppend", e.toString());
        }
    }

    public static void append(String tag, String text) {
        append(tag + " " + text);
    }
}
