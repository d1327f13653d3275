/*
 * Shared Robolectric helpers for the activity tests. They provide a fake media provider that
 * answers every query with fixed file paths, and they pump the main looper and poll so UI and
 * background work can finish. They also run external ffmpeg and ffprobe commands, send synthetic
 * touch gestures, and check the intents a screen starts. State is kept statically in
 * MediaStoreRows.rows and in FileProvider's root cache, so a test calls mediaStore or
 * forgetFileRoots before the code under test reads them. The gesture helpers drain the looper
 * themselves, as does await, so callers can assert right after them.
 */
package com.welrifen.addphotoonvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** Helpers the tests share. */
public final class TestSupport {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private TestSupport() {
    }

    /** The device's MediaStore: every query answers the paths in rows, in the _data column. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static and shared by every instance and every test; only mediaStore clears it, so a test
         * sees whatever paths were registered last.
         */
        public static final List<String> rows = new ArrayList<>();

        public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection, arguments and sort order, and returns every row
         * in insertion order under the single _data column.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // An empty rows list gives an empty cursor, which the code under test reads as a
            // device with no media.
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            for (String row : rows) {
                c.addRow(new Object[]{row});
            }
            return c;
        }
        /**
         * The type and write methods do nothing: type and insert give null, and delete and update
         * report zero rows touched.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Registers MediaStoreRows as the "media" provider, answering these paths. */
    public static void mediaStore(String... paths) {
        // Clearing first keeps paths from an earlier call out; with no arguments every query gets
        // an empty cursor.
        MediaStoreRows.rows.clear();
        MediaStoreRows.rows.addAll(Arrays.asList(paths));
        // Registers under the authority "media", the MediaStore authority, so media URIs resolve
        // to this provider.
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");
    }

    /** FileProvider keeps the roots it read first, under an earlier test's storage folder. */
    public static void forgetFileRoots() {
        // Empties FileProvider's private static cache by reflection, so the next URI lookup reads
        // the roots again against the current test's storage directory. This relies on the field
        // being named sCache and holding a Map.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Runs what the main looper has due now. */
    public static void idle() {
        // Runs only tasks already due; delayed messages stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on by ms and runs what the main looper has due by then. */
    public static void idle(long ms) {
        // Moves the looper clock on, so tasks posted with delays up to ms run in time order and
        // later ones stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets the main looper and the background work run until the condition gives a value other than
     * null or false (60 s at most), and returns that value.
     */
    public static <T> T await(Supplier<T> condition) throws InterruptedException {
        // The deadline uses wall time because background threads run in real time. Each round
        // advances the looper 50 ms and sleeps 50 ms, so the simulated clock moves roughly as fast
        // as the real one.
        long end = System.currentTimeMillis() + 60000;
        T value;
        // Only null and Boolean.FALSE mean "not yet"; any other value, even 0 or an empty string,
        // ends the wait.
        while (((value = condition.get()) == null || Boolean.FALSE.equals(value))
                && System.currentTimeMillis() < end) {
            idle(50);
            Thread.sleep(50);
        }
        // Checks the last value, not the clock, so a condition met on the final round still
        // passes.
        assertTrue("timed out", value != null && !Boolean.FALSE.equals(value));
        return value;
    }

    /** Runs a command, asserts it exits 0 and returns its output (stderr included). */
    public static byte[] run(String... command) throws Exception {
        // Merging stderr into stdout lets a single stream be read to the end, so the child never
        // blocks on an unread stderr pipe. A missing executable makes start throw IOException.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (InputStream in = process.getInputStream()) {
            // Reads to end of stream before waitFor, so large outputs such as raw video frames
            // cannot fill the pipe and stall the child.
            byte[] out = in.readAllBytes();
            // The output doubles as the failure message, so a non-zero exit shows the tool's own
            // error text.
            assertEquals(new String(out), 0, process.waitFor());
            return out;
        }
    }

    /** A finger goes down at (x0, y0), moves through the midpoint to (x1, y1) and lifts. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        // All four events share one downTime and are 10 ms apart, so they form a single gesture.
        // For example, (0,0) to (60,0) passes through (30,0).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
        // Lets work posted by the touch handlers run before the caller asserts.
        idle(50);
    }

    /** Taps the centre of a list's child. */
    public static void tap(RecyclerView list, View child) {
        // A child's left and top are relative to the list, so this centre is in the list's own
        // coordinates, which is what dispatchTouchEvent on the list expects.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 50 ms press with no movement, well under the long-press timeout, reads as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }

    /**
     * The activity's next start is a chooser over ACTION_SEND of that type, granting read access to
     * a stream that gives the file's bytes through the ContentResolver, as a receiving app reads it.
     */
    public static void assertSent(Activity from, String type, File file) throws Exception {
        // Consumes the next started intent, so a later check sees the start after this one.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the resolver goes through the provider mapping of the URI; byte equality
        // with the file proves the URI points at that file.
        try (InputStream in = from.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    /** Builds the next screen the activity started, which must be of that type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Also consumes the next started intent. The screen is built with that intent so its
        // extras reach onCreate, and setup takes it through create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
