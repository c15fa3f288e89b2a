// Stand-in written for this project for the Audience Network ad SDK (com.facebook.ads): no network,
// only the members the app calls.
package com.facebook.ads;

import android.content.Context;

/**
 * Loads at once; show() reports the ad displayed and then dismissed, and leaves it unloaded.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onInterstitialDismissed(this);
        }
    }

    public void destroy() {
        loaded = false;
        adListener = null;
    }
}
