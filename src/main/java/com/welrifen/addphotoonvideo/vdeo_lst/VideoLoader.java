/*
 * Builds the VideoItem list for one folder on a background thread for the loader framework.
 * loadInBackground asks VideoPathQuery for every video path, keeps those whose parent is the
 * folder, and fills in the name, the path and a display size built by formatBytes and then
 * formatSizeMb.
 */
package com.welrifen.addphotoonvideo.vdeo_lst;

import android.annotation.SuppressLint;
import android.content.AsyncTaskLoader;
import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoLoader extends AsyncTaskLoader<List<VideoItem>> {
    private String folderPath;

    public VideoLoader(Context context, String path) {
        super(context);
        this.folderPath = path;
    }

    private static String formatDecimal(double d) {
        // Rounds to at most two decimals and drops trailing zeros: 1.5 stays "1.5" and 4.768
        // becomes "4.77"; the decimal separator follows the default locale.
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Each branch tests one 1024-power range. 5,000,000 bytes fails the first two and, being at
     * least 1,048,576 and below 1,073,741,824, gives 5,000,000 / 1,048,576 = "4.77 MB". The casts
     * to long keep the larger bounds from overflowing int.
     */
    private static String formatBytes(final long i) {
        if (i < 1024) {
            return formatDecimal((double) i) + " B";
        }
        if (i >= 1024 && i < 1024 * 1024) {
            return formatDecimal((double) i / ((double) 1024)) + " KB";
        }
        if (i >= 1024 * 1024 && i < 1024 * 1024 * 1024) {
            return formatDecimal((double) i / ((double) (1024 * 1024))) + " MB";
        }
        if (i >= 1024 * 1024 * 1024 && i < (long) 1024 * 1024 * 1024 * 1024) {
            return formatDecimal((double) i / ((double) (1024 * 1024 * 1024))) + " GB";
        }
        if (i >= (long) 1024 * 1024 * 1024 * 1024 && i < (long) 1024 * 1024 * 1024 * 1024 * 1024) {
            return formatDecimal((double) i / ((long) 1024 * 1024 * 1024 * 1024)) + " TB";
        }
        if (i >= (long) 1024 * 1024 * 1024 * 1024 * 1024 && i < (long) 1024 * 1024 * 1024 * 1024 * 1024 * 1024) {
            return formatDecimal((double) i / ((long) 1024 * 1024 * 1024 * 1024 * 1024)) + " PB";
        }
        if (i >= (long) 1024 * 1024 * 1024 * 1024 * 1024 * 1024) {
            return formatDecimal((double) i / ((long) 1024 * 1024 * 1024 * 1024 * 1024 * 1024)) + " EB";
        }
        return "???";
    }

    // only MB and GB sizes are shown, anything else gives an empty string
    @SuppressLint("SetTextI18n")
    private static String formatSizeMb(Long size) {

        // A 2048-byte file formats as "2 KB", which has neither letter, so it becomes empty; "1.5
        // MB" is cut before " M" and rebuilt unchanged.
        String sizeUnit = formatBytes(size);
        if (sizeUnit.contains("M")) {
            sizeUnit = sizeUnit.substring(0, sizeUnit.indexOf(" M")) + " MB";
        } else if (sizeUnit.contains("G")) {
            sizeUnit = sizeUnit.substring(0, sizeUnit.indexOf(" G")) + " GB";
        } else {

            sizeUnit = "";
        }
        return sizeUnit;
    }

    /**
     * One item per path from VideoPathQuery, in that list's order; a given folder keeps only the
     * videos directly inside it. Size is read from disk at load time.
     */
    private static List<VideoItem> scanVideos(Context context, String path) {
        ArrayList<VideoItem> videoItems = new ArrayList<>();
        ArrayList<String> paths = VideoPathQuery.queryVideoPaths(context);
        for (int i = 0; i < paths.size(); i++) {
            File video = new File(paths.get(i));
            // A null folder keeps every path; File.equals compares path strings without resolving
            // them, so the folder must be given in the same form MediaStore reports.
            if (path != null && !new File(path).equals(video.getParentFile())) {
                continue;
            }
            VideoItem lt = new VideoItem();
            lt.setName(video.getName());
            lt.setPath(paths.get(i));
            // File.length gives 0 for a missing file, which formats as "0 B" and so shows no size.
            Long mSize = Long.valueOf(video.length());
            lt.setSize(formatSizeMb(mSize));

            videoItems.add(lt);


        }
        return videoItems;
    }

    public List<VideoItem> loadVideos() {
        return scanVideos(getContext(), folderPath);
    }

    @Override
    public List<VideoItem> loadInBackground() {
        return loadVideos();
    }
}
