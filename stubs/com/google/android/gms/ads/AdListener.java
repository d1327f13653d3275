// Stand-in for Google Mobile Ads' listener; c() is the call for a shown ad that closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void c() {
    }
}
