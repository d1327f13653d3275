/*
 * Opens the gallery picker as soon as the screen is created. When a picture comes back, it decodes
 * it through the content resolver and loads it into the EraserView. A cancelled pick, or a stream
 * that does not decode, finishes the screen. Done stores the view's working bitmap in the static
 * erasedBitmap, which is shared with EditVideoActivity, and then starts that screen.
 */
package com.welrifen.addphotoonvideo.eraser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.activity.EditVideoActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Photo On Video start: picks a photo from the gallery, lets a finger erase parts of it, and on
 * Done opens EditVideoActivity, which adds erasedBitmap as its first sticker.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * This is the same object EraserView draws on, not a copy. It is null if Done is pressed
     * before a photo has been set.
     */
    public static Bitmap erasedBitmap;
    private static final int PICK_IMAGE = 1;
    EraserView eraserView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        eraserView = (EraserView) findViewById(R.id.eraserView);
        findViewById(R.id.eraserDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                erasedBitmap = eraserView.getBitmap();
                startActivity(new Intent(getApplicationContext(), EditVideoActivity.class));
            }
        });
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the superclass call above.
        if (requestCode != PICK_IMAGE) {
            return;
        }
        Bitmap picked = null;
        if (resultCode == RESULT_OK) {
            try {
                // The picked item is read as a stream from its content Uri, not by file path.
                InputStream in = getContentResolver().openInputStream(data.getData());
                picked = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Nothing picked, or not an image: there is nothing to erase
        if (picked == null) {
            finish();
            return;
        }
        // setBitmap works on a copy, so picked itself is left unchanged.
        eraserView.setBitmap(picked);
    }
}
