/*
 * Plays the latest exported video from EditVideoActivity.outputVideoPath in a UniversalVideoView
 * with its media controller, and offers back and share buttons. Setup first deletes two work
 * folders under external storage, then starts playback. The anonymous callback given to the view
 * resizes the video layout when full screen changes. onPause records the playback position while
 * the video is playing.
 */
package com.welrifen.addphotoonvideo.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.UniversalMediaController;
import com.welrifen.addphotoonvideo.UniversalVideoView;
import com.welrifen.addphotoonvideo.util.BreakingNewsStorage;

import java.io.File;

public class VideoPreview extends BaseActivity implements UniversalVideoView.VideoViewCallback {

    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    View videoLayout;
    /**
     * Height in pixels for the layout when not in full screen, recomputed on each full-screen
     * change.
     */
    int videoHeight;
    /**
     * Milliseconds saved in onPause; 0 on a new instance.
     */
    int seekPosition;

    private void setupViews() {

        // Both folders are deleted whenever either one exists; each path is the external storage
        // root joined with a folder under Photo On Video.
        String imagePath = String.valueOf(android.os.Environment.getExternalStorageDirectory());
        File allImageFolder = new File(imagePath+"//Photo On Video/Image");
        File allImageFolder1 = new File(imagePath+"//Photo On Video/Cut");
        if (allImageFolder.exists() || allImageFolder1.exists()) {
            BreakingNewsStorage.deleteRecursively(allImageFolder);
            BreakingNewsStorage.deleteRecursively(allImageFolder1);
        }

        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoLayout = findViewById(R.id.video_layout);

        videoView.setMediaController(mediaController);
        videoView.setVideoPath(EditVideoActivity.outputVideoPath);
        videoView.setVideoViewCallback(this);
        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onStart(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                // Full screen fills the parent; otherwise keep a 720x405 aspect ratio across the
                // layout's width
                videoHeight = (int) (videoLayout.getWidth() * 405.0F / 720.0F);
                // For example, a layout 1080 pixels wide gives 1080 * 405 / 720 = 607.5, which the
                // int cast truncates to 607.
                ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = isFullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : videoHeight;
                videoLayout.setLayoutParams(lp);
                videoView.requestFocus();


            }

            @Override
            public void onPlayComplete(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onBuffering(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onPlayError(MediaPlayer mediaPlayer) {
            }
        });
        // Seeks only when a positive position was saved; otherwise playback starts from the
        // beginning.
        if (seekPosition > 0) {
            videoView.seekTo(seekPosition);
        }
        videoView.start();

        findViewById(R.id.layBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.layHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the output file with any app that accepts video/mp4, through a chooser
                // titled Share via.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                // The output file goes out as its FileProvider Uri, readable by the receiving app.
                Uri uri = FileProvider.getUriForFile(VideoPreview.this, getPackageName() + ".provider", new File(EditVideoActivity.outputVideoPath));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    Intent chooserIntent = Intent.createChooser(shareIntent, "Share via");
                    // NEW_TASK starts the chooser in its own task; any exception while starting it
                    // is printed and the screen stays as it is.
                    chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chooserIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The activity's own callback methods do nothing.
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
    }

    @Override
    public void onBuffering(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onPlayComplete(MediaPlayer mediaPlayer) {
    }

    @Override
    public void onPlayError(MediaPlayer mediaPlayer) {
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        setupViews();
    }

    @Override
    public void onPause() {
        // The null check skips the save when videoView is unassigned; the position is read before
        // pausing so a later seek can return to it.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
    }
}
