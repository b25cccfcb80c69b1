/*
 * Loads the address in the privacy_link string into the layout's WebView and sizes the back
 * button, which acts as the system back key.
 */
package com.lorvanix.krishnaphotosuit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows the privacy policy page named by the privacy_link string, with a back button.
 */
public class PFPE_Privacy_policy extends Activity {
    ImageView back;
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pfpe_privacy_policy);
        back = (ImageView) findViewById(R.id.back);
        webview = (WebView) findViewById(R.id.webview);
        setlayout();
        // Links inside the policy open in this view rather than in a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getString(R.string.privacy_link));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity just as the system back key does.
                onBackPressed();
            }
        });
    }

    /**
     * Scales a 106 px button designed for a 1080 x 1920 screen by the real width and height
     * separately; on a 720 x 1280 screen that gives 70 x 70. The 20 px left margin is not scaled.
     */
    void setlayout() {
        RelativeLayout.LayoutParams btnback = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 106 / 1080,
                getResources().getDisplayMetrics().heightPixels * 106 / 1920);
        btnback.addRule(RelativeLayout.CENTER_VERTICAL);
        btnback.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnback.leftMargin = 20;
        back.setLayoutParams(btnback);
    }
}
