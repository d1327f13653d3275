// Stand-in for Google Mobile Ads' listener; onAdClosed() is the call for a shown ad that closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
