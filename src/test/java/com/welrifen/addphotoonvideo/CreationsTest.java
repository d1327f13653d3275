/*
 * Robolectric tests of the saved-work screens. Two lists of videos are shown by MyCreationActivity
 * and opened from Mixed_Creations, and a list of photos is shown by Creationa_Activity. Each test
 * creates its files on the emulated external storage. The video helper registers a duration and a
 * solid-colour first frame for each file with ShadowMediaMetadataRetriever, so the rows' times and
 * covers can be checked. Helpers shared with SharingTest come from TestSupport, and its
 * forgetFileRoots runs before every test.
 */
package com.welrifen.addphotoonvideo;

import static com.welrifen.addphotoonvideo.TestSupport.assertSent;
import static com.welrifen.addphotoonvideo.TestSupport.await;
import static com.welrifen.addphotoonvideo.TestSupport.idle;
import static com.welrifen.addphotoonvideo.TestSupport.next;
import static com.welrifen.addphotoonvideo.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrifen.addphotoonvideo.activity.MyCreationActivity;
import com.welrifen.addphotoonvideo.adapter.MyCreationAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Native graphics make drawing produce real pixels, which centre reads to tell the covers apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationsTest {

    private final File ext = Environment.getExternalStorageDirectory();

    @Before
    public void forgetFileRootsOfEarlierTests() {
        TestSupport.forgetFileRoots();
    }

    @Test
    public void savedVideosAreListedSharedOpenedAndDeleted() throws Exception {
        // Glide reads the cover through a file descriptor: key its frames by the file's path
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                Field number = FileDescriptor.class.getDeclaredField("fd");
                number.setAccessible(true);
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))).toString();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        File folder = new File(ext, "Photo On Video/Video");
        folder.mkdirs();
        // 65000 ms appears as 01:05 and 5000 ms as 00:05 in the assertions below.
        String longer = video(folder, "video_1.mp4", "65000", Color.BLUE);
        String shorter = video(folder, "video_2.mp4", "5000", Color.RED);
        Mixed_Creations menu = Robolectric.buildActivity(Mixed_Creations.class).setup().get();
        // This card lists a different folder, which holds nothing in this test, so the empty view
        // shows.
        menu.findViewById(R.id.breakng).performClick();
        MyCreationActivity news = next(menu, MyCreationActivity.class);
        assertEquals(View.VISIBLE, news.findViewById(R.id.empty_list_view).getVisibility());

        menu.findViewById(R.id.photo_on).performClick();
        MyCreationActivity screen = next(menu, MyCreationActivity.class);
        GridView grid = screen.findViewById(R.id.gv_my_video);
        // Covers load in the background, so the test waits until both rows exist and both have a
        // picture.
        await(() -> grid.getChildCount() == 2 && cover(grid, 0).getDrawable() != null
                && cover(grid, 1).getDrawable() != null);
        assertEquals(View.GONE, screen.findViewById(R.id.empty_list_view).getVisibility());
        // each row shows its own video's length and first frame
        for (int i = 0; i < 2; i++) {
            // The row order is not assumed; each row's colour is matched to the video its duration
            // names.
            assertEquals(duration(grid, i).equals("01:05") ? Color.BLUE : Color.RED, centre(cover(grid, i)));
        }
        assertEquals(new HashSet<>(Arrays.asList("01:05", "00:05")),
                new HashSet<>(Arrays.asList(duration(grid, 0), duration(grid, 1))));
        // first is the file behind row 0, whichever of the two that turned out to be.
        String first = duration(grid, 0).equals("01:05") ? longer : shorter;
        String other = first.equals(longer) ? shorter : longer;

        grid.getChildAt(0).findViewById(R.id.share).performClick();
        assertSent(screen, "video/mp4", new File(first));

        // A tap on the row opens SharingActivity with the path and a true check extra.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first, open.getStringExtra("path"));
        assertTrue(open.getBooleanExtra("check", false));

        // The button with id like opens the delete prompt; the positive button confirms it.
        grid.getChildAt(0).findViewById(R.id.like).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        // Only the confirmed file is removed, and the grid shrinks to the other video's row.
        assertFalse(new File(first).exists());
        assertTrue(new File(other).exists());
        assertEquals(1, grid.getChildCount());
        assertEquals(first.equals(longer) ? "00:05" : "01:05", duration(grid, 0));
    }

    @Test
    public void deleteRemovesTheRowOfAFileAlreadyGone() throws Exception {
        File folder = new File(ext, "Breaking  News Video Maker/Video");
        folder.mkdirs();
        String gone = video(folder, "video_1.mp4", "1000", Color.RED);
        MyCreationActivity screen = Robolectric.buildActivity(MyCreationActivity.class,
                new Intent().putExtra("value", 1)).setup().get();
        GridView grid = screen.findViewById(R.id.gv_my_video);
        new File(gone).delete();
        ((MyCreationAdapter) grid.getAdapter()).deleteVideo(gone, 0);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void savedPhotosShowInTwoColumnsAndOpenForSharing() throws Exception {
        File folder = new File(ext, "Text_On_Photo");
        folder.mkdirs();
        // Empty files are enough here, because only the rows and the intent are checked, not the
        // pictures.
        new File(folder, "Image-1.jpg").createNewFile();
        new File(folder, "Image-2.jpeg").createNewFile();
        Mixed_Creations menu = Robolectric.buildActivity(Mixed_Creations.class).setup().get();
        menu.findViewById(R.id.textphoto).performClick();
        // Robolectric does not launch the started intent itself, so it is passed to a new
        // controller.
        ActivityController<Creationa_Activity> shown = Robolectric.buildActivity(Creationa_Activity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        Creationa_Activity screen = shown.get();
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        await(() -> grid.getChildCount() == 2);
        View left = grid.getChildAt(0);
        View right = grid.getChildAt(1);
        // Equal tops and touching edges show the two rows side by side in two columns.
        assertEquals(left.getTop(), right.getTop());
        assertEquals(left.getRight(), right.getLeft());
        // The empty-list view is hidden while there are photos.
        assertEquals(View.GONE, screen.findViewById(R.id.show).getVisibility());

        tap(grid, right);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), open.getComponent().getClassName());
        File image = new File(open.getStringExtra("path"));
        assertEquals(folder, image.getParentFile());
        // The image goes out as a FileProvider uri whose authority is the package name plus
        // ".provider".
        assertEquals(FileProvider.getUriForFile(screen, screen.getPackageName() + ".provider", image), open.getData());

        // back with a third image: the list the grid shows does not change while the new one loads
        RecyclerView.Adapter before = grid.getAdapter();
        new File(folder, "Image-3.jpg").createNewFile();
        // Leaving and coming back to the screen makes it list the folder again.
        shown.pause().stop().restart().start().resume();
        await(() -> grid.getAdapter() != before);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The old adapter keeps its two items, so the grid never showed a half-updated list.
        assertEquals(2, before.getItemCount());
    }

    @Test
    public void onlyLowerCaseJpgAndJpegAreListedElseTheEmptyCardShows() throws Exception {
        File folder = new File(ext, "Text_On_Photo");
        folder.mkdirs();
        // One wrong extension and one upper-case extension; neither is listed.
        new File(folder, "a.png").createNewFile();
        new File(folder, "b.JPG").createNewFile();
        Creationa_Activity screen = Robolectric.buildActivity(Creationa_Activity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        await(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.show).getVisibility());
        assertEquals("no saved images", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The file's bytes are just its name and are never decoded. The duration and the frame come
     * from the shadow retriever under the file's path.
     */
    private static String video(File folder, String name, String millis, int color) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), name.getBytes());
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
        // the frame a retriever gives when no time is asked
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, frame);
        return file.getPath();
    }

    private static ImageView cover(GridView grid, int row) {
        return grid.getChildAt(row).findViewById(R.id.iv_item_my_video_cover);
    }

    private static String duration(GridView grid, int row) {
        return ((TextView) grid.getChildAt(row).findViewById(R.id.tv_item_my_video_duration)).getText().toString();
    }

    /**
     * Draws the view into a bitmap of its own size and returns the colour of the middle pixel.
     */
    private static int centre(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
