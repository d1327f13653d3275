/*
 * Manages this app's folder tree under the external storage root: it creates the Cut, Image and
 * Video subfolders, returns the Image and Video paths, and empties or deletes folders depth first.
 * createFolders builds any missing parents, while the two path getters create only the last level,
 * so they rely on the root folder already existing.
 */
package com.welrifen.addphotoonvideo.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class BreakingNewsStorage {
    public static void createFolders() {
        for (String s : new String[]{"/Cut", "/Image", "/Video"}) {
            File file = new File(Environment.getExternalStorageDirectory() + "/Breaking  News Video Maker" + s);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Children go before the folder itself because File.delete fails on a non-empty directory; a
     * child that is not writable is skipped, which then leaves its parent in place too.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.canWrite() || !file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if(children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }

        file.delete();
    }

    /**
     * A null or empty path does nothing; the folder itself is kept and only its contents are
     * removed.
     */
    public static void clearFolder(String folder) {
        if (!TextUtils.isEmpty(folder)) {
            clearContents(new File(folder));
        }
    }

    public static String getImageDirectory() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Breaking  News Video Maker/Image");
        if (!file.exists()) {
            file.mkdir();
        }
        return Environment.getExternalStorageDirectory() + "/Breaking  News Video Maker/Image";
    }

    public static void clearContents(File folder) {
        if (folder == null || !folder.canWrite() || !folder.exists() || !folder.isDirectory()) {
            return;
        }

        if (folder.isDirectory()) {
            File[] children = folder.listFiles();
            if(children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
    }

    public static String getVideoDirectory() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Breaking  News Video Maker/Video");
        if (!file.exists()) {
            file.mkdir();
        }
        return Environment.getExternalStorageDirectory() + "/Breaking  News Video Maker/Video";
    }
}
