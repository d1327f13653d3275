/*
 * Mirrors the folder handling for the Photo On Video tree under external storage: createFolders
 * makes the Cut, Image and Video subfolders along with their parents, the Image and Video getters
 * make their own folder if absent and return its path, and the clear and delete helpers remove
 * contents depth first.
 */
package com.welrifen.addphotoonvideo.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class PhotoOnVideoStorage {
    public static void createFolders() {
        for (String s : new String[]{"/Cut", "/Image", "/Video"}) {
            File file = new File(Environment.getExternalStorageDirectory() + "/Photo On Video" + s);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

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

    public static void clearFolder(String folder) {
        if (!TextUtils.isEmpty(folder)) {
            clearContents(new File(folder));
        }
    }

    /**
     * mkdir makes only the Image folder itself, so it succeeds only once Photo On Video exists, as
     * after createFolders; the path string is returned either way.
     */
    public static String getImageDirectory() {
        File file = new File(Environment.getExternalStorageDirectory() + "/Photo On Video/Image");
        if (!file.exists()) {
            file.mkdir();
        }
        return Environment.getExternalStorageDirectory() + "/Photo On Video/Image";
    }

    /**
     * Removes everything inside the folder but not the folder, so the path from getImageDirectory
     * stays usable right after clearing.
     */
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
        File file = new File(Environment.getExternalStorageDirectory() + "/Photo On Video/Video");
        if (!file.exists()) {
            file.mkdir();
        }
        return Environment.getExternalStorageDirectory() + "/Photo On Video/Video";
    }
}
