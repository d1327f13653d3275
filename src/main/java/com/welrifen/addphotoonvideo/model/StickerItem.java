/*
 * Plain value pair for one sticker category. getAssetFolder returns the title unchanged, so the
 * title must match the folder name exactly.
 */
package com.welrifen.addphotoonvideo.model;

/**
 * A sticker category: its icon and its title, which also names the assets folder of its images.
 */
public class StickerItem {
    String title;
    int imageResId;

    public StickerItem(String title, int imageResId) {
        this.title = title;
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getAssetFolder() {
        return title;
    }
}
