/*
 * Lists fonts so that each row's label is drawn in its own typeface, loaded from the assets font
 * folder by the item's file name. A tap on a label passes the row position to the hosting
 * activity, which must implement OnFontSelectedListener.
 */
package com.welrifen.addphotoonvideo.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.util.FontItem;

import java.io.File;
import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter {

    public interface OnFontSelectedListener {
        public void onFontSelected(int pos);
    }

    OnFontSelectedListener listener;
    ArrayList<FontItem> fonts;
    Activity activity;

    public FontAdapter(Activity activity, ArrayList<FontItem> fonts) {
        this.activity = activity;
        this.fonts = fonts;
        // The activity doubles as the listener; an activity that does not implement the interface
        // makes this cast throw ClassCastException.
        this.listener = (OnFontSelectedListener) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createFontHolder is the only source of holders.
        FontViewHolder vh = (FontViewHolder) holder;
        bindFont(vh, position);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    /**
     * Loads the typeface from assets on every bind; for example, the file name a.ttf becomes
     * font/a.ttf, since File.separator is a slash on Android. The click listener keeps the
     * position the row was bound with.
     */
    public void bindFont(FontViewHolder vh, final int position) {
        vh.fontLabel.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font" + File.separator + fonts.get(position).getFileName()));
        vh.fontLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFontSelected(position);
            }
        });
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView fontLabel;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontLabel = (TextView) itemView.findViewById(R.id.textView);
        }

    }

    public FontViewHolder createFontHolder(ViewGroup parent, int viewType) {

        FontViewHolder vh = new FontViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_font_style, parent, false)
        );
        return vh;
    }
}
