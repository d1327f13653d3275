/*
 * Shows the JPEG images saved in the Text_On_Photo folder on external storage as a two-column
 * grid, and opens Share_Activity for the image that is tapped. onCreate and onRestart both run
 * updateEmptyState first, which can show an empty-state card and a toast. Each then starts
 * LoadPhotosTask, which lists the files off the UI thread and installs a new adapter. imagePaths
 * is shared between that task and the click listener, which looks up the tapped position in it.
 * Banner ads load in onCreate, and whether the first banner shows depends on the network state
 * read at that time.
 */
package com.welrifen.addphotoonvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class Creationa_Activity extends AppCompatActivity {


    RecyclerView recyclerView;
    /**
     * Replaced as a whole by LoadPhotosTask. Until the first task finishes it is empty and the
     * grid has no adapter.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    Uri selectedUri;
    private int selectedPosition;
    TextView titleText,creationText;

    /**
     * Read once in onCreate. onRestart checks this same snapshot rather than querying the
     * connection again.
     */
    private NetworkInfo activeNetwork;

    private AdView adView, secondAdView;
    private boolean launchedFromMenu;
    /**
     * Width of the default display in pixels, set in onCreate. It is public static, so any class
     * can read it.
     */
    public static int screenWidth;

    CardView emptyCard;

    /**
     * Makes emptyCard visible, and toasts, in two cases: the folder lists zero matching files, or
     * listFiles returns null.
     */
    private void updateEmptyState() {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Text_On_Photo");
        // mkdirs creates the folder if it is missing. If it still does not exist afterwards,
        // isDirectory is false and nothing is shown.
        myDir.mkdirs();

        if (myDir.isDirectory()) {
            File fList[] = myDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // The suffix check is case-sensitive, so "a.JPG" does not count as a saved
                    // image.
                    return file.getPath().endsWith(".jpg") || file.getPath().endsWith(".jpeg");
                }
            });


            // listFiles returns null on an I/O error or when the path is not a directory. That
            // case is treated the same as an empty folder.
            if (fList != null) {
                if (fList.length == 0) {
                    emptyCard.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "no saved images", Toast.LENGTH_SHORT).show();
                }
                System.out.println("true......." + fList.length);
            } else {
                emptyCard.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "no saved images", Toast.LENGTH_SHORT).show();
                System.out.println("false.......");
            }
        }
    }

    /**
     * Lists the paths into a new list, so the list the grid shows never changes under it; repeated
     * loads (one per onRestart) do not duplicate entries. The order is whatever listFiles returns,
     * with no sorting.
     */
    private ArrayList<String> loadImagePaths() {
        ArrayList<String> paths = new ArrayList<>();

        String root = Environment.getExternalStorageDirectory().toString();
        File file = new File(root + "/Text_On_Photo");
        file.mkdirs();

        if (file.isDirectory()) {

            File fList[] = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    // Uses the same filter as updateEmptyState, so the empty check and the grid
                    // agree on which files count.
                    return file.getPath().endsWith(".jpg") || file.getPath().endsWith(".jpeg");
                }
            });
            if (fList != null) {
                for (int i = 0; i < fList.length; i++) {
                    paths.add(fList[i].getAbsolutePath());
                }

            }
        }
        return paths;
    }

    /**
     * Lists the files off the UI thread. imagePaths and the adapter are replaced in onPostExecute,
     * back on the UI thread, after loading has finished.
     */
    private class LoadPhotosTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadImagePaths();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The cast matches the ArrayList that doInBackground returns from loadImagePaths.
            imagePaths = (ArrayList<String>) o;
            // A new adapter is built on every load, so the grid shows exactly the latest listing.
            ImagesAdapter imagesAdapter = new ImagesAdapter(Creationa_Activity.this, imagePaths);
            recyclerView.setAdapter(imagesAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creationa_);

        titleText = (TextView)findViewById(R.id.creations_title);
                creationText = (TextView)findViewById(R.id.text_creation);

        emptyCard = (CardView) findViewById(R.id.show);

        Typeface face = Typeface.createFromAsset(getAssets(), "texgyreadventor-regular.otf");
        titleText.setTypeface(face);
        creationText.setTypeface(face);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager glm = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(glm);

        Intent intent=getIntent();

        // "value" defaults to false when the extra is absent. Mixed_Creations passes true when it
        // opens this screen.
        launchedFromMenu = intent.getBooleanExtra("value",false);

        // Runs synchronously on the UI thread, before the background load has started.
        updateEmptyState();

        new LoadPhotosTask().execute();

        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        System.out.println("device...." + androidId);
        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        secondAdView = (AdView)findViewById(R.id.adView1);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        secondAdView.loadAd(adRequest2);

        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);


        activeNetwork = connMgr.getActiveNetworkInfo();

        // Only the first banner depends on connectivity. secondAdView is left visible either way.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            adView.setVisibility(View.VISIBLE);

        } else {
            adView.setVisibility(View.GONE);

        }

        Display display = getWindowManager().getDefaultDisplay();

        screenWidth = display.getWidth();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(Creationa_Activity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                selectedUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    selectedUri = FileProvider.getUriForFile(Creationa_Activity.this, getPackageName() + ".provider", new File(imagePaths.get(position)));

                } else {
                    selectedUri = Uri.fromFile(new File(imagePaths.get(position)));
                }
                selectedPosition = position;

                // Share_Activity receives the raw file path in the "path" extra and the URI as the
                // intent data.
                Intent preView_Intent = new Intent(getApplicationContext(), Share_Activity.class);
                preView_Intent.putExtra("path", imagePaths.get(position));
                preView_Intent.setData(selectedUri);
                startActivity(preView_Intent);


            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        updateEmptyState();

        // Reloading on every restart lets images saved while this screen was in the background
        // show up when the user returns.
        new LoadPhotosTask().execute();


        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            adView.setVisibility(View.VISIBLE);

        } else {
            adView.setVisibility(View.GONE);

        }
    }
}
