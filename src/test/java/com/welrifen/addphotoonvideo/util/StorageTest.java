/*
 * Checks that BreakingNewsStorage and PhotoOnVideoStorage behave alike. clearFolder must empty a
 * nested tree but keep the folder, and deleteRecursively must remove the folder with everything
 * under it. The loop runs the same steps with k=0 for the first class and k=1 for the second.
 */
package com.welrifen.addphotoonvideo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Builds name/top.mp4 and name/a/b/deep.png. Because mkdirs is asserted true, each call needs
     * a new name, hence d0, e0, d1 and e1.
     */
    private static File tree(String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        File sub = new File(dir, "a/b");
        assertTrue(sub.mkdirs());
        assertTrue(new File(dir, "top.mp4").createNewFile());
        assertTrue(new File(sub, "deep.png").createNewFile());
        return dir;
    }

    /** clearFolder empties a folder and keeps it; deleteRecursively removes a folder with its tree. */
    @Test
    public void clearKeepsFolderAndDeleteRemovesTree() throws IOException {
        for (int k = 0; k < 2; k++) {
            File dir = tree("d" + k);
            if (k == 0) {
                BreakingNewsStorage.clearFolder(dir.getPath());
            } else {
                PhotoOnVideoStorage.clearFolder(dir.getPath());
            }
            assertTrue(dir.isDirectory());
            assertEquals(0, dir.list().length);

            File gone = tree("e" + k);
            if (k == 0) {
                BreakingNewsStorage.deleteRecursively(gone);
            } else {
                PhotoOnVideoStorage.deleteRecursively(gone);
            }
            assertFalse(gone.exists());
        }
    }
}
