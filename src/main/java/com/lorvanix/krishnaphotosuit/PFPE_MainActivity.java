/*
 * Runs the app's home screen: it handles ad consent and loads ads, starts photo picking from the
 * camera or gallery, shows a settings popup, and fills a grid of promoted apps. onCreate asks for
 * consent only when no earlier choice is stored, the network is up and the user is in the EEA;
 * otherwise goToMain loads the ads at once. A picked or captured photo always passes through
 * mFileTemp, is decoded, rotated upright and made mutable, then stored in static fields before the
 * crop screen opens. Each onStart runs GetImagebennerIcon, which fills the static lists in
 * PFPE_Grid_Utils that SimpleAdapter reads.
 */
package com.lorvanix.krishnaphotosuit;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lorvanix.krishnaphotosuit.addicon.PFPE_AppStatusBanner;
import com.lorvanix.krishnaphotosuit.addicon.PFPE_ConstantsBanner;
import com.lorvanix.krishnaphotosuit.addicon.PFPE_Request_clickcounter;
import com.lorvanix.krishnaphotosuit.addicon.PFPE_URLsearchBanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity itself is the click listener for the four popup rows, so onClick below switches on
 * the clicked view id.
 */
public class PFPE_MainActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Filled from the default display in onCreate; its height and width are copied into h and w.
     */
    DisplayMetrics om;
    /**
     * Passed to PFPE_BitmapCompression.decodeFile as height then width when a photo is decoded in
     * onActivityResult.
     */
    int h, w;
    private ConsentSDK consentSDK;
    protected Activity context;
    /**
     * Request codes that let onActivityResult tell a camera capture from a gallery pick.
     */
    private static final int RESULT_FROM_CAMERA = 100;
    private static final int PICK_GALLERY = 101;
    /**
     * Set in onCreate to temp.jpg, on external storage when it is mounted and in the app's files
     * directory otherwise; both photo paths end with their image in this file.
     */
    public static File mFileTemp;
    File file;
    String more_link,share_link;
    /**
     * The last decoded photo; being static, it stays reachable after this activity instance is
     * gone.
     */
    public static Bitmap imgebit;
    ImageView pop_bg_img, My_work, Start, Gallry_img, Camera_img;
    ImageView btn_more,favourit,btnstart;
    /**
     * Built anew on each Start click and dismissed by onActivityResult only after a successful
     * result; it stays null until the first click.
     */
    Dialog photo_art_dialog;
    /**
     * Created on each More click; onClick dismisses it, so the popup must have been shown before
     * any of its rows can be clicked.
     */
    PopupWindow pwindow;
    //Interstetial Ad
    InterstitialAd interstitialAd,interstitialAd1,interstitialAd2;
    //  Banner Ad
    SimpleAdapter adapter;
    AdView adView;
    LinearLayout lin_popoup;
    GridView gridViewapps;
    ProgressDialog pd;
    /**
     * Taken from the application resources' metrics, separately from h and w.
     */
    int screenWidth,screenHeight;
    Uri imageUri;
    static int e;
    Bitmap bmp, bmp1;
    /**
     * imgoptions is set by the SimpleAdapter constructor and imgLoader by initImageLoader; getView
     * needs both.
     */
    DisplayImageOptions imgoptions;
    ImageLoader imgLoader;
    Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pfpe_activity_main);
        // consentSDK must be built here before checkConsent on the next lines uses it.
        initConsentSDK(this);
        // Consent is asked only when all three tests pass; for example, with isDone already
        // stored, the else branch loads the ads straight away. While the consent dialog waits, the
        // ad fields and adView are not yet loaded.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // The flag is stored whatever the result, so later launches skip the consent
                    // check entirely.
                    PFPE_MainActivity.this.setPref();
                    // The consent dialog is held statically in ConsentSDK.Builder, so it is closed
                    // through that field.
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        }else {
            goToMain();
        }
        /***** Keep screen on and Potrait View.....*******/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runtime permissions exist only from API 23 on; when write access is missing, all four
        // permissions are requested together under request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER, Manifest.permission.CAMERA}, 1);
            }
        }
        // This layout gets the edit_bg background only when Wi-Fi or mobile data is connected.
        RelativeLayout rl= (RelativeLayout) findViewById(R.id.rrr);

        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Either network type is enough. On a device with no mobile radio, getNetworkInfo
        // returns null for it, and Wi-Fi alone decides.
        if (wifiInfo != null | mobileInfo != null) {
            // The non-short-circuit | evaluates both sides, but each side checks for null before
            // calling isConnected.
            boolean isConnected = (wifiInfo != null && wifiInfo.isConnected()) | (mobileInfo != null && mobileInfo.isConnected());
            if (isConnected) {
                rl.setBackground(getResources().getDrawable(R.drawable.edit_bg));
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // more_link is opened as a whole Uri, while share_link serves as a prefix that has the
        // package name appended to it in onClick.
        more_link = getResources().getString(R.string.more_link);
        share_link = getResources().getString(R.string.share_link);

        Start = (ImageView) findViewById(R.id.btn_start);
        My_work = (ImageView) findViewById(R.id.btn_mywork);

        pop_bg_img = (ImageView) findViewById(R.id.pop_bg_img);
        btn_more = (ImageView) findViewById(R.id.btn_more);
        // setlayout sets LayoutParams on btn_more, Start and My_work, so it must run after those
        // three are found, or it throws a NullPointerException.
        setlayout();
        btn_more.setOnClickListener(OnClickMore);

        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // A second set of metrics from the default display, kept apart from screenWidth and
        // screenHeight above.
        om = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(om);
        h = om.heightPixels;
        w = om.widthPixels;
        //Temporary image file
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "temp.jpg");
        }
        /**** implement  button---- here set on click event in main activity for the photo picker **/
        Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker dialog opens only after the interstitial is closed, so the ad never
                // covers the dialog. If no ad has loaded yet, the else branch builds the same
                // dialog directly.
                // interstitialAd1 is null until goToMain runs, while the consent dialog waits.
                if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
                    // The listener is replaced on each click and set just before show, so closing
                    // this ad is what opens the picker dialog.
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            photo_art_dialog = new Dialog(PFPE_MainActivity.this);
                            // requestWindowFeature must be called before setContentView, or the
                            // dialog throws an exception.
                            photo_art_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            photo_art_dialog.setContentView(R.layout.pfpe_image_option_layout);
                            // A transparent window background leaves only the inflated layout
                            // visible.
                            photo_art_dialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                            LinearLayout cam = (LinearLayout) photo_art_dialog.findViewById(R.id.linear_choose_from_camera);
                            LinearLayout gallery = (LinearLayout) photo_art_dialog.findViewById(R.id.linear_choose_from_gallery);
                            Camera_img = (ImageView) photo_art_dialog.findViewById(R.id.camera_img);
                            Gallry_img = (ImageView) photo_art_dialog.findViewById(R.id.gallary_img);
                            lin_popoup = (LinearLayout) photo_art_dialog.findViewById(R.id.lin_popup);
                            // setlayout_popup reads Camera_img, Gallry_img and lin_popoup, so the
                            // three lookups above must come first.
                            setlayout_popup();
                        /*On Click from Camera.....*/
                            cam.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                                        startActivityForResult(it, RESULT_FROM_CAMERA);
                                    } else {
                                        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        imageUri = FileProvider.getUriForFile(PFPE_MainActivity.this,
                                                getString(R.string.file_provider_authority), mFileTemp);
                                        it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        startActivityForResult(it, RESULT_FROM_CAMERA);
                                    }
                                }
                            });
                /*On Click from Gallery.....*/
                            gallery.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent photo = new Intent(Intent.ACTION_GET_CONTENT);
                                    photo.setType("image/*");
                                    startActivityForResult(photo, PICK_GALLERY);
                                }
                            });
                            photo_art_dialog.show();
                        }
                    });
                    interstitialAd1.show();

                } else {
                    // Builds the same dialog as the onAdClosed branch; a change to one branch must
                    // be copied into the other to keep both paths alike.
                    photo_art_dialog = new Dialog(PFPE_MainActivity.this);
                    photo_art_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    photo_art_dialog.setContentView(R.layout.pfpe_image_option_layout);
                    photo_art_dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                    LinearLayout cam = (LinearLayout) photo_art_dialog.findViewById(R.id.linear_choose_from_camera);
                    LinearLayout gallery = (LinearLayout) photo_art_dialog.findViewById(R.id.linear_choose_from_gallery);
                    Camera_img = (ImageView) photo_art_dialog.findViewById(R.id.camera_img);
                    Gallry_img = (ImageView) photo_art_dialog.findViewById(R.id.gallary_img);
                    lin_popoup = (LinearLayout) photo_art_dialog.findViewById(R.id.lin_popup);
                    setlayout_popup();
                        /*On Click from Camera.....*/
                    cam.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                                startActivityForResult(it, RESULT_FROM_CAMERA);
                            } else {
                                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                imageUri = FileProvider.getUriForFile(PFPE_MainActivity.this,
                                        getString(R.string.file_provider_authority), mFileTemp);
                                it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(it, RESULT_FROM_CAMERA);
                            }
                        }
                    });
                /*On Click from Gallery.....*/
                    gallery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent photo = new Intent(Intent.ACTION_GET_CONTENT);
                            photo.setType("image/*");
                            startActivityForResult(photo, PICK_GALLERY);
                        }
                    });
                    photo_art_dialog.show();
                }
            }

        });


        // Works like Start: when interstitialAd2 has loaded, the collection screen opens only
        // after the ad closes, and otherwise it opens at once.
        My_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
                    interstitialAd2.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(getApplicationContext(), PFPE_My_collection.class);
                            startActivity(intent);
                        }
                    });
                    interstitialAd2.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), PFPE_My_collection.class);
                    startActivity(intent);
                }
            }
        });


        // The grid must be found here, because onPostExecute sets its adapter and the task only
        // starts in onStart, which runs after onCreate.
        gridViewapps = (GridView) findViewById(R.id.gridViewapps);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so the promoted list is fetched
        // again on each return to this screen.
        if (PFPE_AppStatusBanner.getInstance(this).isOnline(this)) {
            try {
                // execute returns before the task ends, and onPostExecute runs on the UI thread
                // only after onStart returns, so imgLoader is already initialized when getView
                // first uses it.
                new GetImagebennerIcon().execute();
                initImageLoader(this);
            } catch (Exception ignored) {
            }
        } else {
            Toast.makeText(this,"Please connect to Internet",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case RESULT_FROM_CAMERA:
                // A cancelled capture writes no photo, so, as for the gallery, nothing changes.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // The dialog closes only on a successful capture, so after a cancel it stays open
                // and the user can choose again.
                photo_art_dialog.dismiss();
                // The camera result is read from mFileTemp, the file handed to the camera as
                // EXTRA_OUTPUT.
                bmp = PFPE_BitmapCompression.decodeFile(mFileTemp, h, w);
                bmp = PFPE_BitmapCompression.adjustImageOrientation(mFileTemp, bmp);
                // The copy is a mutable ARGB_8888 bitmap, whatever config the decoder returned.
                bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                imgebit = bmp;
                // send_bitmap gets a resize to the bitmap's own width and height, and is set
                // before the crop screen starts.
                PFPE_Utils.send_bitmap = PFPE_Utils.bitmapResize(imgebit, imgebit.getWidth(), imgebit.getHeight());
                Intent in1 = new Intent(getApplicationContext(), PFPE_Image_crop.class);
                startActivity(in1);
                break;
            case PICK_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    photo_art_dialog.dismiss();
                    // The gallery intent returns the picked image's Uri in getData(). The image is
                    // re-encoded as JPEG at quality 90 into mFileTemp, so both paths then decode
                    // the same file. A pick that can't be read or written opens nothing, so no
                    // earlier temp.jpg is shown in its place.
                    Uri selectedImageURI = imageReturnedIntent.getData();
                    // try-with-resources closes both streams even when decoding or writing throws.
                    try (InputStream inputStream = getContentResolver().openInputStream(selectedImageURI);
                         FileOutputStream fos = new FileOutputStream(mFileTemp)) {
                        // decodeStream returns null for data it cannot decode; compress on null
                        // then throws, the catch below runs and no screen opens.
                        Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                        fos.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // This break leaves the whole switch, skipping the decode and the crop
                        // screen that follow.
                        break;
                    }

                    bmp = PFPE_BitmapCompression.decodeFile(mFileTemp, h, w);
                    bmp = PFPE_BitmapCompression.adjustImageOrientation(mFileTemp, bmp);
                    bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                    imgebit = bmp;
                    PFPE_Utils.send_bitmap = PFPE_Utils.bitmapResize(imgebit, imgebit.getWidth(), imgebit.getHeight());
                    Intent in = new Intent(getApplicationContext(), PFPE_Image_crop.class);
                    startActivity(in);
                }
                break;
            default:

                break;
        }
    }


    /***** Setting Layout margins and hight width of all views for media screen............*/
    void setlayout() {
        /**** Main More button *****/
        RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 70 / 1080, getResources().getDisplayMetrics().heightPixels * 70 / 1920);
        l2.addRule(RelativeLayout.CENTER_VERTICAL);
        l2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // This margin is a raw 10 px and does not scale with the screen.
        l2.rightMargin = 10;
        btn_more.setLayoutParams(l2);
        /**** Main Start button and My gallary button *****/
        RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // On 1080x1920 the buttons are 265x250 px; on 720x1280 they are 176 px wide (190800/1080)
        // and 166 px tall (320000/1920).
        l3.height = getResources().getDisplayMetrics().heightPixels * 250 / 1920;
        l3.width = getResources().getDisplayMetrics().widthPixels * 265 / 1080;
        l3.addRule(RelativeLayout.END_OF);
        Start.setLayoutParams(l3);
        // One LayoutParams object is shared by both buttons, so a later change to l3 affects both
        // of them.
        My_work.setLayoutParams(l3);
    }

    void setlayout_popup() {
        // At 1080x1920 each icon is 215x245 px and the popup container is 635x350 px, scaled the
        // same way as in setlayout; the three fields must be set before the call.
        LinearLayout.LayoutParams l6 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 215 / 1080, getResources().getDisplayMetrics().heightPixels * 245 / 1920);
        l6.gravity = Gravity.CENTER;
        Camera_img.setLayoutParams(l6);
        Gallry_img.setLayoutParams(l6);
        LinearLayout.LayoutParams l7 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 635 / 1080, getResources().getDisplayMetrics().heightPixels * 350 / 1920);
        l7.gravity = Gravity.CENTER;
        lin_popoup.setLayoutParams(l7);
    }

