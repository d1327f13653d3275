/*
 * A full-screen prompt listing six other apps in a two-column grid, with a confirm button and a
 * cancel button. Confirm returns RESULT_OK to the caller and finishes. Cancel finishes without
 * setting a result, so the caller receives Activity's default RESULT_CANCELED. Tapping a grid cell
 * opens that app's store page through an ACTION_VIEW intent. appNames, appIcons and appUrls are
 * parallel arrays, all indexed by the same grid position.
 */
package com.welrifen.addphotoonvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Ext_Actvty extends Activity {

    Button extNowButton, cancelButton;
    /**
     * These three arrays must keep the same length and order. A position taken from the grid
     * indexes all of them.
     */
    String[] appNames = {"Breaking Photo", "Name On Cake", "Video Filters",
            "Name Art", "Video Splitter", "Video Crop"};
    int[] appIcons = {R.drawable.app1, R.drawable.app2, R.drawable.app3,
            R.drawable.app4, R.drawable.app5, R.drawable.app6};
    String[] appUrls = {"https://play.google.com/store/apps/details?id=com.example.otherapp1&hl=en",
    "https://play.google.com/store/apps/details?id=com.example.otherapp2&hl=en",
    "https://play.google.com/store/apps/details?id=com.example.otherapp3&hl=en",
    "https://play.google.com/store/apps/details?id=com.example.otherapp4&hl=en",
    "https://play.google.com/store/apps/details?id=com.example.otherapp5&hl=en",
            "https://play.google.com/store/apps/details?id=com.example.otherapp6&hl=en"};

    RecyclerView recyclerView;

    TextView extTitle;
    private AdView  adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the platform throws. The
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_ext__actvty);

        Typeface face = Typeface.createFromAsset(getAssets(), "Signika-Regular.otf");

        extTitle = (TextView) findViewById(R.id.ext);

        extTitle.setTypeface(face);

        extNowButton = (Button) findViewById(R.id.ext_now);
        cancelButton = (Button) findViewById(R.id.cancel);

        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager glm = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(glm);

        // The adapter receives the application context, and Glide loads the icons with it.
        AppsAdapter appsAdapter = new AppsAdapter(getApplicationContext(), appNames);

        recyclerView.setAdapter(appsAdapter);


        extNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the caller tell confirm apart from cancel, because cancel leaves the
                // default cancelled result.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });



    }

    public class AppsAdapter extends RecyclerView.Adapter{

        public Context context;

        String[] names;

        AppsAdapter(Context context, String[] names){
            this.context = context;
            this.names = names;
        }
        @Override
        public int getItemCount() {
            // The count comes from the array passed in, which is appNames here, so the grid has
            // six cells.
            return names.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((AppViewHolder) viewHolder, i);
        }

        public void bindHolder(AppViewHolder holder, int position){

            // The drawable resource id is boxed as an Integer so Glide treats it as a resource.
            // thumbnail(0.1f) first draws a copy at 10% size. The split_enter animation plays when
            // the image appears.
            Glide.with(context).load(Integer.valueOf(appIcons[position])).thumbnail(0.1f).animate(R.anim.split_enter).into(holder.iconView);

            // The title is read from the outer appNames by position, the same index used for the
            // icon.
            holder.titleView.setText(appNames[position]);

        }

        public AppViewHolder inflateHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.apps_data_adapter, parent, false);
            return new AppViewHolder(view);

        }

         /**
          * A non-static inner class, so its click listener can reach the outer appUrls and call
          * the activity's startActivity.
          */
         class AppViewHolder extends RecyclerView.ViewHolder{

            TextView titleView;
            ImageView iconView;
            CardView cardView;

            AppViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.app_text);
                iconView = (ImageView)itemView.findViewById(R.id.ivImage);
                cardView = (CardView)itemView.findViewById(R.id.cardview);

                // Opens the store page of the tapped app
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter position picks the URL that matches the icon and name bound
                        // at that cell.
                        int position = getAdapterPosition();
                        Intent extActivity = new Intent(Intent.ACTION_VIEW);
                        extActivity.setData(Uri.parse(appUrls[position]));
                        startActivity(extActivity);
                    }
                });
            }



        }

    }
}
