/*
 * Stand-in for Google Mobile Ads' AdView (an ad service; no registry here serves it): a plain View
 * that layouts can hold. No ad server is reachable, so loadAd loads nothing and the view stays
 * empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
