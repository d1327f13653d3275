/*
 * Shows the videos in one folder as a pull-to-refresh list with two banner ads. onCreate reads the
 * folder path and an int from the intent, binds VideoListAdapter to videoItems, registers the
 * loader callbacks and forces the first scan. VideoLoader builds the list off the main thread, and
 * onLoadFinished copies it into videoItems and redraws. With no folder extra, the title reads
 * Videos and every video is listed.
 */
package com.welrifen.addphotoonvideo.vdeo_lst;

import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welrifen.addphotoonvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SingleFolderListActivity extends AppCompatActivity {

    ListView listView;
    VideoListAdapter adapter;
    String folderPath;
    TextView folderNameView;
    SwipeRefreshLayout swipeRefresh;
    private Loader loader;
    private AdView adView,adView2;
    /**
     * Stored from the value extra on each onCreate, with 0 as the default; because it is static,
     * it can be read without a reference to this activity.
     */
    public static int intentValue = 0;
    public ArrayList<VideoItem> videoItems = new ArrayList<>();

    LoaderManager.LoaderCallbacks<List<VideoItem>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<VideoItem>>() {

        @Override
        public Loader<List<VideoItem>> onCreateLoader(int i, Bundle bundle) {
            // Runs only when initLoader finds no loader with id 0, as on first start, so the
            // spinner shows during that first scan.
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
            return new VideoLoader(getApplicationContext(), folderPath);
        }

        @Override
        public void onLoaderReset(Loader<List<VideoItem>> loader) {

        }

        @Override
        public void onLoadFinished(Loader<List<VideoItem>> loader, final List<VideoItem> imageItems) {
            deliverResults(loader, imageItems);
        }

        public void deliverResults(Loader<List<VideoItem>> loader, final List<VideoItem> videoItems) {
            // The parameter shadows the field, so the activity's list is named explicitly; the
            // list is refilled in place because the adapter holds this same list object, and
            // clearing first keeps earlier results from piling up.
            SingleFolderListActivity.this.videoItems.clear();
            SingleFolderListActivity.this.videoItems.addAll(videoItems);
            adapter.notifyDataSetChanged();
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    };

    public void reloadVideos() {
        if (loader != null) {
            // VideoLoader does not override onStartLoading, so forceLoad is what actually runs
            // each scan, both the first one and each refresh; before initLoader the field is null
            // and nothing happens.
            loader.forceLoad();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_single_folder_list_video);

        TextView textFolderPath = findViewById(R.id.textview_foldername);
        Typeface fontTypeface = Typeface.createFromAsset(getAssets(), "Coupeur_Texte.otf");
        textFolderPath.setTypeface(fontTypeface);

        listView = findViewById(R.id.listview_single_folder);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimaryDark);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread, so the reload and spinner change run
                // there one second later; the spinner is turned off right after forceLoad, before
                // the new results arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadVideos();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            // pull-to-refresh only when the list is scrolled to the very top
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list has no child 0, so the enabled state is left as it was.
                if (listView.getChildAt(0) != null) {
                    swipeRefresh.setEnabled(listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0);
                }
            }
        });

        folderPath = getIntent().getStringExtra("folder");
        intentValue = getIntent().getIntExtra("value", 0);
        adapter = new VideoListAdapter(getApplicationContext(), R.layout.rowforsinglefolderlist_video, videoItems);
        listView.setAdapter(adapter);

        folderNameView = (TextView) findViewById(R.id.textview_foldername);
        if (folderPath != null) {
            folderNameView.setText(new File(folderPath).getName());
        } else {
            folderNameView.setText("Videos");
        }
        // Must follow setting folderPath and the adapter, since onCreateLoader passes folderPath
        // to VideoLoader and the results are pushed into the adapter.
        loader = getLoaderManager().initLoader(0, null, loaderCallbacks);
        reloadVideos();


        adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView2 = (AdView)this.findViewById(R.id.adView1);
        AdRequest adRequest2 = new AdRequest.Builder()
                .build();

        adView2.loadAd(adRequest2);
    }
}
