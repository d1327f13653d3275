/*
 * Robolectric tests of StartActivity, the home screen. They cover the storage permission request
 * and the sample copy that follows a grant, the six promoted apps, the rate link with its web
 * fallback, the exit prompt opened by Back and the My creations menu. setUp makes background tasks
 * run inline. start builds the activity and idles, and tap clicks a view, idles and returns the
 * intent it started. copied compares the sixteen sample files with the app's raw resources byte
 * for byte. Permission answers are delivered by calling onRequestPermissionsResult by hand with
 * request code 99.
 */
package com.welrifen.addphotoonvideo;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.welrifen.addphotoonvideo.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welrifen.addphotoonvideo.activity.MyCreationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * The message of the dialog that asks for the permissions again.
     */
    private static final String ASK = "You need to allow access to both the permissions";
    private File samples;

    @Before
    public void setUp() {
        // The sample copy runs on the calling thread, so it has finished when setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The folder the sample videos are copied into.
        samples = new File(Environment.getExternalStorageDirectory(), "VideoChanger");
    }

    private StartActivity start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns null when the click started nothing.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView apps(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Measuring with 0, 0 leaves both sizes unspecified. The 2000 by 2000 layout is large
        // enough for every row to be bound, so the child count equals the number of apps.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 2000);
        assertEquals(6, list.getChildCount());
        return list;
    }

    private boolean copied() throws Exception {
        // Files v0 to v15 must each exist and match the raw resource of the same name. A missing
        // file returns false, and differing bytes fail the assertion.
        for (int i = 0; i < 16; i++) {
            File f = new File(samples, "v" + i + ".mp4");
            if (!f.exists()) {
                return false;
            }
            int id = RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier("v" + i, "raw", RuntimeEnvironment.getApplication().getPackageName());
            try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
                assertArrayEquals(f.getName(), in.readAllBytes(), Files.readAllBytes(f.toPath()));
            }
        }
        return true;
    }

    /** Job 1: permissions, sample videos, app folders, the six promoted apps and a tap on one. */
    @Test
    public void homeCopiesSamplesAndShowsApps() throws Exception {
        StartActivity activity = start();
        // The request is made as soon as the screen starts.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
        RecyclerView list = apps(activity);
        // Child 1 is checked by its label, and a tap on it opens its store page.
        assertEquals("Name On Cake", ((TextView) list.getChildAt(1).findViewById(R.id.app_text)).getText());
        list.getChildAt(1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.exampleapps.nameonbirthdaycake&hl=en",
                store.getDataString());

        // nothing is written before the user grants the permissions
        assertFalse(samples.exists());
        // Robolectric does not answer permission requests, so the test grants the permissions and
        // then delivers the result itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(99, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(copied());
        // Exactly sixteen files, so nothing else was written into the folder.
        assertEquals(16, samples.list().length);
        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "Photo On Video/Video").isDirectory());
        assertTrue(new File(root, "Breaking  News Video Maker/Video").isDirectory());
    }

    /** Job 2: a denied answer shows the toast; the ask-again dialog only where Android allows it. */
    @Test
    public void deniedPermissionToastsAndAsksAgain() {
        StartActivity activity = start();
        String[] perms = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // Without a rationale flag a denial only shows the toast, and the loop checks that no
        // ask-again dialog was shown.
        activity.onRequestPermissionsResult(99, perms, denied);
        assertEquals("Permission Denied, You cannot access location data and camera.",
                ShadowToast.getTextOfLatestToast());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof AlertDialog && ASK.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())));
        }

        // Once Android reports that a rationale should be shown, the same denial brings up the
        // ask-again dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(99, perms, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ASK, shadowOf(dialog).getMessage().toString());
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object means the positive button asked again with the same code and
        // permissions.
        assertNotSame(before, again);
        assertEquals(99, again.requestCode);
        assertArrayEquals(perms, again.requestedPermissions);
    }

    /** Job 3: the market link, or the http store page when no market app answers. */
    @Test
    public void rateOpensMarketOrStorePage() {
        StartActivity activity = start();
        Intent market = tap(activity, R.id.rate);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.welrifen.addphotoonvideo", market.getDataString());

        // With activity checking on, starting an intent that nothing resolves throws. Only the web
        // intent is given a browser, so the market attempt fails and the screen falls back to the
        // http page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.welrifen.addphotoonvideo"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = shadowOf(activity.getPackageManager())
                .addActivityIfNotPresent(new ComponentName("browser", "browser.Main"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        Intent page = tap(activity, R.id.rate);
        assertEquals(web.getDataString(), page.getDataString());
    }

    /** Job 4: Back opens Ext_Actvty with six apps; Cancel keeps home, "Exit now" closes it. */
    @Test
    public void backOpensExitPrompt() {
        StartActivity activity = start();
        activity.onBackPressed();
        // The exit prompt is started for a result, which decides whether home closes.
        ShadowActivity.IntentForResult exit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Ext_Actvty.class.getName(), exit.intent.getComponent().getClassName());

        Ext_Actvty prompt = Robolectric.buildActivity(Ext_Actvty.class, exit.intent).setup().get();
        RecyclerView list = apps(prompt);
        assertEquals("Video Crop", ((TextView) list.getChildAt(5).findViewById(R.id.app_text)).getText());
        prompt.findViewById(R.id.cancel).performClick();
        assertTrue(prompt.isFinishing());
        // The prompt's result code is fed back to the home screen by hand.
        shadowOf(activity).receiveResult(exit.intent, shadowOf(prompt).getResultCode(), null);
        assertFalse(activity.isFinishing());

        prompt = Robolectric.buildActivity(Ext_Actvty.class, exit.intent).setup().get();
        prompt.findViewById(R.id.ext_now).performClick();
        shadowOf(activity).receiveResult(exit.intent, shadowOf(prompt).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }

    /** Job 12: My creations and its three cards. */
    @Test
    public void myCreationsOpensItsThreeScreens() {
        // The view with id compressor opens Mixed_Creations.
        Intent intent = tap(start(), R.id.compressor);
        Mixed_Creations creations = Robolectric.buildActivity(Mixed_Creations.class, intent).setup().get();
        Intent breaking = tap(creations, R.id.breakng);
        Intent photoOn = tap(creations, R.id.photo_on);
        Intent photos = tap(creations, R.id.textphoto);
        assertEquals(MyCreationActivity.class.getName(), breaking.getComponent().getClassName());
        // The value extra chooses the folder: 1 for the Breaking News videos and 2 for Photo On
        // Video.
        assertEquals(1, breaking.getIntExtra("value", 0));
        assertEquals(MyCreationActivity.class.getName(), photoOn.getComponent().getClassName());
        assertEquals(2, photoOn.getIntExtra("value", 0));
        assertEquals(Creationa_Activity.class.getName(), photos.getComponent().getClassName());
    }

    /** Rule: the samples are copied into an empty VideoChanger folder, not into one holding a file. */
    @Test
    public void samplesCopiedOnlyWhenFolderEmpty() throws Exception {
        // Granted before start, so the copy runs during setup without a permission answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        samples.mkdirs();
        start();
        assertTrue(copied());

        // Emptying the folder and adding one file of its own makes it non-empty for the second
        // start.
        for (File f : samples.listFiles()) {
            assertTrue(f.delete());
        }
        assertTrue(new File(samples, "mine.mp4").createNewFile());
        start();
        // Only mine.mp4 remains, so nothing was copied the second time.
        assertEquals(1, samples.list().length);
    }
}
