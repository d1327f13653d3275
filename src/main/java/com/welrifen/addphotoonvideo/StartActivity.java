/*
 * Runs the app's start screen, which asks for storage permission, copies bundled sample videos to
 * external storage and routes taps to the editing screens through an interstitial ad. onCreate
 * builds the views, decides whether VideoExtractTask should copy the samples, and loads a banner
 * and an interstitial. Each navigation handler stores its target in pendingTarget. If the
 * interstitial is ready it is shown and onAdClosed() opens that target; otherwise the target opens
 * at once. A horizontal RecyclerView links to other store listings, and the back key goes through
 * an exit screen whose result decides whether this screen finishes.
 */
package com.welrifen.addphotoonvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.welrifen.addphotoonvideo.activity.Add_Breakng_News_Data;
import com.welrifen.addphotoonvideo.activity.Text_on_Photo;
import com.welrifen.addphotoonvideo.eraser.MainActivity;
import com.welrifen.addphotoonvideo.util.AppState;
import com.welrifen.addphotoonvideo.util.BreakingNewsStorage;
import com.welrifen.addphotoonvideo.util.PhotoOnVideoStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class StartActivity extends Activity  {
    /**
     * Splash dialog shown for three seconds in onCreate; VideoExtractTask keeps its own separate
     * dialog.
     */
    ProgressDialog progressDialog;
    public SharedPreferences.Editor prefsEditor;
    public boolean rated;
    RecyclerView appsList;
    /**
     * Screen chosen by the last tap: 1 opens eraser MainActivity, 2 opens Add_Breakng_News_Data, 3
     * opens the gallery picker and 4 opens Mixed_Creations. It is set before the ad check so the
     * listener's onAdClosed() can open the same screen later.
     */
    private int pendingTarget;
    private SharedPreferences prefs;
    private InterstitialAd interstitialAd;
    TextView rateText,moreText,compressorText;
    private TextView photoText;
    private AdView adView;
    /**
     * Request code shared by both permission requests and matched as the literal 99 in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode = 99;
    /** True while the sample copy waits for the storage permission. */
    private boolean samplesWaiting;
    Animation bounceAnimation;
    /**
     * Parallel arrays filled in onCreate: the same index gives one promoted app's title, icon and
     * store link.
     */
    String[] appUrls,appTitles;
    int[] appIcons;

    private void requestStoragePermissions() {
        // Results arrive in onRequestPermissionsResult in this order: index 0 is write and index 1
        // is read.
        ActivityCompat.requestPermissions(this,new String[]{
                WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener onclickListener) {
        // Cancel has no listener, so it only closes the dialog and nothing is requested again.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", onclickListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 99: {
                // An empty result array, as when the permission dialog is interrupted, is ignored.
                if (grantResults.length > 0) {
                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean coarseAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (storageAccepted && coarseAccepted) {
                        System.out.println("Permisssions Granted");
                        // The screen starts again to create the folders and copy the samples.
                        if (samplesWaiting) {
                            // A restarted onCreate sees the permission granted, so samplesWaiting
                            // becomes false and the copy runs. Its own permission request then
                            // comes back granted with samplesWaiting false, so recreate() is not
                            // called a second time.
                            recreate();
                        }
                    } else {
                        Toast.makeText(StartActivity.this, "Permission Denied, You cannot access location data and camera.", Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= 23) {
                            // On API 23 and up this is true only when the user denied without
                            // blocking future prompts. It offers a dialog whose OK asks again;
                            // otherwise the denial toast is the only response.
                            if (shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)) {
                                showConfirmDialog("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    requestPermissions(new String[]{
                                                                    WRITE_EXTERNAL_STORAGE,
                                                                    READ_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Streams a raw resource into targetPath in 1 KB chunks and returns true only when the whole
     * copy finishes. For a 2500-byte resource the loop writes 1024, 1024 and 452 bytes, then read
     * returns -1 and the loop stops.
     */
    public final boolean copyRawToFile(int resId, String targetPath){
        try {
            // An unwritable path, such as a missing folder or no permission, throws
            // FileNotFoundException here, and the method returns false before the resource is
            // opened.
            FileOutputStream out = new FileOutputStream(targetPath);
            InputStream inputStream = getResources().openRawResource(resId);
            byte buf[] =new byte[1024];
            int len;
            try {
                while((len = inputStream.read(buf))>0)
                {
                    out.write(buf,0,len);
                }
            } finally {
                // Both streams are closed even if a read or write throws. A failed file is
                // reported to the task, which moves on to the next video.
                inputStream.close();
                out.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Copies the bundled sample videos into the VideoChanger folder.
    public class VideoExtractTask extends AsyncTask<Void,Void,Boolean>{

        /**
         * Created in onPreExecute on the UI thread and dismissed in onPostExecute; it is not the
         * activity's splash dialog.
         */
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(StartActivity.this);
            progressDialog.setMessage("Plese Wait Initializing...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Sixteen raw videos; the array index becomes the file name, so v0 is written as
            // v0.mp4.
            int[] videos = {R.raw.v0,R.raw.v1,R.raw.v2,R.raw.v3,R.raw.v4,R.raw.v5,R.raw.v6,R.raw.v7,R.raw.v8,
                    R.raw.v9,R.raw.v10,R.raw.v11,R.raw.v12,R.raw.v13,R.raw.v14,R.raw.v15};

            boolean copied = true;
            for (int index=0;index<videos.length;index++){
                // For index 3 this builds the external storage root plus /VideoChanger/v3.mp4.
                String targetPath = Environment.getExternalStorageDirectory() + "/VideoChanger" + File.separator + "v" + index + ".mp4";
                // The &= keeps copying after a failure, so every video is tried and the result is
                // true only if all sixteen copies succeed.
                copied &= copyRawToFile(videos[index],targetPath);
            }
            return copied;
        }

        @Override
        public void onPostExecute(Boolean copied) {
            super.onPostExecute(copied);
            progressDialog.dismiss();
            // One failed copy is enough to show the failure message instead of Done.
            Toast.makeText(StartActivity.this, copied ? "Done" : "Some sample videos could not be copied", Toast.LENGTH_SHORT).show();
        }
    }

    public void goToPhotoOn(View v){
        pendingTarget = 1;
        // When isLoaded() returns true, show() is called and navigation is deferred to
        // onAdClosed() in the listener. Otherwise the screen opens right away.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
    }

    public void goToBreakng(View v){
        // Same ad-then-navigate pattern as goToPhotoOn, with target 2 handled in onAdClosed().
        pendingTarget = 2;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startActivity(new Intent(getApplicationContext(), Add_Breakng_News_Data.class));
        }
    }

    public void goToText(View v){
        // Target 3 starts a gallery pick instead of an activity, so the result returns to
        // onActivityResult with code 12.
        pendingTarget = 3;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(gallery, 12);
        }
    }

    public void mixed_creations(View v){
        // Target 4 is the Mixed_Creations screen; onAdClosed() checks this value first, though
        // each value maps to one screen only.
        pendingTarget = 4;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startActivity(new Intent(getApplicationContext(), Mixed_Creations.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 12 is the gallery pick started from goToText and from onAdClosed(). Code 89 is the
        // exit screen started from onBackPressed.
        if (resultCode == RESULT_OK && requestCode == 12) {
            // The returned content Uri is turned into a file path by querying its DATA column.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // A provider with no cursor, no row or no DATA column gives no path, and the photo is
            // not opened.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String filenm = null;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    filenm = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            if (filenm == null) {
                Toast.makeText(this, "This image cannot be opened", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent1 = new Intent(getApplicationContext(),Text_on_Photo.class);
            // The picked image's file path is passed to Text_on_Photo under
            // AppState.videoPathExtra.
            intent1.putExtra(AppState.videoPathExtra,filenm);
            startActivity(intent1);
        }
        if (resultCode == RESULT_OK && requestCode == 89){
            // Only an OK result from the exit screen closes this activity; any other result leaves
            // the start screen open.
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Back does not close this screen directly; Ext_Actvty is shown and its result is handled
        // under code 89 in onActivityResult.
        startActivityForResult(new Intent(this,Ext_Actvty.class),89);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // Rating flag read from default preferences under the key "rate", false when never stored.
        rated = prefs.getBoolean("rate",false);
        appTitles = new String[]{"Breaking Photo", "Name On Cake", "Video Filters",
                "Name Art", "Video Splitter", "Video Crop"};
        appIcons = new int[]{R.drawable.app1, R.drawable.app2, R.drawable.app3,
                R.drawable.app4, R.drawable.app5, R.drawable.app6};
        appUrls = new String[]{"https://play.google.com/store/apps/details?id=com.demoapps.breakyourownnews&hl=en",
            "https://play.google.com/store/apps/details?id=com.exampleapps.nameonbirthdaycake&hl=en",
            "https://play.google.com/store/apps/details?id=com.exampleapps.videofilters&hl=en",
            "https://play.google.com/store/apps/details?id=com.exampleapps.nameartfocusnfilters&hl=en",
            "https://play.google.com/store/apps/details?id=com.exampleapps.videotrimmer&hl=en",
            "https://play.google.com/store/apps/details?id=com.demoapps.cropvideoeditor&hl=en"};

        appsList = (RecyclerView) findViewById(R.id.recyclerview);
        // The list holds only six fixed items, so its size does not change with content.
        appsList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
        appsList.setLayoutManager(linearLayoutManager);
        // The adapter counts items from appTitles but reads icons and links from the outer arrays,
        // so appIcons and appUrls need at least as many entries as appTitles.
        AppsAdapter appsAdapter = new AppsAdapter(getApplicationContext(),appTitles);
        appsList.setAdapter(appsAdapter);

        photoText = (TextView) findViewById(R.id.photo_text);
        TextView videoText = (TextView) findViewById(R.id.text_vd);
        rateText = (TextView) findViewById(R.id.rate);
        moreText = (TextView) findViewById(R.id.more);
        compressorText = (TextView) findViewById(R.id.compressor);

        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bounce);

        // createFromAsset throws a RuntimeException if this font file is not in the assets folder,
        // so the name must match the asset exactly.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"ComfortaaBold-rmEK.ttf");
        rateText.setTypeface(typeface);
        photoText.setTypeface(typeface);
        videoText.setTypeface(typeface);
        moreText.setTypeface(typeface);
        compressorText.setTypeface(typeface);

        // Extract the sample videos when the folder is missing or empty
        String rootPath = String.valueOf(Environment.getExternalStorageDirectory());
        File rootPathFile = new File(rootPath+"/VideoChanger");
        BreakingNewsStorage.createFolders();
        PhotoOnVideoStorage.createFolders();
        // Nothing can be written before the storage permission is granted, so the copy then
        // waits for onRequestPermissionsResult.
        samplesWaiting = Build.VERSION.SDK_INT >= 23 && checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        // When the folder is missing it is created first. If mkdir fails, listFiles returns null
        // and the task still runs, so each copy fails and the failure toast appears. On a first
        // run with permission granted, the new folder lists 0 files and the task copies all
        // sixteen videos.
        if (!samplesWaiting && !rootPathFile.exists()){
            rootPathFile.mkdir();
            if (rootPathFile.listFiles()==null){
                VideoExtractTask videoExtractTask = new VideoExtractTask();
                videoExtractTask.execute();
            } else if (rootPathFile.listFiles().length==0){
                VideoExtractTask videoExtractTask = new VideoExtractTask();
                videoExtractTask.execute();
            }
        } else if (!samplesWaiting) {
            if (rootPathFile.listFiles()==null){
                VideoExtractTask videoExtractTask = new VideoExtractTask();
                videoExtractTask.execute();
            } else if (rootPathFile.listFiles().length==0){
                VideoExtractTask videoExtractTask = new VideoExtractTask();
                videoExtractTask.execute();
            }
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Photo On Video");
        progressDialog.setMessage("please wait it's loading..");
        progressDialog.show();
        // Back and outside taps cannot dismiss the splash; only the delayed runnable does.
        progressDialog.setCancelable(false);
        // The Handler posts to the main thread's looper, so the dismiss runs on the UI thread
        // about 3000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        },3000);

        // Asked on every start; when both permissions are already granted, the result comes back
        // granted without a prompt.
        requestStoragePermissions();

        MobileAds.initialize(this,getString(R.string.app_id));
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads independently of the interstitial and is not tied to navigation.
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest adImages = new AdRequest.Builder().build();
        // Loaded once here; the listener reloads after each close, so isLoaded() stays false until
        // each new ad arrives.
        interstitialAd.loadAd(adImages);
        interstitialAd.setAdListener(new AdListener() {
            // Opens the screen chosen before the interstitial, then loads the next ad
            @Override
            public void onAdClosed() {
                // For example, goToBreakng with a loaded ad sets 2, shows the ad, and on close
                // this chain opens Add_Breakng_News_Data. A value of 0, set by no tap, opens
                // nothing.
                if (pendingTarget == 4) {
                    startActivity(new Intent(getApplicationContext(), Mixed_Creations.class));
                } else if (pendingTarget == 1) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                } else if (pendingTarget == 2) {
                    startActivity(new Intent(getApplicationContext(), Add_Breakng_News_Data.class));
                } else if (pendingTarget == 3) {
                    Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Same request code as goToText, so the pick result is handled identically
                    // either way.
                    startActivityForResult(gallery, 12);
                }
                // A fresh request, built like the one in onCreate, is handed to interstitialAd
                // after every onAdClosed(). Later taps then reach the isLoaded() check again.
                AdRequest adImages = new AdRequest.Builder().build();
                interstitialAd.loadAd(adImages);
            }
        });
    }

    /**
     * Supplies the promoted-app cards for the horizontal list, one card per title, with icon,
     * title and link taken by position from the outer arrays.
     */
    public class AppsAdapter extends RecyclerView.Adapter{

        public Context context;
        String[] titles;

        AppsAdapter(Context context,String[] titles){
            this.context = context;
            this.titles = titles;
        }

        @Override
        public int getItemCount() {
            // The count comes from the titles passed in, here appTitles with six entries.
            return titles.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAppHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast is valid because createAppHolder is the only source of holders for this
            // adapter.
            bindApp((AppViewHolder) holder, position);
        }

        public void bindApp(AppViewHolder appViewHolder,int position){
            // Glide loads the drawable by resource id, first showing a thumbnail at 10% of full
            // size, then the full image with the split_enter animation.
            Glide.with(context).load(Integer.valueOf(appIcons[position])).thumbnail(0.1f).animate(R.anim.split_enter).into(appViewHolder.iconView);
            appViewHolder.titleView.setText(appTitles[position]);
        }

        public AppViewHolder createAppHolder(ViewGroup viewGroup, int viewType){
            // Inflated with attachToRoot false because the RecyclerView adds the view itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.apps_data_adapter_start_page,viewGroup,false);
            return new AppViewHolder(v);
        }

        class AppViewHolder extends RecyclerView.ViewHolder{

            TextView titleView;
            ImageView iconView;
            CardView cardView;

            AppViewHolder(View itemView){
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.app_text);
                iconView = (ImageView) itemView.findViewById(R.id.ivImage);
                cardView = (CardView) itemView.findViewById(R.id.cardview);

                // One listener per holder, set at creation. The position is read at click time, so
                // a recycled holder opens the link for the item it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index from getAdapterPosition() selects the link in appUrls, so
                        // appUrls must follow the order of appTitles.
                        int i = getAdapterPosition();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(appUrls[i]));
                        startActivity(intent);
                    }
                });
            }
        }
    }

    public void rate_app(View v){
        // The market scheme opens the store app's page for this app's own package name.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK open it in a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Without an app for the market scheme, the same listing opens as a web page in any
            // browser instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

}
