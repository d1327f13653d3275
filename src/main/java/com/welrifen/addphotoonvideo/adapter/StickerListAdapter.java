/*
 * Shows stickers from resource ids, with a mark on the row at selectedPosition. A tap only reports
 * the row's position to the hosting activity, which must implement OnStickerSelectedListener. The
 * mark moves only when setSelectedPosition is called, which stores the index and rebinds every
 * row.
 */
package com.welrifen.addphotoonvideo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.model.StickerItem;

import java.util.ArrayList;

public class StickerListAdapter extends RecyclerView.Adapter {

    /**
     * Starts at 0, so the first sticker is marked before any selection is made; an index outside
     * the list marks no row.
     */
    int selectedPosition = 0;

    public interface OnStickerSelectedListener {
        public void onStickerSelected(int position);
    }

    OnStickerSelectedListener listener;
    ArrayList<StickerItem> stickers;
    Activity activity;

    public StickerListAdapter(Activity activity, ArrayList<StickerItem> stickers) {
        this.activity = activity;
        this.stickers = stickers;
        this.listener = (OnStickerSelectedListener) activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StickerListViewHolder vh = (StickerListViewHolder) holder;
        bindSticker(vh, position);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public void bindSticker(StickerListViewHolder vh, final int position) {
        // Non-recyclable holders are not reused for other positions, so a bound row keeps its own
        // image and mark state.
        vh.setIsRecyclable(false);
        vh.image.setImageResource(stickers.get(position).getImageResId());
        if (selectedPosition == position) {
            vh.selectionMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so a row has the same size
            // whether or not it is selected.
            vh.selectionMark.setVisibility(View.INVISIBLE);
        }
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the bound position; the mark itself is left unchanged here.
                listener.onStickerSelected(position);
            }
        });
    }

    public class StickerListViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView selectionMark;
        RelativeLayout container;

        public StickerListViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            selectionMark = (ImageView) itemView.findViewById(R.id.selectionImg);
            container = (RelativeLayout) itemView.findViewById(R.id.relMain);
        }

    }

    public StickerListViewHolder createStickerHolder(ViewGroup parent, int viewType) {

        StickerListViewHolder vh = new StickerListViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sticker_list, parent, false)
        );
        return vh;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row hides the old mark and shows the new one, since the previous index
        // is not kept.
        notifyDataSetChanged();
    }
}
