package com.welrifen.addphotoonvideo.util;

import android.graphics.Bitmap;

import com.welrifen.addphotoonvideo.activity.BreakngNews_Vdeo_Maker;
import com.welrifen.addphotoonvideo.activity.EditVideoActivity;

/**
 * Builds ffmpeg argument arrays that draw a still image over a video.
 */
public class OverlayCommands {
    public static final String imagePath = BreakingNewsStorage.getImageDirectory() + "/image.png";

    /**
     * The overlay is written to image.png in the Photo On Video image folder here, so run the
     * returned args only after this call. When a frame bitmap is set, it is merged with the
     * overlay into one image.
     */
    public static String[] buildEditOverlayArgs(String input, String output) {

        Bitmap bitmapToApply = null;
        if (EditVideoActivity.frameBitmap == null) {
            bitmapToApply = EditVideoActivity.overlayBitmap;
        } else if (EditVideoActivity.frameBitmap != null) {
            bitmapToApply = BitmapUtils.mergeBitmaps(EditVideoActivity.overlayBitmap, EditVideoActivity.frameBitmap);

        }

        String image = PhotoOnVideoStorage.getImageDirectory() + "/image.png";
        PhotoOnVideoStorage.clearFolder(PhotoOnVideoStorage.getImageDirectory());
        BitmapUtils.saveBitmap(bitmapToApply, image);

        // scale2ref stretches the image to the video's own size and overlay=0:0 pins it to the
        // video's top-left corner. Video is re-encoded as MPEG-4 at quality 3, and audio is copied
        // unchanged.
        return new String[]{"-i", input,
                "-i", image,
                "-filter_complex", "[1:v][0:v]scale2ref[ov][v];[v][ov]overlay=0:0",
                "-vcodec", "mpeg4",
                "-q:v", "3",
                "-acodec", "copy",
                output};
    }


    /**
     * Same arguments as buildEditOverlayArgs, with the cropped bitmap as the overlay, laid at its
     * own size.
     */
    public static String[] buildNewsOverlayArgs(String input, String output) {

        Bitmap bitmapToApply = BreakngNews_Vdeo_Maker.croppedBitmap;
        BreakingNewsStorage.clearFolder(BreakingNewsStorage.getImageDirectory());
        BitmapUtils.saveBitmap(bitmapToApply, imagePath);

        return new String[]{"-i", input,
                "-i", imagePath,
                "-filter_complex", "[0:v][1:v]overlay=0:0",
                "-vcodec", "mpeg4",
                "-q:v", "3",
                "-acodec", "copy",
                output};
    }

}
