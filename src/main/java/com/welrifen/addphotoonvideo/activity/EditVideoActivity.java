/*
 * Lets the user play one of the MP4 videos found under the VideoChanger folder, lay a frame,
 * bitmap stickers, a cropped photo and styled text over it, and export the result through the
 * shared VideoProcessor. onCreate shows a loading dialog and starts VideoLoadTask; its
 * onPostExecute fills vdeoList and calls setupViews, which binds the views and listeners, and a
 * 200 ms delayed runnable then sizes the overlay and closes the dialog. The frame, sticker and
 * font adapters call back into setFrame, updateSticker, addBitmapStickerToCenter and applyFont.
 * Ad-gated buttons store a pendingAction code before showing the interstitial, and onAdClosed
 * carries out that action. Export snapshots the sticker view into the static overlayBitmap, names
 * a new output file, builds the overlay arguments and, on success, scans the file and opens
 * SharingActivity.
 */
package com.welrifen.addphotoonvideo.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrifen.addphotoonvideo.ColorPickerSeekBar;
import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.SharingActivity;
import com.welrifen.addphotoonvideo.adapter.FontAdapter;
import com.welrifen.addphotoonvideo.adapter.FrameAdapter;
import com.welrifen.addphotoonvideo.adapter.StickerListAdapter;
import com.welrifen.addphotoonvideo.adapter.StickerThumbAdapter;
import com.welrifen.addphotoonvideo.model.StickerItem;
import com.welrifen.addphotoonvideo.processing.DeviceCheckCallback;
import com.welrifen.addphotoonvideo.processing.ExportCallback;
import com.welrifen.addphotoonvideo.processing.VideoProcessor;
import com.welrifen.addphotoonvideo.processing.exception.ProcessingException;
import com.welrifen.addphotoonvideo.processing.exception.UnsupportedDeviceException;
import com.welrifen.addphotoonvideo.eraser.MainActivity;
import com.welrifen.addphotoonvideo.sticker.DrawableSticker;
import com.welrifen.addphotoonvideo.sticker.Sticker;
import com.welrifen.addphotoonvideo.sticker.StickerView;
import com.welrifen.addphotoonvideo.sticker.TextSticker;
import com.welrifen.addphotoonvideo.util.AppState;
import com.welrifen.addphotoonvideo.util.AssetCatalog;
import com.welrifen.addphotoonvideo.util.BitmapUtils;
import com.welrifen.addphotoonvideo.util.OverlayCommands;
import com.welrifen.addphotoonvideo.util.PhotoOnVideoStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The four listener interfaces make this activity the click target of the frame, sticker
 * thumbnail, sticker category and font adapters, so adapter taps arrive as onFrameClick,
 * onThumbClick, onStickerSelected and onFontSelected.
 */
