/*
 * Decodes the image at AppState.currentPath and shows it in a CropView. On Done it puts the
 * selected region into the static AppState.overlayBitmap, which the caller reads when it gets
 * RESULT_OK. CropView keeps two rectangles in view coordinates: imageRect, where the fit-centred
 * image is drawn, and cropRect, which touches move or resize and which the clamps keep inside
 * imageRect. getCroppedBitmap converts cropRect back to bitmap pixels with the single fit scale
 * from onSizeChanged.
 */
package com.welrifen.addphotoonvideo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.util.AppState;

/**
 * Crops the image at AppState.currentPath. Done leaves the part inside the rectangle in
 * AppState.overlayBitmap and returns RESULT_OK; Back returns no result.
 */
public class CropImageActivity extends BaseActivity {

    CropView cropView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Bitmap bitmap = BitmapFactory.decodeFile(AppState.currentPath);
        // A missing or undecodable file finishes the screen before setResult, so the caller
        // receives RESULT_CANCELED.
        if (bitmap == null) {
            finish();
            return;
        }
        cropView = new CropView(this, bitmap);
        ((FrameLayout) findViewById(R.id.cropHolder)).addView(cropView);

        findViewById(R.id.cropBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.cropDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cropView is only reached here after a successful decode, because the failure
                // path returns before these listeners exist.
                AppState.overlayBitmap = cropView.getCroppedBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The image fitted to the centre of the view under a crop rectangle, both in view
     * coordinates. Dragging a corner resizes the rectangle, dragging inside it moves it.
     */
    static class CropView extends View {
        final Bitmap bitmap;
        final RectF imageRect = new RectF();
        final RectF cropRect = new RectF();
        final Paint borderPaint = new Paint();
        /**
         * Touch tolerance in pixels. At density 2 it is 48 px, the border is handle / 8 = 6 px
         * wide, and the smallest rectangle side is 2 * handle = 96 px.
         */
        final float handle;
        /**
         * These flags are chosen on ACTION_DOWN and applied to every ACTION_MOVE of the same
         * gesture.
         */
        boolean dragLeft, dragTop, dragRight, dragBottom, moving;
        float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            handle = 24 * getResources().getDisplayMetrics().density;
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStrokeWidth(handle / 8);
        }

        /**
         * The rectangle starts over the middle three quarters of the image.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Example: a 1000x800 view and a 2000x1000 bitmap give scale min(0.5, 0.8) = 0.5, a
            // 1000x500 image and imageRect (0, 150, 1000, 650).
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float width = bitmap.getWidth() * scale;
            float height = bitmap.getHeight() * scale;
            imageRect.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
            // Every size change resets the crop rectangle, so any earlier selection is lost.
            cropRect.set(imageRect);
            // Continuing the example: insets of 125 and 62.5 give cropRect (125, 212.5, 875,
            // 587.5).
            cropRect.inset(width / 8, height / 8);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A null source rectangle draws the whole bitmap scaled into imageRect.
            canvas.drawBitmap(bitmap, null, imageRect, null);
            canvas.drawRect(cropRect, borderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Left is tested before right and top before bottom, so on a rectangle narrower
                // than 2 * handle the left or top edge wins.
                dragLeft = Math.abs(x - cropRect.left) < handle;
                dragRight = !dragLeft && Math.abs(x - cropRect.right) < handle;
                dragTop = Math.abs(y - cropRect.top) < handle;
                dragBottom = !dragTop && Math.abs(y - cropRect.bottom) < handle;
                boolean corner = (dragLeft || dragRight) && (dragTop || dragBottom);
                // A touch near just one edge is not a resize. Clearing the flags lets it fall
                // through to a move when it lies inside the rectangle.
                if (!corner) {
                    dragLeft = dragRight = dragTop = dragBottom = false;
                }
                moving = !corner && cropRect.contains(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch outside both the corners and the rectangle means the
                // view receives no further events of that gesture.
                return corner || moving;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float min = 2 * handle;
                if (moving) {
                    // The offset is clamped so the rectangle stays inside the image. With
                    // cropRect.left 125 and imageRect.left 0, dx cannot go below -125.
                    cropRect.offset(clamp(x - lastX, imageRect.left - cropRect.left, imageRect.right - cropRect.right),
                            clamp(y - lastY, imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom));
                }
                if (dragLeft) {
                    // The left edge stays between the image edge and right - min. clamp returns
                    // low whenever low is greater than high.
                    cropRect.left = clamp(x, imageRect.left, cropRect.right - min);
                } else if (dragRight) {
                    cropRect.right = clamp(x, cropRect.left + min, imageRect.right);
                }
                if (dragTop) {
                    cropRect.top = clamp(y, imageRect.top, cropRect.bottom - min);
                } else if (dragBottom) {
                    cropRect.bottom = clamp(y, cropRect.top + min, imageRect.bottom);
                }
                lastX = x;
                lastY = y;
                invalidate();
            }
            return true;
        }

        /**
         * Math.max is applied last, so low takes priority over high.
         */
        static float clamp(float value, float low, float high) {
            return Math.max(low, Math.min(high, value));
        }

        /**
         * Maps the rectangle from view to bitmap pixels through the fit-centre scale.
         */
        Bitmap getCroppedBitmap() {
            // One scale serves both axes because the fit keeps the aspect ratio. In the example it
            // is 1000 / 2000 = 0.5.
            float scale = imageRect.width() / bitmap.getWidth();
            // Continuing the example: left = 125 / 0.5 = 250 and top = 62.5 / 0.5 = 125. The max
            // guards against rounding below zero.
            int left = Math.max(0, Math.round((cropRect.left - imageRect.left) / scale));
            int top = Math.max(0, Math.round((cropRect.top - imageRect.top) / scale));
            // Rounding can overshoot by a pixel, so width is capped at what remains of the bitmap.
            // In the example 750 / 0.5 = 1500 is below 2000 - 250 = 1750.
            int width = Math.min(bitmap.getWidth() - left, Math.round(cropRect.width() / scale));
            int height = Math.min(bitmap.getHeight() - top, Math.round(cropRect.height() / scale));
            // Math.max(1, …) keeps createBitmap from receiving a zero width or height.
            return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
        }
    }
}
