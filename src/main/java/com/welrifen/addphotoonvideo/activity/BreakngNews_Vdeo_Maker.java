/*
 * Plays the chosen video in a loop under a breaking-news overlay built from bitmaps prepared in
 * Add_Breakng_News_Data, then exports a new MP4 by running a command from OverlayCommands through
 * VideoProcessor. onCreate wires everything: it reads the video path from the intent, measures a
 * frame for the export size, and after a three-second delay fills the overlay images and closes
 * the loading dialog. Pressing done either shows a loaded interstitial ad and exports once it
 * closes, or exports at once. An export snapshots the overlay layout into croppedBitmap and builds
 * the command for outputPath. On success it scans the file and opens SharingActivity.
 */
package com.welrifen.addphotoonvideo.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.SharingActivity;
import com.welrifen.addphotoonvideo.processing.DeviceCheckCallback;
import com.welrifen.addphotoonvideo.processing.ExportCallback;
import com.welrifen.addphotoonvideo.processing.VideoProcessor;
import com.welrifen.addphotoonvideo.processing.exception.ProcessingException;
import com.welrifen.addphotoonvideo.processing.exception.UnsupportedDeviceException;
import com.welrifen.addphotoonvideo.util.AppState;
import com.welrifen.addphotoonvideo.util.BitmapUtils;
import com.welrifen.addphotoonvideo.util.BreakingNewsStorage;
import com.welrifen.addphotoonvideo.util.OverlayCommands;

import java.io.File;
import java.io.IOException;

public class BreakngNews_Vdeo_Maker extends BaseActivity {

    /**
     * Shown whenever this class pauses playback and hidden when it starts playback again.
     */
    ImageView playIcon;
    ImageView headImage, loveImage, breakingImage, descImage;
    VideoView videoView;
    /**
     * Obtained in initProcessor, which runs first in onCreate, and used by exportVideo to run the
     * overlay command.
     */
    VideoProcessor videoProcessor;
    private InterstitialAd interstitialAd;
    RelativeLayout breakingLayout, secondLayout;
    private Dialog loadingDialog;
    private Dialog saveDialog;

    /**
     * Static, so the overlay snapshot stays reachable from other classes without an instance; it
     * is reassigned just before each export.
     */
    public static Bitmap croppedBitmap;
    /**
     * Input video path from the intent extra AppState.videoPathExtra; the player, the frame reader
     * and the command builder all read it.
     */
    public static String videoPath;
    /**
     * Destination file of the current export; finishExport hands the result on only if this file
     * exists.
     */
    public static String outputPath;
    TextView titleText;
    /**
     * Playback position in milliseconds, saved when playback is paused so togglePlayback can
     * resume from it.
     */
    int seekPosition;
    private AdView mAdView;
    private AdView mAdView1;

    /**
     * Pixel size of the frame read in onCreate, used as the target size of the overlay snapshot;
     * both stay 0 if no frame could be read.
     */
    int videoWidth, videoHeight;
    /**
     * Action code passed to exportVideo; a failed run shows the toast only for this code, and
     * every call in this class passes it.
     */
    int exportMode = 2;

    int exportState = 0;
    /**
     * Set to 3 when the done button shows the interstitial, telling onAdClosed to run the export
     * that the click deferred.
     */
    private int pendingAction;

