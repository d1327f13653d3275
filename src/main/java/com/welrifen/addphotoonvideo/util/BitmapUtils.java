/*
 * Static helpers with no shared state: rescale a bitmap, lay an overlay over a frame stretched to
 * the overlay's size, and write a bitmap to a file as PNG.
 */
package com.welrifen.addphotoonvideo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales, merges and saves the bitmaps laid over videos and photos.
 */
public class BitmapUtils {
    public static Bitmap changeBitmapSize(Bitmap bitmap, int width, int height) {
        // Filtering smooths the result. The target size is taken as given, so the aspect ratio
        // changes if the width and height do not match it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The result has the overlay's size: the frame is scaled to it and drawn first, the overlay on top.
     */
    public static Bitmap mergeBitmaps(Bitmap overlay, Bitmap frame) {
        Bitmap result = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A null source rectangle takes the whole frame, so a frame with a different aspect ratio
        // is stretched to the overlay's shape.
        canvas.drawBitmap(frame, null, new Rect(0, 0, overlay.getWidth(), overlay.getHeight()), null);
        canvas.drawBitmap(overlay, 0, 0, null);
        return result;
    }

    /**
     * Writes a PNG; the parent folder must exist. Errors are only printed.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
