// Stand-in written for this project for the Audience Network ad SDK (com.facebook.ads): no network,
// only the members the app calls.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * The stand-in has nothing to set up.
     */
    public static void initialize(Context context) {
    }
}
