/*
 * Covers the flows for saved pictures: the save screen reached from the editor's Done button, the
 * My Work grid of the app_name folder on external storage, and the pager that shows one saved
 * picture at a time. Share taps are checked through shared, which unwraps the chooser and asserts
 * a FileProvider URI naming the exact file. Deletes go through confirmDelete, which presses a
 * delete button and then Yes in the latest dialog. Each test writes its own pictures into the
 * folder with AppFlow's helpers before opening any screen.
 */
package com.lorvanix.krishnaphotosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SavedImagesTest extends AppFlow {

    /** The chooser's ACTION_SEND intent, after checking the stream is the file through FileProvider. */
    static Intent shared(Activity activity, File file) {
        // Robolectric's getNextStartedActivity removes the intent from the queue, so each share
        // tap must be checked exactly once, in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Authority and last path segment together tie the URI to the given file's name through
        // the app's FileProvider.
        assertEquals(activity.getString(R.string.file_provider_authority), stream.getAuthority());
        assertEquals(file.getName(), stream.getLastPathSegment());
        // The share text must contain the package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
        return send;
    }

    static void confirmDelete(Activity activity, int deleteButton) {
        activity.findViewById(deleteButton).performClick();
        // The newest dialog ShadowDialog saw is taken, so no other dialog may open between the tap
        // and this lookup.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.alert_yes).performClick();
    }

    @Test
    public void job17_savedPictureSharesDeletesAndGoesBack() {
        PFPE_Add_bg_edit edit = openBgEdit();
        edit.findViewById(R.id.btn_done).performClick();
        // peekNextStartedActivity leaves the intent queued for next to take, and its image_path
        // extra names the saved file.
        Intent showIntent = shadowOf(edit).peekNextStartedActivity();
        PFPE_Display_Save_image show = next(edit, PFPE_Display_Save_image.class);
        File saved = new File(showIntent.getStringExtra("image_path"));
        assertNotNull(((android.widget.ImageView) show.findViewById(R.id.display_img)).getDrawable());

        show.findViewById(R.id.btn_share).performClick();
        shared(show, saved);

        show.findViewById(R.id.back).performClick();
        // Back must start PFPE_MainActivity as the next activity.
        assertEquals(PFPE_MainActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity built from the same intent shows the same file for the delete check,
        // which must remove it and return to PFPE_MainActivity.
        PFPE_Display_Save_image again = Robolectric.buildActivity(PFPE_Display_Save_image.class, showIntent).setup().get();
        confirmDelete(again, R.id.btn_delete);
        assertFalse(saved.exists());
        assertEquals(PFPE_MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    static File[] savedPictures() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // The names differ only in their timestamps, a day apart. The array returned puts the
        // newer file first, the order the grid is expected to show.
        File older = new File(folder, "Bike_2026-01-01 10.00.00.jpg"), newer = new File(folder, "Bike_2026-01-02 09.00.00.jpg");
        write(older, encode(picture(40, 30, false), Bitmap.CompressFormat.JPEG));
        write(newer, encode(picture(40, 30, true), Bitmap.CompressFormat.JPEG));
        return new File[]{newer, older};
    }

    static PFPE_My_collection openMyWork() {
        PFPE_MainActivity main = launch();
        main.findViewById(R.id.btn_mywork).performClick();
        return next(main, PFPE_My_collection.class);
    }

    @Test
    public void job18_myWorkListsSavedPicturesNewestFirst() throws Exception {
        File[] pictures = savedPictures();
        PFPE_My_collection collection = openMyWork();
        GridView grid = collection.findViewById(R.id.gridView1);
        // Only the two written files are listed, newest first, each item being an absolute path.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(pictures[0].getAbsolutePath(), grid.getAdapter().getItem(0));
        assertEquals(pictures[1].getAbsolutePath(), grid.getAdapter().getItem(1));
    }

    @Test
    public void myWorkWithoutFolderSaysEmptyAndCloses() {
        PFPE_My_collection collection = openMyWork();
        // Nothing is written before opening, so the activity toasts and finishes itself.
        assertEquals("Collection is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(collection.isFinishing());
    }

    @Test
    public void collectionPagesAreDecodedNoLargerThanTheScreen() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // A 1280x960 JPEG goes into the folder; the first page decoded for the pager must be no
        // wider than the screen's widthPixels.
        write(new File(folder, "Bike_2026-01-03 08.00.00.jpg"), encode(picture(1280, 960, false), Bitmap.CompressFormat.JPEG));
        PFPE_My_collection collection = openMyWork();
        ((GridView) collection.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        PFPE_Display_collection_image viewer = next(collection, PFPE_Display_collection_image.class);
        assertTrue(viewer.images.get(0).getWidth() <= viewer.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    public void job19_collectionPagerSharesAndDeletesThePageShowing() throws Exception {
        File[] pictures = savedPictures();
        PFPE_My_collection collection = openMyWork();
        GridView grid = collection.findViewById(R.id.gridView1);
        // Grid position 1 holds the older picture, so the pager must open on page 1.
        grid.performItemClick(null, 1, 1);
        PFPE_Display_collection_image viewer = next(collection, PFPE_Display_collection_image.class);
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(R.id.btn_share).performClick();
        shared(viewer, pictures[1]);

        // Switching to page 0 turns share and delete to the newer picture: only it is removed, and
        // pictures[1] stays.
        pager.setCurrentItem(0);
        viewer.findViewById(R.id.btn_share).performClick();
        shared(viewer, pictures[0]);
        confirmDelete(viewer, R.id.btn_delete);
        assertFalse(pictures[0].exists());
        assertTrue(pictures[1].exists());
        assertEquals("Image Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // After the delete the viewer returns to PFPE_My_collection.
        assertEquals(PFPE_My_collection.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }
}
