/*
 * Robolectric tests for the Photo On Video path. The start screen copies sample videos, the eraser
 * shows a picked photo and clears its pixels under a drag, and the editor adds that photo as the
 * first sticker over a sample video. The tests then add frames, asset stickers, a cropped photo
 * and styled text, and Done exports an MP4 that the sharing screen plays. Pictures are
 * solid-colour PNGs returned as gallery results, so a check can find each colour in a drawn view
 * or in a raw frame dumped by ffmpeg. The helpers chain screens through the intents each one
 * started.
 */
package com.welrifen.addphotoonvideo.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.welrifen.addphotoonvideo.TestSupport.await;
import static com.welrifen.addphotoonvideo.TestSupport.drag;
import static com.welrifen.addphotoonvideo.TestSupport.idle;
import static com.welrifen.addphotoonvideo.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.SharingActivity;
import com.welrifen.addphotoonvideo.StartActivity;
import com.welrifen.addphotoonvideo.eraser.EraserView;
import com.welrifen.addphotoonvideo.eraser.MainActivity;
import com.welrifen.addphotoonvideo.sticker.Sticker;
import com.welrifen.addphotoonvideo.sticker.StickerView;
import com.welrifen.addphotoonvideo.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Jobs 5, 6 and 7: Photo On Video from the start screen through the eraser, the editor and the export.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditVideoActivityTest {
    /**
     * Two solid colours, distinct from each other and from the frame colours, so a sampled pixel
     * shows which picture it came from.
     */
    private static final int PHOTO = Color.rgb(0, 200, 0);
    private static final int CROP = Color.rgb(200, 0, 200);

    /**
     * A horizontal drag through the eraser's centre must clear pixels in the bitmap. The editor's
     * first sticker must then keep that transparent hole, with the rest still showing the photo.
     */
    @Test
    public void photoOnVideo_erasedPhotoBecomesFirstStickerOverSampleVideo() throws Exception {
        MainActivity eraser = openEraser();
        EraserView view = eraser.findViewById(R.id.eraserView);
        int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
        assertEquals(PHOTO, draw(view).getPixel(cx, cy));
        drag(view, cx - 30, cy, cx + 30, cy);
        // The bitmap is 100x80: 50,40 is its centre, under the drag, and 5,5 is a corner the drag
        // does not reach.
        assertEquals(0, Color.alpha(view.getBitmap().getPixel(50, 40)));
        assertEquals(PHOTO, view.getBitmap().getPixel(5, 5));
        // The drawn view must change at the centre too, so the eraser redraws after erasing.
        assertNotEquals(PHOTO, draw(view).getPixel(cx, cy));

        EditVideoActivity editor = openEditor(eraser);
        StickerView stickers = editor.findViewById(R.id.stickerView);
        assertEquals(1, stickers.getStickerCount());
        Bitmap layer = draw(stickers);
        int sx = stickers.getWidth() / 2, sy = stickers.getHeight() / 2;
        // The sticker is centred on the layer, so its centre is the erased hole. 45 left and 35 up
        // still falls inside the 100x80 photo (half-sizes 50 and 40) but outside the erased strip.
        assertEquals(0, Color.alpha(layer.getPixel(sx, sy)));
        assertEquals(PHOTO, layer.getPixel(sx - 45, sy - 35));
        File samples = new File(Environment.getExternalStorageDirectory(), "VideoChanger");
        // The playing video must come from the VideoChanger folder on external storage.
        assertEquals(samples, new File(EditVideoActivity.videoPath).getParentFile());
        assertEquals(EditVideoActivity.videoPath, playing(editor));

        // a video the player cannot read is not opened again
        ShadowVideoView player = shadowOf((VideoView) editor.findViewById(R.id.videoView));
        // The null MediaPlayer argument means the listener must not depend on it.
        player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
    }

    /**
     * Goes through each editor tool on one StickerView: change the video, set and clear a frame,
     * add an asset sticker, add a cropped photo, then style and drag a text sticker. The sticker
     * count grows by one per added item, from 1 to 4.
     */
    @Test
    public void editVideo_videoFrameStickersPhotoAndText() throws Exception {
        EditVideoActivity editor = openEditor(openEraser());
        StickerView stickers = editor.findViewById(R.id.stickerView);
        String first = EditVideoActivity.videoPath;
        // Item 1 of the video list must switch to a different path, and the player must follow it.
        item(editor, R.id.recycler_vdeos, 1).performClick();
        assertNotEquals(first, EditVideoActivity.videoPath);
        assertEquals(EditVideoActivity.videoPath, playing(editor));

        // frame 1 has a blue border; entry 0 clears it
        ImageView frame = editor.findViewById(R.id.mIvFrame);
        editor.findViewById(R.id.addFrame).performClick();
        item(editor, R.id.recyclerFrameEffect, 1).performClick();
        assertEquals(Color.rgb(30, 136, 229), draw(frame).getPixel(5, 5));
        item(editor, R.id.recyclerFrameEffect, 0).performClick();
        assertEquals(0, Color.alpha(draw(frame).getPixel(5, 5)));

        editor.findViewById(R.id.addSticker).performClick();
        // Menu entry 1 shows the Summer asset folder. Its first thumbnail must match the first
        // file the asset list returns, decoded the same way.
        item(editor, R.id.recyclerViewStickerMenu, 1).performClick();
        String summer = "Summer/" + editor.getAssets().list("Summer")[0];
        Bitmap thumb = bitmapOf((ImageView) item(editor, R.id.recyclerViewSticker, 0));
        assertTrue(thumb.sameAs(BitmapFactory.decodeStream(editor.getAssets().open(summer))));
        item(editor, R.id.recyclerViewSticker, 0).performClick();
        assertEquals(2, stickers.getStickerCount());
        // Choosing a sticker also hides the sticker tab.
        assertEquals(View.GONE, editor.findViewById(R.id.layStickerTab).getVisibility());

        // Photo: gallery, then the crop screen keeps the middle three quarters (75 of 100 px)
        editor.findViewById(R.id.addImage).performClick();
        // Answers the gallery request that the photo button made with a CROP-coloured picture.
        pick(editor, CROP);
        Intent toCrop = started(editor, CropImageActivity.class);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        crop.findViewById(R.id.cropDone).performClick();
        // The crop screen's result code and data are passed back to the editor against the same
        // request intent.
        shadowOf(editor).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(3, stickers.getStickerCount());
        int sx = stickers.getWidth() / 2, sy = stickers.getHeight() / 2;
        // Keeping 75 of 100 px gives a sticker 75 px wide centred on the layer, half-width 37.5.
        // So 36 px left of centre is on the crop, while 40 px left is past it, where the first
        // sticker's PHOTO shows.
        assertEquals(CROP, draw(stickers).getPixel(sx - 36, sy));
        assertEquals(PHOTO, draw(stickers).getPixel(sx - 40, sy));

        editor.findViewById(R.id.addText).performClick();
        TextView preview = editor.findViewById(R.id.ttle_text);
        ((EditText) editor.findViewById(R.id.editText)).setText("Hi");
        assertEquals("Hi", preview.getText().toString());
        editor.findViewById(R.id.layFontType).performClick();
        item(editor, R.id.recyclerViewFont, 0).performClick();
        assertNotEquals(Typeface.DEFAULT, preview.getTypeface());
        editor.findViewById(R.id.layColor).performClick();
        ((SeekBar) editor.findViewById(R.id.color_pck)).setProgress(30);
        assertNotEquals(Color.BLACK, preview.getCurrentTextColor());
        editor.findViewById(R.id.layShadowType).performClick();
        ((SeekBar) editor.findViewById(R.id.radius)).setProgress(3);
        ((SeekBar) editor.findViewById(R.id.x)).setProgress(14);
        ((SeekBar) editor.findViewById(R.id.y)).setProgress(13);
        ((SeekBar) editor.findViewById(R.id.sc)).setProgress(70);
        assertEquals(3, preview.getShadowRadius(), 0);
        assertEquals(4, preview.getShadowDx(), 0);
        assertEquals(3, preview.getShadowDy(), 0);
        // Builds the text sticker the editor should make from the preview: same background, text,
        // centre alignment, typeface, colour and shadow, sized by resizeText.
        TextSticker expected = new TextSticker(editor);
        expected.setDrawable(ContextCompat.getDrawable(editor, R.drawable.xml_sticker_background));
        expected.setText("Hi");
        expected.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        expected.setTypeface(preview.getTypeface());
        expected.setTextColor(preview.getCurrentTextColor());
        expected.setShadowLayer(3, 4, 3, preview.getShadowColor());
        expected.resizeText();
        editor.findViewById(R.id.layTextDone).performClick();
        assertEquals(4, stickers.getStickerCount());

        // the text sticker is on top at the centre: select it and drag it
        final Sticker[] touched = new Sticker[1];
        // The callback keeps the sticker the StickerView reports for the touch.
        stickers.setEditInterface((selected, sticker) -> touched[0] = sticker);
        // Dragging from the centre must pick the topmost sticker there, the text just added, and
        // move its centre by 40 right and 30 up.
        drag(stickers, sx, sy, sx + 40, sy - 30);
        assertTrue(touched[0] instanceof TextSticker);
        RectF moved = touched[0].getMappedBounds();
        assertEquals(sx + 40, moved.centerX(), 1);
        assertEquals(sy - 30, moved.centerY(), 1);
        // Resetting the matrix drops the drag, so the pixel comparison checks only the look, not
        // the placement.
        touched[0].getMatrix().reset();
        assertTrue(render(expected).sameAs(render(touched[0])));

        // A second Done with nothing new typed must add no sticker and still hide the text tab.
        editor.findViewById(R.id.addText).performClick();
        editor.findViewById(R.id.layTextDone).performClick();
        assertEquals(4, stickers.getStickerCount());
        assertEquals(View.GONE, editor.findViewById(R.id.layTextTab).getVisibility());
    }

    /**
     * Frame entry 2 and a dragged photo must be burned into a 160x120 mpeg4 file. This is checked
     * by probing the file and sampling its first frame.
     */
    @Test
    public void export_writesMp4WithOverlayAtTheVideosSizeAndOpensSharing() throws Exception {
        MainActivity eraser = openEraser();
        EditVideoActivity editor = openEditor(eraser);
        editor.findViewById(R.id.addFrame).performClick();
        item(editor, R.id.recyclerFrameEffect, 2).performClick();
        // the 100x80 photo goes from the centre to three quarters across and down the layer
        StickerView stickers = editor.findViewById(R.id.stickerView);
        int w = stickers.getWidth(), h = stickers.getHeight();
        // Moves the photo's centre from the layer centre to three quarters across and down.
        drag(stickers, w / 2, h / 2, w * 3 / 4, h * 3 / 4);
        // the export needs only the Photo On Video folders
        File news = new File(Environment.getExternalStorageDirectory(), "Breaking  News Video Maker");
        // listFiles is not null and every delete succeeds only if the folder exists and holds
        // files alone.
        for (File f : news.listFiles()) {
            assertTrue(f.delete());
        }
        assertTrue(news.delete());
        editor.findViewById(R.id.layDone).performClick();
        // no selection outline on the photo's top edge
        assertEquals(PHOTO, EditVideoActivity.overlayBitmap.getPixel(w * 3 / 4, h * 3 / 4 - 40));
        File out = export(editor);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo On Video/Video"), out.getParentFile());
        assertTrue(out.getName().matches("video_\\d+\\.mp4"));
        assertEquals("mpeg4,160,120", new String(run("ffprobe", "-v", "error", "-select_streams", "v",
                "-show_entries", "stream=codec_name,width,height", "-of", "csv=p=0", out.getPath())).trim());
        // the layer is laid over the whole 160x120 video: the photo where the editor shows it, the
        // frame's border (16 of 320 px) on all four sides, and the video between them
        byte[] frame = firstFrame(out.getPath());
        byte[] source = firstFrame(EditVideoActivity.videoPath);
        // 120,90 is three quarters across and down 160x120, where the photo's centre landed. The
        // border checks sit 4 px from each edge, inside a border of 160*16/320 = 8 px.
        assertColour(PHOTO, frame, 120, 90);
        int red = Color.rgb(229, 57, 53);
        assertColour(red, frame, 4, 60);
        assertColour(red, frame, 156, 60);
        assertColour(red, frame, 80, 4);
        assertColour(red, frame, 80, 116);
        // 40,60 lies between the border and the photo, so it must match the source video's own
        // pixel.
        assertColour(pixel(source, 40, 60), frame, 40, 60);

        // a new editor shows no frame and exports none
        EditVideoActivity second = openEditor(eraser);
        assertNull(((ImageView) second.findViewById(R.id.mIvFrame)).getDrawable());
        second.findViewById(R.id.layDone).performClick();
        frame = firstFrame(export(second).getPath());
        // The source is read again because videoPath is static and the new editor may have picked
        // another sample.
        source = firstFrame(EditVideoActivity.videoPath);
        assertColour(pixel(source, 4, 60), frame, 4, 60);
        assertColour(pixel(source, 156, 60), frame, 156, 60);
    }

    /**
     * The start screen is skipped, so nothing fills VideoChanger; the editor must show the toast
     * and finish.
     */
    @Test
    public void withNoSampleVideoTheEditorClosesAndSaysSo() throws Exception {
        MainActivity eraser = Robolectric.buildActivity(MainActivity.class).setup().get();
        pick(eraser, PHOTO);
        eraser.findViewById(R.id.eraserDone).performClick();
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class,
                started(eraser, EditVideoActivity.class)).setup().get();
        // isFinishing gives a Boolean, so await waits until it becomes true.
        await(editor::isFinishing);
        assertEquals("No videos in VideoChanger", ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the export to open SharingActivity, which plays the written video. */
    private static File export(EditVideoActivity editor) throws Exception {
        // Polls the started intents, dropping other screens, until SharingActivity is started.
        Intent toShare = await(() -> started(editor, SharingActivity.class));
        File out = new File(EditVideoActivity.outputVideoPath);
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class, toShare).setup().get();
        // The sharing screen must play exactly the path the editor stored as its output.
        assertEquals(out.getPath(), shadowOf((VideoView) sharing.findViewById(R.id.sharingVideo)).getVideoPath());
        return out;
    }

    /** From the start screen (which copies the sample videos) to the eraser showing a picked photo. */
    private MainActivity openEraser() throws Exception {
        // Granting storage permissions up front lets the start screen copy the samples without a
        // permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The "Done" toast marks the end of the sample copy, which later steps need.
        await(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        start.findViewById(R.id.photo_text).performClick();
        MainActivity eraser = Robolectric.buildActivity(MainActivity.class, started(start, MainActivity.class)).setup().get();
        pick(eraser, PHOTO);
        return eraser;
    }

    private EditVideoActivity openEditor(MainActivity eraser) throws Exception {
        eraser.findViewById(R.id.eraserDone).performClick();
        Intent intent = started(eraser, EditVideoActivity.class);
        EditVideoActivity editor = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        StickerView stickers = editor.findViewById(R.id.stickerView);
        // The first sticker is added asynchronously, so wait for it before returning.
        await(() -> stickers.getStickerCount() > 0);
        return editor;
    }

    /** Plays the gallery: answers the screen's pick request with a new 100x80 image of that colour. */
    private static void pick(Activity activity, int colour) throws IOException {
        // With no pending request for a result, request is null and the next line throws.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // The colour's int goes into the file name, so each colour gets its own file.
        File file = new File(Environment.getExternalStorageDirectory(), "picked" + colour + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // 250 ms of looper time lets the screen load and show the picture.
        idle(250);
    }

    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent;
        // Drains the queue until a match, discarding intents without a component and those for
        // other screens. It returns null when none match, and discarded intents are gone for later
        // calls.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static View item(Activity activity, int list, int position) {
        idle(250);
        // Only a bound holder is returned, so an unlaid or off-screen position fails the assert;
        // the 250 ms idle first gives the adapter time to lay out.
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private static String playing(Activity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoPath();
    }

    private static Bitmap draw(View view) {
        // Draws at the laid-out size into a fresh ARGB bitmap so transparency survives; a
        // zero-sized view makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The bitmap has the sticker's own width and height.
     */
    private static Bitmap render(Sticker sticker) {
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap bitmapOf(ImageView view) {
        // The cast requires the thumbnail to hold a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static byte[] firstFrame(String video) throws Exception {
        // Writes the first frame to stdout as raw rgb24: 3 bytes per pixel, rows from the top.
        return run("ffmpeg", "-v", "error", "-i", video, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
    }

    private static int pixel(byte[] frame, int x, int y) {
        // Assumes a 160 px wide frame. For example, pixel 40,60 starts at byte (60*160+40)*3 =
        // 28920.
        int i = (y * 160 + x) * 3;
        return Color.rgb(frame[i] & 0xff, frame[i + 1] & 0xff, frame[i + 2] & 0xff);
    }

    private static void assertColour(int expected, byte[] frame, int x, int y) {
        int actual = pixel(frame, x, y);
        String message = Integer.toHexString(expected) + " at " + x + "," + y + " is " + Integer.toHexString(actual);
        // Each channel may differ by up to 39, which allows for lossy encoding.
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
