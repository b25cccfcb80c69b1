/*
 * Shows the collection's saved photos as swipeable full pages, starting at the page given by the
 * "pos" extra, and lets the user share or delete the photo on the current page. The paths come
 * from the static PFPE_My_collection.imgList, and each is decoded once in onCreate into the images
 * list behind the pager. The page-change listener keeps position on the page shown, so the share
 * and delete handlers look up the matching path. Ads load only once the consent step is settled,
 * and sharing and leaving both wait for an interstitial to close when one is ready.
 */
package com.lorvanix.krishnaphotosuit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PFPE_Display_collection_image extends Activity
{
    ViewPager pager;
    PFPE_Pager_adapter pageradapter;
    Bitmap image_bit;
    /**
     * Holds one bitmap, or null, for each entry of imgList, in the same order; the pager adapter
     * is built on this list.
     */
    List<Bitmap> images = new ArrayList<>();
    ImageView Share;
    ImageView Delete;
    ImageView back;
    Dialog alert_dialog;
    AdView adView;
    TextView alert_msg;
    ImageView yes;
    /**
     * All three load from the same ad unit; interstitialAd1 is shown before a share and
     * interstitialAd2 before leaving the screen.
     */
    InterstitialAd interstitialAd;
    InterstitialAd interstitialAd1;
    InterstitialAd interstitialAd2;
    ImageView no;
    RelativeLayout btn_yes;
    RelativeLayout btn_no;
    private ConsentSDK consentSDK;
    /**
     * pos is the first page from the intent; position starts equal to it, then follows each page
     * selection and is the index into imgList used by share and delete.
     */
    int pos;
    String applicationName;
    private static String FOLDER_NAME = "";
    private File mGalleryFolder;
    String path;
    File file;
    int position = 0 ;
    PopupWindow pwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pfpe_display_collection_image);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        applicationName = getResources().getString(R.string.app_name);


        Share = (ImageView) findViewById(R.id.btn_share);
        Delete = (ImageView) findViewById(R.id.btn_delete);

        // The consent dialog is used only when no earlier consent is stored, a network is up and
        // the device is placed in the EEA; otherwise ads load at once. setPref marks consent done
        // whatever the callback's value, so the dialog is not asked again.
        initConsentSDK(this);
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isConsentDone) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        }
        else {
            goToMain();
        }

        back = (ImageView) findViewById(R.id.back);
        pager = (ViewPager) findViewById(R.id.viewPager);
        // Must come after back, Share and Delete are found, since it sets their sizes.
        setlayout();
        Intent i = getIntent();
        // Page 0 is used when the extra is absent.
        pos = i.getIntExtra("pos", 0);
        position = pos;

        // Each image is decoded in the same order as imgList, so a pager page index is also the
        // index of its file path. Share and delete rely on this. A file that fails to decode adds
        // null, which keeps the indices aligned. Each is sampled down to the screen, the size of
        // a page, so many large photos still fit in memory.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        for(int j = 0 ; j < PFPE_My_collection.imgList.size() ; j++)
        {
            image_bit = PFPE_BitmapCompression.decodeFile(new File(PFPE_My_collection.imgList.get(j)), dm.heightPixels, dm.widthPixels);
            images.add(image_bit);
        }
        pageradapter = new PFPE_Pager_adapter(images,getApplicationContext());
        pager.setAdapter(pageradapter);
        // The page is set before the listener exists, so onPageSelected does not fire for this
        // first page; position already holds pos.
        pager.setCurrentItem(pos);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps position equal to the visible page, which share and delete read at click
                // time.
                position = i;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.show();
            }
        });

        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {

                // The ads are null until goToMain runs, while the consent dialog waits.
                if(interstitialAd1 != null && interstitialAd1.isLoaded()){
                    // The listener is set anew on each click, and the share intent starts only in
                    // onAdClosed, after the user dismisses the ad.
                    interstitialAd1.setAdListener(new AdListener(){

                        @Override
                        public void onAdClosed() {
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_EMAIL, new String[] {});
                            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            File f = new File(PFPE_My_collection.imgList.get(position));
                            // The file is passed to other apps as a content URI from the app's
                            // FileProvider with a read grant, not as a path; FileProvider throws
                            // IllegalArgumentException for a file outside its configured paths.
                            Uri uri = FileProvider.getUriForFile(PFPE_Display_collection_image.this,
                                    getString(R.string.file_provider_authority), f);
                            share.putExtra(
                                    Intent.EXTRA_TEXT,
                                    "Get " + getString(R.string.app_name)
                                            + " aplication from here http://play.google.com/store/apps/details?id="
                                            + getPackageName());
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(share, "Share image"));
                        }
                    });
                    interstitialAd1.show();

                } else {
                        // The same share intent as above, sent at once because no ad is ready.
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_EMAIL, new String[] {});
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        File f = new File(PFPE_My_collection.imgList.get(position));
                        Uri uri = FileProvider.getUriForFile(PFPE_Display_collection_image.this,
                                getString(R.string.file_provider_authority), f);
                        share.putExtra(
                                Intent.EXTRA_TEXT,
                                "Get " + getString(R.string.app_name)
                                        + " aplication from here http://play.google.com/store/apps/details?id="
                                        + getPackageName());
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(share, "Share image"));
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The Delete listener set earlier only shows this dialog on a click, and by then the
        // dialog has been built here.
        alert_dialog = new Dialog(PFPE_Display_collection_image.this);
        alert_dialog.setContentView(R.layout.pfpe_alert_dialog);
        alert_dialog .getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btn_yes = (RelativeLayout)alert_dialog.findViewById(R.id.alert_yes);
        btn_no = (RelativeLayout)alert_dialog.findViewById(R.id.alert_no);
        alert_msg = (TextView)alert_dialog.findViewById(R.id.txt_msg);
        yes = (ImageView) alert_dialog.findViewById(R.id.btn_yes);
        no = (ImageView) alert_dialog.findViewById(R.id.btn_no);

        alert_msg.setText(" Are you sure you want delete this file ?");

        // Must run after yes and no are found in the dialog layout.
        set_alert_layout();

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the file at the current page is removed. Neither imgList nor the pager is
                // changed here; the screen is left straight afterwards. Success is told only when
                // the file is really gone.
                File fdelete = new File(PFPE_My_collection.imgList.get(position));
                if (fdelete.exists() && fdelete.delete()) {
                    Toast.makeText(getApplicationContext(), "Image Deleted Successfully", Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not the delete worked; a failed delete shows no message.
                onBackPressed();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
            }
        });

    }

    /**
     * Replaces the default back behaviour without calling super: it starts the collection screen
     * and finishes this one, after an interstitial when one has loaded. The back icon and a
     * confirmed delete also call it, so each of them returns to the collection.
     */
    public void onBackPressed() {

        if(interstitialAd2 != null && interstitialAd2.isLoaded()){
            interstitialAd2.setAdListener(new AdListener(){

                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(getApplicationContext(), PFPE_My_collection.class);
                    // Without NEW_TASK, CLEAR_TASK does nothing: CLEAR_TOP brings back the
                    // collection screen below this one, and finish closes this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                }
            });
            interstitialAd2.show();
        } else {
            Intent intent = new Intent(getApplicationContext(), PFPE_My_collection.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        }

    /**
     * Sizes the icons as fractions of a 1080 by 1920 layout, multiplying before dividing so
     * integer division does not give 0. On a 720 by 1280 screen the back icon is 106*720/1080 = 70
     * by 106*1280/1920 = 70 pixels.
     */
    void setlayout() {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 106 / 1080, (getResources().getDisplayMetrics().heightPixels * 106) / 1920);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The margin is raw pixels and is not scaled with the screen.
        params.leftMargin = 20;
        back.setLayoutParams(params);


        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 160 / 1080, (getResources().getDisplayMetrics().heightPixels * 160) / 1920);
        // Share and Delete use one params object, so both get the same size and the same share of
        // any spare width in their row.
        params2.weight = 1.0f;
        Share.setLayoutParams(params2);
        Delete.setLayoutParams(params2);

    }

    public void set_alert_layout() {

        // 240 by 120 at 1080 by 1920, scaled as in setlayout; on 720 by 1280 the buttons are 160
        // by 80 pixels.
        RelativeLayout.LayoutParams btn_param = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 240) / 1080, (getResources().getDisplayMetrics().heightPixels * 120) / 1920);
        btn_param.bottomMargin = 20;
        yes.setLayoutParams(btn_param);
        no.setLayoutParams(btn_param);

    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        // The request comes from ConsentSDK, and this runs only through goToMain, after the
        // consent step.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }

    private void loadInterstitial1() {
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));


    }

    private void loadInterstitial2() {
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));

    }

    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.publisher_id))
                .build();
    }

    /**
     * Called either directly from onCreate or from the consent callback; until then every ad field
     * and adView stay null.
     */
    private void goToMain() {
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();
    }

    void setPref() {
        // The file name and key must match isConsentDone.
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * Reads false until setPref has stored the flag.
     */
    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {
        // Needs setContentView to have run, since the AdView is looked up in the activity layout.
        adView = (AdView) this.findViewById(R.id.adView);

        // Start loading the ad in the background.
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

}
