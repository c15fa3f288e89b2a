// Stand-in written for this project for the Audience Network ad SDK (com.facebook.ads): no network,
// only the members the app calls.
package com.facebook.ads;

/**
 * Banner heights in dp.
 */
public enum AdSize {
    BANNER_HEIGHT_50(50),
    BANNER_HEIGHT_90(90);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
