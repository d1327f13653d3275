/*
 * Shows a list of bitmap thumbnails, one image per row; tapping an image reports its row position
 * to the hosting activity, which must implement OnThumbClickListener.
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

public class StickerThumbAdapter extends RecyclerView.Adapter {

    public interface OnThumbClickListener {
        public void onThumbClick(int pos);
    }

    OnThumbClickListener listener;
    ArrayList<Bitmap> thumbs;
    Activity activity;

    public StickerThumbAdapter(Activity activity, ArrayList<Bitmap> thumbs) {
        this.activity = activity;
        this.thumbs = thumbs;
        // The activity is cast to the listener, so an activity that does not implement
        // OnThumbClickListener makes construction throw ClassCastException.
        this.listener = (OnThumbClickListener) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThumbHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StickerThumbViewHolder vh = (StickerThumbViewHolder) holder;
        bindThumb(vh, position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size each time it is queried.
        return thumbs.size();
    }

    public void bindThumb(StickerThumbViewHolder vh, final int position) {
        // Non-recyclable holders are kept out of the pool, so each bound row holds its own
        // thumbnail instead of being rebound elsewhere.
        vh.setIsRecyclable(false);
        vh.thumbImage.setImageBitmap(thumbs.get(position));
        vh.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound; if the list changes
                // without a rebind, that index can point at a different thumbnail.
                listener.onThumbClick(position);
            }
        });
    }

    public class StickerThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;

        public StickerThumbViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.imageView);
        }

    }

    public StickerThumbViewHolder createThumbHolder(ViewGroup parent, int viewType) {

        StickerThumbViewHolder vh = new StickerThumbViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sticker_thumb, parent, false)
        );
        return vh;
    }
}
