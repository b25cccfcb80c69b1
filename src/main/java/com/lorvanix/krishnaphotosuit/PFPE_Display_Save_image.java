/*
 * Shows one saved image, whose file path arrives in the image_path extra, and lets the user share
 * it, delete it after a confirmation dialog, or leave for PFPE_MainActivity. Sharing and leaving
 * may each show an interstitial first, interstitialAd1 before the share chooser and
 * interstitialAd2 before the main screen, and then carry on from the ad's close callback. The ad
 * fields stay null until consent is settled and goToMain runs, and both handlers that use ads
 * check for that. The delete dialog is built once in onCreate and reused on every Delete tap.
 */
package com.lorvanix.krishnaphotosuit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class PFPE_Display_Save_image extends Activity {
    String filepath;
    ImageView image_display, Share, Delete;
    ImageView back;
    LinearLayout share, Btn_home;

    Dialog alert_dialog;
    RelativeLayout btn_yes, btn_no, btn_title;
    ImageView yes, no, home;
    TextView alert_msg;

    File file, share_file;

    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;
    AdView adView;
    private ConsentSDK consentSDK;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pfpe_display_save_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initConsentSDK(this);
        // The consent dialog appears only when no answer is stored, a network is up and the user
        // is in the EEA; otherwise the ads load at once.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)){
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {

                @Override
                public void onResult(boolean userPrefersAdFree) {
                    // Stores the answer, closes the dialog and only then loads the ads, so in this
                    // branch the ad fields are assigned here.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        }else {
            goToMain();
        }

        back = (ImageView) findViewById(R.id.back);
        image_display = (ImageView) findViewById(R.id.display_img);
        Share = (ImageView) findViewById(R.id.btn_share);
        Delete = (ImageView) findViewById(R.id.btn_delete);
        // setlayout reads back, Share and Delete, so it must follow these lookups.
        setlayout();


        Intent in = getIntent();
        // The extra must be present, because a null path makes new File throw a
        // NullPointerException on the next line.
        filepath = in.getStringExtra("image_path");

        // decodeFile returns null when the file can't be decoded, which leaves the ImageView empty
        // instead of failing.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(filepath).getAbsolutePath());
        image_display.setImageBitmap(bitmap);

        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share intent is sent only after the ad closes when an ad is loaded, or
                // straight away otherwise. Both branches must build the same intent. The ads are
                // null until goToMain runs, while the consent dialog waits.
                if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                            File file = new File(filepath);
                            // The authority string must match a FileProvider declared in the
                            // manifest, and the file must lie under one of its configured paths;
                            // otherwise getUriForFile throws IllegalArgumentException.
                            Uri fileUri = FileProvider.getUriForFile(PFPE_Display_Save_image.this, getString(R.string.file_provider_authority), file);

                            String shareBody = "Get " + getString(R.string.app_name) + " aplication from here http://play.google.com/store/apps/details?id=" + getPackageName();
                            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            // Grants the app picked in the chooser read access to the content URI
                            // for this share.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            startActivity(Intent.createChooser(intent, "Share image"));
                        }
                    });
                    interstitialAd1.show();

                } else {
                    // Builds the same intent as the ad branch and sends it at once when no ad is
                    // ready.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                    File file = new File(filepath);
                    Uri fileUri = FileProvider.getUriForFile(PFPE_Display_Save_image.this, getString(R.string.file_provider_authority), file);

                    String shareBody = "Get " + getString(R.string.app_name) + " aplication from here http://play.google.com/store/apps/details?id=" + getPackageName();
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    startActivity(Intent.createChooser(intent, "Share image"));
                }
            }
        });

        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // alert_dialog is assigned further down in onCreate, but a tap can only arrive
                // after onCreate returns, so the dialog exists by then.
                alert_dialog.show();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        alert_dialog = new Dialog(this);
        alert_dialog.setContentView(R.layout.pfpe_alert_dialog);
        // The window background is made transparent so only the dialog layout's own drawing shows.
        alert_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        btn_yes = (RelativeLayout) alert_dialog.findViewById(R.id.alert_yes);
        btn_no = (RelativeLayout) alert_dialog.findViewById(R.id.alert_no);
        alert_msg = (TextView) alert_dialog.findViewById(R.id.txt_msg);
        yes = (ImageView) alert_dialog.findViewById(R.id.btn_yes);
        no = (ImageView) alert_dialog.findViewById(R.id.btn_no);

        alert_msg.setText(" Are you sure you want delete this file ?");

        // Must run after yes and no are looked up in the dialog, because it sizes both.
        set_alert_layout();

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main screen opens whether or not the delete succeeds.
                File file = new File(filepath);
                if (file.exists()) {
                    file.delete();
                }
                Intent intent = new Intent(
                        PFPE_Display_Save_image.this,
                        PFPE_MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                // The dialog is dismissed before finish so it doesn't outlive its activity's
                // window.
                alert_dialog.dismiss();
                finish();

            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // By default super.onBackPressed already finishes this activity; the main screen is still
        // started after it, either directly or from the ad's close callback.
        super.onBackPressed();

        // interstitialAd2 is null until goToMain runs, while the consent dialog is still pending.
        if (interstitialAd2 != null && interstitialAd2.isLoaded()) {

            interstitialAd2.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(
                            PFPE_Display_Save_image.this,
                            PFPE_MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                }
            });
            interstitialAd2.show();

        } else {
            Intent intent = new Intent(
                    PFPE_Display_Save_image.this,
                    PFPE_MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
        finish();

    }


    /**
     * Sizes the buttons against a 1080x1920 reference screen: back at 106 units and Share and
     * Delete at 160. For example, a 720x1280 screen gives Share and Delete 720*160/1080 = 106 by
     * 1280*160/1920 = 106 pixels. Share and Delete share one params object with weight 1, so they
     * split spare space along the LinearLayout equally.
     */
    void setlayout() {
        RelativeLayout.LayoutParams pLayoutParams = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 106 / 1080,
                getResources().getDisplayMetrics().heightPixels * 106 / 1920);
        pLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pLayoutParams.leftMargin = 20;
        back.setLayoutParams(pLayoutParams);

        LinearLayout.LayoutParams pLayoutParams1 = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 160 / 1080,
                getResources().getDisplayMetrics().heightPixels * 160 / 1920);
        pLayoutParams1.weight = 1;
        Share.setLayoutParams(pLayoutParams1);
        Delete.setLayoutParams(pLayoutParams1);

    }

    /**
     * Both dialog buttons get one shared size of 240 by 120 units of a 1080x1920 screen; for
     * example, 720x1280 gives 160 by 80 pixels.
     */
    public void set_alert_layout() {
        RelativeLayout.LayoutParams pLayoutParams_yes = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 240 / 1080,
                getResources().getDisplayMetrics().heightPixels * 120 / 1920);

        yes.setLayoutParams(pLayoutParams_yes);
        no.setLayoutParams(pLayoutParams_yes);
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(PFPE_Display_Save_image.this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Each loader creates a new interstitial on the same ad unit and starts an asynchronous load.
     * Until the load finishes isLoaded is false, so the Share and back handlers carry on without
     * an ad.
     */
    private void loadInterstitial1() {
        interstitialAd1 = new InterstitialAd(PFPE_Display_Save_image.this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial2() {
        interstitialAd2 = new InterstitialAd(PFPE_Display_Save_image.this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this).addCustomLogTag("CUSTOM_TAG") // Add custom tag default: ConsentSDK
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id
                .build();
    }

    /**
     * The only place the ad fields are assigned. It is called straight from onCreate or from the
     * consent callback.
     */
    private void goToMain() {
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();
    }

    /**
     * Writes the isDone flag to consentpreff, where isConsentDone reads it, so the file name and
     * key must stay the same in both methods; apply saves in the background.
     */
    void setPref() {
        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return sharedPreferences.getBoolean("isDone", false);
    }

    /**
     * A null active network counts as offline, so the consent dialog is skipped and ads are
     * requested straight away.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * adView is looked up in this screen's layout, which setContentView sets in onCreate before
     * goToMain runs.
     */
    private void loadBanner(){
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

}
