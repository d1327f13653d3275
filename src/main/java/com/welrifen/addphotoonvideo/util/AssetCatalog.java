/*
 * Supplies fixed choices: a font list pairing display labels with asset file names, a sticker
 * category list pairing labels with drawable ids, and bitmaps decoded from every file in an assets
 * folder. Each call builds a new list, so a caller may change what it receives without affecting
 * later calls. Lists keep the order entries are added in, or the order the asset manager lists the
 * files.
 */
package com.welrifen.addphotoonvideo.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.model.StickerItem;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetCatalog {

    /**
     * Entries come out in the order added, so a position in this list stays tied to the same font
     * between calls.
     */
    public static ArrayList<FontItem> getFontList() {
        ArrayList<FontItem> items = new ArrayList<>();
        items.add(new FontItem("Akadora", "AnsleyDisplay-Bold.ttf"));
        items.add(new FontItem("Atelas", "Archive.otf"));
        items.add(new FontItem("Beatles", "BebasNeueBold.otf"));
        items.add(new FontItem("Blkchry", "BERNIERShade-Regular.otf"));
        items.add(new FontItem("Corbel", "bigjohn.otf"));
        items.add(new FontItem("Damion", "Borg.ttf"));
        items.add(new FontItem("Great Vibes", "Cornerstone.ttf"));
        items.add(new FontItem("Greenpil", "DroidSerif.ttf"));
        items.add(new FontItem("Grinched", "fabfeltscript-bold.ttf"));
        items.add(new FontItem("Indie Flower", "GoudyBookletter1911.otf"));
        items.add(new FontItem("Libertango", "Handwriting.ttf"));
        items.add(new FontItem("Lobster", "HIVNotRetro-Regular.otf"));
        items.add(new FontItem("Niconne", "Humblle.otf"));
        items.add(new FontItem("Parry Hotter", "KellySlab-Regular.ttf"));
        items.add(new FontItem("Playball", "Lora-Italic.ttf"));
        items.add(new FontItem("Strato", "Lovelo-Line-Bold.otf"));
        items.add(new FontItem("Satisfy", "lumberjack.ttf"));
        items.add(new FontItem("Laine", "manteka.ttf"));
        items.add(new FontItem("Desyrel", "Modeka.otf"));
        items.add(new FontItem("Binz", "Moonshiner.otf"));
        items.add(new FontItem("Blunt", "Orkney.otf"));
        items.add(new FontItem("Jester", "OstrichSans-Bold.otf"));
        items.add(new FontItem("Waltograph", "PlayfairDisplay.otf"));
        items.add(new FontItem("Windsong", "plstk.ttf"));
        items.add(new FontItem("John", "Raleway.ttf"));
        items.add(new FontItem("Wllngs", "Raleway Thin.otf"));
        items.add(new FontItem("ROVERS LAND", "RobotoSlab.ttf"));
        items.add(new FontItem("Cathern", "Shumi.otf"));
        items.add(new FontItem("kane peter", "slimjoe.otf"));
        items.add(new FontItem("Lews warror", "Swagger.ttf"));
        items.add(new FontItem("Melory tens", "TrueLove.ttf"));
        items.add(new FontItem("Melory tens", "TrueLove-bold.ttf"));


        return items;
    }

    /**
     * Decodes every file in the Border assets folder, the same as loadBitmapsFrom with that path.
     * Any listing or open error ends the loop and returns what was decoded so far; a file
     * BitmapFactory can't decode adds a null entry rather than throwing.
     */
    public static ArrayList<Bitmap> loadBorderBitmaps(Activity context) {
        ArrayList<Bitmap> borderItems = new ArrayList<>();
        try {
            for (String s : context.getAssets().list("Border")) {
                // try-with-resources closes each stream before the next file is opened, even when
                // decoding throws.
                try (InputStream in = context.getAssets().open("Border" + File.separator + s)) {
                    borderItems.add(BitmapFactory.decodeStream(in));
                }
            }
        } catch (Exception e) {

        }
        return borderItems;
    }

    /**
     * Works for any assets folder: for path "Frames" holding f1.png it opens "Frames/f1.png",
     * since File.separator is a slash on Android; an error ends the scan early, keeping the
     * bitmaps already added.
     */
    public static ArrayList<Bitmap> loadBitmapsFrom(Activity context, String path) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try {
            for (String s : context.getAssets().list(path)) {
                try (InputStream in = context.getAssets().open(path + File.separator + s)) {
                    bitmaps.add(BitmapFactory.decodeStream(in));
                }
            }
        } catch (Exception e) {

        }
        return bitmaps;
    }



    /**
     * Five sticker categories, each a label with a drawable resource id, in the order added.
     */
    public static ArrayList<StickerItem> getStickerList() {
        ArrayList<StickerItem> items = new ArrayList<>();
        items.add(new StickerItem("Emoji", R.drawable.s_emoji));
        items.add(new StickerItem("Summer", R.drawable.s_summer));
        items.add(new StickerItem("Love", R.drawable.s_love));
        items.add(new StickerItem("Couple", R.drawable.s_couple));
        items.add(new StickerItem("Food", R.drawable.s_food));


        return items;
    }


}