// Click of More Button.....
    OnClickListener OnClickMore = new OnClickListener() {
        public void onClick(View v) {
            pwindow = new PopupWindow(PFPE_MainActivity.this);
            // On older Android versions a PopupWindow needs a background drawable for
            // setOutsideTouchable to dismiss it on an outside tap.
            pwindow.setBackgroundDrawable(new BitmapDrawable());
            View inflatedView = getLayoutInflater().inflate(R.layout.pfpe_pop_window, null, false);

            pwindow.setContentView(inflatedView);
            LinearLayout llsetting, llrate, llmore, llprivacy;

            llsetting = (LinearLayout) inflatedView.findViewById(R.id.llSetting);
            llrate = (LinearLayout) inflatedView.findViewById(R.id.llRate);
            llmore = (LinearLayout) inflatedView.findViewById(R.id.llMore);
            llprivacy = (LinearLayout) inflatedView.findViewById(R.id.llprivacy);

            // Each row delegates to the activity's onClick, which tells them apart by view id.
            llsetting.setOnClickListener(PFPE_MainActivity.this);
            llrate.setOnClickListener(PFPE_MainActivity.this);
            llmore.setOnClickListener(PFPE_MainActivity.this);
            llprivacy.setOnClickListener(PFPE_MainActivity.this);
            // Focusable lets the back key and outside touches dismiss the popup.
            pwindow.setFocusable(true);
            pwindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pwindow.setOutsideTouchable(true);
            // Shown below the More button, 20 px lower.
            pwindow.showAsDropDown(v, 0, 20);
            // pop_bg_img is visible only while the popup is open; the dismiss listener hides it
            // again.
            pop_bg_img.setVisibility(View.VISIBLE);
            pwindow.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    pop_bg_img.setVisibility(View.GONE);
                }
            });

        }
    };


    @Override
    public void onClick(View v) {
        // Row ids not listed in the switch do nothing except reach the listener update below.
        Uri uri;
        switch (v.getId()) {
            case R.id.llMore:
                pwindow.dismiss();
                uri = Uri.parse(more_link);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.llRate:
                pwindow.dismiss();
                // The store link is share_link followed by this app's package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(share_link + getPackageName())));
                break;
            case R.id.llSetting:
                // The share row sends a plain-text message through a chooser and closes the popup
                // after starting it.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now" + share_link + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share using"));
                pwindow.dismiss();
                break;
            case R.id.llprivacy:
                pwindow.dismiss();
                startActivity(new Intent(getApplicationContext(), PFPE_Privacy_policy.class));
                break;
        }

        // Sets again a listener that hides pop_bg_img, the same behaviour as the one set in
        // OnClickMore.
        pwindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                pop_bg_img.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing a showing dialog here keeps the window from leaking when the activity is
        // destroyed.
        if (photo_art_dialog != null && photo_art_dialog.isShowing())
            photo_art_dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back opens the launcher home screen, then finish removes this activity instead of
        // returning to an earlier screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * async task to fetch banner details from server
     */
    class GetImagebennerIcon extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so PACKAGE_NAME is in place before the
            // banner lookup starts.
            PFPE_ConstantsBanner.PACKAGE_NAME = getResources().getString(R.string.packagename2);
        }

        @Override
        public Boolean doInBackground(Void... strUrl) {
            // Two parallel arrays come back: package names and display names.
            PFPE_URLsearchBanner banner = new PFPE_URLsearchBanner();
            PFPE_ConstantsBanner.apppackagtenamelistbenner = banner.get_app_packagename_listbanner_icon();
            PFPE_ConstantsBanner.appnamelistbanner = banner.get_app_packagename_listbanner();
            // Fresh lists replace the shared static ones on each run, and the adapter reads those
            // same static fields.
            PFPE_Grid_Utils.namearr = new ArrayList<>();
            PFPE_Grid_Utils.packArr = new ArrayList<>();

            // Only the package array is null-checked; the name loop below also indexes into the
            // package array at each i.
            if (PFPE_ConstantsBanner.apppackagtenamelistbenner != null) {
                for (int i = 0; i < PFPE_ConstantsBanner.apppackagtenamelistbenner.length; i++) {
                    // Keeps only packages that are not installed; for example [a, b, c] with b
                    // installed gives packArr [a, c].
                    if (!checkPackageExist(PFPE_ConstantsBanner.apppackagtenamelistbenner[i])) {
                        PFPE_Grid_Utils.packArr.add(PFPE_ConstantsBanner.apppackagtenamelistbenner[i]);
                    }

                }
                // Names are filtered by the package at the same index, so both lists drop the
                // same positions and stay index-aligned.
                for (int i = 0; i < PFPE_ConstantsBanner.appnamelistbanner.length; i++) {
                    // With names [A, B, C] and the same packages, namearr becomes [A, C], matching
                    // packArr.
                    if (!checkPackageExist(PFPE_ConstantsBanner.apppackagtenamelistbenner[i])) {
                        PFPE_Grid_Utils.namearr.add(PFPE_ConstantsBanner.appnamelistbanner[i]);
                    }
                }
                // True only when at least one promoted app is not installed.
                if (PFPE_Grid_Utils.packArr.size() > 0)
                    return true;
                else
                    return false;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isLoaded) {
            // The result is also kept in the static packageisLoad field.
            PFPE_Grid_Utils.packageisLoad = isLoaded;
            if (isLoaded) {
                // A new adapter is made on each successful load; its constructor resets
                // imgoptions.
                adapter = new SimpleAdapter();
                gridViewapps.setAdapter(adapter);
            }

        }
    }


    /**
     * adapter class to set banner list data into gridview
     */

    class SimpleAdapter extends BaseAdapter {
        private SimpleAdapter() {
            // Options: a transparent placeholder while loading, memory and disc caching, and
            // RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
            imgoptions = new DisplayImageOptions.Builder().showImageOnLoading(android.R.color.transparent).cacheInMemory().cacheOnDisc()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }


        @Override
        public int getCount() {
            // The row count comes from packArr; namearr is read at the same positions, relying on
            // the two lists staying aligned.
            return PFPE_Grid_Utils.packArr.size();
        }

        @Override
        public Object getItem(int position) {
            return PFPE_Grid_Utils.packArr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Picks one of the drawables frm0, frm1 or frm2 at random by name on every getView
            // call, so a recycled row may show a different frame each time it is bound.
            Random r = new Random();
            int k = r.nextInt(3);
            String tt = getPackageName();
            int rr = getResources().getIdentifier((tt + ":drawable/" + "frm" + k), null, null);
            Bitmap b1 = BitmapFactory.decodeResource(getResources(), rr);

            LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder;
            // Standard view-holder reuse: child views are looked up once per inflated row and kept
            // in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pfpe_row_online_applist_home, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.title);

                holder.btndownload = (Button) convertView.findViewById(R.id.btn_install);
                holder.ll_row = (LinearLayout) convertView.findViewById(R.id.ll_row);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String appimageurl;
            // Icon URL: the addUrl1icon string, then the package name, then .png.
            appimageurl = getResources().getString(R.string.addUrl1icon) + PFPE_Grid_Utils.packArr.get(position) + ".png";
            imgLoader.displayImage(appimageurl, holder.imageView, imgoptions);
            // The empty-string prefix turns the list item into text, so a null name shows as the
            // word null.
            holder.tvTitle.setText("" + PFPE_Grid_Utils.namearr.get(position));
            holder.img.setImageBitmap(b1);
            holder.btndownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent marketIntent;
                    try {
                        marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        marketIntent.setData(Uri.parse("market://details?id=" + PFPE_Grid_Utils.packArr.get(position)));
                        new PFPE_Request_clickcounter(PFPE_Grid_Utils.packArr.get(position), getPackageName(), "icon").execute();
                        startActivity(marketIntent);
                    } catch (Exception ignored) {
                    }
                }
            });


            // Tapping the whole row does exactly what the install button does.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent marketIntent;
                    try {
                        marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        marketIntent.setData(Uri.parse("market://details?id=" + PFPE_Grid_Utils.packArr.get(position)));
                        new PFPE_Request_clickcounter(PFPE_Grid_Utils.packArr.get(position), getPackageName(), "icon").execute();
                        startActivity(marketIntent);
                    } catch (Exception ignored) {
                    }
                }
            });


            return convertView;
        }

        /**
         * class for view holder pattern
         */
        private class ViewHolder {
            TextView tvTitle;
            Button btndownload;
            ImageView imageView, img;
            LinearLayout ll_row;

        }
    }


    /**
     * Called from doInBackground; getPackageInfo throws when the package is not installed, and any
     * exception here counts as not installed.
     */
    private boolean checkPackageExist(String name) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(name, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * init universal image loader configuration
     */
    public void initImageLoader(Context context) {
        // Lower thread priority, one cached size per image in memory, MD5 file names on disc and
        // LIFO order, so the most recently requested images, such as newly visible rows, load
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Initialize ImageLoader with configuration.
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);

    }

    /**
     * load interstitial ads
     */
    private void loadInterstitial() {
        // The three loaders each create a separate InterstitialAd with the same unit id; Start
        // uses interstitialAd1 and My work uses interstitialAd2.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        // The ad request comes from ConsentSDK.getAdRequest, so every load goes through the
        // consent library.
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

    /**
     * init consent sdk
     */
    private void initConsentSDK(Context context) {
        // The privacy policy link and publisher id come from string resources.
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag for logcat messages. Optional parameter for debugging.
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url. Required parameter.
                .addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id. Required parameter.
                .build();
    }

    /**
     * load the ads
     */
    private void goToMain() {
        // Called either straight from onCreate or from the consent callback, after which the
        // interstitials and the banner start loading.
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();

    }

    void setPref() {
        // setPref and isConsentDone must use the same file name, consentpreff, and the same key,
        // isDone; renaming either on one side makes consent be asked again.
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isDone", true);
        editor.apply();

    }

    boolean isConsentDone() {
        SharedPreferences prefs = getSharedPreferences("consentpreff", MODE_PRIVATE);
        // Defaults to false, so a first launch counts as consent not yet given.
        return prefs.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked; null means no connection at all.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * load banner ad
     */
    private void loadBanner() {
        // The banner view comes from the activity layout, so this must run after setContentView.
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

}
