/*
 * Presents three cards, each leading to a creations screen, and shows an interstitial ad first
 * when one is ready. A card click stores its number in selectedOption. If the interstitial has
 * loaded, it is shown, and onAdClosed then starts the screen for that number. Otherwise the screen
 * starts at once. Cards 1 and 2 open MyCreationActivity with int extra "value" set to 1 or 2, and
 * card 3 opens Creationa_Activity with boolean extra "value" true. After each close a new ad is
 * requested so a later click can show one too.
 */
package com.welrifen.addphotoonvideo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrifen.addphotoonvideo.activity.MyCreationActivity;

public class Mixed_Creations extends AppCompatActivity {

    CardView breakingCard, photoOnCard, textPhotoCard;
    TextView textPhotoText, mp3Text, trmText;
    private AdView  adView, secondAdView;

    /**
     * Holds 1, 2 or 3 for the last tapped card. It is set before interstitialAd.show() so the
     * listener can pick the matching screen.
     */
    private int selectedOption;
    /**
     * A single instance, loaded in onCreate and requested again after every close.
     */
    private InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixed__creations);

        breakingCard = (CardView)findViewById(R.id.breakng);
        photoOnCard = (CardView)findViewById(R.id.photo_on);
        textPhotoCard = (CardView)findViewById(R.id.textphoto);
        textPhotoText = (TextView)findViewById(R.id.textphoto_text);
        mp3Text = (TextView)findViewById(R.id.mp3_text);
        trmText = (TextView)findViewById(R.id.trm_text);

        Typeface face = Typeface.createFromAsset(getAssets(),"texgyreadventor-regular.otf");
        mp3Text.setTypeface(face);
        trmText.setTypeface(face);
        textPhotoText.setTypeface(face);

        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        secondAdView = (AdView)findViewById(R.id.adView1);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        secondAdView.loadAd(adRequest2);

        interstitialAd = new InterstitialAd(getApplicationContext());
        // The ad unit id comes from the Interstitial1 string resource.
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial1));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                 // Picks the screen from the card tapped before the ad. For example, tapping
                 // photoOnCard stores 2, so MyCreationActivity opens with value 2 once the ad
                 // closes.
                 if(selectedOption==1){
                    Intent mixedCreation = new Intent(getApplicationContext(),MyCreationActivity.class);
                    mixedCreation.putExtra("value",1);
                    startActivity(mixedCreation);
                }
                else if(selectedOption==2){
                    Intent photoOnCreation = new Intent(getApplicationContext(),MyCreationActivity.class);
                    photoOnCreation.putExtra("value",2);
                    startActivity(photoOnCreation);
                }
                else if(selectedOption==3){
                    Intent textCreation = new Intent(getApplicationContext(),Creationa_Activity.class);
                    // Passed as a boolean, and Creationa_Activity reads it with getBooleanExtra
                    // into launchedFromMenu.
                    textCreation.putExtra("value",true);
                    startActivity(textCreation);
                 }

                // Without this request isLoaded would stay false after the first show, and every
                // later tap would skip the ad.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);


            }
        });

        breakingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = 1;
                // isLoaded is false while a request is pending or after it fails. In that case the
                // click opens the screen directly instead of waiting for an ad.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                else{
                    Intent mixedCreation = new Intent(getApplicationContext(),MyCreationActivity.class);
                    mixedCreation.putExtra("value",1);
                    startActivity(mixedCreation);
                }

            }
        });

        photoOnCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedOption = 2;
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                else{
                    Intent photoOnCreation = new Intent(getApplicationContext(),MyCreationActivity.class);
                    photoOnCreation.putExtra("value",2);
                    startActivity(photoOnCreation);
                }

            }
        });


        textPhotoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedOption = 3;

                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                else{
                    Intent textCreation = new Intent(getApplicationContext(),Creationa_Activity.class);
                    textCreation.putExtra("value",true);
                    startActivity(textCreation);
                }
            }
        });
    }
}
