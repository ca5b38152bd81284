/*
 * Each getInstance call builds a new helper around the application context. Every lookup starts
 * from deviceDir, then either parses one JSON file with Gson into an entity or lists the picture
 * subfolders. A missing file, a read error and an empty folder all come back as null, so callers
 * must check for it.
 */
package com.rennotec.hardsport.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.rennotec.hardsport.entity.FunctionEntity;
import com.rennotec.hardsport.entity.LanguageFile;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads the files the app keeps per device type under language/&lt;deviceType&gt;/ in its
 * external files dir: function.json, the device's function table, font.json, its font files, and
 * a folder of pictures for each language.
 */
public class LanguageFileUtils {
    private final Context context;

    private LanguageFileUtils(Context context) {
        // Holding the application context means the helper does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static LanguageFileUtils getInstance(Context context) {
        return new LanguageFileUtils(context);
    }

    File deviceDir(String deviceType) {
        return new File(context.getExternalFilesDir(""), "language/" + deviceType);
    }

    private <T> T read(String deviceType, String name, Class<T> type) {
        File file = new File(deviceDir(deviceType), name);
        // A missing file, or a folder with that name, gives null instead of an exception.
        if (!file.isFile()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            // Gson returns null for an empty file, so an empty JSON file also reads as null;
            // malformed JSON throws JsonSyntaxException, which is not an IOException and reaches
            // the caller.
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            return null;
        }
    }

    /** The device's function table, or null when the device has none. */
    public FunctionEntity getFunction(String deviceType) {
        return read(deviceType, "function.json", FunctionEntity.class);
    }

    /** The device's font files, or null when it has none. */
    public LanguageFile getFileLanguage(String deviceType) {
        return read(deviceType, "font.json", LanguageFile.class);
    }

    /** The device's folders of language pictures, or null when it has none. */
    public File[] getFileLanguagePicture(String deviceType) {
        File[] folders = deviceDir(deviceType).listFiles(File::isDirectory);
        // An empty array is turned into null, so null is the single "no pictures" answer.
        return folders == null || folders.length == 0 ? null : folders;
    }
}
