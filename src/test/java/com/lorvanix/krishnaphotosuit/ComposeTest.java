/*
 * Robolectric tests for the three composing screens: the smoothing screen with its blur bar, the
 * costume screen with its list and arrows, and the background editor with its tabs, stickers, text
 * bubbles, overlay and JPEG save. Each test opens its screen through a base-class helper, then
 * drives it with clicks, seek bar changes and touch events built in the test. It checks the
 * bitmaps the views show, the static hand-off fields on PFPE_Utils and the next activity started.
 * Screens pass their result on through those static fields, so each test reads a field right after
 * the click that fills it.
 */
package com.lorvanix.krishnaphotosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lorvanix.krishnaphotosuit.Textview.PFPE_BubbleTextView;
import com.lorvanix.krishnaphotosuit.colorpicker.PFPE_ColorPickerDialog;
import com.lorvanix.krishnaphotosuit.sticker.PFPE_Sticker_time;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ComposeTest extends AppFlow {

    /**
     * Returns the bitmap an ImageView currently shows. Any other kind of drawable fails the cast
     * with ClassCastException, and an empty view gives a NullPointerException.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Taps the item at the position of a horizontal list. */
    static void tapItem(View list, int position) {
        // Idles before reading the children so the item can be found. A position past the last
        // child makes getChildAt return null, which fails on the next line.
        idle(100);
        View item = ((ViewGroup) list).getChildAt(position);
        // A down and an up at the same point, 2 px inside the item's left edge and 2 px from the
        // top, so the list sees a tap rather than a drag.
        touch(list, MotionEvent.ACTION_DOWN, item.getLeft() + 2, 2);
        touch(list, MotionEvent.ACTION_UP, item.getLeft() + 2, 2);
    }

    @Test
    public void job10_smoothingFadesTheEdgesAndDoneOpensTheCostumes() throws Exception {
        // Bar at 6 must produce a new bitmap that is both stored in the static field and shown.
        // Its edges are faded while its centre stays opaque.
        PFPE_Smooth_image smooth = openSmooth();
        Bitmap original = PFPE_Utils.edit_bitmap;
        SeekBar bar = smooth.findViewById(R.id.seekbar);
        bar.setProgress(6);
        settle();
        Bitmap smoothed = PFPE_Smooth_image.bitmap;
        assertSame(smoothed, shown((ImageView) smooth.findViewById(R.id.main_img)));
        // One column in from the left edge on the middle row is fully transparent, while the
        // centre keeps alpha 255.
        assertEquals(0, Color.alpha(smoothed.getPixel(1, original.getHeight() / 2)));
        assertEquals(255, Color.alpha(smoothed.getPixel(original.getWidth() / 2, original.getHeight() / 2)));

        // The blur filter takes no radius 0: the picture comes back unblurred.
        bar.setProgress(0);
        settle();
        assertSame(original, shown((ImageView) smooth.findViewById(R.id.main_img)));
        // Calls the release callback a finished drag would trigger. At progress 0 the release must
        // still leave the unblurred original in place.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertSame(original, shown((ImageView) smooth.findViewById(R.id.main_img)));

        // Done must build cut_bitmap at the width of the rel_img container and start the costume
        // screen.
        smooth.findViewById(R.id.btn_done).performClick();
        View container = smooth.findViewById(R.id.rel_img);
        assertEquals(container.getWidth(), PFPE_Utils.cut_bitmap.getWidth());
        next(smooth, PFPE_Add_face.class);
    }

    @Test
    public void failedOrOutdatedBlurKeepsThePictureForTheBar() throws Exception {
        PFPE_Smooth_image smooth = openSmooth();
        ((SeekBar) smooth.findViewById(R.id.seekbar)).setProgress(20);
        settle();
        // Radius 20 is too large for a 40x40 picture: it is kept unblurred.
        Bitmap small = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Calls the blur directly at radius 20 on a 40x40 bitmap while the bar also reads 20.
        smooth.processingBitmap_Blur(small, 20);
        settle();
        assertSame(small, PFPE_Smooth_image.bitmap);
        // A blur for an earlier bar position that ends last is not shown.
        smooth.processingBitmap_Blur(PFPE_Utils.edit_bitmap, 6);
        settle();
        assertSame(small, shown((ImageView) smooth.findViewById(R.id.main_img)));
    }

    @Test
    public void job11_costumeChangesByListAndArrowsAndDoneComposes() {
        PFPE_Add_face face = openAddFace();
        ImageView bike = face.findViewById(R.id.img_bike);
        View list = face.findViewById(R.id.ho_bike_img_list);
        // The costume list holds 13 items, so 12 is its last index.
        assertEquals(13, ((ViewGroup) list).getChildCount());
        // The tapped item sets the shown costume, and each arrow steps it by exactly one position:
        // 3, then 4, then back to 3.
        tapItem(list, 3);
        assertSame(face.Bike_listPath.get(3), shown(bike));
        face.findViewById(R.id.img_right).performClick();
        assertSame(face.Bike_listPath.get(4), shown(bike));
        face.findViewById(R.id.img_left).performClick();
        assertSame(face.Bike_listPath.get(3), shown(bike));

        // Done must build Bike_bitmap at the height of the sticker frame and open the background
        // editor.
        face.findViewById(R.id.btn_done).performClick();
        View frame = face.findViewById(R.id.frame_sticker_container);
        assertEquals(frame.getHeight(), PFPE_Utils.Bike_bitmap.getHeight());
        next(face, PFPE_Add_bg_edit.class);
    }

    @Test
    public void arrowsStopAtTheEndsOfTheCostumeList() {
        PFPE_Add_face face = openAddFace();
        ImageView bike = face.findViewById(R.id.img_bike);
        // At index 0 the left arrow only shows a toast and keeps costume 0.
        tapItem(face.findViewById(R.id.ho_bike_img_list), 0);
        face.findViewById(R.id.img_left).performClick();
        assertEquals("Try For Right", ShadowToast.getTextOfLatestToast());
        assertSame(face.Bike_listPath.get(0), shown(bike));
        // pos is set directly to the last index (12 of 13) so that the right arrow has nowhere to
        // go.
        face.pos = 12;
        face.findViewById(R.id.img_right).performClick();
        assertEquals("Try For Left", ShadowToast.getTextOfLatestToast());
        assertEquals(12, face.pos);
    }

    @Test
    public void job12_backgroundListChangesTheBackground() {
        PFPE_Add_bg_edit edit = openBgEdit();
        // The background tab must make its list visible before an item can be tapped. That list
        // reuses the id ho_bike_img_list.
        edit.findViewById(R.id.lin_bg).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rel_bglist).getVisibility());
        tapItem(edit.findViewById(R.id.ho_bike_img_list), 2);
        assertSame(edit.Bg_listPath.get(2), shown((ImageView) edit.findViewById(R.id.img_bg)));
    }

    @Test
    public void tabsToggleTheirPanelAndCloseTheOthers() {
        PFPE_Add_bg_edit edit = openBgEdit();
        View bg = edit.findViewById(R.id.rel_bglist), sticker = edit.findViewById(R.id.rel_sticker_list),
                overlay = edit.findViewById(R.id.rel_overlay_list);
        edit.findViewById(R.id.lin_bg).performClick();
        edit.findViewById(R.id.lin_sticker).performClick();
        assertEquals(View.GONE, bg.getVisibility());
        assertEquals(View.VISIBLE, sticker.getVisibility());
        edit.findViewById(R.id.lin_overlay).performClick();
        assertEquals(View.GONE, sticker.getVisibility());
        edit.findViewById(R.id.lin_overlay).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        edit.findViewById(R.id.lin_bg).performClick();
        edit.findViewById(R.id.frame_sticker_container).performClick();
        assertEquals(View.GONE, bg.getVisibility());
    }

    /**
     * Counts pixels exactly equal to color on every second column and row, about a quarter of the
     * true area. For example, a 100x100 bitmap checks 50 x 50 = 2500 pixels. Anti-aliased edge
     * pixels never match. Comparisons between two counts still hold, because both sample the same
     * grid.
     */
    static int count(Bitmap b, int color) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x += 2) {
            for (int y = 0; y < b.getHeight(); y += 2) {
                if (b.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void job13_stickerMovesScalesComesToFrontAndDeletes() {
        PFPE_Add_bg_edit edit = openBgEdit();
        FrameLayout frame = edit.findViewById(R.id.frame_sticker_container);
        int before = frame.getChildCount();
        edit.findViewById(R.id.lin_sticker).performClick();
        View list = edit.findViewById(R.id.ho_sticker_list);
        // Tapping the same sticker item twice must add two separate sticker views to the frame.
        tapItem(list, 2);
        tapItem(list, 2);
        idle(500);
        assertEquals(before + 2, frame.getChildCount());
        PFPE_Sticker_time first = (PFPE_Sticker_time) frame.getChildAt(before);
        PFPE_Sticker_time second = (PFPE_Sticker_time) frame.getChildAt(before + 1);
        // The sticker source's pixel at (32, 32) serves as the reference colour for the drawn
        // sticker.
        int blue = edit.Sticker_listPath.get(2).getPixel(32, 32);
        int cx = first.getWidth() / 2, cy = first.getHeight() / 2;
        assertEquals(blue, draw(first).getPixel(cx, cy));

        // A one-finger drag of 50 px to the right moves the sticker. It must now cover the point
        // 50 px right of the old centre and no longer cover 20 px left of it. The touched sticker
        // must also move to the end of mViews.
        touch(first, MotionEvent.ACTION_DOWN, cx, cy);
        touch(first, MotionEvent.ACTION_MOVE, cx + 50, cy);
        touch(first, MotionEvent.ACTION_UP, cx + 50, cy);
        assertEquals(blue, draw(first).getPixel(cx + 50, cy));
        assertNotEquals(blue, draw(first).getPixel(cx - 20, cy));
        assertSame(first, edit.mViews.get(edit.mViews.size() - 1));

        // The bottom right handle scales it up.
        int area = count(draw(first), blue);
        // The handle is grabbed 32 px right and down of the moved centre and dragged a further 32
        // px each way, which doubles its distance from the centre. Doubling both sides gives about
        // four times the area, so the blue count must exceed three times the old one.
        touch(first, MotionEvent.ACTION_DOWN, cx + 50 + 32, cy + 32);
        touch(first, MotionEvent.ACTION_MOVE, cx + 50 + 64, cy + 64);
        touch(first, MotionEvent.ACTION_UP, cx + 50 + 64, cy + 64);
        assertTrue(count(draw(first), blue) > 3 * area);

        // The top left handle deletes it.
        float[] corner = {cx + 50 - 64, cy - 64};
        touch(first, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        assertFalse(edit.mViews.contains(first));
        // Nothing draws frames here, so the zoom-in is run to its end by hand.
        android.view.animation.Animation zoom = first.getAnimation();
        // The first call fixes the animation's start at now, and the second carries it a second
        // later, past its end. idle(10) then lets anything posted at that end run before the view
        // is looked up.
        long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
        zoom.getTransformation(now, new android.view.animation.Transformation());
        zoom.getTransformation(now + 1000, new android.view.animation.Transformation());
        idle(10);
        // Only the deleted sticker leaves the frame; the second one stays.
        assertEquals(-1, frame.indexOfChild(first));
        assertNotEquals(-1, frame.indexOfChild(second));
        // A new editing screen holds none of the stickers of the last one.
        assertFalse(Robolectric.buildActivity(PFPE_Add_bg_edit.class).setup().get().mViews.contains(second));
    }

    /**
     * Relies on the text tab showing its dialog during the click, since the latest dialog is read
     * straight after.
     */
    static Dialog openTextDialog(PFPE_Add_bg_edit edit) {
        edit.findViewById(R.id.lin_text).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void job14_textBubbleTakesTextSizeFontAndColourAndEdits() {
        PFPE_Add_bg_edit edit = openBgEdit();
        Dialog dialog = openTextDialog(edit);
        ((EditText) dialog.findViewById(R.id.edt_tag)).setText("Hi");
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(40);
        GridView fonts = dialog.findViewById(R.id.grid_change_font_style);
        // Picks font position 1 with a null view, so the grid's listener must work from the
        // position alone.
        fonts.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.btn_change_text_color).performClick();
        PFPE_ColorPickerDialog picker = (PFPE_ColorPickerDialog) ShadowDialog.getLatestDialog();
        // Colour swatches are found by a tag equal to their colour int. Choosing one must dismiss
        // the picker.
        picker.getWindow().getDecorView().findViewWithTag(Color.RED).performClick();
        assertFalse(picker.isShowing());
        // Confirming must close the dialog and add the bubble as the last child of the sticker
        // frame.
        dialog.findViewById(R.id.img_ok).performClick();
        assertFalse(dialog.isShowing());
        idle(500);

        FrameLayout frame = edit.findViewById(R.id.frame_sticker_container);
        PFPE_BubbleTextView bubble = (PFPE_BubbleTextView) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals("Hi", bubble.getmStr());
        Bitmap drawn = draw(bubble);
        // 40 sp text in red is many pixels.
        assertTrue(count(drawn, Color.RED) > 60);

        int cx = bubble.getWidth() / 2, cy = bubble.getHeight() / 2;
        // A tap at the bubble's centre must reopen the text dialog filled with the current text.
        // Confirming a new text replaces the bubble's text in place.
        touch(bubble, MotionEvent.ACTION_DOWN, cx, cy);
        touch(bubble, MotionEvent.ACTION_UP, cx, cy);
        Dialog editDialog = ShadowDialog.getLatestDialog();
        EditText text = editDialog.findViewById(R.id.edt_tag);
        assertEquals("Hi", text.getText().toString());
        text.setText("Bye");
        editDialog.findViewById(R.id.img_ok).performClick();
        assertEquals("Bye", bubble.getmStr());
    }

    @Test
    public void emptyTextIsRefused() {
        PFPE_Add_bg_edit edit = openBgEdit();
        FrameLayout frame = edit.findViewById(R.id.frame_sticker_container);
        int before = frame.getChildCount();
        Dialog dialog = openTextDialog(edit);
        // Confirming with the text field left empty must show the toast, keep the dialog open and
        // add no view.
        dialog.findViewById(R.id.img_ok).performClick();
        assertEquals("Tag can not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(before, frame.getChildCount());
    }

    @Test
    public void job15_overlayCoversThePictureAtTheChosenAlpha() {
        PFPE_Add_bg_edit edit = openBgEdit();
        edit.findViewById(R.id.lin_overlay).performClick();
        tapItem(edit.findViewById(R.id.ho_overlay_list), 1);
        ImageView overlay = edit.findViewById(R.id.img_overlay);
        assertSame(edit.Overlay_listPath.get(1), shown(overlay));
        ((SeekBar) edit.findViewById(R.id.over_seekbar)).setProgress(51);
        // 51 / 255 = 0.2, so the bar's value is read against 255 to give the overlay's alpha.
        assertEquals(0.2f, overlay.getAlpha(), 0.001f);
    }

    @Test
    public void failedSaveIsNotReportedAsSaved() throws Exception {
        // A plain file stands where the app's folder goes, so no JPEG can be written in it.
        write(new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name)), new byte[1]);
        // The output folder cannot be created, so done must show neither the success toast nor the
        // display screen.
        PFPE_Add_bg_edit edit = openBgEdit();
        edit.findViewById(R.id.btn_done).performClick();
        assertNotEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void job16_doneSavesTheJpegScansItAndShowsIt() {
        PFPE_Add_bg_edit edit = openBgEdit();
        edit.findViewById(R.id.btn_done).performClick();
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), edit.getString(R.string.app_name));
        File[] saved = folder.listFiles();
        // One click writes exactly one file into the app-named folder on external storage.
        assertEquals(1, saved.length);
        // The name is Bike_, then a four-digit year, two-digit month and day, a space, and hour,
        // minute and second joined by dots, ending in .jpg.
        assertTrue(saved[0].getName().matches("Bike_\\d{4}-\\d\\d-\\d\\d \\d\\d\\.\\d\\d\\.\\d\\d\\.jpg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes only the header, enough to check the MIME type and width without loading the
        // pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(edit.findViewById(R.id.frame_sticker_container).getWidth(), o.outWidth);
        // The saved path must be handed to the media scanner. The display screen must receive the
        // same path under the extra image_path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        Intent show = shadowOf(edit).getNextStartedActivity();
        assertEquals(PFPE_Display_Save_image.class.getName(), show.getComponent().getClassName());
        assertEquals(saved[0].getPath(), show.getStringExtra("image_path"));
    }
}
