/*
 * Robolectric tests of the Breaking News flow. The home screen opens the text form, which turns
 * the typed text into four cards saved as PNGs and then opens the video list. Picking a video
 * opens the maker, whose Done writes an MP4 that the sharing screen plays. Videos are real files
 * generated by ffmpeg and checked with ffprobe, while the device's media index is the fake
 * provider set up through mediaStore. openNews and submit chain the screens by reading each
 * started intent and building the next activity from it. Later assertions read the form's and the
 * maker's static bitmaps and output path.
 */
package com.welrifen.addphotoonvideo.activity;

import static com.welrifen.addphotoonvideo.TestSupport.await;
import static com.welrifen.addphotoonvideo.TestSupport.idle;
import static com.welrifen.addphotoonvideo.TestSupport.mediaStore;
import static com.welrifen.addphotoonvideo.TestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.SharingActivity;
import com.welrifen.addphotoonvideo.StartActivity;
import com.welrifen.addphotoonvideo.util.AppState;
import com.welrifen.addphotoonvideo.vdeo_lst.SingleFolderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

/**
 * Native graphics mode makes canvas drawing produce real pixels, which the card sizes and the
 * exported frame colour depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BreakingNewsTest {
    /**
     * Once the list intent exists, every card must already be on disk as a PNG whose size equals
     * the card view's laid-out size.
     */
    @Test
    public void job8_cardsMirrorTheTextAndAreSavedBeforeTheVideoListOpens() {
        Add_Breakng_News_Data news = openNews();
        Intent list = submit(news, "Fire downtown", "Crews on scene");
        assertEquals("Fire downtown", text(news, R.id.text_head_pre));
        assertEquals("Crews on scene", text(news, R.id.text_descr_pre));
        assertEquals(SingleFolderListActivity.class.getName(), list.getComponent().getClassName());
        // The list must get 1 under "value"; 0 is the fallback for a missing extra, so an absent
        // extra fails here.
        assertEquals(1, list.getIntExtra("value", 0));
        int[] cards = {R.id.card_descr_pre, R.id.card_lve, R.id.card_breakng, R.id.card_head_pre};
        // names[i] is the PNG base name saved for cards[i] under saved_images on external storage.
        String[] names = {"desc", "lve", "break", "head"};
        for (int i = 0; i < 4; i++) {
            Bitmap png = BitmapFactory.decodeFile(ext() + "/saved_images/" + names[i] + ".png");
            View card = news.findViewById(cards[i]);
            // A zero-sized card would make the size comparison pass trivially, so real layout is
            // required first.
            assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
            assertEquals(card.getWidth(), png.getWidth());
            assertEquals(card.getHeight(), png.getHeight());
        }
    }

    /**
     * Each case leaves one field empty. A fresh form and a reset toast shadow per case make the
     * checked toast the one from this submit.
     */
    @Test
    public void emptyHeadlineOrDescriptionIsRefused() {
        String[][] cases = {{"", "Crews on scene"}, {"Fire downtown", ""}};
        for (String[] c : cases) {
            ShadowToast.reset();
            Add_Breakng_News_Data news = Robolectric.buildActivity(Add_Breakng_News_Data.class).setup().get();
            assertNull(submit(news, c[0], c[1]));
            assertEquals("please fill all the feilds", ShadowToast.getTextOfLatestToast());
            // A refused submit must not create the saved_images folder, so no card is written
            // before the fields are checked.
            assertFalse(new File(ext(), "saved_images").exists());
        }
    }

    /**
     * End to end: a 1 s, 160x120, 10 fps green clip is made with ffmpeg and listed in the fake
     * media store. The test then goes from the form to the list, the maker, Done and sharing.
     */
    @Test
    public void job10_doneWritesTheVideoWithTheCardsAndOpensSharing() throws Exception {
        String video = ext() + "/clip.mp4";
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=green:s=160x120:r=10", "-t", "1",
                "-pix_fmt", "yuv420p", video);
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        // Robolectric's retriever does not read the file, so a 160x120 frame is registered for
        // this path at time 1.
        ShadowMediaMetadataRetriever.addFrame(video, 1, frame);
        mediaStore(video);

        Add_Breakng_News_Data news = openNews();
        SingleFolderListActivity list = Robolectric.buildActivity(SingleFolderListActivity.class,
                submit(news, "Fire downtown", "Crews on scene")).setup().get();
        ListView rows = list.findViewById(R.id.listview_single_folder);
        // List rows appear asynchronously; wait until the one registered video has its row.
        await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.rl_main).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(video, open.getStringExtra(AppState.videoPathExtra));
        BreakngNews_Vdeo_Maker maker = Robolectric.buildActivity(BreakngNews_Vdeo_Maker.class, open).setup().get();
        // Three seconds of looper time lets the maker's delayed setup run before the card views
        // are checked.
        idle(3000);
        // The two arrays line up by index: each image view must show a drawable as wide as the
        // matching bitmap the form kept.
        Bitmap[] cards = {Add_Breakng_News_Data.headBitmap, Add_Breakng_News_Data.lveBitmap,
                Add_Breakng_News_Data.breakBitmap, Add_Breakng_News_Data.descBitmap};
        int[] views = {R.id.head, R.id.lve, R.id.breakng, R.id.desc};
        for (int i = 0; i < 4; i++) {
            ImageView card = maker.findViewById(views[i]);
            assertNotNull(card.getDrawable());
            assertEquals(cards[i].getWidth(), card.getDrawable().getIntrinsicWidth());
        }

        maker.findViewById(R.id.layDone).performClick();
        // The export runs off the main thread; await polls until some start intent appears.
        Intent shared = await(() -> shadowOf(maker).getNextStartedActivity());
        assertEquals(SharingActivity.class.getName(), shared.getComponent().getClassName());
        String out = BreakngNews_Vdeo_Maker.outputPath;
        // The file must be named video_ followed by digits and .mp4, inside a folder whose name
        // has a doubled space.
        assertTrue(out, out.matches(ext() + "/Breaking  News Video Maker/Video/video_\\d+\\.mp4"));
        // ffprobe prints the first video stream's width,height, so the output must keep the
        // source's 160x120.
        assertEquals("160,120", new String(run("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height", "-of", "csv=p=0", out)).trim());
        SharingActivity share = Robolectric.buildActivity(SharingActivity.class, shared).setup().get();
        assertEquals(out, shadowOf((VideoView) share.findViewById(R.id.sharingVideo)).getVideoPath());

        // The headline card's centre, where the overlay is opaque, shows the card in the video's frame.
        View head = maker.findViewById(R.id.head);
        View layer = maker.findViewById(R.id.breakng_rel);
        // Scales the headline card's centre from layer coordinates to video pixels. For example, a
        // centre at 400,100 on an 800x600 layer maps to 400*160/800 = 80 and 100*120/600 = 20.
        int x = (head.getLeft() + head.getWidth() / 2) * 160 / layer.getWidth();
        int y = (head.getTop() + head.getHeight() / 2) * 120 / layer.getHeight();
        // croppedBitmap is read as the overlay at video size; the opaque pixel there is what the
        // encoded frame must show.
        int want = BreakngNews_Vdeo_Maker.croppedBitmap.getPixel(x, y);
        assertEquals(255, Color.alpha(want));
        byte[] rgb = run("ffmpeg", "-v", "error", "-i", out, "-frames:v", "1", "-f", "rawvideo",
                "-pix_fmt", "rgb24", "-");
        // rgb24 stores 3 bytes per pixel, row by row, 160 pixels wide; & 255 turns Java's signed
        // bytes back into 0 to 255.
        int at = (y * 160 + x) * 3;
        // Each channel may be off by up to 39, which allows for lossy encoding and yuv420p colour
        // subsampling.
        assertTrue(Math.abs((rgb[at] & 255) - Color.red(want)) < 40
                && Math.abs((rgb[at + 1] & 255) - Color.green(want)) < 40
                && Math.abs((rgb[at + 2] & 255) - Color.blue(want)) < 40);
    }

    /**
     * Text bytes are written under an .mp4 name and the player's error callback is fired directly;
     * afterwards the player must be in the STOP state.
     */
    @Test
    public void aVideoThePlayerCannotReadIsNotOpenedAgain() throws Exception {
        File bad = new File(ext(), "bad.mp4");
        Files.write(bad.toPath(), "not a video".getBytes());
        Intent open = new Intent().putExtra(AppState.videoPathExtra, bad.getPath());
        BreakngNews_Vdeo_Maker maker = Robolectric.buildActivity(BreakngNews_Vdeo_Maker.class, open).setup().get();
        ShadowVideoView player = shadowOf((VideoView) maker.findViewById(R.id.videoView));
        // The MediaPlayer argument is null, so the listener under test must not need it.
        player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
    }

    /** Taps Breaking News on the home screen and builds the screen it opens. */
    private static Add_Breakng_News_Data openNews() {
        // idle lets the home screen's posted start-up work finish before the tap.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        start.findViewById(R.id.text_vd).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        shadowOf(start).clearNextStartedActivities(); // the permission request
        assertEquals(Add_Breakng_News_Data.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Add_Breakng_News_Data.class, next).setup().get();
    }

    /** Types both fields, taps Add Video and returns the screen it opens, or null. */
    private static Intent submit(Add_Breakng_News_Data news, String headline, String description) {
        // Runs pending posted work before the fields are typed into.
        idle();
        ((EditText) news.findViewById(R.id.head_Edt)).setText(headline);
        ((EditText) news.findViewById(R.id.descr_Edt)).setText(description);
        news.findViewById(R.id.add_vid).performClick();
        // Lets work posted by the click run before the started intent is read; null means the form
        // started nothing.
        idle();
        return shadowOf(news).getNextStartedActivity();
    }

    private static String text(Add_Breakng_News_Data news, int id) {
        return ((TextView) news.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's external storage root, where the test looks for every file the app writes.
     */
    private static String ext() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
