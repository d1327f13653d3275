/*
 * Shared static state: one overlay bitmap and two string values.
 */
package com.welrifen.addphotoonvideo.util;

import android.graphics.Bitmap;

public class AppState {
    public static Bitmap overlayBitmap;
    public static String currentPath = "";
    public static String videoPathExtra = "";
}
