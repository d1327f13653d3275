/*
 * Shows an image decoded from the file path in the "path" extra. On Share it sends an ACTION_SEND
 * chooser for the Uri in the launching intent's data. The displayed image and the shared content
 * come from two different fields of the same intent, so a caller must set both for them to match.
 */
package com.welrifen.addphotoonvideo;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a saved image from its "path" extra and shares the content Uri it was opened with.
 */
public class Share_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_);
        ImageView imageView = (ImageView) findViewById(R.id.shareImage);
        // decodeFile returns null for a missing or unreadable file, and that leaves the ImageView
        // empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));

        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, getIntent().getData());
                // The read grant lets the receiving app open a content Uri that belongs to this
                // app.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
    }
}
