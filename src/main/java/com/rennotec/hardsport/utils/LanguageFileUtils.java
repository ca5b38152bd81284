package com.rennotec.hardsport.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.rennotec.hardsport.entity.FunctionEntity;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads the files the app keeps per device type under language/&lt;deviceType&gt;/ in its
 * external files dir: function.json, the device's function table, beside its language pictures.
 */
public class LanguageFileUtils {
    private final Context context;

    private LanguageFileUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LanguageFileUtils getInstance(Context context) {
        return new LanguageFileUtils(context);
    }

    File deviceDir(String deviceType) {
        return new File(context.getExternalFilesDir(""), "language/" + deviceType);
    }

    /** The device's function table, or null when the device has none. */
    public FunctionEntity getFunction(String deviceType) {
        File file = new File(deviceDir(deviceType), "function.json");
        if (!file.isFile()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            return new Gson().fromJson(reader, FunctionEntity.class);
        } catch (IOException e) {
            return null;
        }
    }
}
