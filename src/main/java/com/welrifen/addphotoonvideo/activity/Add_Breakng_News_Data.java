/*
 * Builds a breaking-news overlay: each keystroke in the headline and description fields is copied
 * into preview cards styled with asset fonts, and a clock label shows the current HH:mm. The
 * add-video button only acts when both fields are non-empty. It then either shows a loaded
 * interstitial and leaves the capture to the ad's close handler, or captures straight away. A
 * capture refreshes the clock, snapshots four cards into the public static bitmaps, writes each as
 * a PNG under saved_images on external storage, and opens SingleFolderListActivity.
 */
package com.welrifen.addphotoonvideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrifen.addphotoonvideo.R;
import com.welrifen.addphotoonvideo.vdeo_lst.SingleFolderListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Add_Breakng_News_Data extends AppCompatActivity {
    Button addVideoButton;
    CardView breakngCard;
    TextView breakngText;
    EditText descriptionInput;
    /**
     * Snapshot of the description card, taken from its drawing cache at the latest capture; it is
     * public and static so it outlives this screen, and it is null until the first capture.
     */
    public static Bitmap descBitmap;
    TextView descPreview;
    TextView descriptionText;
    CardView descCard;
    CardView headCard;
    EditText headlineInput;
    /**
     * Snapshot of the headline card, filled the same way as descBitmap.
     */
    public static Bitmap headBitmap;
    TextView headPreview;
    TextView headlineText;
    /**
     * Two banner slots, each loaded with its own request in onCreate.
     */
    private AdView bannerAd;
    private AdView secondBannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Snapshot of the card behind breakngText, filled at each capture.
     */
    public static Bitmap breakBitmap;
    /**
     * Snapshot of the card behind lveText, filled at each capture.
     */
    public static Bitmap lveBitmap;
    TextView lveText;
    CardView lveCard;
    /**
     * Shows the clock as HH:mm; it is set at creation and refreshed just before each capture, so
     * the saved image carries the capture time.
     */
    TextView timeText;

    /**
     * Binds the views, applies the fonts, starts all three ad loads, then installs the text
     * mirrors and the button handler; nothing is captured until the button is tapped.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__breakng__news__data);
        this.addVideoButton = (Button) findViewById(R.id.add_vid);
        this.headlineInput = (EditText) findViewById(R.id.head_Edt);
        this.descriptionInput = (EditText) findViewById(R.id.descr_Edt);
        this.headCard = (CardView) findViewById(R.id.card_head_pre);
        this.descCard = (CardView) findViewById(R.id.card_descr_pre);
        this.breakngCard = (CardView) findViewById(R.id.card_breakng);
        this.lveCard = (CardView) findViewById(R.id.card_lve);
        this.timeText = (TextView) findViewById(R.id.tme);
        // Read now but only shown after the ad listener is registered; the pattern gives 24-hour
        // time, for example 14:05.
        String time = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        this.lveText = (TextView) findViewById(R.id.text_lve);
        this.breakngText = (TextView) findViewById(R.id.text_breakng);
        this.headPreview = (TextView) findViewById(R.id.text_head_pre);
        this.descPreview = (TextView) findViewById(R.id.text_descr_pre);
        this.headlineText = (TextView) findViewById(R.id.headlne_text);
        this.descriptionText = (TextView) findViewById(R.id.descrepton_text);
        // Fonts are loaded from the root of the assets folder; Typeface.createFromAsset throws if
        // a file is absent, so a missing font stops this screen from opening.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Malerblock-Medium.ttf");
        this.headlineText.setTypeface(tf);
        this.descriptionText.setTypeface(tf);
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "Signika-Bold.otf");
        this.headPreview.setTypeface(tf1);
        this.descPreview.setTypeface(tf1);
        this.timeText.setTypeface(tf1);
        this.lveText.setTypeface(tf1);
        this.breakngText.setTypeface(tf1);
        this.bannerAd = (AdView) findViewById(R.id.adView);
        this.bannerAd.loadAd(new AdRequest.Builder().build());
        this.secondBannerAd = (AdView) findViewById(R.id.adView1);
        this.secondBannerAd.loadAd(new AdRequest.Builder().build());
        // One interstitial is loaded up front and reloaded after each close, because a shown ad
        // must be loaded again before isLoaded reports true.
        this.interstitialAd = new InterstitialAd(getApplicationContext());
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        // This close handler runs the same capture as the else branch of the button, so the images
        // are written only after the ad is dismissed.
        this.interstitialAd.setAdListener(new AdListener() {
                    // captures and saves the preview cards, opens the video list, then reloads the interstitial
                    public void onAdClosed() {
                        String ti = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
                        Add_Breakng_News_Data.this.timeText.setText(ti);
                        // The drawing cache renders the card as it is currently laid out, so the
                        // bitmap includes the text and the clock set just above.
                        Add_Breakng_News_Data.this.descCard.setDrawingCacheEnabled(true);
                        Add_Breakng_News_Data.this.descCard.buildDrawingCache();
                        Add_Breakng_News_Data.descBitmap = Add_Breakng_News_Data.this.descCard.getDrawingCache();
                        Add_Breakng_News_Data.this.headCard.setDrawingCacheEnabled(true);
                        Add_Breakng_News_Data.this.headCard.buildDrawingCache();
                        Add_Breakng_News_Data.headBitmap = Add_Breakng_News_Data.this.headCard.getDrawingCache();
                        System.out.println("param........" + Add_Breakng_News_Data.headBitmap.getWidth() + "  " + Add_Breakng_News_Data.headBitmap.getHeight());
                        Add_Breakng_News_Data.this.lveCard.setDrawingCacheEnabled(true);
                        Add_Breakng_News_Data.this.lveCard.buildDrawingCache();
                        Add_Breakng_News_Data.lveBitmap = Add_Breakng_News_Data.this.lveCard.getDrawingCache();
                        Add_Breakng_News_Data.this.breakngCard.setDrawingCacheEnabled(true);
                        Add_Breakng_News_Data.this.breakngCard.buildDrawingCache();
                        Add_Breakng_News_Data.breakBitmap = Add_Breakng_News_Data.this.breakngCard.getDrawingCache();
                        // The desc and lve savers handle their own errors, while break and head
                        // declare IOException, hence the try blocks; a failed save is only
                        // printed, and the remaining saves and the screen change still go ahead.
                        Add_Breakng_News_Data.this.saveDescImage(Add_Breakng_News_Data.descBitmap, "desc");
                        Add_Breakng_News_Data.this.saveLveImage(Add_Breakng_News_Data.lveBitmap, "lve");
                        try {
                            Add_Breakng_News_Data.this.saveBreakImage(Add_Breakng_News_Data.breakBitmap, "break");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            Add_Breakng_News_Data.this.saveHeadImage(Add_Breakng_News_Data.headBitmap, "head");
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        // Puts 1 under the key "value" for the list screen; startActivity delivers
                        // no result, so this launch never reaches onActivityResult.
                        Intent in = new Intent(Add_Breakng_News_Data.this.getApplicationContext(), SingleFolderListActivity.class);
                        in.putExtra("value", 1);
                        Add_Breakng_News_Data.this.startActivity(in);
                        // Loads the next ad so that a later tap can show one again.
                        Add_Breakng_News_Data.this.interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
        this.timeText.setText(time);
        this.headlineInput.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    // Copies the whole field rather than the changed range, so the preview always
                    // mirrors the input, including after deletions.
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        Add_Breakng_News_Data.this.headPreview.setText(Add_Breakng_News_Data.this.headlineInput.getText().toString());
                    }

                    public void afterTextChanged(Editable editable) {
                    }
                });
        this.descriptionInput.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    // Same mirroring for the description preview.
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        Add_Breakng_News_Data.this.descPreview.setText(Add_Breakng_News_Data.this.descriptionInput.getText().toString());
                    }

                    public void afterTextChanged(Editable editable) {
                    }
                });

        ((TextView) findViewById(R.id.ttle)).setTypeface(Typeface.createFromAsset(getAssets(), "Coupeur_Texte.otf"));
        this.addVideoButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Only emptiness is checked: a field holding just spaces has a length
                        // above zero and passes.
                        if (Add_Breakng_News_Data.this.descriptionInput.getText().toString().length() == 0
                                || Add_Breakng_News_Data.this.headlineInput.getText().toString().length() == 0) {
                            Toast.makeText(Add_Breakng_News_Data.this.getApplicationContext(), "please fill all the feilds", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Dropping each cache first makes the next capture redraw the cards with
                        // the current text, instead of reusing an earlier image.
                        Add_Breakng_News_Data.this.headCard.setDrawingCacheEnabled(false);
                        Add_Breakng_News_Data.this.descCard.setDrawingCacheEnabled(false);
                        Add_Breakng_News_Data.this.lveCard.setDrawingCacheEnabled(false);
                        Add_Breakng_News_Data.this.breakngCard.setDrawingCacheEnabled(false);

                        // With an ad ready, the capture waits for onAdClosed; otherwise the same
                        // steps run at once below.
                        if (Add_Breakng_News_Data.this.interstitialAd.isLoaded()) {
                            Add_Breakng_News_Data.this.interstitialAd.show();
                        } else {
                            String time = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
                            Add_Breakng_News_Data.this.timeText.setText(time);
                            Add_Breakng_News_Data.this.descCard.setDrawingCacheEnabled(true);
                            Add_Breakng_News_Data.this.descCard.buildDrawingCache();
                            Add_Breakng_News_Data.descBitmap = Add_Breakng_News_Data.this.descCard.getDrawingCache();
                            Add_Breakng_News_Data.this.headCard.setDrawingCacheEnabled(true);
                            Add_Breakng_News_Data.this.headCard.buildDrawingCache();
                            Add_Breakng_News_Data.headBitmap = Add_Breakng_News_Data.this.headCard.getDrawingCache();
                            System.out.println("param........" + Add_Breakng_News_Data.headBitmap.getWidth() + "  " + Add_Breakng_News_Data.headBitmap.getHeight());
                            Add_Breakng_News_Data.this.lveCard.setDrawingCacheEnabled(true);
                            Add_Breakng_News_Data.this.lveCard.buildDrawingCache();
                            Add_Breakng_News_Data.lveBitmap = Add_Breakng_News_Data.this.lveCard.getDrawingCache();
                            Add_Breakng_News_Data.this.breakngCard.setDrawingCacheEnabled(true);
                            Add_Breakng_News_Data.this.breakngCard.buildDrawingCache();
                            Add_Breakng_News_Data.breakBitmap = Add_Breakng_News_Data.this.breakngCard.getDrawingCache();
                            Add_Breakng_News_Data.this.saveDescImage(Add_Breakng_News_Data.descBitmap, "desc");
                            Add_Breakng_News_Data.this.saveLveImage(Add_Breakng_News_Data.lveBitmap, "lve");
                            try {
                                Add_Breakng_News_Data.this.saveBreakImage(Add_Breakng_News_Data.breakBitmap, "break");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                Add_Breakng_News_Data.this.saveHeadImage(Add_Breakng_News_Data.headBitmap, "head");
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                            // Opens the list screen straight after the saves, with the same extra
                            // as the ad path.
                            Intent in = new Intent(Add_Breakng_News_Data.this.getApplicationContext(), SingleFolderListActivity.class);
                            in.putExtra("value", 1);
                            Add_Breakng_News_Data.this.startActivity(in);
                        }
                    }
                });
    }

    /**
     * Writes the bitmap as savename.png in saved_images at the external storage root, creating the
     * folder when it is absent; because the name is fixed, each capture replaces the previous
     * file. PNG is lossless, so the quality argument 100 has no effect. Any IOException, including
     * a failed open, is printed and ignored.
     */
    private void saveDescImage(Bitmap bit, String savename) {
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/saved_images");
        if (!f.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, opening the stream
            // fails and lands in the catch below.
            f.mkdirs();
        }
        File file = new File(f, savename + ".png");
        try {
            System.out.println("mypath = " + file);

            FileOutputStream fos = new FileOutputStream(file);
            bit.compress(CompressFormat.PNG, 100, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Close still runs when flush fails, because flush has its own catch.
            fos.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Produces the same output as saveDescImage, but only a failed open is caught at this level;
     * flush and close each catch their own errors.
     */
    private void saveLveImage(Bitmap bit, String savename) {
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/saved_images");
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(f, savename + ".png");
        try {
            System.out.println("mypath = " + file);

            FileOutputStream fos = new FileOutputStream(file);
            bit.compress(CompressFormat.PNG, 100, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (FileNotFoundException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Uses the same output path as the other savers; only a failed open is caught here, so a flush
     * or close failure reaches the caller, which prints it.
     */
    private void saveBreakImage(Bitmap bit, String savename) throws IOException {

        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/saved_images");
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(f, savename + ".png");
        try {
            System.out.println("mypath = " + file);

            FileOutputStream fos = new FileOutputStream(file);
            bit.compress(CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes savename.png the same way as saveBreakImage, with the same split between caught and
     * thrown errors.
     */
    private void saveHeadImage(Bitmap bit, String savename) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/saved_images");
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(f, savename + ".png");
        try {
            System.out.println("mypath = " + file);

            FileOutputStream fos = new FileOutputStream(file);
            bit.compress(CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes this screen when a launch made with request code 89 comes back with RESULT_OK; every
     * other result is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent dataBack) {
        if (resultCode == RESULT_OK && requestCode == 89) {
            finish();
        }
    }
}
