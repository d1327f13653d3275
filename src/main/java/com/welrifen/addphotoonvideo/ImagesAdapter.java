/*
 * Binds a list of image file paths to grid cells and loads each path with Glide into its cell's
 * ImageView. The adapter keeps the caller's list by reference, so additions to that list show only
 * after the caller sends a RecyclerView notify call. Glide's into() replaces any earlier request
 * on the same ImageView, so a recycled cell takes the image for its new position.
 */
package com.welrifen.addphotoonvideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid of saved images, one square cell per path. Taps are handled by the
 * RecyclerItemClickListener the screen sets on the RecyclerView.
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ImageViewHolder> {
    Context context;
    ArrayList<String> imagePaths;

    public ImagesAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_images, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Glide is tied to the adapter's context, not the cell's, so its requests follow that
        // context's lifecycle.
        Glide.with(context).load(imagePaths.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // The ImageView is looked up once for each holder, so binding does no view search.
            image = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
