// Stand-in for Google Mobile Ads' start-up call (a(Context, appId)); it contacts no server.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    public static void a(Context context, String appId) {
    }
}
