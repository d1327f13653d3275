/*
 * Keeps the text's style in textPaint and the text and alignment in fields. resizeText turns them
 * into a StaticLayout and fixes the sticker's width and height. drawContent stretches the
 * background drawable over the whole sticker and draws the layout inset by the padding. Until
 * resizeText has run, the size is 0 by 0 and there is no layout, so it must be called before the
 * sticker is placed or drawn. It must be called again after each change to the text or style.
 */
package com.welrifen.addphotoonvideo.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Sticker that draws text over a background drawable. Set the text and its style, then call
 * resizeText to lay the text out and size the sticker to it.
 */
public class TextSticker extends Sticker {

    private static final float TEXT_SIZE_SP = 30;
    private static final float PADDING_DP = 12;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout textLayout;
    private int width;
    private int height;

    public TextSticker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The size is given in sp, so it follows the user's font scale as well as the screen
        // density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, metrics));
        padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, metrics));
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setShader(Shader shader) {
        textPaint.setShader(shader);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Lays the text out with the current style; the sticker becomes the text's size plus padding.
     */
    public void resizeText() {
        // The desired width is that of the longest line laid out without wrapping, so the layout
        // breaks only at the text's own newlines. Rounding up, for example 120.3 to 121, keeps the
        // last glyph from wrapping. Empty text gives 0, which leaves a sticker of just the
        // padding.
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        textLayout = new StaticLayout(text, textPaint, textWidth, alignment, 1f, 0f, false);
        width = textWidth + 2 * padding;
        // Example: 12dp of padding at density 2 is 24 pixels, so text measuring 200 by 80 makes a
        // 248 by 128 sticker.
        height = textLayout.getHeight() + 2 * padding;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The bounds are set on every draw so the drawable always fills the current size. A
        // drawable must have been set before the first draw.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        // This translate is undone by the restore in Sticker.draw.
        canvas.translate(padding, padding);
        textLayout.draw(canvas);
    }
}
