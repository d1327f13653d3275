/*
 * Lets the user place a frame, image stickers and styled text stickers over a photo whose path
 * comes in as an intent extra, then saves the composed view as a JPEG and opens a share screen.
 * initViews wires every control: seek bars and color pickers change shadow and color values held
 * in fields and shown on a preview TextView, and the text-done button turns that preview into a
 * TextSticker on the StickerView. Adapters report font, frame, sticker-category and sticker picks
 * back through the listener methods. Opening the sticker tab, opening the text tab and saving each
 * show a loaded interstitial first when one is ready, storing an action code in pendingAction and
 * replaying it in onAdClosed; otherwise the action runs at once. Gallery pick and crop use request
 * codes 2 and 4 and hand files over through tempPhotoFile and AppState.
 */
package com.welrifen.addphotoonvideo.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout.Alignment;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrifen.addphotoonvideo.ColorPickerSeekBar;
import com.welrifen.addphotoonvideo.ColorPickerSeekBar.ColorChangeListener;
import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.Share_Activity;
import com.welrifen.addphotoonvideo.adapter.FontAdapter;
import com.welrifen.addphotoonvideo.adapter.FrameAdapter;
import com.welrifen.addphotoonvideo.adapter.StickerListAdapter;
import com.welrifen.addphotoonvideo.adapter.StickerThumbAdapter;
import com.welrifen.addphotoonvideo.sticker.DrawableSticker;
import com.welrifen.addphotoonvideo.sticker.Sticker;
import com.welrifen.addphotoonvideo.sticker.StickerView;
import com.welrifen.addphotoonvideo.sticker.StickerView.StickerEditListener;
import com.welrifen.addphotoonvideo.sticker.TextSticker;
import com.welrifen.addphotoonvideo.util.AppState;
import com.welrifen.addphotoonvideo.util.AssetCatalog;
import com.welrifen.addphotoonvideo.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The class is the listener for all four adapters, so a font, frame, sticker-category or sticker
 * tap calls straight back into one of this activity's methods.
 */
public class Text_on_Photo extends BaseActivity implements FontAdapter.OnFontSelectedListener, FrameAdapter.OnFrameClickListener, StickerListAdapter.OnStickerSelectedListener, StickerThumbAdapter.OnThumbClickListener {

    /**
     * Frame bitmap scaled to the measured photo size in showFrame, or null when the "no frame"
     * entry is picked. It is static, so it is shared across instances and stays after this
     * activity ends.
     */
    public static Bitmap processedBitmap;
    /**
     * Path of the photo to edit. It is read from the intent extra named by AppState.videoPathExtra
     * and decoded in initViews.
     */
    public static String imagePath;
    LinearLayout textDoneLayout;
    RelativeLayout textTab;
    RelativeLayout.LayoutParams frameParams;
    /**
     * Scratch file that holds a gallery pick until the crop screen reads it through
     * AppState.currentPath.
     */
    File tempPhotoFile;
    ProgressDialog progressDialog;
    RelativeLayout colorPanel;
    StickerListAdapter stickerMenuAdapter;
    StickerThumbAdapter stickerAdapter;
    StickerView stickerView;
    TextSticker textSticker;
    TextSticker editingSticker;
    ImageView frameView;
    ImageView photoView;
    /**
     * Filled once by the global layout listener from the photo view's measured size. showFrame
     * scales frames to these values, together with viewHeight.
     */
    int viewWidth;
    AmbilWarnaDialog colorDialog;
    LinearLayout addFrameLayout;
    LinearLayout addStickerLayout;
    LinearLayout addTextLayout;
    LinearLayout addImageLayout;
    TextView stickerLabel;
    TextView frameLabel;
    TextView photoLabel;
    TextView textLabel;
    private InterstitialAd interstitialAd;
    /**
     * Action to replay when the interstitial closes: 1 opens the sticker tab, 2 opens a reset text
     * tab, 3 saves and shares the image.
     */
    private int pendingAction;
    private RelativeLayout captureLayout;
    /**
     * Uri of the last saved image, set as intent data for the share screen.
     */
    private Uri fileUri;
    private ImageView colorPickerButton;
    /**
     * Starting color for the shadow picker dialog. It holds the shadow color as it was before the
     * last accepted pick, and 0 until the first pick.
     */
    private int previousShadowColor;
    private LinearLayout shadowTypeLayout;
    private ColorPickerSeekBar textColorBar;
    RecyclerView fontList;
    TextView textPreview;
    LinearLayout shadowOptions;
    ColorPickerSeekBar shadowColorBar;
    SeekBar radiusSeekBar;
    SeekBar shadowXSeekBar;
    SeekBar shadowYSeekBar;
    /**
     * These shadow fields hold what was last passed to textPreview.setShadowLayer. applyText reads
     * the shadow back from the preview, not from these fields.
     */
    int shadowDx;
    int shadowDy;
    int shadowRadius;
    int shadowColor = Color.BLACK;
    Activity activity = this;
    RecyclerView frameList;
    ArrayList<Bitmap> stickerBitmaps = new ArrayList<>();
    RecyclerView stickerList;
    RecyclerView stickerMenu;
    EditText textInput;
    int textColor = 0;
    int gridSpan = 2;
    FontAdapter fontAdapter;
    int selectedFont = 0;
    /**
     * While 0, applyText creates a new TextSticker. Any other value makes it reuse editingSticker.
     */
    int editMode = 0;
    int viewHeight;
    LinearLayout colorLayout;
    LinearLayout fontTypeLayout;
    Typeface currentTypeface = null;
    RelativeLayout stickerTab;
    /**
     * Tag passed to StickerView.addSticker for every image sticker; text stickers use the tag
     * "text".
     */
    public String stickerTag = "stickerSymbol";

