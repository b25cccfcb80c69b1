/*
 * Stand-in for Google Mobile Ads' AdRequest (an ad service; no registry here serves it): an empty
 * request that AdView and InterstitialAd accept.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
