package com.welrifen.addphotoonvideo.vdeo_lst;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;

public class VideoPathQuery {

    /**
     * Returns the DATA paths of all external videos. The HashSet drops duplicate paths, so result
     * order is not stable. Any exception, including one from an empty cursor, returns the paths
     * collected so far; the cursor is closed either way.
     */
    public static ArrayList<String> queryVideoPaths(Context context) {
        String [] featureBucketProjection = new String[] {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.VideoColumns.DISPLAY_NAME
        };
        HashSet<String> videoUrls = new HashSet<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                featureBucketProjection, null, null, null);
        try {
            cursor.moveToFirst();
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                videoUrls.add(path);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(videoUrls);
    }
}
