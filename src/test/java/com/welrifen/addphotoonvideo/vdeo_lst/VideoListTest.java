/*
 * Tests the video list screen under Robolectric. Files are made as sparse files and registered
 * through TestSupport's media store rows, and durations come from ShadowMediaMetadataRetriever.
 * The tests check the rows' name, size and duration texts, a pull-to-refresh that picks up a new
 * file, opening the maker screen from a row, limiting the list to one folder, and how VideoLoader
 * formats sizes.
 */
package com.welrifen.addphotoonvideo.vdeo_lst;

import static com.welrifen.addphotoonvideo.TestSupport.await;
import static com.welrifen.addphotoonvideo.TestSupport.idle;
import static com.welrifen.addphotoonvideo.TestSupport.mediaStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.TestSupport;
import com.welrifen.addphotoonvideo.activity.Add_Breakng_News_Data;
import com.welrifen.addphotoonvideo.activity.BreakngNews_Vdeo_Maker;
import com.welrifen.addphotoonvideo.util.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    @Before
    public void device() {
        // Called before each test. The files that video() makes are added afterwards.
        mediaStore();
    }

    @Test
    public void job9_listsTheDeviceVideosRefreshesOnPullAndOpensTheMaker() throws Exception {
        // 3 MiB with 65000 ms should show as "3 MB" and "01:05" (65 s is 1 min 5 s).
        String first = video("news.mp4", 3 * 1024 * 1024, "65000");
        Add_Breakng_News_Data news = Robolectric.buildActivity(Add_Breakng_News_Data.class).setup().get();
        idle();
        ((EditText) news.findViewById(R.id.head_Edt)).setText("Fire downtown");
        ((EditText) news.findViewById(R.id.descr_Edt)).setText("Crews on scene");
        news.findViewById(R.id.add_vid).performClick();
        SingleFolderListActivity list = Robolectric.buildActivity(SingleFolderListActivity.class,
                shadowOf(news).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.listview_single_folder);
        // The duration text is awaited together with the row, as it may be filled in after the row
        // first appears.
        await(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.tv_video_duration).equals("01:05"));
        assertEquals("news.mp4", text(rows.getChildAt(0), R.id.tv_video_name));
        assertEquals("3 MB", text(rows.getChildAt(0), R.id.tv_video_size));

        // A 5 MiB file lasting 125000 ms (2 min 5 s) is added after the first load, so only the
        // refresh can list it.
        String second = video("storm.mp4", 5 * 1024 * 1024, "125000");
        pull(list.findViewById(R.id.swipe_layout));
        await(() -> rows.getChildCount() == 2);
        // The row order is not fixed, so the storm.mp4 row is found by its name.
        View row = rows.getChildAt(text(rows.getChildAt(0), R.id.tv_video_name).equals("storm.mp4") ? 0 : 1);
        await(() -> text(row, R.id.tv_video_duration).equals("02:05"));
        assertEquals("5 MB", text(row, R.id.tv_video_size));
        row.findViewById(R.id.rl_main).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(BreakngNews_Vdeo_Maker.class.getName(), open.getComponent().getClassName());
        // The maker receives the clicked file's path under AppState.videoPathExtra.
        assertEquals(second, open.getStringExtra(AppState.videoPathExtra));
    }

    @Test
    public void aChosenFolderListsOnlyTheVideosInIt() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Movies").mkdirs();
        // news.mp4 sits in the storage root, outside the chosen folder, so it must not be listed.
        video("news.mp4", 1024, null);
        String clip = video("Movies/clip.mp4", 1024, null);
        SingleFolderListActivity list = Robolectric.buildActivity(SingleFolderListActivity.class,
                new Intent().putExtra("folder", new File(clip).getParent())).setup().get();
        ListView rows = list.findViewById(R.id.listview_single_folder);
        await(() -> rows.getChildCount() > 0);
        // The test waits for any row, then requires exactly one.
        assertEquals(1, rows.getChildCount());
        assertEquals("clip.mp4", text(rows.getChildAt(0), R.id.tv_video_name));
    }

    @Test
    public void sizeTextIsInMegabytesOrGigabytesAndEmptyUnderOneMegabyte() throws Exception {
        // Under 1048576 bytes the text is empty. 1572864 bytes is 1.5 MiB and gives "1.5 MB".
        // 1073741823 is one byte under 1 GiB and still shows as "1024 MB". 1073741824 gives "1
        // GB".
        long[] lengths = {1023, 1024, 1048575, 1048576, 1572864, 1073741823L, 1073741824L, 1610612736L};
        String[] texts = {"", "", "", "1 MB", "1.5 MB", "1024 MB", "1 GB", "1.5 GB"};
        for (int i = 0; i < lengths.length; i++) {
            video("v" + i, lengths[i], null);
        }
        Map<String, String> sizes = new HashMap<>();
        // Runs the loader on the test thread. With null as its second argument it lists every
        // registered file, keyed here by file name.
        for (VideoItem item : new VideoLoader(RuntimeEnvironment.getApplication(), null).loadInBackground()) {
            sizes.put(item.getName(), item.getSize());
        }
        for (int i = 0; i < lengths.length; i++) {
            assertEquals(lengths[i] + " bytes", texts[i], sizes.get("v" + i));
        }
    }

    /** A (sparse) file of the given length, listed by the MediaStore, with its duration in ms. */
    private static String video(String name, long length, String durationMs) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength sets the length without writing any bytes, so even the 1.5 GB case uses no
            // disk data.
            out.setLength(length);
        }
        // With a null duration, no metadata is registered; the size test needs none.
        if (durationMs != null) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        }
        TestSupport.MediaStoreRows.rows.add(file.getPath());
        return file.getPath();
    }

    /**
     * A finger drags the list down from its top and lets go, which starts the spinner. The layout
     * calls its listener when the spinner's animation ends, a callback Robolectric's view
     * animations never make, so the test makes that call.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The finger moves down in 20-pixel steps from y=10 to y=400, far enough past the layout's
        // trigger distance to start refreshing.
        for (int y = 20; y <= 400; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue(swipe.isRefreshing());
        // mListener is SwipeRefreshLayout's private listener field. If the library has no field of
        // that name, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Gives the reload a second of looper time before the rows are checked.
        idle(1000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
