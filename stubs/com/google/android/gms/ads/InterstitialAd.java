// Stand-in for Google Mobile Ads' interstitial: it loads nothing from any server, so no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * There is no check here, while the real one throws when no ad unit id has been set.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** Whether an ad is loaded and can be shown: never, for this stand-in. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