    /**
     * Sizes the overlay layers to the photo first, then clears the frame when layoutId is 0 and
     * shows selectedBitmap otherwise.
     */
    private void applyFrame(int layoutId, Bitmap selectedBitmap) {
        adjustFrameLayout();
        if (layoutId == 0) {
            showFrame(null);
        } else {
            showFrame(selectedBitmap);
        }
    }

    /**
     * Loads the font file of the list entry at position from the assets folder "font". The
     * typeface goes to the preview and is kept in currentTypeface, so that applyText can give it
     * to the sticker.
     */
    private void applyFont(int position) {
        Typeface customFont = Typeface.createFromAsset(this.activity.getAssets(), "font" + File.separator + AssetCatalog.getFontList().get(position).getFileName());
        this.textPreview.setTypeface(customFont);
        this.currentTypeface = customFont;
    }

    /**
     * Finds the views, decodes the photo and attaches every listener. onCreate must run this
     * before it touches textPreview, because the field is assigned here.
     */
    private void initViews() {
        imagePath = getIntent().getStringExtra(AppState.videoPathExtra);
        captureLayout = (RelativeLayout) findViewById(R.id.realsecolayout);
        this.textPreview = (TextView) findViewById(R.id.ttle_text);
        this.frameView = (ImageView) findViewById(R.id.mIvFrame);
        this.frameList = (RecyclerView) findViewById(R.id.recyclerFrameEffect);
        this.shadowColorBar = (ColorPickerSeekBar) findViewById(R.id.sc);
        this.radiusSeekBar = (SeekBar) findViewById(R.id.radius);
        this.shadowXSeekBar = (SeekBar) findViewById(R.id.x);
        this.shadowYSeekBar = (SeekBar) findViewById(R.id.y);
        this.colorPickerButton = (ImageView) findViewById(R.id.picker2);
        this.photoView = (ImageView) findViewById(R.id.videoView);
        // The decoded bitmap is both shown and used for the orientation check below.
        Bitmap bmpPhoto = BitmapFactory.decodeFile(imagePath);
        this.photoView.setImageBitmap(bmpPhoto);
        // A touch anywhere on the capture area clears the sticker selection. Returning false lets
        // the touch carry on to child views.
        this.captureLayout.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                Text_on_Photo.this.clearStickerSelection();
                return false;
            }
        });
        if (bmpPhoto.getHeight() > bmpPhoto.getWidth()) {
            System.out.println("true.....");
            // For portrait photos: wrap_content width and match_parent height, with
            // adjustViewBounds. The view then shrinks to the image width instead of letterboxing.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            photoView.setAdjustViewBounds(true);
            photoView.setLayoutParams(layoutParams);
        }
        // Waits for the first layout pass, then unregisters itself so it runs only once. It copies
        // the photo view's measured size to captureLayout and to viewWidth and viewHeight. Before
        // API 16, only the older removeGlobalOnLayoutListener name exists.
        this.photoView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                    Text_on_Photo.this.photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    Text_on_Photo.this.photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int width = Text_on_Photo.this.photoView.getMeasuredWidth();
                int height = Text_on_Photo.this.photoView.getMeasuredHeight();
                Text_on_Photo.this.captureLayout.getLayoutParams().width = width;
                Text_on_Photo.this.captureLayout.getLayoutParams().height = height;
                Text_on_Photo.this.viewWidth = width;
                Text_on_Photo.this.viewHeight = height;
            }
        });
        // A non-cancelable wait dialog is shown during setup and dismissed by a Runnable posted
        // 1000 ms later.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle("Text On Photo");
        this.progressDialog.setMessage("please wait...");
        this.progressDialog.show();
        this.progressDialog.setCancelable(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Text_on_Photo.this.progressDialog.dismiss();
            }
        }, 1000);
        // The radius bar stores its raw progress as the shadow radius. It then redraws the preview
        // shadow with the stored offsets and color.
        this.radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Text_on_Photo.this.shadowRadius = i;
                Text_on_Photo.this.textPreview.setShadowLayer(Text_on_Photo.this.shadowRadius, Text_on_Photo.this.shadowDx, Text_on_Photo.this.shadowDy, Text_on_Photo.this.shadowColor);
            }
        });
        // Opens a color picker seeded with previousShadowColor. On OK, the current shadow color
        // moves into previousShadowColor, the pick becomes shadowColor and the preview shadow is
        // redrawn. Cancel changes nothing.
        this.colorPickerButton.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Text_on_Photo.this.colorDialog = new AmbilWarnaDialog(Text_on_Photo.this, Text_on_Photo.this.previousShadowColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                        Text_on_Photo.this.previousShadowColor = Text_on_Photo.this.shadowColor;
                        Text_on_Photo.this.shadowColor = color;
                        Text_on_Photo.this.textPreview.setShadowLayer(Text_on_Photo.this.shadowRadius, Text_on_Photo.this.shadowDx, Text_on_Photo.this.shadowDy, Text_on_Photo.this.shadowColor);
                    }
                });
                Text_on_Photo.this.colorDialog.show();
                // The filter multiplies every channel of the dialog background by zero and adds
                // full intensity, so the background draws as white.
                Text_on_Photo.this.colorDialog.getDialog().getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(0xFF000000, 0xFFFFFFFF));
            }
        });
        this.shadowColorBar.setOnColorSeekbarChangeListener(new ColorChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean b) {
                // When all four shadow values are non-zero, any shader on the preview paint is
                // removed before the new color is applied.
                if (!(Text_on_Photo.this.shadowColor == 0 || Text_on_Photo.this.shadowDx == 0 || Text_on_Photo.this.shadowDy == 0 || Text_on_Photo.this.shadowRadius == 0)) {
                    Text_on_Photo.this.textPreview.getPaint().setShader(null);
                }
                // If any shadow value is zero, the picked color is ignored and a default shadow is
                // set instead. Example: after the text tab opens, dx, dy and radius are 0, so the
                // first slide gives a black shadow of radius 1 at offset (2, 2). The next slide
                // finds all four non-zero and takes the picked color. Color.BLACK is not zero, so
                // the color test only catches a color of exactly 0.
                if (Text_on_Photo.this.shadowColor == 0 || Text_on_Photo.this.shadowDx == 0 || Text_on_Photo.this.shadowDy == 0 || Text_on_Photo.this.shadowRadius == 0) {
                    Text_on_Photo.this.shadowRadius = 1;
                    Text_on_Photo.this.shadowColor = Color.BLACK;
                    Text_on_Photo.this.shadowDx = 2;
                    Text_on_Photo.this.shadowDy = 2;
                } else {
                    Text_on_Photo.this.shadowColor = color;
                }
                Text_on_Photo.this.textPreview.setShadowLayer(Text_on_Photo.this.shadowRadius, Text_on_Photo.this.shadowDx, Text_on_Photo.this.shadowDy, Text_on_Photo.this.shadowColor);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The X bar turns progress 0 to 20 into an offset of progress minus 10. Progress 10
        // centres the shadow, 13 gives dx 3 and 4 gives dx -6. Any shader on the preview paint is
        // cleared first.
        this.shadowXSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Text_on_Photo.this.textPreview.getPaint().setShader(null);
                Text_on_Photo.this.shadowDx = i;
                if (i == 10) {
                    Text_on_Photo.this.shadowDx = 0;
                } else if (i == 11) {
                    Text_on_Photo.this.shadowDx = 1;
                } else if (i == 12) {
                    Text_on_Photo.this.shadowDx = 2;
                } else if (i == 13) {
                    Text_on_Photo.this.shadowDx = 3;
                } else if (i == 14) {
                    Text_on_Photo.this.shadowDx = 4;
                } else if (i == 15) {
                    Text_on_Photo.this.shadowDx = 5;
                } else if (i == 16) {
                    Text_on_Photo.this.shadowDx = 6;
                } else if (i == 17) {
                    Text_on_Photo.this.shadowDx = 7;
                } else if (i == 18) {
                    Text_on_Photo.this.shadowDx = 8;
                } else if (i == 19) {
                    Text_on_Photo.this.shadowDx = 9;
                } else if (i == 20) {
                    Text_on_Photo.this.shadowDx = 10;
                } else if (i == 9) {
                    Text_on_Photo.this.shadowDx = -1;
                } else if (i == 8) {
                    Text_on_Photo.this.shadowDx = -2;
                } else if (i == 7) {
                    Text_on_Photo.this.shadowDx = -3;
                } else if (i == 6) {
                    Text_on_Photo.this.shadowDx = -4;
                } else if (i == 5) {
                    Text_on_Photo.this.shadowDx = -5;
                } else if (i == 4) {
                    Text_on_Photo.this.shadowDx = -6;
                } else if (i == 3) {
                    Text_on_Photo.this.shadowDx = -7;
                } else if (i == 3) {
                    Text_on_Photo.this.shadowDx = -8;
                } else if (i == 2) {
                    Text_on_Photo.this.shadowDx = -8;
                } else if (i == 1) {
                    Text_on_Photo.this.shadowDx = -9;
                } else if (i == 0) {
                    Text_on_Photo.this.shadowDx = -10;
                } else {
                    // Progress outside 0 to 20 keeps its raw value as dx, and the shadow is still
                    // redrawn.
                    Text_on_Photo.this.textPreview.setShadowLayer(Text_on_Photo.this.shadowRadius, Text_on_Photo.this.shadowDx, Text_on_Photo.this.shadowDy, Text_on_Photo.this.shadowColor);
                    return;
                }
                Text_on_Photo.this.textPreview.setShadowLayer(Text_on_Photo.this.shadowRadius, Text_on_Photo.this.shadowDx, Text_on_Photo.this.shadowDy, Text_on_Photo.this.shadowColor);
            }
        });
        this.shadowYSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // As with the X bar, any shader on the preview paint is dropped before the offset
                // changes.
                Text_on_Photo.this.textPreview.getPaint().setShader(null);
                Text_on_Photo.this.shadowDy = i;
                // Same progress-to-offset table as the X bar, applied to dy. For example, progress
                // 12 gives dy 2 and progress 0 gives dy -10.
                if (i == 10) {
                    Text_on_Photo.this.shadowDy = 0;
                } else if (i == 11) {
                    Text_on_Photo.this.shadowDy = 1;
                } else if (i == 12) {
                    Text_on_Photo.this.shadowDy = 2;
                } else if (i == 13) {
                    Text_on_Photo.this.shadowDy = 3;
                } else if (i == 14) {
                    Text_on_Photo.this.shadowDy = 4;
                } else if (i == 15) {
                    Text_on_Photo.this.shadowDy = 5;
                } else if (i == 16) {
                    Text_on_Photo.this.shadowDy = 6;
                } else if (i == 17) {
                    Text_on_Photo.this.shadowDy = 7;
                } else if (i == 18) {
                    Text_on_Photo.this.shadowDy = 8;
                } else if (i == 19) {
                    Text_on_Photo.this.shadowDy = 9;
                } else if (i == 20) {
                    Text_on_Photo.this.shadowDy = 10;
                } else if (i == 9) {
                    Text_on_Photo.this.shadowDy = -1;
                } else if (i == 8) {
                    Text_on_Photo.this.shadowDy = -2;
                } else if (i == 7) {
                    Text_on_Photo.this.shadowDy = -3;
                } else if (i == 6) {
                    Text_on_Photo.this.shadowDy = -4;
                } else if (i == 5) {
                    Text_on_Photo.this.shadowDy = -5;
                } else if (i == 4) {
                    Text_on_Photo.this.shadowDy = -6;
                } else if (i == 3) {
                    Text_on_Photo.this.shadowDy = -7;
                } else if (i == 3) {
                    Text_on_Photo.this.shadowDy = -8;
                } else if (i == 2) {
                    Text_on_Photo.this.shadowDy = -8;
                } else if (i == 1) {
                    Text_on_Photo.this.shadowDy = -9;
                } else if (i == 0) {
                    Text_on_Photo.this.shadowDy = -10;
                } else {
                    // Progress outside 0 to 20 keeps its raw value as dy.
                    Text_on_Photo.this.textPreview.setShadowLayer(Text_on_Photo.this.shadowRadius, Text_on_Photo.this.shadowDx, Text_on_Photo.this.shadowDy, Text_on_Photo.this.shadowColor);
                    return;
                }
                Text_on_Photo.this.textPreview.setShadowLayer(Text_on_Photo.this.shadowRadius, Text_on_Photo.this.shadowDx, Text_on_Photo.this.shadowDy, Text_on_Photo.this.shadowColor);
            }
        });
        // The frame strip scrolls horizontally over border bitmaps that AssetCatalog loads from
        // assets.
        this.frameList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.frameList.setAdapter(new FrameAdapter(this, AssetCatalog.loadBorderBitmaps(this)));
        this.frameList.setItemAnimator(new DefaultItemAnimator());
        // Uses the external storage root when its state reads "mounted", and the app's private
        // files directory otherwise.
        this.tempPhotoFile = "mounted".equals(Environment.getExternalStorageState()) ? new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg") : new File(getFilesDir(), "temp_photo.jpg");
        // Save button. If an interstitial is loaded, it shows the ad and leaves the save to
        // onAdClosed with pendingAction 3. Otherwise it saves at once.
        findViewById(R.id.layDone).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (Text_on_Photo.this.interstitialAd.isLoaded()) {
                    Text_on_Photo.this.pendingAction = 3;
                    Text_on_Photo.this.interstitialAd.show();
                } else {
                    // The frame strip is hidden and the selection cleared before capture, so
                    // neither shows up in the saved image.
                    Text_on_Photo.this.frameList.setVisibility(View.INVISIBLE);
                    Text_on_Photo.this.clearStickerSelection();
                    // The drawing cache must be enabled and built before writeCapture reads it. It
                    // is disabled again after a good write; on failure, writeCapture disables it
                    // itself.
                    Text_on_Photo.this.captureLayout.setDrawingCacheEnabled(true);
                    Text_on_Photo.this.captureLayout.buildDrawingCache(true);
                    // If the image cannot be written, nothing is scanned or shared.
                    File file = Text_on_Photo.this.writeCapture();
                    if (file == null) {
                        return;
                    }
                    Text_on_Photo.this.fileUri = null;
                    Text_on_Photo.this.captureLayout.setDrawingCacheEnabled(false);
                    // From API 23 the file is shared through a FileProvider whose authority is the
                    // package name plus ".provider". Earlier versions use a plain file Uri.
                    if (VERSION.SDK_INT >= VERSION_CODES.M) {
                        Text_on_Photo.this.fileUri = FileProvider.getUriForFile(Text_on_Photo.this.getApplicationContext(), Text_on_Photo.this.getPackageName() + ".provider", file);
                    } else {
                        Text_on_Photo.this.fileUri = Uri.fromFile(file);
                    }
                    // The scan lets the gallery list the new image. The share screen then gets the
                    // absolute path, a check value of 1 and the Uri.
                    Text_on_Photo.this.scanMediaFile(file.getAbsolutePath());
                    Intent intent = new Intent(Text_on_Photo.this.getApplicationContext(), Share_Activity.class);
                    intent.putExtra("path", file.getAbsolutePath());
                    intent.putExtra("check", 1);
                    intent.setData(Text_on_Photo.this.fileUri);
                    Text_on_Photo.this.startActivity(intent);
                    Toast.makeText(Text_on_Photo.this.getApplicationContext(), "Thank you image saved in Gallery", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.addFrame).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Text_on_Photo.this.frameList.setVisibility(View.VISIBLE);
            }
        });
        // The gallery result comes back to onActivityResult with request code 2.
        findViewById(R.id.addImage).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Text_on_Photo.this.frameList.setVisibility(View.INVISIBLE);
                Text_on_Photo.this.openGallery();
            }
        });
        // Each press requests a banner into R.id.adView. It then either defers opening the sticker
        // tab to the interstitial with pendingAction 1, or opens it now after sizing the overlay
        // layers to the photo.
        findViewById(R.id.addSticker).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AdView mAdView = (AdView) Text_on_Photo.this.findViewById(R.id.adView);
                mAdView.loadAd(new AdRequest.Builder().build());
                if (Text_on_Photo.this.interstitialAd.isLoaded()) {
                    Text_on_Photo.this.pendingAction = 1;
                    Text_on_Photo.this.interstitialAd.show();
                } else {
                    Text_on_Photo.this.frameList.setVisibility(View.INVISIBLE);
                    Text_on_Photo.this.adjustFrameLayout();
                    Text_on_Photo.this.stickerTab.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each press requests a banner into R.id.ad. It then either defers with pendingAction 2,
        // or opens the text tab reset to defaults: preview "Add Text" in black with a normal
        // typeface, empty input, no shadow, and the font list shown.
        findViewById(R.id.addText).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AdView mAdView = (AdView) Text_on_Photo.this.findViewById(R.id.ad);
                mAdView.loadAd(new AdRequest.Builder().build());
                if (Text_on_Photo.this.interstitialAd.isLoaded()) {
                    Text_on_Photo.this.pendingAction = 2;
                    Text_on_Photo.this.interstitialAd.show();
                } else {
                    Text_on_Photo.this.frameList.setVisibility(View.INVISIBLE);
                    Text_on_Photo.this.adjustFrameLayout();
                    Text_on_Photo.this.textTab.setVisibility(View.VISIBLE);
                    Text_on_Photo.this.textPreview.setTypeface(null, Typeface.NORMAL);
                    Text_on_Photo.this.textPreview.setText("Add Text");
                    Text_on_Photo.this.textPreview.setTextColor(Color.BLACK);
                    Text_on_Photo.this.textInput.getText().clear();
                    Text_on_Photo.this.shadowDx = 0;
                    Text_on_Photo.this.shadowDy = 0;
                    Text_on_Photo.this.shadowRadius = 0;
                    Text_on_Photo.this.radiusSeekBar.setProgress(0);
                    Text_on_Photo.this.shadowColor = Color.BLACK;
                    // Progress 10 on both offset bars maps to an offset of 0, matching the
                    // shadowDx and shadowDy values just set.
                    Text_on_Photo.this.shadowXSeekBar.setProgress(10);
                    Text_on_Photo.this.shadowYSeekBar.setProgress(10);
                    Text_on_Photo.this.currentTypeface = null;
                    // A textColor of 0 means "no color picked". applyText then falls back to
                    // opaque black (Color.BLACK). A picked color of exactly 0 is therefore also
                    // treated as unpicked.
                    Text_on_Photo.this.textColor = 0;
                    Text_on_Photo.this.fontList.setVisibility(View.VISIBLE);
                    Text_on_Photo.this.colorPanel.setVisibility(View.GONE);
                    Text_on_Photo.this.shadowOptions.setVisibility(View.GONE);
                }
            }
        });
        // The category menu scrolls horizontally. At start, the three-column grid shows the
        // bitmaps of the first category.
        this.stickerTab = (RelativeLayout) findViewById(R.id.layStickerTab);
        this.stickerView = (StickerView) findViewById(R.id.stickerView);
        this.stickerMenu = (RecyclerView) findViewById(R.id.recyclerViewStickerMenu);
        this.stickerMenu.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.stickerMenuAdapter = new StickerListAdapter(this.activity, AssetCatalog.getStickerList());
        this.stickerMenu.setAdapter(this.stickerMenuAdapter);
        this.stickerList = (RecyclerView) findViewById(R.id.recyclerViewSticker);
        this.stickerList.setLayoutManager(new GridLayoutManager(this.activity, 3));
        this.stickerBitmaps.clear();
        this.stickerBitmaps = AssetCatalog.loadBitmapsFrom(this.activity, AssetCatalog.getStickerList().get(0).getAssetFolder());
        this.stickerAdapter = new StickerThumbAdapter(this.activity, this.stickerBitmaps);
        this.stickerList.setAdapter(this.stickerAdapter);
        // The sticker layer is transparent so the photo and frame show through, and unlocked so
        // stickers can be moved.
        this.stickerView.setBackgroundColor(Color.TRANSPARENT);
        this.stickerView.setLocked(false);
        this.stickerView.setEditInterface(new StickerEditListener() {
            @Override
            public void onStickerEdit(boolean editMode, Sticker sticker) {
                if (editMode && Text_on_Photo.this.stickerView.getStickerCount() != 0) {
                    boolean isTextSticker = sticker instanceof TextSticker;
                }
            }
        });
        this.colorPanel = (RelativeLayout) findViewById(R.id.relColor);
        this.textTab = (RelativeLayout) findViewById(R.id.layTextTab);
        this.textInput = (EditText) findViewById(R.id.editText);
        this.fontTypeLayout = (LinearLayout) findViewById(R.id.layFontType);
        this.colorLayout = (LinearLayout) findViewById(R.id.layColor);
        this.shadowTypeLayout = (LinearLayout) findViewById(R.id.layShadowType);
        // Every edit copies the typed text into the preview, and applyText later takes the sticker
        // text from the preview.
        this.textInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Text_on_Photo.this.textPreview.setText(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        TextView textTabTitle = (TextView) findViewById(R.id.creations_title);
        // The text tab title and the shadow label share one font loaded from the assets root.
        Typeface txtFont = Typeface.createFromAsset(getAssets(), "ComfortaaBold-rmEK.ttf");
        textTabTitle.setTypeface(txtFont);
        ((TextView) findViewById(R.id.shadow)).setTypeface(txtFont);
        this.textColorBar = (ColorPickerSeekBar) findViewById(R.id.color_pck);
        // The text color bar colors the preview live and records the color for applyText.
        this.textColorBar.setOnColorSeekbarChangeListener(new ColorChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean val) {
                Text_on_Photo.this.textPreview.setTextColor(color);
                Text_on_Photo.this.textColor = color;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.textDoneLayout = (LinearLayout) findViewById(R.id.layTextDone);
        this.shadowOptions = (LinearLayout) findViewById(R.id.shadow_opt);
        this.fontList = (RecyclerView) findViewById(R.id.recyclerViewFont);
        this.fontList.setLayoutManager(new GridLayoutManager(this.activity, 2));
        this.fontAdapter = new FontAdapter(this.activity, AssetCatalog.getFontList());
        this.fontList.setAdapter(this.fontAdapter);
        // Text done button: hides the keyboard, then turns the preview into a sticker.
        this.textDoneLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Text_on_Photo.this.hideKeyboard();
                applyText();
            }

            // Always closes the text tab. With empty input nothing else happens, so no sticker is
            // added and the preview keeps its settings. Otherwise it builds a sticker from the
            // preview's text, a centred alignment, any shader, the shadow only when the preview
            // radius is non-zero, the chosen typeface if any, and the text color.
            @TargetApi(16)
            private void applyText() {
                Text_on_Photo.this.textTab.setVisibility(View.GONE);
                if (!Text_on_Photo.this.textInput.getText().toString().equals("")) {
                    if (Text_on_Photo.this.editMode == 0) {
                        Text_on_Photo.this.textSticker = new TextSticker(Text_on_Photo.this.activity);
                    } else {
                        Text_on_Photo.this.textSticker = Text_on_Photo.this.editingSticker;
                    }
                    // Each text sticker gets the background drawable xml_sticker_background before
                    // its text is set.
                    Text_on_Photo.this.textSticker.setDrawable(ContextCompat.getDrawable(Text_on_Photo.this.activity, R.drawable.xml_sticker_background));
                    Text_on_Photo.this.textSticker.setText(Text_on_Photo.this.textPreview.getText().toString());
                    Text_on_Photo.this.textSticker.setTextAlign(Alignment.ALIGN_CENTER);
                    if (Text_on_Photo.this.textPreview.getPaint().getShader() != null) {
                        Text_on_Photo.this.textSticker.setShader(Text_on_Photo.this.textPreview.getPaint().getShader());
                    }
                    // The shadow is read back from the preview, so the sticker gets exactly the
                    // shadow shown in the preview.
                    if (Text_on_Photo.this.textPreview.getShadowRadius() != 0.0f) {
                        int shadowColor = Text_on_Photo.this.textPreview.getShadowColor();
                        float shadowDx = Text_on_Photo.this.textPreview.getShadowDx();
                        float shadowDy = Text_on_Photo.this.textPreview.getShadowDy();
                        Text_on_Photo.this.textSticker.setShadowLayer(Text_on_Photo.this.textPreview.getShadowRadius(), shadowDx, shadowDy, shadowColor);
                    }
                    if (Text_on_Photo.this.currentTypeface != null) {
                        Text_on_Photo.this.textSticker.setTypeface(Text_on_Photo.this.currentTypeface);
                    }
                    // If no color was picked, the sticker gets black, matching the preview's reset
                    // color.
                    if (Text_on_Photo.this.textColor != 0) {
                        Text_on_Photo.this.textSticker.setTextColor(Text_on_Photo.this.textColor);
                    } else {
                        Text_on_Photo.this.textSticker.setTextColor(Color.BLACK);
                    }
                    // resizeText() is called after every property is set, so the sticker is built from
                    // the final values.
                    Text_on_Photo.this.textSticker.resizeText();
                    // A new sticker goes onto the sticker view with the tag "text".
                    if (Text_on_Photo.this.editMode == 0) {
                        Text_on_Photo.this.stickerView.addSticker(Text_on_Photo.this.textSticker, "text");
                    } else {
                        Text_on_Photo.this.stickerView.removeSticker(Text_on_Photo.this.editingSticker);
                        Text_on_Photo.this.editMode = 0;
                    }
                    // Preview, input and shadow are reset for the next text. currentTypeface and
                    // textColor keep their values until the text tab is opened again.
                    Text_on_Photo.this.textPreview.setText("Add Text");
                    Text_on_Photo.this.textPreview.setTextColor(Color.BLACK);
                    Text_on_Photo.this.textInput.getText().clear();
                    Text_on_Photo.this.shadowDx = 0;
                    Text_on_Photo.this.shadowDy = 0;
                    Text_on_Photo.this.shadowRadius = 0;
                    Text_on_Photo.this.radiusSeekBar.setProgress(0);
                    Text_on_Photo.this.shadowColor = Color.BLACK;
                    Text_on_Photo.this.shadowXSeekBar.setProgress(10);
                    Text_on_Photo.this.shadowYSeekBar.setProgress(10);
                }
            }
        });
        // The three tab buttons each hide the keyboard, show one panel (font list, color panel or
        // shadow options) and hide the other two.
        this.fontTypeLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Text_on_Photo.this.hideKeyboard();
                Text_on_Photo.this.shadowOptions.setVisibility(View.GONE);
                Text_on_Photo.this.fontList.setVisibility(View.VISIBLE);
                Text_on_Photo.this.colorPanel.setVisibility(View.GONE);
            }
        });
        this.colorLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Text_on_Photo.this.hideKeyboard();
                Text_on_Photo.this.shadowOptions.setVisibility(View.GONE);
                Text_on_Photo.this.colorPanel.setVisibility(View.VISIBLE);
                Text_on_Photo.this.fontList.setVisibility(View.GONE);
            }
        });
        this.shadowTypeLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Text_on_Photo.this.hideKeyboard();
                Text_on_Photo.this.colorPanel.setVisibility(View.GONE);
                Text_on_Photo.this.fontList.setVisibility(View.GONE);
                Text_on_Photo.this.shadowOptions.setVisibility(View.VISIBLE);
            }
        });
        // The interstitial uses the application context and an ad unit id from string resources.
        // The first ad is requested here, and the isLoaded checks in the button handlers depend on
        // this load.
        this.interstitialAd = new InterstitialAd(getApplicationContext());
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(interstitialRequest);
        this.interstitialAd.setAdListener(new AdListener() {
            // Runs the action that was postponed while the interstitial was shown, then loads the next ad.
            @Override
            public void onAdClosed() {
                // Action 1 repeats the sticker button's immediate branch.
                if (Text_on_Photo.this.pendingAction == 1) {
                    Text_on_Photo.this.frameList.setVisibility(View.INVISIBLE);
                    Text_on_Photo.this.adjustFrameLayout();
                    Text_on_Photo.this.stickerTab.setVisibility(View.VISIBLE);
                } else if (Text_on_Photo.this.pendingAction == 2) {
                    Text_on_Photo.this.frameList.setVisibility(View.INVISIBLE);
                    Text_on_Photo.this.adjustFrameLayout();
                    Text_on_Photo.this.textTab.setVisibility(View.VISIBLE);
                    Text_on_Photo.this.textPreview.setTypeface(null, Typeface.NORMAL);
                    Text_on_Photo.this.textPreview.setText("Add Text");
                    Text_on_Photo.this.textPreview.setTextColor(Color.BLACK);
                    Text_on_Photo.this.textInput.getText().clear();
                    Text_on_Photo.this.shadowDx = 0;
                    Text_on_Photo.this.shadowDy = 0;
                    Text_on_Photo.this.shadowRadius = 0;
                    Text_on_Photo.this.radiusSeekBar.setProgress(0);
                    Text_on_Photo.this.shadowColor = Color.BLACK;
                    Text_on_Photo.this.shadowXSeekBar.setProgress(10);
                    Text_on_Photo.this.shadowYSeekBar.setProgress(10);
                    Text_on_Photo.this.currentTypeface = null;
                    Text_on_Photo.this.textColor = 0;
                    Text_on_Photo.this.fontList.setVisibility(View.VISIBLE);
                    Text_on_Photo.this.colorPanel.setVisibility(View.GONE);
                    Text_on_Photo.this.shadowOptions.setVisibility(View.GONE);
                } else if (Text_on_Photo.this.pendingAction == 3) {
                    Text_on_Photo.this.clearStickerSelection();
                    Text_on_Photo.this.frameList.setVisibility(View.INVISIBLE);
                    Text_on_Photo.this.captureLayout.setDrawingCacheEnabled(true);
                    Text_on_Photo.this.captureLayout.buildDrawingCache(true);
                    File file = Text_on_Photo.this.writeCapture();
                    if (file == null) {
                        // A failed save still requests the next ad before returning, so later
                        // presses can show one.
                        Text_on_Photo.this.interstitialAd.loadAd(new AdRequest.Builder().build());
                        return;
                    }
                    Text_on_Photo.this.fileUri = null;
                    Text_on_Photo.this.captureLayout.setDrawingCacheEnabled(false);
                    if (VERSION.SDK_INT >= VERSION_CODES.M) {
                        Text_on_Photo.this.fileUri = FileProvider.getUriForFile(Text_on_Photo.this.getApplicationContext(), Text_on_Photo.this.getPackageName() + ".provider", file);
                    } else {
                        Text_on_Photo.this.fileUri = Uri.fromFile(file);
                    }
                    Text_on_Photo.this.scanMediaFile(file.getAbsolutePath());
                    Intent intent = new Intent(Text_on_Photo.this.getApplicationContext(), Share_Activity.class);
                    intent.putExtra("path", file.getAbsolutePath());
                    intent.putExtra("check", 1);
                    intent.setData(Text_on_Photo.this.fileUri);
                    Text_on_Photo.this.startActivity(intent);
                }
                // Every close requests a fresh interstitial, because a shown interstitial cannot
                // be shown again.
                Text_on_Photo.this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * A null bitmap clears both the frame view and processedBitmap. Otherwise the bitmap is shown
     * and a copy scaled by BitmapUtils to viewWidth by viewHeight is stored.
     */
    private void showFrame(Bitmap bmp) {
        if (bmp == null) {
            this.frameView.setImageBitmap(null);
            processedBitmap = null;
            return;
        }
        this.frameView.setImageBitmap(bmp);
        processedBitmap = BitmapUtils.changeBitmapSize(bmp, this.viewWidth, this.viewHeight);
    }

    /**
     * Writes the capture layout's drawing cache as a JPEG at quality 90 into Text_On_Photo. The
     * file name carries a random number from 0 to 9999, counted up past any name already taken,
     * so an earlier image is never replaced. If any write step fails, the partial file is removed,
     * the cache is turned off, a toast says so and null is returned.
     */
    private File writeCapture() {
        // The folder sits under the external storage root. The result of mkdirs is not checked,
        // and an existing folder is fine.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Text_On_Photo");
        myDir.mkdirs();
        // Example: if the draw is 42 and Image-42.jpg and Image-43.jpg both exist, the loop
        // settles on Image-44.jpg.
        int n = new Random().nextInt(10000);
        File file = new File(myDir, "Image-" + n + ".jpg");
        while (file.exists()) {
            file = new File(myDir, "Image-" + (++n) + ".jpg");
        }
        // try-with-resources closes the stream before the catch block runs, so the delete acts on
        // a closed file. A null drawing cache throws here as well and takes the same path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = this.captureLayout.getDrawingCache();
            if (!bitmap.compress(CompressFormat.JPEG, 90, out)) {
                throw new IOException("The image could not be written");
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            this.captureLayout.setDrawingCacheEnabled(false);
            Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
            return null;
        }
        return file;
    }

    /**
     * Asks the media scanner to index the file so that the gallery lists it. The completion
     * callback only logs the path under the tag "TAG".
     */
    private void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null, new OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("TAG", "Finished scanning " + path);
            }
        });
    }

    /**
     * Unlocks the sticker view and drops the selection, so no selection handles are drawn into a
     * capture. The null check covers calls made before stickerView is assigned.
     */
    public void clearStickerSelection() {
        if (this.stickerView != null) {
            this.stickerView.setLocked(false);
            this.stickerView.resetSelection();
        }
    }

    /**
     * Wraps the bitmap at position in the current category as a DrawableSticker tagged with
     * stickerTag, redraws and closes the sticker tab. position must index into stickerBitmaps.
     */
    private void addSticker(int position) {
        this.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), this.stickerBitmaps.get(position))), this.stickerTag);
        this.stickerView.invalidate();
        this.stickerView.setLocked(false);
        this.stickerTab.setVisibility(View.GONE);
    }

    /**
     * The crop screen reads its source path from AppState.currentPath, not from the intent. Its
     * result returns with request code 4.
     */
    private void startCrop() {
        AppState.currentPath = this.tempPhotoFile.getPath();
        startActivityForResult(new Intent(this.activity, CropImageActivity.class), 4);
    }

    /**
     * Replaces the bitmaps with those from the folder of category index. It builds a new thumbnail
     * adapter around the new list and marks that category in the menu.
     */
    private void loadStickers(int index) {
        String folder = AssetCatalog.getStickerList().get(index).getAssetFolder();
        this.stickerBitmaps.clear();
        this.stickerBitmaps = AssetCatalog.loadBitmapsFrom(this.activity, folder);
        this.stickerAdapter = new StickerThumbAdapter(this.activity, this.stickerBitmaps);
        this.stickerList.setAdapter(this.stickerAdapter);
        this.stickerMenuAdapter.setSelectedPosition(index);
    }

    @Override
    public void onFontSelected(int position) {
        applyFont(position);
    }

    @Override
    public void onFrameClick(int layoutId, Bitmap selectedBitmap) {
        applyFrame(layoutId, selectedBitmap);
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1. Neither stream is closed here;
     * the caller owns both.
     */
    public void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = is.read(buffer);
            if (bytesRead != -1) {
                os.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }

    /**
     * Picks from external images with ACTION_PICK. The result returns with request code 2.
     */
    public void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI), 2);
    }

    @Override
    public void onThumbClick(int position) {
        addSticker(position);
    }

    /**
     * Resizes the frame and sticker layers to the photo's laid-out pixel size. The same
     * LayoutParams object is set on both views. It needs photoView to have been laid out already,
     * which the click handlers that call it assume.
     */
    public void adjustFrameLayout() {
        this.frameParams = (RelativeLayout.LayoutParams) this.frameView.getLayoutParams();
        // This runs only while the frame view is still match_parent in both directions. It
        // swaps in the photo view's pixel size, so later calls do nothing.
        if (this.frameParams.width == RelativeLayout.LayoutParams.MATCH_PARENT && this.frameParams.height == RelativeLayout.LayoutParams.MATCH_PARENT) {
            this.frameParams.width = this.photoView.getWidth();
            this.frameParams.height = this.photoView.getHeight();
            this.frameView.setLayoutParams(this.frameParams);
            this.stickerView.setLayoutParams(this.frameParams);
        }
    }

    @Override
    public void onStickerSelected(int position) {
        loadStickers(position);
    }

    /**
     * Posted to a main-thread handler, so the keyboard hides after the current click is handled.
     * The window token comes from the text input.
     */
    public void hideKeyboard() {
        new Handler().post(new Runnable() {
            public void run() {
                ((InputMethodManager) Text_on_Photo.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Text_on_Photo.this.textInput.getWindowToken(), 0);
            }
        });
    }

    /**
     * Handles only the gallery pick (request code 2) and the crop result (request code 4). Other
     * codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from the gallery or crop screen are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // The picked image is copied into tempPhotoFile because the crop screen
                    // reads its path from AppState.currentPath. Any failure here closes both
                    // streams, says so and returns without cropping.
                    try (InputStream is = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fOutput = new FileOutputStream(this.tempPhotoFile)) {
                        copyStream(is, fOutput);
                        startCrop();
                        return;
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }
                case 4:
                    // The crop screen leaves its result in AppState.overlayBitmap. When that is
                    // set, it is added as an image sticker; when it is null, nothing is added.
                    if (AppState.overlayBitmap != null) {
                        this.stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), AppState.overlayBitmap)), this.stickerTag);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the sticker tab first, then the text tab, and leaves the screen only when
        // neither is open.
        if (this.stickerTab.getVisibility() == View.VISIBLE) {
            this.stickerTab.setVisibility(View.GONE);
        } else if (this.textTab.getVisibility() == View.VISIBLE) {
            this.textTab.setVisibility(View.GONE);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Inflates the layout, runs initViews, then sets fonts on the title, preview and bottom labels
     * and loads the banner into R.id.adView1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_on_photo);
        initViews();
        this.addFrameLayout = (LinearLayout) findViewById(R.id.addFrame);
        this.addStickerLayout = (LinearLayout) findViewById(R.id.addSticker);
        this.addTextLayout = (LinearLayout) findViewById(R.id.addText);
        this.addImageLayout = (LinearLayout) findViewById(R.id.addImage);
        this.stickerLabel = (TextView) findViewById(R.id.stcker);
        this.frameLabel = (TextView) findViewById(R.id.frames);
        this.photoLabel = (TextView) findViewById(R.id.photo);
        this.textLabel = (TextView) findViewById(R.id.text);
        TextView titleText = (TextView) findViewById(R.id.ttle);
        Typeface txtFont = Typeface.createFromAsset(getAssets(), "Malerblock-Medium.ttf");
        Typeface txtFont1 = Typeface.createFromAsset(getAssets(), "Coupeur_Texte.otf");
        titleText.setTypeface(txtFont);
        // The preview starts in this font. Opening the text tab later resets it to the default
        // typeface.
        this.textPreview.setTypeface(txtFont1);
        this.stickerLabel.setTypeface(txtFont);
        this.frameLabel.setTypeface(txtFont);
        this.photoLabel.setTypeface(txtFont);
        this.textLabel.setTypeface(txtFont);
        AdView mAdView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
