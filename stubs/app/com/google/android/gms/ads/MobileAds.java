/* Stand-in for the Google Mobile Ads SDK's MobileAds. No ad service is here: nothing to start. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
