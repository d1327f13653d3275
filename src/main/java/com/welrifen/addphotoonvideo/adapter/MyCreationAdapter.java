/*
 * Backs a list of saved videos: each row shows a Glide thumbnail loaded from the video's path, its
 * duration text, a share button and a delete button. Share sends the file through a chooser using
 * a FileProvider URI. Delete asks for confirmation, removes the file from disk, then drops the
 * entry and refreshes the list. The position field carries the row to delete from the button's
 * click into the dialog.
 */
package com.welrifen.addphotoonvideo.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.model.VideoItem;

import java.io.File;
import java.util.ArrayList;

public class MyCreationAdapter extends BaseAdapter {
    final Activity activity;
    ArrayList<VideoItem> videos;
    final LayoutInflater inflater;
    /**
     * Row index the delete dialog acts on; getView overwrites it on every render, and the delete
     * click sets it again just before the dialog is shown.
     */
    int position;

    public MyCreationAdapter(Activity activity, ArrayList<VideoItem> videos) {
        this.activity = activity;
        this.videos = videos;
        this.inflater = LayoutInflater.from(activity);
    }

    public void showDeleteDialog() {
        // The Yes handler reads position at the moment it is pressed, not when the dialog was
        // built.
        new AlertDialog.Builder(activity).setMessage("Are you sure to delete?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteVideo(videos.get(MyCreationAdapter.this.position).getPath(), MyCreationAdapter.this.position);
                dialog.dismiss();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The entry is removed from the list even when the file is missing or cannot be deleted, and
     * the outcome is logged only if the file existed; for example, a path that is already gone
     * still loses its row.
     */
    public void deleteVideo(String path, int position) {
        String message;
        File file = new File(path);
        if (file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                message = "file Deleted";
            } else {
                message = "file Not Deleted";
            }
            Log.e("Data", message);
        }
        this.videos.remove(position);
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.videos.size();
    }

    /**
     * Returns the index itself rather than the VideoItem; the row id is the index as well.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; the holder is not
        // attached to the view, so it only groups local references.
        convertView = this.inflater.inflate(R.layout.adapter_my_creation, parent, false);
        MyCreationViewHolder holder = new MyCreationViewHolder();
        this.position = position;
        holder.cover = (ImageView) convertView.findViewById(R.id.iv_item_my_video_cover);
        holder.duration = (TextView) convertView.findViewById(R.id.tv_item_my_video_duration);
        holder.share = (ImageView) convertView.findViewById(R.id.share);
        holder.like = (ImageView) convertView.findViewById(R.id.like);
        Glide.with(this.activity).load(this.videos.get(position).getPath()).into(holder.cover);
        holder.duration.setText(this.videos.get(position).getDuration());
        holder.share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/mp4");
                // The authority is the package name plus ".provider" and has to match a provider
                // declared for the app; the read grant lets the receiving app open the URI.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(MyCreationAdapter.this.videos.get(position).getPath())));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    Intent intent = Intent.createChooser(share, "Share via");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyCreationAdapter.this.activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.like.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // the dialog deletes the item at this row, not the last one rendered
                MyCreationAdapter.this.position = position;
                MyCreationAdapter.this.showDeleteDialog();
            }
        });
        return convertView;
    }

    public class MyCreationViewHolder {
        ImageView cover;
        TextView duration;
        ImageView like;
        ImageView share;
    }
}
