/*
 * Keeps a list of stickers and draws them in that order, then outlines the selected one on top.
 * addSticker centres a sticker at once when the view has a size; otherwise it parks the sticker in
 * unplaced until onSizeChanged can centre it. A touch-down hit-tests from the topmost sticker down
 * and routes the result through select, which tells the listener. Later move events shift the
 * selected sticker's matrix by the finger's travel since the previous event. A resize moves placed
 * stickers by half the size change so they stay in the same place relative to the centre.
 */
package com.welrifen.addphotoonvideo.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer of stickers drawn in the order they were added. A touch selects the topmost sticker under
 * the finger and outlines it; dragging moves the selected sticker.
 */
public class StickerView extends View {

    public interface StickerEditListener {
        void onStickerEdit(boolean isSelected, Sticker sticker);
    }

    /**
     * Drawing order: the last element is drawn last, so it is on top and is hit-tested first.
     */
    private final List<Sticker> stickers = new ArrayList<Sticker>();
    // added while the view had no size; placed in onSizeChanged
    private final List<Sticker> unplaced = new ArrayList<Sticker>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null, or a sticker that is in stickers; replace and removeSticker keep it that way.
     */
    private Sticker selected;
    private boolean locked;
    private StickerEditListener editListener;
    /**
     * Position of the previous touch event, updated on every event, so the first move after a down
     * measures from the down point.
     */
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    /**
     * Adds the sticker at the centre, scaled down to fit where it is larger than the view. The tag
     * names the kind of sticker.
     */
    public void addSticker(Sticker sticker, String tag) {
        stickers.add(sticker);
        // A view not yet laid out reports 0 here, so placeAtCentre would compute a scale of min(1,
        // 0 / width) = 0 and shrink the sticker to nothing.
        if (getWidth() == 0 || getHeight() == 0) {
            unplaced.add(sticker);
        } else {
            placeAtCentre(sticker);
        }
        invalidate();
    }

    private void placeAtCentre(Sticker sticker) {
        // Never scales up. Example: in a 1000x500 view a 400x1000 sticker gets min(1, min(2.5,
        // 0.5)) = 0.5, becomes 200x500 and is moved to ((1000 - 200) / 2, (500 - 500) / 2) = (400,
        // 0).
        float scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        Matrix matrix = sticker.getMatrix();
        // setScale replaces the whole matrix, so any earlier position or drag is dropped.
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Placed stickers keep their offset from the centre when the view is resized.
        for (Sticker sticker : stickers) {
            // Stickers still waiting are skipped here because placeAtCentre below sets their
            // matrix from scratch.
            if (!unplaced.contains(sticker)) {
                // Example: a view that widens from 800 to 1000 moves every placed sticker 100
                // pixels to the right.
                sticker.getMatrix().postTranslate((w - oldw) / 2f, (h - oldh) / 2f);
            }
        }
        // A resize to a zero size leaves the waiting stickers parked until a real size arrives.
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                placeAtCentre(sticker);
            }
            unplaced.clear();
        }
    }

    public void removeSticker(Sticker sticker) {
        stickers.remove(sticker);
        unplaced.remove(sticker);
        if (sticker == selected) {
            select(null);
        }
        invalidate();
    }

    /**
     * Puts the given sticker in the selected one's place, both in the drawing order and on the view.
     */
    public void replace(Sticker sticker) {
        if (selected == null) {
            return;
        }
        sticker.getMatrix().set(selected.getMatrix());
        // The new sticker takes the old one's slot in the list and copies its matrix, so it keeps
        // both the drawing order and the position. The listener is not called here.
        stickers.set(stickers.indexOf(selected), sticker);
        selected = sticker;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setEditInterface(StickerEditListener editListener) {
        this.editListener = editListener;
    }

    /** Clears the selection and its outline. */
    public void resetSelection() {
        select(null);
    }

    // The listener gets the new sticker, or on clearing the one that was selected.
    private void select(Sticker sticker) {
        Sticker previous = selected;
        selected = sticker;
        invalidate();
        // Clearing an empty selection stays silent.
        if (editListener != null && (sticker != null || previous != null)) {
            editListener.onStickerEdit(sticker != null, sticker != null ? sticker : previous);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (selected != null) {
            // Drawn after every sticker, so the outline is never covered.
            canvas.drawRect(selected.getMappedBounds(), borderPaint);
        }
    }

    // A down outside every sticker clears the selection and is left to the views below.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Sticker hit = null;
            // Walks from the end of the list so the topmost sticker wins, and stops at the first
            // hit.
            for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                if (stickers.get(i).getMappedBounds().contains(x, y)) {
                    hit = stickers.get(i);
                }
            }
            // Every down selects again, so a down on empty space clears the selection.
            select(hit);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selected != null) {
            selected.getMatrix().postTranslate(x - lastX, y - lastY);
            invalidate();
        }
        lastX = x;
        lastY = y;
        // Returning true after a down on a sticker keeps the rest of the gesture coming here.
        // After a down on empty space it returns false, and the gesture passes to the views below.
        return selected != null;
    }
}
