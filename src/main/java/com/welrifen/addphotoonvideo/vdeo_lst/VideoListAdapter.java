/*
 * Binds each VideoItem to a list row showing its thumbnail, name, size and duration, and opens
 * BreakngNews_Vdeo_Maker for the tapped video. Rows are recycled through a ViewHolder kept in the
 * view tag. Each bind loads the thumbnail through Glide, starts a background task for the
 * duration, and replaces the click listener so that it points at the row's current item.
 */
package com.welrifen.addphotoonvideo.vdeo_lst;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.activity.BreakngNews_Vdeo_Maker;
import com.welrifen.addphotoonvideo.util.AppState;

import java.io.File;
import java.util.List;

public class VideoListAdapter extends ArrayAdapter<VideoItem> {
    public Context context;
    private int layoutResId;
    /**
     * Because it is static, the list passed to the latest constructed adapter replaces it for
     * every instance.
     */
    static List<VideoItem> items;

    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public VideoListAdapter(Context context, int layoutResourceId, List<VideoItem> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        this.layoutResId = layoutResourceId;
        items = objects;
    }

    @Override
    @SuppressLint({"StaticFieldLeak", "DefaultLocale"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the row root's layout_width and layout_height from XML are
            // ignored and the ListView's defaults apply.
            convertView = inflater.inflate(layoutResId, null);

            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageview_video);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_video_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_video_size);
            holder.durationView = (TextView) convertView.findViewById(R.id.tv_video_duration);
            holder.card = (CardView) convertView.findViewById(R.id.rl_main);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoItem item = getItem(position);
        // The row is still built, named and sized when the file no longer exists.
        final File file = new File(item.getPath());
        bindDuration(holder.durationView, file);

        // A thumbnail is requested only for files present on disk; a missing file clears the
        // recycled row's old one.
        if(file.exists()) {
            // load the video thumbnail from the file
            Glide.with(context).load(Uri.fromFile(file))
                    .into(holder.thumbnail);
        } else {
            Glide.clear(holder.thumbnail);
        }

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BreakngNews_Vdeo_Maker.class);
                intent.putExtra(AppState.videoPathExtra, item.getPath());
                // The adapter is built with the application context, and starting an activity from
                // a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.nameView.setText(item.getName());
        // The size text comes from the loader and is empty for files under 1 MB, so a 500 KB video
        // shows no size.
        holder.sizeView.setText(item.getSize());

        return convertView;
    }

    @SuppressLint("StaticFieldLeak")
    private void bindDuration(final TextView durationView, File file) {
        // Tasks run one after another, so a recycled row ends with its current file's length.
        new android.os.AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... paths) {
                return com.welrifen.addphotoonvideo.model.VideoItem.readDuration(paths[0]);
            }

            @Override
            protected void onPostExecute(String duration) {
                durationView.setText(duration);
            }
        }.execute(file.getPath());
    }

    /**
     * Caches the row's views on first inflate so that later binds skip findViewById.
     */
    private class ViewHolder {
        ImageView thumbnail;
        TextView nameView;
        TextView sizeView;
        TextView durationView;
        CardView card;
    }
}
