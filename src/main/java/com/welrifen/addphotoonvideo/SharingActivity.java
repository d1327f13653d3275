/*
 * Chooses the video from three sources in a fixed order: the "path" extra when "check" is true,
 * then EditVideoActivity.outputVideoPath, then BreakngNews_Vdeo_Maker.outputPath. It then plays
 * that video in a VideoView. Share turns the path into a FileProvider content Uri on API 23 and
 * up, or a file Uri below that, and sends it through a chooser. Preview writes the path into the
 * static EditVideoActivity.outputVideoPath, which is shared with VideoPreview, before it starts
 * that screen.
 */
package com.welrifen.addphotoonvideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.VideoView;

import com.welrifen.addphotoonvideo.activity.BreakngNews_Vdeo_Maker;
import com.welrifen.addphotoonvideo.activity.EditVideoActivity;
import com.welrifen.addphotoonvideo.activity.VideoPreview;

import java.io.File;

/**
 * Shows an exported or saved video, shares it and opens it in VideoPreview.
 */
public class SharingActivity extends AppCompatActivity {

    String videoPath;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);
        // MyCreationActivity names a saved file; after an export the exporting screen's path is used
        if (getIntent().getBooleanExtra("check", false)) {
            videoPath = getIntent().getStringExtra("path");
        } else if (EditVideoActivity.outputVideoPath != null) {
            videoPath = EditVideoActivity.outputVideoPath;
        } else {
            videoPath = BreakngNews_Vdeo_Maker.outputPath;
        }

        videoView = (VideoView) findViewById(R.id.sharingVideo);
        videoView.setVideoPath(videoPath);
        // VideoView holds a start made before the file is prepared and plays once it is ready.
        videoView.start();

        findViewById(R.id.sharingShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(videoPath);
                Uri uri;
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared for the app. getUriForFile throws IllegalArgumentException for a file
                // outside that provider's configured paths.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(SharingActivity.this, getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The MIME type is fixed at video/mp4 whatever the file's real format.
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });

        findViewById(R.id.sharingPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VideoPreview plays EditVideoActivity.outputVideoPath
                EditVideoActivity.outputVideoPath = videoPath;
                startActivity(new Intent(getApplicationContext(), VideoPreview.class));
            }
        });
    }
}
