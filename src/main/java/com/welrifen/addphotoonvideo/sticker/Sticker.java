/*
 * Gives every overlay item a size and a way to draw itself in its own coordinates, and keeps one
 * shared matrix that the holder of the sticker sets and changes. draw applies that matrix to the
 * canvas, and getMappedBounds applies it to the sticker's rectangle so the holder can hit-test and
 * outline it in view coordinates.
 */
package com.welrifen.addphotoonvideo.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Something laid over the picture by StickerView. Its matrix places it in the view; the sticker
 * draws itself in its own coordinates, from 0,0 to width,height.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        // Saving first lets restore undo the concat, so the next sticker is drawn with the
        // canvas's own matrix and not on top of this one's.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    // The matrix only scales and moves, so the mapped rectangle is the sticker's outline.
    public RectF getMappedBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }
}