public class EditVideoActivity extends BaseActivity

        implements FrameAdapter.OnFrameClickListener, StickerThumbAdapter.OnThumbClickListener,
        StickerListAdapter.OnStickerSelectedListener, FontAdapter.OnFontSelectedListener{


    /**
     * Current source video. It is static, so it outlives this instance. It is set from vdeoList in
     * setupViews, by thumbnail clicks and by the ad listener, and it is the input path given to
     * buildEditOverlayArgs at export.
     */
    public static String videoPath;
    ImageView frameImageView;
    ImageView ic_play;
    TextView ttle_text;
    AmbilWarnaDialog colorDialog;
    RelativeLayout relVideoHolder,relColor;
    VideoView videoView;
    /**
     * setupViews first fills videoWidth and videoHeight from the size of a decoded video frame,
     * then overwrites them 200 ms later with the laid-out VideoView size. setFramePreview scales
     * the chosen frame to whatever values hold at that moment.
     */
    int videoWidth;
    int videoHeight;
    ColorPickerSeekBar shadowColorBar;
    /**
     * Static frame image resized to videoWidth by videoHeight, or null when no frame is chosen.
     * onCreate clears it and setFrame sets it.
     */
    public static Bitmap frameBitmap;

    /**
     * Full path of the file being exported, built as the PhotoOnVideoStorage video directory plus
     * "/video_" plus the current time in milliseconds plus ".mp4". onExportSuccess checks that
     * this file exists.
     */
    public static String outputVideoPath;
    /**
     * Snapshot of the sticker view taken at export time and scaled to the VideoView's current
     * width and height.
     */
    public static Bitmap overlayBitmap;
    /**
     * Tag passed to addSticker for every bitmap sticker, including the erased bitmap and cropped
     * photos. Text stickers use the tag "text" instead.
     */
    public String STICKER_KEY = "stickerSymbol";
    RecyclerView recyclerViewSticker;


    RelativeLayout layAddSticker;
    StickerView mStickerView;
    LinearLayout addSticker;
    /**
     * Playback position in milliseconds. Every pause path writes it, and togglePlayback seeks back
     * to it before starting again.
     */
    int savedPosition;
    /**
     * Layout params object that fitFrameToVideo resizes and then gives to both the frame image and
     * the sticker view, so the two overlays share one size.
     */
    RelativeLayout.LayoutParams frameParams;
    Activity mActivity = this;
    /**
     * Holds the copy of a picked image until the crop screen reads it through
     * AppState.currentPath.
     */
    File tempPhotoFile;
    ProgressDialog progressDialog;
    RecyclerView recyclerViewFont;
    RecyclerView recyclerViewStickerMenu;
    /**
     * Bitmaps of the current sticker category. A thumbnail's position indexes straight into this
     * list in addBitmapStickerToCenter, so the list and the thumbnail adapter must always be
     * replaced together.
     */
    ArrayList<Bitmap> StickerBitmaps = new ArrayList<Bitmap>();
    StickerThumbAdapter StickerAdapter;
    StickerListAdapter StickerMenuAdapter;
    RelativeLayout layAddStickerTab;
    LinearLayout layDone;

    RelativeLayout layAddText;
    LinearLayout addFrame;
    LinearLayout addImage;
    LinearLayout addText;
    LinearLayout addvdo;
    TextView ttle,frames,stcker,photo,text,vdeo;
    RecyclerView recyclerFrameEffect;
    RecyclerView VidRecyclerview;
    /**
     * The same list object backs VideoListAdapter. VideoLoadTask fills it once, and its first
     * entry becomes the starting video.
     */
    private ArrayList<String> vdeoList;
    VideoListAdapter videoListAdapter;
    /**
     * Text colour for new text stickers. 0 means no colour was picked and Done falls back to
     * black, so a picked colour whose int value is 0 is treated the same way.
     */
    int text_color = 0;
    int ShadowColor = Color.BLACK;
    /**
     * Passed to exportVideo at both export call sites, where onFailure compares it with this field
     * before showing its toast.
     */
    int export_type = 2;
    /**
     * shadowDx, shadowDy and shadowRadius are kept in step with ttle_text's shadow layer. Each
     * seek bar or colour change writes one of them and reapplies all four shadow values together.
     */
    int shadowDx;
    int shadowDy;
    int shadowRadius;
    LinearLayout layColor;
    LinearLayout layFontType;
    private LinearLayout layShadowType;
    EditText editText;
    /**
     * Starting colour of the shadow colour dialog. It holds the last colour confirmed there and is
     * 0 until the first confirmation.
     */
    private int mColor;
    VideoProcessor processor;
    FontAdapter fontAdapter;
    TextSticker currentSticker;
    /**
     * Set to 1 by both export paths, just before the overlay snapshot is taken.
     */
    int exporting = 0;
    private InterstitialAd mInterstitialAd;
    /**
     * Adapter position of the last tapped thumbnail, read by the ad listener when pendingAction is
     * 7.
     */
    int selectedVideoPosition;
    /**
     * Loading dialog built in onCreate. It stays up until the delayed sizing runnable or the
     * empty-list branch closes it, and exportVideo shows it again while the processor runs.
     */
    private Dialog dialog;
    /**
     * Sticker that Done fills and passes to replace when stickerMode is not 0, instead of creating
     * a new TextSticker.
     */
    TextSticker editingSticker;

    /**
     * Font picked in the font list, applied to the preview and to the next sticker. null leaves
     * the sticker's typeface as TextSticker sets it.
     */
    Typeface tf = null;
    /**
     * 0 creates a new text sticker on Done. Any other value reuses editingSticker and replaces it
     * in the sticker view, after which it returns to 0.
     */
    int stickerMode = 0;
    private ImageView colorPickerButton;
    private ColorPickerSeekBar colorpicker;
    SeekBar seekbar_R;
    SeekBar seekbar_X;
    SeekBar seekbar_Y;
    /**
     * shadowopt, relColor and recyclerViewFont are the three panels of the text tab. The tab
     * buttons show one of them and hide the other two.
     */
    LinearLayout shadowopt;
    // action to run once the interstitial is closed: 1 sticker, 2 text, 3 export, 7 switch video
    private int pendingAction;

    /**
     * The frame view is sized to the video first so a new frame lands at video size. Position 0 of
     * the frame list clears the frame, and any other position shows bm.
     */
    private void setFrame(int position, Bitmap bm){
        fitFrameToVideo();
        if (position == 0){
            setFramePreview(null);
        }else{
            setFramePreview(bm);
        }
    }
    /**
     * Shows the chosen bitmap as it is, but keeps a copy resized to videoWidth by videoHeight in
     * the static frameBitmap. A null argument clears both the image view and frameBitmap.
     */
    private void setFramePreview(Bitmap bm){
        if (bm == null){
            frameImageView.setImageBitmap(null);
            frameBitmap = null;
            return;
        }
        frameImageView.setImageBitmap(bm);
        frameBitmap = BitmapUtils.changeBitmapSize(bm, videoWidth, videoHeight);

    }
    /**
     * Wraps the bitmap at this thumbnail position in a DrawableSticker, unlocks the view so the
     * new sticker can be moved, and closes the sticker tab after a single pick.
     */
    private void addBitmapStickerToCenter(int position) {
        DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(getResources(), StickerBitmaps.get(position)));
        mStickerView.addSticker(sticker, STICKER_KEY);
        mStickerView.invalidate();
        mStickerView.setLocked(false);
        layAddStickerTab.setVisibility(View.GONE);
    }

    /**
     * Loads the font file from the assets "font" folder, using the file name at this position of
     * AssetCatalog's font list. A new Typeface is created on every pick, shown on the preview and
     * kept in tf for Done.
     */
    private void applyFont(int position) {
        Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(),
                "font" + File.separator + AssetCatalog.getFontList().get(position).getFileName());
        ttle_text.setTypeface(typeface);
        tf = typeface;
    }

    /**
     * Switches the sticker grid to another category. The old list is cleared and then replaced by
     * a freshly loaded one, so a new thumbnail adapter is built around the new list. The category
     * menu then highlights the chosen position.
     */
    private void updateSticker(int position) {
        StickerItem item = AssetCatalog.getStickerList().get(position);
        String stickerAsset = item.getAssetFolder();
        StickerBitmaps.clear();
        StickerBitmaps = AssetCatalog.loadBitmapsFrom(mActivity, stickerAsset);
        StickerAdapter = new StickerThumbAdapter(mActivity, StickerBitmaps);
        recyclerViewSticker.setAdapter(StickerAdapter);

        StickerMenuAdapter.setSelectedPosition(position);
    }



        /**
         * Runs only from VideoLoadTask.onPostExecute, after vdeoList holds at least one path, so
         * index 0 is the first scanned video. Several fields used by the listeners below are
         * looked up later in this method; the listeners read them only when they fire, after this
         * method has returned.
         */
        private void setupViews() {
            videoPath =vdeoList.get(0);
            // Prints the chosen path to standard output.
            System.out.println("path......."+videoPath);
            ttle_text = (TextView) findViewById(R.id.ttle_text);
            ic_play = (ImageView) findViewById(R.id.ic_play);
            frameImageView = (ImageView) findViewById(R.id.mIvFrame);
            recyclerFrameEffect = (RecyclerView) findViewById(R.id.recyclerFrameEffect);
            shadowColorBar = (ColorPickerSeekBar) findViewById(R.id.sc);
            seekbar_R = (SeekBar) findViewById(R.id.radius);
            seekbar_X = (SeekBar) findViewById(R.id.x);
            seekbar_Y = (SeekBar) findViewById(R.id.y);
            colorPickerButton = (ImageView) findViewById(R.id.picker2);
            layAddSticker = (RelativeLayout) findViewById(R.id.realsecolayout);
            videoView = (VideoView) findViewById(R.id.videoView);
            // Playback starts as soon as the path is set, so the play icon is hidden from the
            // start.
            videoView.setVideoPath(videoPath);
            videoView.start();
            ic_play.setVisibility(View.GONE);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarts from the beginning on completion, so the preview loops, and makes
                    // sure the frame view is sized to the video.
                    fitFrameToVideo();
                    ic_play.setVisibility(View.GONE);
                    videoView.start();
                }


            });
            // The failed player is released, so the completion listener that VideoView calls
            // after its error message cannot open the video again.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Prints a marker to standard output; returning false lets VideoView continue
                    // its own error handling.
                    System.out.println("calledd.........333333333333");
                    videoView.stopPlayback();
                    return false;
                }
            });

            // size the overlay container to the laid-out video view
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The VideoView has no width or height before layout, so the size is read
                    // after a 200 ms delay. The sticker container is then set to that exact size
                    // and the loading dialog from onCreate is closed.
                    videoWidth = videoView.getWidth();
                    videoHeight = videoView.getHeight();
                    layAddSticker.getLayoutParams().width = videoWidth;
                    layAddSticker.getLayoutParams().height = videoHeight;
                    dialog.dismiss();
                }
            }, 200);


            seekbar_R.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The radius is the seek bar progress as it is, so progress 5 gives a shadow
                    // blur radius of 5.
                    shadowRadius = progress;
                    ttle_text.setShadowLayer(shadowRadius, shadowDx, shadowDy, ShadowColor);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            colorPickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens on mColor. Only OK changes anything: the picked colour
                    // becomes both mColor and the shadow colour, and the preview shadow is
                    // redrawn.
                    colorDialog = new AmbilWarnaDialog(EditVideoActivity.this, mColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {

                        }

                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            mColor = color;
                            ShadowColor = color;
                            ttle_text.setShadowLayer(shadowRadius, shadowDx, shadowDy, ShadowColor);

                        }
                    });
                    colorDialog.show();
                    // LightingColorFilter multiplies each colour channel by the first value and
                    // adds the second. Red, green and blue are multiplied by 0 and then given 255,
                    // so the dialog's window background is drawn white.
                    colorDialog.getDialog().getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(0xFF000000, 0xFFFFFFFF));
                }
            });
            shadowColorBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.ColorChangeListener() {


                @Override
                public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                    // While any of colour, offset or radius is 0, a colour change only installs
                    // defaults and ignores the picked colour. For example, fresh text with all
                    // values 0 first gets a black shadow with radius 1 and offset 2,2, and the
                    // next drag then sets the chosen colour. The X and Y seek bars are not moved
                    // to match.
                    if (ShadowColor == 0 || shadowDx == 0 || shadowDy == 0 || shadowRadius == 0) {
                        shadowRadius = 1;
                        ShadowColor = 0xFF000000;
                        shadowDx = 2;
                        shadowDy = 2;
                    } else {
                        // Clearing the paint's shader leaves the text drawn in its plain text
                        // colour. The X and Y bars below do the same.
                        ttle_text.getPaint().setShader(null);
                        ShadowColor = color;

                    }
                    ttle_text.setShadowLayer(shadowRadius, shadowDx, shadowDy, ShadowColor);

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            seekbar_X.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ttle_text.getPaint().setShader(null);

                    // progress 10 is the centre; lower values give a negative offset
                    shadowDx = progress;
                    // Progress 0 to 20 maps to progress − 10, so 14 gives 4 and 7 gives −3. Any
                    // other progress keeps its raw value.
                    if (progress == 10) {
                        shadowDx = 0;
                    } else if (progress == 11) {
                        shadowDx = 1;
                    } else if (progress == 12) {
                        shadowDx = 2;
                    } else if (progress == 13) {
                        shadowDx = 3;
                    } else if (progress == 14) {
                        shadowDx = 4;
                    } else if (progress == 15) {
                        shadowDx = 5;
                    } else if (progress == 16) {
                        shadowDx = 6;
                    } else if (progress == 17) {
                        shadowDx = 7;
                    } else if (progress == 18) {
                        shadowDx = 8;
                    } else if (progress == 19) {
                        shadowDx = 9;
                    } else if (progress == 20) {
                        shadowDx = 10;
                    } else if (progress == 9) {
                        shadowDx = -1;
                    } else if (progress == 8) {
                        shadowDx = -2;
                    } else if (progress == 7) {
                        shadowDx = -3;
                    } else if (progress == 6) {
                        shadowDx = -4;
                    } else if (progress == 5) {
                        shadowDx = -5;
                    } else if (progress == 4) {
                        shadowDx = -6;
                    } else if (progress == 3) {
                        shadowDx = -7;
                    } else if (progress == 3) {
                        shadowDx = -8;
                    } else if (progress == 2) {
                        shadowDx = -8;
                    } else if (progress == 1) {
                        shadowDx = -9;
                    } else if (progress == 0) {
                        shadowDx = -10;
                    }
                    ttle_text.setShadowLayer(shadowRadius, shadowDx, shadowDy, ShadowColor);


                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            seekbar_Y.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    ttle_text.getPaint().setShader(null);

                    // progress 10 is the centre; lower values give a negative offset
                    shadowDy = progress;
                    // Y uses the same mapping as X, progress minus ten, so 6 gives −4 and 20 gives
                    // 10.
                    if (progress == 10) {
                        shadowDy = 0;
                    } else if (progress == 11) {
                        shadowDy = 1;
                    } else if (progress == 12) {
                        shadowDy = 2;
                    } else if (progress == 13) {
                        shadowDy = 3;
                    } else if (progress == 14) {
                        shadowDy = 4;
                    } else if (progress == 15) {
                        shadowDy = 5;
                    } else if (progress == 16) {
                        shadowDy = 6;
                    } else if (progress == 17) {
                        shadowDy = 7;
                    } else if (progress == 18) {
                        shadowDy = 8;
                    } else if (progress == 19) {
                        shadowDy = 9;
                    } else if (progress == 20) {
                        shadowDy = 10;
                    } else if (progress == 9) {
                        shadowDy = -1;
                    } else if (progress == 8) {
                        shadowDy = -2;
                    } else if (progress == 7) {
                        shadowDy = -3;
                    } else if (progress == 6) {
                        shadowDy = -4;
                    } else if (progress == 5) {
                        shadowDy = -5;
                    } else if (progress == 4) {
                        shadowDy = -6;
                    } else if (progress == 3) {
                        shadowDy = -7;
                    } else if (progress == 3) {
                        shadowDy = -8;
                    } else if (progress == 2) {
                        shadowDy = -8;
                    } else if (progress == 1) {
                        shadowDy = -9;
                    } else if (progress == 0) {
                        shadowDy = -10;
                    }
                    ttle_text.setShadowLayer(shadowRadius, shadowDx, shadowDy, ShadowColor);


                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Border bitmaps from the assets fill a horizontal strip. The adapter reports taps to
            // this activity through onFrameClick.
            FrameAdapter frameAdapter = new FrameAdapter(this, AssetCatalog.loadBorderBitmaps(this));
            recyclerFrameEffect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerFrameEffect.setAdapter(frameAdapter);
            recyclerFrameEffect.setItemAnimator(new DefaultItemAnimator());
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(null);
            // "mounted" is the Environment state for usable external storage. When it is mounted
            // the copy goes to the storage root; otherwise it goes to the app's private files
            // directory.
            tempPhotoFile = "mounted".equals(Environment.getExternalStorageState())
                    ? new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")
                    : new File(getFilesDir(), "temp_photo.jpg");
            // Reads one decoded frame to get the video's pixel size as the first values of
            // videoWidth and videoHeight. Any failure, including a null frame, is printed and
            // leaves the earlier values, and the retriever is released either way.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                Bitmap bmp = retriever.getFrameAtTime();
                videoWidth = bmp.getWidth();
                videoHeight = bmp.getHeight();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                }
            }

            // Each touch on the video pauses or resumes it. Returning false does not consume the
            // event, so VideoView's own touch handling still runs.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    System.out.println("calledd.......44444444");
                    togglePlayback();
                    return false;
                }
            });

            // pendingAction 3 makes the ad listener run this same export after the ad. Otherwise
            // the export starts now.
            findViewById(R.id.layDone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInterstitialAd.isLoaded()) {
                        pendingAction = 3;
                        mInterstitialAd.show();
                    } else {
                        // Both bottom lists are hidden and the selection is reset, then the
                        // sticker view's drawing cache is captured and scaled to the VideoView
                        // size. The output name carries the current milliseconds, so each export
                        // writes a new file.
                        recyclerFrameEffect.setVisibility(View.INVISIBLE);
                        VidRecyclerview.setVisibility(View.INVISIBLE);
                        resetStickers();
                        exporting = 1;
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            ic_play.setVisibility(View.VISIBLE);
                        }
                        mStickerView.buildDrawingCache();
                        Bitmap bm = mStickerView.getDrawingCache();
                        mStickerView.setDrawingCacheEnabled(false);
                        mStickerView.setLocked(false);
                        overlayBitmap = BitmapUtils.changeBitmapSize(bm, videoView.getWidth(), videoView.getHeight());
                        outputVideoPath = PhotoOnVideoStorage.getVideoDirectory() + "/" + "video_" + System.currentTimeMillis() + ".mp4";
                        String[] command = OverlayCommands.buildEditOverlayArgs(videoPath, outputVideoPath);
                        exportVideo(command, export_type);
                    }
                }
            });

            // The frame list and the video list share the same place at the bottom; showing one
            // hides the other.
            findViewById(R.id.addFrame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerFrameEffect.setVisibility(View.VISIBLE);
                    VidRecyclerview.setVisibility(View.INVISIBLE);
                }
            });

            // A picked image goes through request 2, is copied to tempPhotoFile, then cropped under
            // request 4, and comes back as a sticker.
            findViewById(R.id.addImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // togglePlayback flips the current state, so a playing video pauses before the
                    // picker opens and a paused one starts again. The picked image then goes to
                    // onActivityResult with request code 2.
                    togglePlayback();
                    recyclerFrameEffect.setVisibility(View.INVISIBLE);
                    VidRecyclerview.setVisibility(View.INVISIBLE);
                    pickImage();

                }
            });
            findViewById(R.id.addSticker).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        System.out.println("calledd.......666666666");
                        ic_play.setVisibility(View.VISIBLE);
                    }
                    // A new banner request is sent on every tap, before the interstitial check.
                    AdView adView = (AdView) findViewById(R.id.adView);
                    AdRequest adRequest1 = new AdRequest.Builder().build();
                    adView.loadAd(adRequest1);
                    // With an interstitial ready, the tab opens only after the ad closes, through
                    // pendingAction 1. Otherwise the frame view is sized to the video and the
                    // sticker tab opens at once.
                    if (mInterstitialAd.isLoaded()) {
                        pendingAction = 1;
                        mInterstitialAd.show();

                    } else {
                        recyclerFrameEffect.setVisibility(View.INVISIBLE);
                        VidRecyclerview.setVisibility(View.INVISIBLE);
                        fitFrameToVideo();
                        layAddStickerTab.setVisibility(View.VISIBLE);

                    }

                }
            });
            findViewById(R.id.addText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the banner ad view with id ad, a different view from the adView
                    // refreshed by the sticker button.
                    AdView adView = (AdView) findViewById(R.id.ad);
                    AdRequest adRequest1 = new AdRequest.Builder().build();
                    adView.loadAd(adRequest1);
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        System.out.println("calledd.......55555555");
                        ic_play.setVisibility(View.VISIBLE);
                    }
                    // Same gate as the sticker button. pendingAction 2 makes the ad listener open
                    // the text tab and repeat the reset below.
                    if (mInterstitialAd.isLoaded()) {
                        pendingAction = 2;
                        mInterstitialAd.show();
                    } else {

                        recyclerFrameEffect.setVisibility(View.INVISIBLE);
                        VidRecyclerview.setVisibility(View.INVISIBLE);
                        fitFrameToVideo();
                        layAddText.setVisibility(View.VISIBLE);
                        // Resets the preview and editor to a plain black "Add Text".
                        // setProgress(10) on X and Y fires their listeners when the bar was
                        // elsewhere, and progress 10 maps to an offset of 0. tf and text_color are
                        // cleared here, and the font panel is the one shown.
                        ttle_text.setTypeface(null, Typeface.NORMAL);

                        ttle_text.setText("Add Text");
                        ttle_text.setTextColor(Color.BLACK);
                        editText.getText().clear();
                        shadowDx = 0;
                        shadowDy = 0;
                        shadowRadius = 0;
                        seekbar_R.setProgress(0);
                        ShadowColor = Color.BLACK;
                        seekbar_X.setProgress(10);
                        seekbar_Y.setProgress(10);
                        tf = null;
                        text_color = 0;
                        recyclerViewFont.setVisibility(View.VISIBLE);
                        relColor.setVisibility(View.GONE);
                        shadowopt.setVisibility(View.GONE);

                    }

                }
            });



            // The sticker tab container and the StickerView are looked up only here, so anything
            // that touches them must run after setupViews.
            layAddStickerTab = (RelativeLayout) findViewById(R.id.layStickerTab);
            mStickerView = (StickerView) findViewById(R.id.stickerView);
            recyclerViewStickerMenu = (RecyclerView) findViewById(R.id.recyclerViewStickerMenu);
            recyclerViewStickerMenu.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            StickerMenuAdapter = new StickerListAdapter(mActivity, AssetCatalog.getStickerList());
            recyclerViewStickerMenu.setAdapter(StickerMenuAdapter);


            recyclerViewSticker = (RecyclerView) findViewById(R.id.recyclerViewSticker);
            // Sticker thumbnails are shown three per row.
            final GridLayoutManager stickerlayoutManager = new GridLayoutManager(mActivity, 3);
            recyclerViewSticker.setLayoutManager(stickerlayoutManager);
            StickerBitmaps.clear();
            // The grid opens on category 0 of AssetCatalog's sticker list, the same category the
            // menu starts from.
            StickerItem item = AssetCatalog.getStickerList().get(0);
            String stickerAsset = item.getAssetFolder();
            StickerBitmaps = AssetCatalog.loadBitmapsFrom(mActivity, stickerAsset);
            StickerAdapter = new StickerThumbAdapter(mActivity, StickerBitmaps);
            recyclerViewSticker.setAdapter(StickerAdapter);
            // A transparent background leaves only the stickers in the drawing-cache snapshot, so
            // the video shows through everywhere else in the exported overlay.
            mStickerView.setBackgroundColor(Color.TRANSPARENT);
            mStickerView.setLocked(false);




            mStickerView.setEditInterface(new StickerView.StickerEditListener() {
                @Override
                public void onStickerEdit(boolean isSelected, Sticker sticker) {
                    if (isSelected) {
                        // An edit event with no stickers left is ignored.
                        if (mStickerView.getStickerCount() == 0) {
                            return;
                        }
                        if (sticker instanceof TextSticker) {
                        }
                    }
                }
            });


            relColor = (RelativeLayout) findViewById(R.id.relColor);

            layAddText = (RelativeLayout) findViewById(R.id.layTextTab);

            editText = (EditText) findViewById(R.id.editText);
            layFontType = (LinearLayout) findViewById(R.id.layFontType);
            layColor = (LinearLayout) findViewById(R.id.layColor);
            layDone = (LinearLayout) findViewById(R.id.layTextDone);

            recyclerViewFont = (RecyclerView) findViewById(R.id.recyclerViewFont);
            // Fonts are shown two per row. FontAdapter reports picks through onFontSelected.
            final GridLayoutManager fontLayoutManager = new GridLayoutManager(mActivity, 2);
            recyclerViewFont.setLayoutManager(fontLayoutManager);
            fontAdapter = new FontAdapter(mActivity, AssetCatalog.getFontList());
            recyclerViewFont.setAdapter(fontAdapter);
            shadowopt = (LinearLayout) findViewById(R.id.shadow_opt);
            layShadowType = (LinearLayout) findViewById(R.id.layShadowType);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke is copied into the preview view, and Done reads the sticker
                    // text back from the preview, not from editText.
                    ttle_text.setText(s);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            TextView textTabTitle = (TextView) findViewById(R.id.creations_title);
            // Title and shadow labels of the text tab share the ComfortaaBold font loaded from the
            // assets root.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "ComfortaaBold-rmEK.ttf");
            textTabTitle.setTypeface(typeface);
            TextView shadowLabel = (TextView) findViewById(R.id.shadow);
            shadowLabel.setTypeface(typeface);


            colorpicker = (ColorPickerSeekBar) findViewById(R.id.color_pck);
            colorpicker.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.ColorChangeListener() {

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                    // The preview shows the colour at once, and text_color keeps it for Done.
                    ttle_text.setTextColor(color);
                    text_color = color;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Empty input only closes the panel and keeps the current styling. Otherwise the
            // sticker copies the preview's text, font, shader, shadow and colour.
            layDone.setOnClickListener(new View.OnClickListener() {
                @TargetApi(16)
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    layAddText.setVisibility(View.GONE);
                    if (!editText.getText().toString().equals("")) {
                        if (stickerMode == 0) {
                            currentSticker = new TextSticker(mActivity);

                        } else {
                            currentSticker = editingSticker;
                        }

                        // Every text sticker gets the same background drawable from resources
                        // before its text is set.
                        Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(mActivity, R.drawable.xml_sticker_background);
                        currentSticker.setDrawable(drawable);
                        currentSticker.setText(ttle_text.getText().toString());
                        currentSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        if (tf != null) {
                            currentSticker.setTypeface(tf);
                        }
                        // A shader is copied only when the preview paint has one; the colour and
                        // shadow bars clear it.
                        if (ttle_text.getPaint().getShader() != null) {
                            currentSticker.setShader(ttle_text.getPaint().getShader());
                        }
                        // The shadow is read back from ttle_text rather than from the fields, so
                        // the sticker matches what the preview shows. A radius of 0 means no
                        // shadow, even when the offsets are not 0.
                        if (ttle_text.getShadowRadius() != 0) {
                            int color = ttle_text.getShadowColor();
                            float dx = ttle_text.getShadowDx();
                            float dy = ttle_text.getShadowDy();
                            float radius = ttle_text.getShadowRadius();
                            currentSticker.setShadowLayer(radius, dx, dy, color);
                        }
                        if (text_color != 0) {
                            currentSticker.setTextColor(text_color);
                        } else {
                            currentSticker.setTextColor(Color.BLACK);
                        }
                        // resizeText runs after text and typeface are set, since both affect the
                        // measured size.
                        currentSticker.resizeText();
                        if (stickerMode == 0) {
                            mStickerView.addSticker(currentSticker, "text");
                        } else {
                            // Edit mode swaps editingSticker back into the view. Resetting
                            // stickerMode makes the next Done create a new sticker.
                            mStickerView.replace(editingSticker);
                            stickerMode = 0;
                        }
                        // Clears the editor for the next sticker. tf and text_color are not
                        // cleared here, so they carry over until the text button resets them.
                        ttle_text.setText("Add Text");
                        ttle_text.setTextColor(Color.BLACK);
                        editText.getText().clear();
                        shadowDx = 0;
                        shadowDy = 0;
                        shadowRadius = 0;
                        seekbar_R.setProgress(0);
                        ShadowColor = Color.BLACK;
                        seekbar_X.setProgress(10);
                        seekbar_Y.setProgress(10);
                    }
                }
            });
            // Each of the three tab buttons hides the keyboard and shows only its own panel: fonts
            // here, colours and shadow below.
            layFontType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    shadowopt.setVisibility(View.GONE);
                    recyclerViewFont.setVisibility(View.VISIBLE);
                    relColor.setVisibility(View.GONE);
                }
            });
            layColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    shadowopt.setVisibility(View.GONE);
                    relColor.setVisibility(View.VISIBLE);
                    recyclerViewFont.setVisibility(View.GONE);
                }
            });
            layShadowType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();

                    relColor.setVisibility(View.GONE);
                    recyclerViewFont.setVisibility(View.GONE);
                    shadowopt.setVisibility(View.VISIBLE);
                }
            });

            // The interstitial is built on the application context and loaded once here. It must
            // exist before any gated button is tapped, which holds because those buttons only work
            // after setupViews.
            mInterstitialAd = new InterstitialAd(this.getApplicationContext());
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
            AdRequest adRequest2 = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest2);
            mInterstitialAd.setAdListener(new AdListener() {


                // Every close pauses the video, saves its position and shows the play icon, then
                // runs the stored action. Codes other than 1, 2, 3 and 7 run nothing, and
                // pendingAction keeps its value until the next gated tap.
                @Override
                public void onAdClosed() {
                    ic_play.setVisibility(View.VISIBLE);
                    savedPosition = videoView.getCurrentPosition();
                    videoView.pause();
                    if (pendingAction == 7) {
                        // Code 7 plays the thumbnail stored in selectedVideoPosition.
                        videoPath = vdeoList.get(selectedVideoPosition);
                        videoView.setVideoPath(videoPath);
                        videoView.start();


                    } else if (pendingAction == 1) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            ic_play.setVisibility(View.VISIBLE);
                        }

                        recyclerFrameEffect.setVisibility(View.INVISIBLE);
                        VidRecyclerview.setVisibility(View.INVISIBLE);
                        fitFrameToVideo();
                        layAddStickerTab.setVisibility(View.VISIBLE);

                    } else if (pendingAction == 2) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            ic_play.setVisibility(View.VISIBLE);
                        }
                        recyclerFrameEffect.setVisibility(View.INVISIBLE);
                        VidRecyclerview.setVisibility(View.INVISIBLE);
                        fitFrameToVideo();
                        layAddText.setVisibility(View.VISIBLE);

                        ttle_text.setTypeface(null, Typeface.NORMAL);
                        ttle_text.setText("Add Text");
                        ttle_text.setTextColor(Color.BLACK);
                        editText.getText().clear();
                        shadowDx = 0;
                        shadowDy = 0;
                        shadowRadius = 0;
                        seekbar_R.setProgress(0);
                        ShadowColor = Color.BLACK;
                        seekbar_X.setProgress(10);
                        seekbar_Y.setProgress(10);
                        tf = null;
                        text_color = 0;
                        recyclerViewFont.setVisibility(View.VISIBLE);
                        relColor.setVisibility(View.GONE);
                        shadowopt.setVisibility(View.GONE);
                    } else if (pendingAction == 3) {
                        // Code 3 is the export path. It matches the direct export on the Done
                        // button, except that the sticker view is locked while its drawing cache
                        // is built.
                        resetStickers();
                        recyclerFrameEffect.setVisibility(View.INVISIBLE);
                        VidRecyclerview.setVisibility(View.INVISIBLE);

                        exporting = 1;
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            ic_play.setVisibility(View.VISIBLE);
                        }
                        mStickerView.setLocked(true);

                        mStickerView.buildDrawingCache();
                        Bitmap bm = mStickerView.getDrawingCache();
                        mStickerView.setDrawingCacheEnabled(false);
                        mStickerView.setLocked(false);
                        overlayBitmap =BitmapUtils.changeBitmapSize(bm, videoView.getWidth() ,videoView.getHeight());
                        outputVideoPath = PhotoOnVideoStorage.getVideoDirectory() + "/" + "video_" + System.currentTimeMillis() + ".mp4";

                        String[] command = OverlayCommands.buildEditOverlayArgs(videoPath, outputVideoPath);
                        exportVideo(command, export_type);
                    }
                    // A new interstitial is requested after each close, so the next gated action
                    // can show one again.
                    AdRequest adRequest2 = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest2);

                }
            });


        }
    /**
     * Uses the shared processor built on the application context. A loadBinary failure or an
     * UnsupportedDeviceException shows a dialog that ends this screen.
     */
    private void initVideoProcessor(){
        // The processor is a single instance built on the application context, so it does not keep
        // this activity alive.
        processor = VideoProcessor.getInstance(this.getApplicationContext());
        try {
            processor.loadBinary(new DeviceCheckCallback() {
                @Override
                public void onFailure() {
                    showUnsupportedDialog();
                }
            });
        } catch (UnsupportedDeviceException e) {
            e.printStackTrace();
            showUnsupportedDialog();
        }
    }

    /**
     * The photo path is passed through AppState.currentPath, not as an Intent extra. The cropped
     * result comes back under request code 4.
     */
    private void openCropScreen(){
        AppState.currentPath = tempPhotoFile.getPath();
        Intent intent = new Intent(mActivity, CropImageActivity.class);
        startActivityForResult(intent, 4);
    }

    /**
     * mStickerView stays null until setupViews runs, hence the check. Resetting the selection
     * keeps selection handles out of the export snapshot.
     */
    public void resetStickers(){
        if (mStickerView != null){
            mStickerView.setLocked(false);
            mStickerView.resetSelection();
        }
    }

    /**
     * Adapter callbacks pass their position straight to the matching private helper; a frame tap
     * also passes its bitmap.
     */
    @Override
    public void onFrameClick(int position,Bitmap bm) {
        setFrame(position,bm);
    }

    @Override
    public void onThumbClick(int position) {
        addBitmapStickerToCenter(position);
    }

    @Override
    public void onStickerSelected(int position) {
        updateSticker(position);
    }

    @Override
    public void onFontSelected(int position) {
        applyFont(position);
    }

    /**
     * Scans into a new list on a background thread; back on the UI thread vdeoList takes it
     * before setupViews reads index 0, and with no video the screen closes. The erased bitmap from
     * MainActivity is added as the first sticker.
     */
    public class VideoLoadTask extends AsyncTask<Object, Void, Object> {
        /**
         * Nothing is prepared here beyond the AsyncTask default; the loading dialog was already
         * shown by onCreate.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object... objects) {
            // Scanning runs off the UI thread and fills a fresh list. vdeoList is only changed
            // later, in onPostExecute on the UI thread.
            File DIR = new File(Environment.getExternalStorageDirectory() + "/VideoChanger");
            ArrayList<String> found = new ArrayList<>();
            scanVideos(DIR, found);
            return found;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The result is always the ArrayList built in doInBackground, so the cast holds.
            vdeoList.addAll((ArrayList<String>) o);
            if (vdeoList.isEmpty()) {
                Toast.makeText(EditVideoActivity.this, "No videos in VideoChanger", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                finish();
                return;
            }
            setupViews();
            // setupViews runs before the adapter is told about the new paths, and the erased
            // bitmap can be added only after it because mStickerView is set there.
            videoListAdapter.notifyDataSetChanged();
            mStickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), MainActivity.erasedBitmap)), STICKER_KEY);
        }


    }

    /**
     * Recursive. Only names ending in lowercase ".mp4" count, so ".MP4" is skipped. A missing or
     * unreadable folder yields null and adds nothing. Every match is also handed to the media
     * scanner and appended to found in listFiles order.
     */
    public void scanVideos(File dir, ArrayList<String> found) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    scanVideos(listFile[i], found);
                } else {
                    if (listFile[i].getName().endsWith(".mp4")) {

                        String newPath = listFile[i].toString();
                        // The media scanner call passes no MIME types and no callback, so the
                        // result of the scan is not reported here.
                        MediaScannerConnection.scanFile(this, new String[]{newPath
                        }, null, null);
                        found.add(listFile[i].getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns −1; a 2500-byte stream, for example, could
     * arrive as 1024, 1024 and 452. Neither stream is closed here; the caller closes both.
     */
    public void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * The export_type parameter shadows the field. onFailure compares the two before showing the
     * toast and closing the loading dialog. A ProcessingException is shown in a toast.
     */
    public void exportVideo(final String[] command, int export_type) {
        try {
            // Callbacks reuse the loading dialog: onStart shows it, onFinish dismisses it, and
            // onSuccess goes on to the saved-file check.
            processor.execute(command, new ExportCallback() {
                @Override
                public void onStart() {
                    dialog.show();
                }

                @Override
                public void onFailure(String message) {
                    if (export_type == EditVideoActivity.this.export_type) {
                        Toast.makeText(EditVideoActivity.this, "Select Any Frame", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }

                }

                @Override
                public void onFinish() {
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(String message) {
                    onExportSuccess();
                }

                @Override
                public void onProgress(String message) {
                }
            });
        } catch (ProcessingException e) {
            e.printStackTrace();
            // A processing error is shown as its message in a short toast, and the loading dialog
            // is not shown for it.
            Toast.makeText(EditVideoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts only if the output file exists. It asks the media scanner to index it, clears
     * BreakngNews_Vdeo_Maker.outputPath, closes the dialog, opens SharingActivity and ends this
     * screen. A missing file leaves the user on this screen.
     */
    private void onExportSuccess(){
        File videoFile = new File(outputVideoPath);
        if (videoFile.exists()){
            MediaScannerConnection.scanFile(getApplicationContext(), new String[] { outputVideoPath }, null, null);
            BreakngNews_Vdeo_Maker.outputPath = null;
            dialog.cancel();
            startActivity(new Intent(getApplicationContext(), SharingActivity.class));
            finish();
        }
    }

    /**
     * Pausing records the position, and resuming seeks to it first, so a video paused at 4200 ms
     * restarts at 4200 ms. The play icon is visible only while paused.
     */
    public void togglePlayback() {
        if (videoView.isPlaying()) {
            ic_play.setVisibility(View.VISIBLE);
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        } else {
            ic_play.setVisibility(View.GONE);
            videoView.seekTo(savedPosition);
            videoView.start();
        }
    }

    /**
     * Shows one thumbnail per video path. It shares vdeoList with the activity, so a click
     * position is also an index into vdeoList.
     */
    public class VideoListAdapter extends RecyclerView.Adapter {

        private ArrayList<String> videos;

        public VideoListAdapter(ArrayList<String> thumbs) {
            videos = thumbs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindThumbnail((VideoViewHolder) holder, position);
        }

        public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item, parent, false);
            return new VideoViewHolder(view);
        }

        /**
         * Glide loads each video path as a thumbnail image, limited to 200 by 200 pixels and shown
         * with the split_enter animation.
         */
        public void bindThumbnail(VideoViewHolder holder, int position) {
            Glide.with(getApplicationContext()).load(videos.get(position))
                    .override(200, 200)
                    .animate(R.anim.split_enter)
                    .into(holder.thumbnail);
        }


        @Override
        public int getItemCount() {
            return videos.size();
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            /**
             * The click listener is attached once per holder and reads the holder's current
             * adapter position at tap time, so recycled holders report the right row.
             */
            public VideoViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.mg);
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getAdapterPosition();
                        // Stored so the ad listener can play this video after the ad
                        // (pendingAction 7). Even positions 0, 2, 4 may be gated by an ad, while
                        // odd positions switch at once.
                        selectedVideoPosition = position;
                        // every other selection shows an interstitial first, when one is loaded
                        if (position % 2 == 0) {
                            if (mInterstitialAd.isLoaded()) {
                                pendingAction = 7;
                                mInterstitialAd.show();
                            } else {
                                videoPath = vdeoList.get(position);
                                videoView.setVideoPath(videoPath);
                                videoView.start();
                            }
                        } else {
                            videoPath = vdeoList.get(position);
                            videoView.setVideoPath(videoPath);
                            videoView.start();
                        }

                    }
                });

            }

        }

    }

    /**
     * Opens any app that can pick an image; the result returns with request code 2.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }
    /**
     * Acts only while the frame view's width and height are both MATCH_PARENT. After the first
     * call they hold pixel sizes, for example 1080 by 608, so later calls change nothing. The
     * sticker view gets the same params object, so both overlays match the video.
     */
    public void fitFrameToVideo() {
        frameParams = (RelativeLayout.LayoutParams)frameImageView.getLayoutParams();
        if (frameParams.width == RelativeLayout.LayoutParams.MATCH_PARENT && frameParams.height == RelativeLayout.LayoutParams.MATCH_PARENT){
            frameParams.width = videoView.getWidth();
            frameParams.height = videoView.getHeight();
            frameImageView.setLayoutParams(frameParams);
            mStickerView.setLayoutParams(frameParams);
        }
    }
    /**
     * The dialog cannot be dismissed without a choice, and its only button ends this screen.
     */
    public void showUnsupportedDialog(){
        new AlertDialog.Builder(this)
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
                .create().show();
    }
    /**
     * Posted to the UI thread's queue so the keyboard is hidden after the current click has been
     * handled, using editText's window token.
     */
    public void hideKeyboard() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only successful results are handled; a cancelled pick or crop changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                try {
                    // Copies the picked image's content stream into tempPhotoFile, closes both
                    // streams, then opens the crop screen. Any exception, including missing data,
                    // skips the crop.
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    FileOutputStream out = new FileOutputStream(tempPhotoFile);
                    copyStream(in, out);
                    out.close();
                    in.close();
                    openCropScreen();
                } catch (Exception e) {
                    // the picked image could not be copied, so nothing is cropped
                }
            }
            else if (requestCode == 4){
                // The crop result is read from AppState.overlayBitmap, and null means nothing is
                // added.
                if (AppState.overlayBitmap != null){
                    mStickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), AppState.overlayBitmap)), STICKER_KEY);
                }
                return;
            }
        }


        }


    @Override
    public void onBackPressed() {
        // Back first closes an open sticker tab, then an open text tab, and leaves the screen only
        // when neither is showing.
        if (layAddStickerTab.getVisibility() == View.VISIBLE) {
            layAddStickerTab.setVisibility(View.GONE);
            return;
        } else if (layAddText.getVisibility() == View.VISIBLE) {
            layAddText.setVisibility(View.GONE);
            return;

        }
        finish();
        super.onBackPressed();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        // a new editor starts with no frame, as its screen shows
        frameBitmap = null;
        initVideoProcessor();
        // The list and its adapter are attached before the scan starts, so onPostExecute can just
        // fill the list and notify the adapter.
        vdeoList = new ArrayList<>();
        VidRecyclerview = (RecyclerView) findViewById(R.id.recycler_vdeos);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        VidRecyclerview.setLayoutManager(layoutManager);
        videoListAdapter = new VideoListAdapter(vdeoList);
        VidRecyclerview.setAdapter(videoListAdapter);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.load_dg);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView load=(TextView)dialog.findViewById(R.id.load_text);
        // The dialog is shown before the scan and stays up until setupViews' delayed sizing
        // runnable or the empty-list branch closes it.
        dialog.show();
        new VideoLoadTask().execute();


        addFrame = (LinearLayout) findViewById(R.id.addFrame);
        addSticker = (LinearLayout) findViewById(R.id.addSticker);
        addText = (LinearLayout) findViewById(R.id.addText);
        addImage = (LinearLayout) findViewById(R.id.addImage);

        addvdo = (LinearLayout) findViewById(R.id.addvds);
        ttle = (TextView) findViewById(R.id.ttle);
        stcker = (TextView) findViewById(R.id.stcker);
        frames = (TextView) findViewById(R.id.frames);
        photo = (TextView) findViewById(R.id.photo);
        vdeo = (TextView) findViewById(R.id.vdeo);
        text = (TextView) findViewById(R.id.text);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdView secondAdView = (AdView) findViewById(R.id.ady);
        AdRequest secondAdRequest = new AdRequest.Builder().build();
        secondAdView.loadAd(secondAdRequest);

        // These locals hide the field tf and only style the button labels and the dialog text; the
        // field keeps the font picked for text stickers.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Malerblock-Medium.ttf");
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "Coupeur_Texte.otf");
        ttle.setTypeface(tf1);
        stcker.setTypeface(tf);
        frames.setTypeface(tf);
        photo.setTypeface(tf);
        text.setTypeface(tf);
        vdeo.setTypeface(tf);
        load.setTypeface(tf1);
        // Each tap shows the video list in place of the frame list and attaches a new adapter over
        // the same vdeoList.
        addvdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerFrameEffect.setVisibility(View.INVISIBLE);
                VidRecyclerview.setVisibility(View.VISIBLE);
                VidRecyclerview.removeAllViewsInLayout();
                videoListAdapter = new VideoListAdapter(vdeoList);
                VidRecyclerview.setAdapter(videoListAdapter);
            }


        });

    }

    @Override
    public void onPause() {
        System.out.println("calledd......22222222");
        // videoView is null until setupViews runs. The position is saved so that togglePlayback
        // resumes from the same place.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            savedPosition = videoView.getCurrentPosition();
            ic_play.setVisibility(View.VISIBLE);
        }
        super.onPause();

    }
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("calledd......111111111");
        if (videoView != null) {
            // Same pause-and-save as onPause. Nothing here starts playback, so the screen comes
            // back paused and a tap on the video resumes it.
            if (videoView.isPlaying()) {
                videoView.pause();
                savedPosition = videoView.getCurrentPosition();
                ic_play.setVisibility(View.VISIBLE);
            }

        }
    }
}
