// Stand-in for Google Mobile Ads' ad request: carries nothing, as the stand-in ads load nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
