/*
 * Stand-in for Google Mobile Ads' InterstitialAd (an ad service; no registry here serves it). No
 * ad server is reachable, so nothing loads: isLoaded() stays false, show() shows nothing, and the
 * callers take their no-ad branches.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}
