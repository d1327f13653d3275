/*
 * Drives the photo editor end to end under Robolectric. A gallery photo picked from the home
 * screen opens Text_on_Photo, which gets a frame, a dragged sticker, a cropped and dragged image
 * and a text layer, and the saved JPEG is then checked pixel by pixel. The other tests cover a
 * picked URI that gives no file path, saving into a folder that already holds many files, and
 * saving when the folder cannot be created. The helpers write solid-colour PNGs, click a view and
 * let the looper run, and compare pixels within a tolerance.
 */
package com.welrifen.addphotoonvideo.activity;

import static com.welrifen.addphotoonvideo.TestSupport.drag;
import static com.welrifen.addphotoonvideo.TestSupport.forgetFileRoots;
import static com.welrifen.addphotoonvideo.TestSupport.idle;
import static com.welrifen.addphotoonvideo.TestSupport.mediaStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.Share_Activity;
import com.welrifen.addphotoonvideo.StartActivity;
import com.welrifen.addphotoonvideo.util.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode gives bitmaps real pixels, which the JPEG decode and every getPixel check
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextOnPhotoTest {

    @Before
    public void forgetFileRootsOfEarlierTests() {
        forgetFileRoots();
    }

    @Test
    public void pickedPhotoWithOverlaysIsSavedAndShared() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        // samples already copied, so the home screen copies none
        new File(ext, "VideoChanger").mkdirs();
        new File(ext, "VideoChanger/v0.mp4").createNewFile();
        // This 320x240 green photo is the background: its untouched pixel at (120,40) must stay
        // green, and its centre (160,120) is where new layers are dragged from.
        mediaStore(image(new File(ext, "photo.png"), 320, 240, Color.GREEN));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.more).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Text_on_Photo screen = Robolectric.buildActivity(Text_on_Photo.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        idle(1000);

        // Frame position 1 is checked below against Border/1.png, and sticker position 0 against
        // Emoji/1.png.
        click(screen, R.id.addFrame);
        item(screen, R.id.recyclerFrameEffect, 1).performClick();
        click(screen, R.id.addSticker);
        item(screen, R.id.recyclerViewSticker, 0).performClick();
        View layer = screen.findViewById(R.id.stickerView);
        // The new sticker sits at the photo's centre, so a drag from (160,120) to (60,120) moves
        // it, and its colour is expected there.
        drag(layer, 160, 120, 60, 120);

        click(screen, R.id.addImage);
        Uri red = Uri.fromFile(new File(image(new File(ext, "red.png"), 160, 120, Color.RED)));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(red));
        // Picking red.png makes the editor start the crop screen. The crop's result code is then
        // handed back to the editor with no data, as a real return would do.
        Intent cropIntent = shadowOf(screen).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        idle(0);
        click(crop, R.id.cropDone);
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        // The cropped image now covers the centre, so this second drag moves it to x=250, where
        // red is expected and its top edge is checked for a white mark.
        drag(layer, 160, 120, 250, 120);

        click(screen, R.id.addText);
        ((EditText) screen.findViewById(R.id.editText)).setText("Hi");
        click(screen, R.id.layTextDone);
        click(screen, R.id.layDone);

        // Exactly one file must appear, named Image- followed by digits with a .jpg extension.
        File[] saved = new File(ext, "Text_On_Photo").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Image-\\d+\\.jpg"));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), share.getStringExtra("path"));
        // The share intent must carry the same file twice: as a raw path extra and as a
        // FileProvider URI whose authority is the package name plus ".provider".
        assertEquals(FileProvider.getUriForFile(screen, screen.getPackageName() + ".provider", saved[0]),
                share.getData());

        // frame at the edge, the dragged sticker and crop, the text sticker, the photo, and no
        // white selection mark on the crop's top edge (blue is 0 in both green and red)
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        // The border asset's own pixel near its left edge is the colour expected near the output's
        // left edge.
        assertNear(asset(screen, "Border/1.png").getPixel(2, 120), out, 5, 120);
        assertNear(asset(screen, "Emoji/1.png").getPixel(32, 32), out, 60, 120);
        assertNear(Color.RED, out, 250, 120);
        assertNear(Color.WHITE, out, 160, 98);
        assertNear(Color.BLACK, out, 160, 120);
        assertNear(Color.GREEN, out, 120, 40);
        assertTrue(Color.blue(out.getPixel(250, 75)) < 0x80);
    }

    @Test
    public void aPickedImageWithNoPathOpensNothing() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.more).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        shadowOf(start).clearNextStartedActivities(); // the permission request
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://elsewhere/images/7")));
        // Nothing is started, and the only outcome is the toast.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals("This image cannot be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingKeepsEveryEarlierImageAndAFailedWriteSharesNothing() throws Exception {
        File ext = Environment.getExternalStorageDirectory();
        // Opens the editor directly with a path extra, skipping the home screen.
        Intent open = new Intent().putExtra(AppState.videoPathExtra, image(new File(ext, "photo.png"), 320, 240, Color.GREEN));
        Text_on_Photo screen = Robolectric.buildActivity(Text_on_Photo.class, open).setup().get();
        idle(1000);

        File folder = new File(ext, "Text_On_Photo");
        folder.mkdirs();
        // Prefills Image-0 to Image-9999 as empty files, so a name chosen by counting or at random
        // would likely collide with an earlier image.
        for (int n = 0; n < 10000; n++) {
            new File(folder, "Image-" + n + ".jpg").createNewFile();
        }
        click(screen, R.id.layDone);
        File saved = new File(shadowOf(screen).getNextStartedActivity().getStringExtra("path"));
        assertEquals(folder, saved.getParentFile());
        assertEquals(10001, folder.list().length);
        for (File f : folder.listFiles()) {
            // For every file, only the saved one may have content. If the save overwrote an
            // earlier name, the count of 10001 or this check would fail.
            assertEquals(f.getName(), f.equals(saved), f.length() > 0);
        }

        // a file where the folder should be: nothing can be written
        for (File f : folder.listFiles()) {
            f.delete();
        }
        folder.delete();
        folder.createNewFile();
        click(screen, R.id.layDone);
        // A failed write must start no share screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }

    private static Bitmap asset(Activity activity, String name) throws Exception {
        return BitmapFactory.decodeStream(activity.getAssets().open(name));
    }

    /**
     * Alpha is ignored, and each of red, green and blue may differ by up to 39, to allow for JPEG
     * loss. Expected green 0x00FF00 against an actual (30,220,10) passes, while (0,215,0) fails by
     * 40.
     */
    private static void assertNear(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        assertTrue(x + "," + y + " is " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /**
     * Writes a solid-colour PNG at full quality and returns its path.
     */
    private static String image(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    /**
     * The list must already be laid out: findViewHolderForAdapterPosition gives null for a
     * position without a holder, and then this throws NullPointerException.
     */
    private static View item(Activity activity, int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }
}