    /**
     * A load failure or an UnsupportedDeviceException shows a dialog that closes the activity.
     */
    private void initProcessor() {
        videoProcessor = VideoProcessor.getInstance(getApplicationContext());
        try {
            videoProcessor.loadBinary(new DeviceCheckCallback() {
                @Override
                public void onFailure() {
                    // A device check that fails later, through the callback, ends in the same
                    // dialog as the thrown exception.
                    showUnsupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException ex) {
            ex.printStackTrace();
            showUnsupportedDialog();
        }
    }

    /**
     * Pausing records the position first, and starting seeks back to it, so a resume continues
     * where the pause left off.
     */
    public void togglePlayback() {
        if (videoView.isPlaying()) {
            playIcon.setVisibility(View.VISIBLE);
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        } else {
            playIcon.setVisibility(View.GONE);
            videoView.seekTo(seekPosition);
            videoView.start();

        }
    }


    /**
     * Runs cmd through videoProcessor and reacts through callbacks: onStart shows saveDialog,
     * onFinish dismisses it, onSuccess hands over to finishExport, and onFailure shows a toast
     * only when actionType equals exportMode. A ProcessingException thrown while starting the run
     * is shown as a toast instead.
     */
    public void exportVideo(String[] cmd, final int actionType) {
        try {
            videoProcessor.execute(cmd, new ExportCallback() {
                @Override
                public void onStart() {

                    saveDialog.show();
                }

                @Override
                public void onProgress(String s) {
                }

                @Override
                public void onFailure(String s) {
                    if (actionType == exportMode) {
                        Toast.makeText(BreakngNews_Vdeo_Maker.this, "Select Any Frame", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    finishExport();
                }

                @Override
                public void onFinish() {
                    saveDialog.dismiss();
                }

                private void finishExport() {
                    // If the output file does not exist, nothing further happens and the activity
                    // stays open.
                    File outFile = new File(outputPath);
                    if (outFile.exists()) {
                        // The media scan registers the new video so the MediaStore and gallery
                        // apps can list it.
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, null, null);

                        // Clears the static path that VideoPreview plays and shares.
                        EditVideoActivity.outputVideoPath = null;
                        Intent intent = new Intent(getApplicationContext(), SharingActivity.class);
                        startActivity(intent);
                        // Finishing keeps this activity off the back stack once SharingActivity is
                        // shown.
                        finish();
                    }
                }
            });
        } catch (ProcessingException e) {
            e.printStackTrace();
            Toast.makeText(BreakngNews_Vdeo_Maker.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is not cancelable, so OK is the only way out, and it finishes the activity.
     */
    public void showUnsupportedDialog() {
        new AlertDialog.Builder(BreakngNews_Vdeo_Maker.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.device_not_supported))
                .setMessage(getString(R.string.device_not_supported_message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onPause() {
        // Only if the video was playing does this save the position and show the play icon, so a
        // later tap resumes from there.
        System.out.println("calledd......22222222");
        if (videoView.isPlaying()){
            videoView.pause();
            seekPosition = videoView.getCurrentPosition();
            playIcon.setVisibility(View.VISIBLE);
        }

        super.onPause();
            }

    @Override
     public void onResume() {
        super.onResume();
        System.out.println("calledd......111111111");
        // If playback is running on return, it is paused again, the position saved and the play
        // icon shown, so a tap resumes it.
        if (videoView.isPlaying()){
            videoView.pause();
            seekPosition = videoView.getCurrentPosition();
            playIcon.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.breakng_vdeo);
        initProcessor();
        secondLayout=(RelativeLayout)findViewById(R.id.realsecolayout);
        breakingLayout = (RelativeLayout) findViewById(R.id.breakng_rel);

        headImage = (ImageView) findViewById(R.id.head);
        loveImage = (ImageView) findViewById(R.id.lve);
        breakingImage = (ImageView) findViewById(R.id.breakng);
        descImage = (ImageView) findViewById(R.id.desc);
        videoPath = getIntent().getStringExtra(AppState.videoPathExtra);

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

        titleText=(TextView)findViewById(R.id.ttle);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "ComfortaaBold-rmEK.ttf");
        titleText.setTypeface(typeface);

        playIcon = (ImageView) findViewById(R.id.ic_play);
        videoView = (VideoView) findViewById(R.id.videoView);
        // Playback starts at once, so the play icon is hidden to match.
        videoView.setVideoPath(videoPath);
        videoView.start();
        playIcon.setVisibility(View.GONE);
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(videoPath);
            // A null frame makes getWidth throw; the catch absorbs it and both sizes stay 0.
            Bitmap bitmap = metaRetriever.getFrameAtTime();
            videoWidth = bitmap.getWidth();
            videoHeight = bitmap.getHeight();
            System.out.println("wwwww..................." + videoWidth + "  " + videoHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The retriever is released whether or not reading the frame succeeded.
            try {
                metaRetriever.release();
            } catch (IOException e) {
            }
        }

        // Restarts the video on completion, so playback loops and the play icon stays hidden.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playIcon.setVisibility(View.GONE);
                videoView.start();
            }
        });

        // The failed player is released, so the completion listener that VideoView calls after
        // its error message cannot open the video again.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                System.out.println("calledd.........333333333333");
                videoView.stopPlayback();
                return false;
            }
        });



        // Full-screen loader without a title; the user cannot dismiss it, and only the delayed
        // runnable below closes it.
        loadingDialog = new Dialog(BreakngNews_Vdeo_Maker.this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.load_dg);
        loadingDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        TextView textView1 = (TextView) loadingDialog.findViewById(R.id.load_text);
        textView1.setTypeface(typeface);
        loadingDialog.show();


        // Shown by exportVideo's onStart and dismissed in onFinish; its image is given the
        // rotation animation once here.
        saveDialog = new Dialog(this);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setCancelable(false);
        saveDialog.setContentView(R.layout.save_dg);
        saveDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        ImageView load1 = (ImageView) saveDialog.findViewById(R.id.load_v);
        Animation an = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rotation);
               load1.startAnimation(an);

        TextView textView = (TextView) saveDialog.findViewById(R.id.load_text);
        textView.setTypeface(typeface);

        Handler handler =new Handler();
        // Runs once, 3000 ms after onCreate, so the width and height read here are videoView's
        // laid-out size at that moment; the overlay layout is given the same size.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                breakingLayout.getLayoutParams().width = videoView.getWidth();
                breakingLayout.getLayoutParams().height = videoView.getHeight();


                // Wider than tall selects the landscape arrangement: the breaking bitmap loses 10
                // pixels of height and the head bitmap 20, e.g. a 600x120 head bitmap becomes
                // 600x100, and the love image gets a 50-pixel margin on every side.
                // createScaledBitmap rejects a height of zero or less, so these bitmaps must be
                // taller than 10 and 20 pixels.
                if (videoView.getWidth() > videoView.getHeight()) {
                    Bitmap bitmapleftLogo = Add_Breakng_News_Data.breakBitmap;
                    bitmapleftLogo=Bitmap.createScaledBitmap(bitmapleftLogo,bitmapleftLogo.getWidth(),bitmapleftLogo.getHeight()-10,false);

                    Bitmap bitmaprightLogo = Add_Breakng_News_Data.headBitmap;
                    bitmaprightLogo=Bitmap.createScaledBitmap(bitmaprightLogo,bitmaprightLogo.getWidth(),bitmaprightLogo.getHeight()-20,false);

                    headImage.setImageBitmap(bitmaprightLogo);
                    loveImage.setImageBitmap(Add_Breakng_News_Data.lveBitmap);
                    RelativeLayout.LayoutParams lparam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lparam.setMargins(50,50,50,50);
                    loveImage.setLayoutParams(lparam);
                    breakingImage.setImageBitmap(bitmapleftLogo);
                } else {
                    headImage.setImageBitmap(Add_Breakng_News_Data.headBitmap);
                    loveImage.setImageBitmap(Add_Breakng_News_Data.lveBitmap);
                    breakingImage.setImageBitmap(Add_Breakng_News_Data.breakBitmap);
                }
                // The description image is set in both cases, and only then is the loading dialog
                // closed.
                descImage.setImageBitmap(Add_Breakng_News_Data.descBitmap);
                loadingDialog.dismiss();
            }
        }, 3000);


        // Each MotionEvent this listener receives toggles playback; returning false leaves the
        // event unconsumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("calledd.......44444444");
                togglePlayback();
                return false;
            }
        });



        findViewById(R.id.layDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A loaded interstitial goes first and the export is deferred to onAdClosed;
                // otherwise the export runs now.
                if (interstitialAd.isLoaded()) {
                    pendingAction = 3;
                    interstitialAd.show();
                } else {

                    exportState = 1;
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playIcon.setVisibility(View.VISIBLE);
                    }

                    // Renders the overlay layout to a bitmap and scales it to the video frame size.
                    // The bitmap is stored in croppedBitmap before the command is built and the
                    // export starts.
                    breakingLayout.buildDrawingCache();
                    Bitmap bmp = breakingLayout.getDrawingCache();
                    breakingLayout.setDrawingCacheEnabled(false);
                    croppedBitmap= BitmapUtils.changeBitmapSize(bmp,videoWidth,videoHeight);

                    outputPath = BreakingNewsStorage.getVideoDirectory() + "/video_" + System.currentTimeMillis() + ".mp4";

                    String [] cmd = OverlayCommands.buildNewsOverlayArgs(videoPath, outputPath);
                    exportVideo(cmd, exportMode);
                }
            }
        });


        // Created after the done listener is registered, but that listener reads it only on a
        // later click, by which time this line has run.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        // Load ads into Interstitial Ads
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);

        // Prepare an Interstitial Ad Listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Any ad close pauses the video and saves its position, whether or not an export
                // is pending.
                playIcon.setVisibility(View.VISIBLE);
                seekPosition = videoView.getCurrentPosition();
                videoView.pause();
                // Repeats the done button's export steps: pause, snapshot the overlay at the video
                // size, name a new output file and run the command.
                if (pendingAction == 3) {
                    exportState = 1;
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playIcon.setVisibility(View.VISIBLE);
                    }

                    breakingLayout.buildDrawingCache();
                    Bitmap bmp = breakingLayout.getDrawingCache();
                    breakingLayout.setDrawingCacheEnabled(false);
                  croppedBitmap=  BitmapUtils.changeBitmapSize(bmp,videoWidth,videoHeight);

                    outputPath = BreakingNewsStorage.getVideoDirectory() + "/video_" + System.currentTimeMillis() + ".mp4";

                    String[] cmd = OverlayCommands.buildNewsOverlayArgs(videoPath, outputPath);
                    exportVideo(cmd, exportMode);
                }
                // A new ad is requested after each close, so a later done click can show another
                // one.
                AdRequest adRequest1 = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest1);
            }
        });


    }
}
