/*
 * Lets the user place the cut-out face over a bike picture taken from the app's Bike asset folder,
 * then captures the combined frame for the next editing screen. onCreate first settles ad consent.
 * It then wires the views, decodes every Bike asset into Bike_listPath and keeps the index of the
 * shown picture in pos, which the random start, the horizontal list and the Left and Right arrows
 * all share. The face arrives through the static PFPE_Utils.cut_bitmap, and the capture is handed
 * on through PFPE_Utils.Bike_bitmap. Every ad field stays null until goToMain runs, which happens
 * only once consent is settled.
 */
package com.lorvanix.krishnaphotosuit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorvanix.krishnaphotosuit.multitouch_zoom.PFPE_MultiTouchListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class PFPE_Add_face extends Activity {

    PFPE_HorizontalListView ho_bike_list;
    ImageView img_bike, img_face, Done, Back, Left, Right;
    FrameLayout Main_frame;
    /**
     * Index of the bike picture now shown, which the Left and Right handlers step from.
     */
    int pos = 0;
    /**
     * Decoded bitmaps of the Bike assets, filled from the same list("Bike") call as
     * photo_collection, so a position here and in bg_photo_list name the same picture.
     */
    public ArrayList<Bitmap> Bike_listPath = new ArrayList<>();
    List<String> bg_photo_list = new ArrayList<>();
    String[] photo_collection;
    Bitmap bg_bm;

    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;
    AdView adView;
    private ConsentSDK consentSDK;

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pfpe_add_face);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initConsentSDK(this);
        // The consent dialog appears only when no answer is stored, a network is up and the user
        // is in the EEA; in every other case the ads load at once. For example, a stored isDone of
        // true skips the dialog even inside the EEA.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean userPrefersAdFree) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

        img_bike = (ImageView) findViewById(R.id.img_bike);
        img_face = (ImageView) findViewById(R.id.img_face);
        Done = (ImageView) findViewById(R.id.btn_done);
        Back = (ImageView) findViewById(R.id.btn_back);
        Left = (ImageView) findViewById(R.id.img_left);
        Right = (ImageView) findViewById(R.id.img_right);
        Main_frame = (FrameLayout) findViewById(R.id.frame_sticker_container);
        ho_bike_list = (PFPE_HorizontalListView) findViewById(R.id.ho_bike_img_list);
        // setlayout reads Back and Done, so it must run after their findViewById calls.
        setlayout();

        // Lets the user drag and scale the face by touch to line it up with the bike.
        img_face.setOnTouchListener(new PFPE_MultiTouchListener());

        // The face is handed over through a static field; when it is null the view keeps whatever
        // the layout gives it.
        if (PFPE_Utils.cut_bitmap != null) {
            img_face.setImageBitmap(PFPE_Utils.cut_bitmap);
        }

        AssetManager assetManager = getAssets();
        try {
            photo_collection = assetManager.list("Bike");

        } catch (IOException e) {
            e.printStackTrace();
        }
        bg_photo_list = Arrays.asList(photo_collection);
        // Start with a randomly chosen bike image
        Random random = new Random();
        // The fixed bound draws pos from 0 to 12 rather than from the asset count, so the Bike
        // folder is expected to hold at least 13 files.
        int bg_photo_list_size = 13;
        pos = random.nextInt(bg_photo_list_size);
        try {
            // The starting picture is decoded here on its own. Both this and Bike_listPath index
            // list("Bike"), so pos still points at the same picture when the arrows are used.
            InputStream in = getAssets().open("Bike" + "/" + bg_photo_list.get(pos));
            bg_bm = BitmapFactory.decodeStream(in);
            in.close();
            img_bike.setImageBitmap(bg_bm);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // All bike assets are decoded up front for the list. Any exception ends the loop and is
        // swallowed, which leaves only the pictures decoded so far.
        try {
            Bike_listPath.clear();
            AssetManager mgr = getAssets();
            String[] cards = mgr.list("Bike");
            for (int i = 0; i < cards.length; i++) {
                InputStream in = mgr.open("Bike" + "/" + cards[i]);
                Bitmap bm = BitmapFactory.decodeStream(in);
                in.close();
                Bike_listPath.add(bm);
            }

        } catch (Exception e) {

        }

        try {
            if (Bike_listPath != null) {
                // The adapter reads the same list object that the click and arrow handlers below
                // index.
                PFPE_Picture_ImageAdapter mAdapter = new PFPE_Picture_ImageAdapter(PFPE_Add_face.this, Bike_listPath);
                ho_bike_list.setAdapter(mAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ho_bike_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap shows that bitmap and moves pos there, so the arrows continue from the
                // tapped item.
                img_bike.setImageBitmap(Bike_listPath.get(position));
                pos = position;
            }
        });

        Left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops at the first item rather than wrapping: at pos 0 only a toast is shown.
                if (pos > 0) {
                    pos = pos - 1;
                    img_bike.setImageBitmap(Bike_listPath.get(pos));
                } else {
                    Toast.makeText(getApplicationContext(), "Try For Right", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The last valid index is size - 1. With 13 pictures, Right at pos 12 only shows
                // the toast.
                if (pos < Bike_listPath.size() - 1) {
                    pos = pos + 1;
                    img_bike.setImageBitmap(Bike_listPath.get(pos));
                } else {
                    Toast.makeText(getApplicationContext(), "Try For Left", Toast.LENGTH_SHORT).show();
                }
            }
        });


        Done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // interstitialAd1 is assigned only inside goToMain, so it is still null while the
                // consent dialog is open.
                if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
                    // The next screen starts only once the ad is closed, not when it is shown.
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intBackIMAGE = new Intent(getApplicationContext(), PFPE_Add_bg_edit.class);
                            startActivity(intBackIMAGE);
                        }
                    });
                    interstitialAd1.show();

                } else {
                    Intent intBackIMAGE = new Intent(getApplicationContext(), PFPE_Add_bg_edit.class);
                    startActivity(intBackIMAGE);
                }
                Main_frame.invalidate();

                // The capture is drawn at once into a new bitmap, so PFPE_Utils.Bike_bitmap is set
                // in this click, before the ad closes or the next screen is created.
                getBitmapFromView(Main_frame);

            }
        });

        Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

    }

    /**
     * Renders the view and its children into a new ARGB_8888 bitmap of the view's current size and
     * stores it in PFPE_Utils.Bike_bitmap for later screens. The view must already be laid out,
     * because a width or height of 0 makes createBitmap throw.
     */
    public void getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        PFPE_Utils.Bike_bitmap = bitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sizes Back and Done against a 1080x1920 reference screen. For example, a 720x1280 screen
     * gives 720*106/1080 = 70 by 1280*106/1920 = 70 pixels, with integer division dropping the
     * fraction. The 15 pixel margins are not scaled.
     */
    void setlayout() {
        RelativeLayout.LayoutParams pLayoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 106 / 1080, getResources().getDisplayMetrics().heightPixels * 106 / 1920);
        pLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pLayoutParams.leftMargin = 15;
        Back.setLayoutParams(pLayoutParams);

        RelativeLayout.LayoutParams pLayoutParams1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 106 / 1080, getResources().getDisplayMetrics().heightPixels * 106 / 1920);
        pLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        pLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pLayoutParams1.rightMargin = 15;

        Done.setLayoutParams(pLayoutParams1);
    }


    /**
     * Each loader builds a new interstitial on the same ad unit and starts an asynchronous load
     * with the consent-aware request. isLoaded becomes true only after the load finishes; until
     * then the Done handler starts the next screen directly.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(PFPE_Add_face.this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial1() {
        interstitialAd1 = new InterstitialAd(PFPE_Add_face.this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial2() {
        interstitialAd2 = new InterstitialAd(PFPE_Add_face.this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));
    }


    //consent
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this).addCustomLogTag("CUSTOM_TAG") // Add custom tag default: ConsentSDK
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id
                .build();
    }

    /**
     * The only place the ad fields are assigned. It is called either straight from onCreate or
     * from the consent callback.
     */
    private void goToMain() {
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();
    }

    /**
     * The consentpreff file and the isDone key must match the ones isConsentDone reads, where the
     * default is false.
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

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * adView is looked up in this screen's layout, so setContentView must already have run, as it
     * does in onCreate before goToMain.
     */
    private void loadBanner(){
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
