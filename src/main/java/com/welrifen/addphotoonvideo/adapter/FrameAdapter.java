/*
 * Shows a list of bitmaps, one image per row. It reports a tapped row's position together with its
 * bitmap to the hosting activity, which must implement OnFrameClickListener, or the cast in the
 * constructor throws ClassCastException.
 */
package com.welrifen.addphotoonvideo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrifen.addphotoonvideo.R;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter {

    public interface OnFrameClickListener {
        public void onFrameClick(int pos, Bitmap frame);
    }

    OnFrameClickListener listener;
    ArrayList<Bitmap> frames;
    Activity activity;

    public FrameAdapter(Activity activity, ArrayList<Bitmap> frames) {
        this.activity = activity;
        this.frames = frames;
        this.listener = (OnFrameClickListener) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFrameHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FrameViewHolder vh = (FrameViewHolder) holder;
        bindFrame(vh, position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size; after the list is changed, the adapter must be
        // notified before the rows update.
        return frames.size();
    }

    public void bindFrame(FrameViewHolder vh, final int position) {
        // Marks the holder non-recyclable, so a holder scrolled out of view is not returned to the
        // pool and rebound to another position.
        vh.setIsRecyclable(false);
        vh.frameImage.setImageBitmap(frames.get(position));
        vh.frameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is read from the list when the row is tapped, not at bind time, so it
                // matches whatever the list holds at that index at that moment.
                listener.onFrameClick(position, frames.get(position));
            }
        });
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView frameImage;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameImage = (ImageView) itemView.findViewById(R.id.imageView);
        }

    }

    public FrameViewHolder createFrameHolder(ViewGroup parent, int viewType) {

        FrameViewHolder vh = new FrameViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_frame, parent, false)
        );
        return vh;
    }
}
