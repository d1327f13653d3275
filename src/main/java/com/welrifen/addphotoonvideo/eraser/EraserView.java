/*
 * Keeps a mutable copy of the photo with a Canvas drawing on it. The fit-centre matrix draws the
 * copy on screen, and its inverse maps touch points back into photo pixels. There, line segments
 * are drawn with a CLEAR paint, which makes those pixels transparent. setBitmap and onSizeChanged
 * both rebuild the matrix, because either may come first and the matrix needs both the photo's
 * size and the view's size.
 */
package com.welrifen.addphotoonvideo.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted to the view and makes it transparent along the finger's path.
 */
public class EraserView extends View {
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single array is reused for every touch event and mapped in place.
     */
    private final float[] point = new float[2];
    /**
     * The last touch point in photo pixels, not view pixels, because strokes are drawn on the
     * photo's own canvas.
     */
    private float lastX;
    private float lastY;

    public EraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR sets every pixel the stroke covers to fully transparent.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Erasing works on a mutable ARGB_8888 copy; source itself is left unchanged.
     */
    public void setBitmap(Bitmap source) {
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // A decoded JPEG is marked opaque, which would show cleared pixels as black
        bitmap.setHasAlpha(true);
        bitmapCanvas = new Canvas(bitmap);
        updateMatrix();
        invalidate();
    }

    /**
     * This returns the working copy itself, so erasing after the call also changes the bitmap the
     * caller holds.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /**
     * Fits the photo to the centre of the view; touches are mapped back through the inverse. The
     * stroke is 40 dp wide on screen whatever the photo's own size.
     */
    private void updateMatrix() {
        // Until both a photo and a laid-out size exist there is nothing to fit, and the matrix
        // stays as it was.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.invert(inverse);
        // mapRadius(1) gives the fit scale. At density 2 with the photo shown at half size, the
        // stroke is 80 / 0.5 = 160 photo pixels, which appear as 80 px on screen.
        erasePaint.setStrokeWidth(40 * getResources().getDisplayMetrics().density / matrix.mapRadius(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        point[0] = event.getX();
        point[1] = event.getY();
        // This converts screen coordinates into photo pixels through the inverse of the display
        // matrix.
        inverse.mapPoints(point);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A tap clears a round dot
            lastX = point[0];
            lastY = point[1];
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The segment runs from the previous point to the current one, so fast moves leave no
            // gaps between events.
            bitmapCanvas.drawLine(lastX, lastY, point[0], point[1], erasePaint);
            lastX = point[0];
            lastY = point[1];
            invalidate();
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }
}
