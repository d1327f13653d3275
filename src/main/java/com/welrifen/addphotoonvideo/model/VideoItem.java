/*
 * Holds a video's path and name, and reads its length from the file's metadata whenever it is
 * asked for.
 */
package com.welrifen.addphotoonvideo.model;

import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.Locale;

/**
 * A saved video: its path and file name.
 */
public class VideoItem {
    String path;
    String name;

    public VideoItem(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    /**
     * The file is opened again on every call. Nothing is cached.
     */
    public String getDuration() {
        return readDuration(path);
    }

    /**
     * The length in the file's metadata as mm:ss, or an empty string for a file that is not a
     * readable video.
     */
    public static String readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The duration key is in milliseconds. Example: 125400 ms becomes 125 s, which formats
            // as "02:05". Minutes are not capped, so 3725 s gives "62:05".
            long seconds = Long.parseLong(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        } catch (RuntimeException e) {
            return "";
        } finally {
            try {
                // The retriever is released on both the success path and the failure path.
                retriever.release();
            } catch (IOException e) {
            }
        }
    }
}
