/*
 * Checks that VideoProcessor reports a failing command to its ExportCallback as start, failure and
 * then finish, with no success, and that it refuses a second command while the first is still
 * running.
 */
package com.welrifen.addphotoonvideo.processing;

import static com.welrifen.addphotoonvideo.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrifen.addphotoonvideo.processing.exception.ProcessingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoProcessorTest {

    /** A run that lasts about a second and then exits non-zero: no frame reaches the output. */
    private static final String[] FAILING = {"-v", "error", "-abort_on", "empty_output", "-re",
            "-f", "lavfi", "-i", "color=s=16x16:r=10:d=1", "-vf", "select=0", "-f", "null", "-"};

    @Test
    public void failingRunReachesOnFailureAndBlocksASecondRun() throws Exception {
        VideoProcessor processor = VideoProcessor.getInstance(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        processor.execute(FAILING, new ExportCallback() {
            public void onStart() { calls.add("start"); }
            public void onProgress(String message) { }
            public void onSuccess(String message) { calls.add("success"); }
            public void onFailure(String message) { calls.add("failure"); }
            public void onFinish() { calls.add("finish"); }
        });
        // The first run takes about a second, so this call comes while it is still busy and must
        // throw ProcessingException.
        try {
            processor.execute(FAILING, null);
            fail("a second command started while the first runs");
        } catch (ProcessingException expected) {
        }
        // The callbacks come after execute has returned, so the order is checked only once finish
        // has arrived.
        await(() -> calls.contains("finish"));
        assertEquals(Arrays.asList("start", "failure", "finish"), calls);
    }
}
