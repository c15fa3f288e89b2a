// Stand-in written for this project for the Audience Network ad SDK (com.facebook.ads): no network,
// only the members the app calls.
package com.facebook.ads;

/**
 * What a listener is told about: a banner or an interstitial.
 */
public interface Ad {
}
