/*
 * Stand-in for Google Mobile Ads' AdListener (an ad service; no registry here serves it). Since no
 * ad ever loads, no ad is shown and onAdClosed is never called by the stand-in.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
