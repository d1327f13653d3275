/*
 * Turns a SeekBar into a colour picker. The track is a left-to-right gradient of COLORS, and
 * colorAtThumb works out the colour under the thumb from progress and max by blending the same
 * stops in a straight line, so the reported colour matches the drawn one.
 * setOnColorSeekbarChangeListener wraps the caller's listener and turns every progress change into
 * a colour. It takes the place of any listener set earlier with setOnSeekBarChangeListener.
 */
package com.welrifen.addphotoonvideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar whose track shows a range of colours; moving it reports the colour under the thumb.
 */
public class ColorPickerSeekBar extends SeekBar {

    public interface ColorChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    // evenly spaced stops, the same for the drawn track and for the reported colour
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    public ColorPickerSeekBar(Context context) {
        this(context, null);
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GradientDrawable spaces the stops evenly across the track's width, which is the same
        // spacing colorAtThumb assumes when it maps progress to a stop.
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS));
    }

    public void setOnColorSeekbarChangeListener(final ColorChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The colour is computed again on each change, so programmatic setProgress calls
                // are reported too, with fromUser false.
                listener.onColorChanged(seekBar, colorAtThumb(), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /** The colour of the track at the thumb, from progress / max. */
    private int colorAtThumb() {
        // Example with max 100 and progress 50: position is 0.5 * 7 = 3.5, so stop is 3 and the
        // result is GREEN and CYAN blended half and half.
        float position = (float) getProgress() / getMax() * (COLORS.length - 1);
        // At full progress position is 7. The min keeps stop at 6 so that stop + 1 stays in range,
        // and a blend ratio of 1 gives WHITE.
        int stop = Math.min((int) position, COLORS.length - 2);
        return ColorUtils.blendARGB(COLORS[stop], COLORS[stop + 1], position - stop);
    }
}
