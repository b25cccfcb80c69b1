/*
 * Robolectric tests for the launcher screen: its buttons and banner, gallery and camera picks that
 * lead to the crop screen, the online check, cancelled or unreadable picks, and the back key.
 * Picks are fed back as activity results for the intent the screen started. The decoded picture is
 * then read from PFPE_Utils.send_bitmap, the field the crop screen starts from.
 */
package com.lorvanix.krishnaphotosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

public class MainScreenTest extends AppFlow {

    @Test
    public void job01_opensMainScreenWithItsButtonsAndBanner() {
        // All five views are visible, rrr has a background, and no toast has appeared at start.
        PFPE_MainActivity main = launch();
        for (int id : new int[]{R.id.btn_start, R.id.btn_mywork, R.id.btn_more, R.id.gridViewapps, R.id.adView}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertNotNull(main.findViewById(R.id.rrr).getBackground());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void job02_galleryPickIsSampledToTheScreenAndOpensCrop() {
        PFPE_MainActivity main = launch();
        PFPE_Image_crop crop = pickFromGallery(main, picture(1280, 960, false));
        assertNotNull(crop);
        // The picked picture is written to the temp file before it is decoded.
        assertTrue(PFPE_MainActivity.mFileTemp.length() > 0);
        // 1280x960 on a 320x470 screen is decoded at a quarter.
        assertEquals(320, PFPE_Utils.send_bitmap.getWidth());
        assertEquals(240, PFPE_Utils.send_bitmap.getHeight());
    }

    @Test
    public void job03_cameraPhotoIsTurnedByItsExifAndOpensCrop() throws Exception {
        PFPE_MainActivity main = launch();
        // The camera intent must ask for output through a URI of the app's own file provider
        // authority.
        pickerDialog(main).findViewById(R.id.linear_choose_from_camera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(main.getString(R.string.file_provider_authority), out.getAuthority());
        // The camera writes a 160x120 JPEG taken on its side into temp.jpg.
        write(PFPE_MainActivity.mFileTemp, encode(picture(160, 120, false), Bitmap.CompressFormat.JPEG));
        ExifInterface exif = new ExifInterface(PFPE_MainActivity.mFileTemp.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // A result of 90 degrees in the EXIF tag must turn the 160x120 photo to 120x160.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        next(main, PFPE_Image_crop.class);
        assertEquals(120, PFPE_Utils.send_bitmap.getWidth());
        assertEquals(160, PFPE_Utils.send_bitmap.getHeight());
    }

    @Test
    public void wifiWithoutAMobileRadioCountsAsOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only wifi is connected, and the mobile info is set to null.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        launch();
        // A missing mobile info must not count as offline, so no toast is shown.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void cancelledOrUnreadablePickStartsNothing() throws Exception {
        PFPE_MainActivity main = launch();
        Dialog dialog = pickerDialog(main);
        dialog.findViewById(R.id.linear_choose_from_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // A cancelled gallery pick starts nothing and leaves the picker dialog open.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        // The camera is left without a photo, so it writes no temp.jpg.
        dialog.findViewById(R.id.linear_choose_from_camera).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        // The gallery hands back no picture while temp.jpg still holds an earlier one.
        write(PFPE_MainActivity.mFileTemp, encode(picture(40, 30, false), Bitmap.CompressFormat.JPEG));
        dialog.findViewById(R.id.linear_choose_from_gallery).performClick();
        pick = shadowOf(main).getNextStartedActivity();
        Uri uri = Uri.parse("content://media/external/images/media/8");
        // The URI delivers bytes that decode to no picture.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream("no picture".getBytes()));
        // Even though temp.jpg holds a readable older photo, an unreadable pick must start nothing
        // rather than fall back to it.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void job22_backGoesHomeAndFinishes() {
        PFPE_MainActivity main = launch();
        // Back must start an intent with the home category and finish the screen.
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }
}
