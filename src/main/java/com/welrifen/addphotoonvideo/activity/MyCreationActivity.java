/*
 * Lists the saved videos of one kind in a grid and opens SharingActivity for the one tapped. The
 * intent extra "value" picks the folder: 1 reads BreakingNewsStorage's video directory, 2 reads
 * PhotoOnVideoStorage's, and any other value leaves the list empty, so the grid shows its empty
 * view.
 */
package com.welrifen.addphotoonvideo.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.SharingActivity;
import com.welrifen.addphotoonvideo.adapter.MyCreationAdapter;
import com.welrifen.addphotoonvideo.model.VideoItem;
import com.welrifen.addphotoonvideo.util.BreakingNewsStorage;
import com.welrifen.addphotoonvideo.util.PhotoOnVideoStorage;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends BaseActivity {

    GridView gridView;
    ArrayList<VideoItem> videoFiles;
    MyCreationAdapter adapter;
    /**
     * Stays null when the chosen folder is missing or is not a directory, in which case no items
     * are added.
     */
    String[] fileNames = null;
    private int mediaType;
    private AdView mAdView;
    private AdView mAdView1;

    private void initViews() {
        // Defaults to 0 when the extra is absent, which matches neither folder.
        mediaType = getIntent().getIntExtra("value", 0);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "Coupeur_Texte.otf");
        TextView textView = (TextView) findViewById(R.id.ttle);
        textView.setTypeface(typeface);
        gridView = (GridView) findViewById(R.id.gv_my_video);
        // The empty view takes the grid's place whenever the adapter has no items.
        gridView.setEmptyView(findViewById(R.id.empty_list_view));

        // Runs after the grid is found, since loadFiles sets its adapter and click listener.
        loadFiles();
    }

    private void loadFiles() {
        videoFiles = new ArrayList<>();

        if (mediaType == 1) {
            File baseDir = new File(BreakingNewsStorage.getVideoDirectory());
            if (baseDir.isDirectory()) {
                // list() returns every entry name in the folder, without filtering by type and in
                // no guaranteed order.
                fileNames = baseDir.list();
            }
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    // Each item pairs the full path with the bare file name.
                    videoFiles.add(new VideoItem(BreakingNewsStorage.getVideoDirectory() + File.separator + fileNames[i], fileNames[i]));
                }
            }
        } else if (mediaType == 2) {
            File baseDir = new File(PhotoOnVideoStorage.getVideoDirectory());
            if (baseDir.isDirectory()) {
                fileNames = baseDir.list();
            }
            if (fileNames != null) {
                for (int i = 0; i < fileNames.length; i++) {
                    videoFiles.add(new VideoItem(PhotoOnVideoStorage.getVideoDirectory() + File.separator + fileNames[i], fileNames[i]));
                }
            }
        }

        adapter = new MyCreationAdapter(MyCreationActivity.this, videoFiles);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes videoFiles, the same list the adapter was built
                    // from; the extras pass that file's path, check as true and show as false.
                    Intent intent = new Intent(getApplicationContext(), SharingActivity.class);
                    intent.putExtra("path", videoFiles.get(position).getPath());
                    intent.putExtra("check", true);
                    intent.putExtra("show", false);
                    startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // initViews needs the content view set just above.
        initViews();
        mAdView = (AdView) findViewById(R.id.adView);

         /*Setup AdRequest*/
        AdRequest adRequest = new AdRequest.Builder().build();

         /*Load AdView*/
        mAdView.loadAd(adRequest);
        mAdView1 = (AdView) findViewById(R.id.adView1);

         /*Setup AdRequest*/
        AdRequest adRequest1 = new AdRequest.Builder().build();

         /*Load AdView*/
        mAdView1.loadAd(adRequest1);
    }
}
