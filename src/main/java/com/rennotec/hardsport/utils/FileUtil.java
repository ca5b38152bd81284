/*
 * Small file helpers: listing a directory's plain files sorted by name, testing for a directory,
 * and building the folder for a watch face's pictures.
 */
package com.rennotec.hardsport.utils;

import com.rennotec.hardsport.ProductList.HardSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil {

    /** The files in dir, by name. */
    public static List<File> getFileList(String dir) {
        List<File> files = new ArrayList<>();
        // listFiles returns null when dir is missing or unreadable, so the result is then an empty
        // list, never null.
        File[] list = new File(dir).listFiles(File::isFile);
        if (list != null) {
            files.addAll(Arrays.asList(list));
            // String.compareTo is case-sensitive, so "B.png" sorts before "a.png".
            files.sort((a, b) -> a.getName().compareTo(b.getName()));
        }
        return files;
    }

    public static boolean isDir(String path) {
        return new File(path).isDirectory();
    }

    /** Where a watch face's pictures are kept: watch/&lt;id&gt; in the app's external files. */
    public static String getWatchFilePath(String id) {
        return new File(HardSdk.getInstance().getContext().getExternalFilesDir(""), "watch/" + id).getAbsolutePath();
    }
}
