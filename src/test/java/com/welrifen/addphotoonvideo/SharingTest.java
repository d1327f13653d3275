/*
 * Robolectric tests that follow a saved item from its list to the screens that show and share it.
 * A video goes from MyCreationActivity to SharingActivity and on to VideoPreview. A photo goes
 * from Creationa_Activity to Share_Activity. Playback is checked through ShadowVideoView's path
 * and state, and each share button is checked with TestSupport.assertSent.
 */
package com.welrifen.addphotoonvideo;

import static com.welrifen.addphotoonvideo.TestSupport.assertSent;
import static com.welrifen.addphotoonvideo.TestSupport.await;
import static com.welrifen.addphotoonvideo.TestSupport.next;
import static com.welrifen.addphotoonvideo.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.welrifen.addphotoonvideo.activity.MyCreationActivity;
import com.welrifen.addphotoonvideo.activity.VideoPreview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest {

    private final File ext = Environment.getExternalStorageDirectory();

    @Before
    public void forgetFileRootsOfEarlierTests() {
        TestSupport.forgetFileRoots();
    }

    @Test
    public void savedVideoIsShownSharedAndPlayedInThePreview() throws Exception {
        // The list started with value 2 reads this Photo On Video folder.
        File video = new File(ext, "Photo On Video/Video/video_1.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), "a saved video".getBytes());
        MyCreationActivity list = Robolectric.buildActivity(MyCreationActivity.class,
                new Intent().putExtra("value", 2)).setup().get();
        GridView grid = list.findViewById(R.id.gv_my_video);
        // The video rows exist right after setup, so there is no wait before the tap.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SharingActivity sharing = next(list, SharingActivity.class);
        assertPlaying(video.getPath(), sharing.findViewById(R.id.sharingVideo));

        sharing.findViewById(R.id.sharingShare).performClick();
        assertSent(sharing, "video/mp4", video);

        sharing.findViewById(R.id.sharingPreview).performClick();
        VideoPreview preview = next(sharing, VideoPreview.class);
        VideoView player = preview.findViewById(R.id.videoView);
        assertPlaying(video.getPath(), player);
        // The preview's media controller must be the one attached to the player, which is read
        // from the VideoView's private field.
        assertSame(preview.findViewById(R.id.media_controller), ReflectionHelpers.getField(player, "mMediaController"));
        // once the video is ready the player takes a 720:405 shape
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        View frame = preview.findViewById(R.id.video_layout);
        // Integer arithmetic: a frame 720 pixels wide must get a height of 720 * 405 / 720 = 405.
        assertEquals(frame.getWidth() * 405 / 720, frame.getLayoutParams().height);

        // The layHome button in the preview shares the same file again.
        preview.findViewById(R.id.layHome).performClick();
        assertSent(preview, "video/mp4", video);
    }

    @Test
    public void savedPhotoIsShownAndShared() throws Exception {
        File image = new File(ext, "Text_On_Photo/Image-1.jpg");
        image.getParentFile().mkdirs();
        // A real JPEG is written so the share screen has a picture to decode and show.
        Bitmap green = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(image)) {
            green.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Creationa_Activity list = Robolectric.buildActivity(Creationa_Activity.class).setup().get();
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        await(() -> grid.getChildCount() > 0);
        tap(grid, grid.getChildAt(0));
        Share_Activity share = next(list, Share_Activity.class);
        View shown = share.findViewById(R.id.shareImage);
        Bitmap shot = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(shot));
        // JPEG keeps the colour to within a few levels
        assertEquals(Color.GREEN & 0xFFF0F0F0, shot.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xFFF0F0F0);

        share.findViewById(R.id.shareButton).performClick();
        assertSent(share, "image/*", image);
    }

    /**
     * The view must hold the given path and be in the started state.
     */
    private static void assertPlaying(String path, VideoView view) {
        ShadowVideoView video = shadowOf(view);
        assertEquals(path, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
