/*
 * Robolectric tests for the crop screen and the eraser screen after it: cropping with rotation,
 * erase and restore strokes with round or square brushes, the target fill, the lasso cut, undo and
 * redo, zoom, reset, and the checkered background button. Tests reach the eraser's drawing view,
 * feed it strokes and read alpha values from its final bitmap. Fill, undo and redo results are
 * read only after settle returns. The crop and lasso results reach the next screen through static
 * PFPE_Utils fields, read right after the click that fills them.
 */
package com.lorvanix.krishnaphotosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EraserTest extends AppFlow {

    /**
     * Alpha 0 means the pixel is erased; 255 means it is untouched.
     */
    static int alpha(PFPE_DrawingView dv, int x, int y) {
        return Color.alpha(dv.getFinalBitmap().getPixel(x, y));
    }

    @Test
    public void job04_cropRotatesAndHandsTheCropWindowOrTheWholePicture() {
        PFPE_Image_crop crop = pickFromGallery(launch(), picture(200, 160, true));
        View middle = crop.findViewById(R.id.middle_rel);
        // Skip must hand on the whole picture scaled to exactly the size of middle_rel.
        crop.findViewById(R.id.skip).performClick();
        assertEquals(middle.getWidth(), PFPE_Utils.bits.getWidth());
        assertEquals(middle.getHeight(), PFPE_Utils.bits.getHeight());
        // Pops the activity that skip started, so the later check sees the one started by ok.
        shadowOf(crop).getNextStartedActivity();

        // Turned right, the red left half is on top.
        crop.findViewById(R.id.btn_rotate_right).performClick();
        idle(100);
        crop.findViewById(R.id.img_ok).performClick();
        Bitmap cropped = PFPE_Utils.bits;
        assertTrue(cropped.getWidth() > cropped.getHeight());
        // After a right turn the cropped result is wider than tall, and its width fits within the
        // height of middle_rel.
        assertTrue(cropped.getWidth() <= middle.getHeight());
        // Samples 2 px below the top and 3 px above the bottom in the middle column, clear of the
        // very edge rows.
        assertTrue(near(RED, cropped.getPixel(cropped.getWidth() / 2, 2)));
        assertTrue(near(BLUE, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() - 3)));
        next(crop, PFPE_Edit_Eraser.class);

        // Back from the crop screen must start the main screen.
        crop.onBackPressed();
        assertEquals(PFPE_MainActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cropWithoutAPictureGoesBackToMain() {
        // After a process restart the picture handed to the crop screen is gone.
        PFPE_Utils.send_bitmap = null;
        // With no picture to show, the screen must start the main screen and finish itself.
        // idle(300) lets that happen first.
        PFPE_Image_crop crop = Robolectric.buildActivity(PFPE_Image_crop.class).setup().get();
        idle(300);
        assertEquals(PFPE_MainActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void job05_eraseClearsTheStrokeAndRestoreBringsItBack() {
        PFPE_Edit_Eraser eraser = openEraser();
        PFPE_DrawingView dv = drawingView(eraser);
        int y = dv.getFinalBitmap().getHeight() / 2;
        int original = dv.getFinalBitmap().getPixel(30, y);
        eraser.findViewById(R.id.eraseBtn).performClick();
        // An erase stroke along the middle row from x = 10 to 50 clears the pixel at x = 30. The
        // pixel at (30, 5) near the top stays opaque, so only the stroke's band is touched.
        stroke(dv, 10, y, 30, y, 50, y);
        assertEquals(0, alpha(dv, 30, y));
        assertEquals(255, alpha(dv, 30, 5));

        eraser.findViewById(R.id.restoreBtn).performClick();
        stroke(dv, 10, y, 30, y, 50, y);
        // Restore along the same path must bring back the exact original colour, not just full
        // alpha.
        assertEquals(original, dv.getFinalBitmap().getPixel(30, y));

        // The square brush clears the corners a round one of the same size leaves.
        eraser.findViewById(R.id.eraseBtn).performClick();
        eraser.findViewById(R.id.btn_brush).performClick();
        assertTrue(dv.isRectBrushEnable());
        stroke(dv, 100, y);
        // Takes the width bar's value as the brush size. With a size of 40, half is 20, and the
        // point (81, y - 19) is about 26.9 px from the stroke centre. That is outside a round
        // brush of radius 20 but inside the square one.
        int half = ((android.widget.SeekBar) eraser.findViewById(R.id.widthSeekBar)).getProgress() / 2;
        assertEquals(0, alpha(dv, 100 - half + 1, y - half + 1));
    }

    @Test
    public void offsetSurvivesRepeatedEraseAndRestorePresses() {
        PFPE_Edit_Eraser eraser = openEraser();
        PFPE_DrawingView dv = drawingView(eraser);
        ((android.widget.SeekBar) eraser.findViewById(R.id.offsetSeekBar)).setProgress(225);
        // After the offset bar is set, each press of erase or restore must leave the offset at -25
        // instead of resetting it.
        for (int id : new int[]{R.id.eraseBtn, R.id.restoreBtn, R.id.eraseBtn}) {
            eraser.findViewById(id).performClick();
            assertEquals(-25, dv.getOffset());
        }
    }

    /** Target tool, a tap on the white background near the top left corner, and the fill run. */
    static void targetTapNearTheCorner(PFPE_Edit_Eraser eraser, PFPE_DrawingView dv) throws Exception {
        eraser.findViewById(R.id.targetAreaBtn).performClick();
        // A down and an up at the same point (3, 3) count as a single tap for the fill.
        stroke(dv, 3, 3, 3, 3);
        settle();
    }

    @Test
    public void job06_targetTapClearsTheBackgroundToBothEdges() throws Exception {
        PFPE_Edit_Eraser eraser = openEraser();
        PFPE_DrawingView dv = drawingView(eraser);
        Bitmap b = dv.getFinalBitmap();
        targetTapNearTheCorner(eraser, dv);
        // The fill from the top left corner must reach the left edge, the right edge and the
        // bottom right corner, so the whole connected background is cleared.
        assertEquals(0, alpha(dv, 0, b.getHeight() / 2));
        assertEquals(0, alpha(dv, b.getWidth() - 1, b.getHeight() / 2));
        assertEquals(0, alpha(dv, b.getWidth() - 1, b.getHeight() - 1));
        // The red disc is beyond the threshold and stays.
        assertTrue(near(RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));
    }

    @Test
    public void floodFillStopsAtErasedPixels() throws Exception {
        PFPE_Edit_Eraser eraser = openEraser();
        PFPE_DrawingView dv = drawingView(eraser);
        Bitmap b = dv.getFinalBitmap();
        eraser.findViewById(R.id.eraseBtn).performClick();
        // The stroke at x = 20 starts above the picture and ends below it, so it cuts a
        // transparent column through its full height.
        stroke(dv, 20, -20, 20, b.getHeight() / 2f, 20, b.getHeight() + 20);
        targetTapNearTheCorner(eraser, dv);
        // The fill clears the part left of the column but cannot cross it. The top right stays
        // white.
        assertEquals(0, alpha(dv, 3, b.getHeight() - 3));
        assertTrue(near(WHITE, b.getPixel(b.getWidth() - 3, 3)));
    }

    /**
     * Draws a closed square loop of side 2r around (cx, cy), ending where it started.
     */
    static void lasso(PFPE_DrawingView dv, int cx, int cy, int r) {
        stroke(dv, cx - r, cy - r, cx + r, cy - r, cx + r, cy + r, cx - r, cy + r, cx - r, cy - r);
    }

    @Test
    public void job07_lassoCutsInsideOrKeepsOnlyTheLoop() {
        PFPE_Edit_Eraser eraser = openEraser();
        PFPE_DrawingView dv = drawingView(eraser);
        Bitmap b = dv.getFinalBitmap();
        int cx = b.getWidth() / 2, cy = b.getHeight() / 2;
        eraser.findViewById(R.id.btn_extract).performClick();
        lasso(dv, cx, cy, 20);
        // The inside cut clears the loop's centre and keeps the corner opaque.
        eraser.findViewById(R.id.inside_cut_lay).performClick();
        assertEquals(0, alpha(dv, cx, cy));
        assertEquals(255, alpha(dv, 5, 5));
        // After only an inside cut, save must refuse with the toast and start nothing.
        eraser.findViewById(R.id.saveBtn).performClick();
        assertEquals("Plesae Click Cut Button First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(eraser).getNextStartedActivity());

        // Switching to the outside cut brings the centre back and clears outside the loop. Save
        // then opens the smoothing screen with the same final bitmap object.
        eraser.findViewById(R.id.outside_cut_lay).performClick();
        assertEquals(255, alpha(dv, cx, cy));
        assertEquals(0, alpha(dv, 5, 5));
        eraser.findViewById(R.id.saveBtn).performClick();
        next(eraser, PFPE_Smooth_image.class);
        assertSame(dv.getFinalBitmap(), PFPE_Utils.edit_bitmap);
    }

    @Test
    public void lassoCutSwitchedToOutsideStillUndoesToTheOriginal() throws Exception {
        PFPE_Edit_Eraser eraser = openEraser();
        PFPE_DrawingView dv = drawingView(eraser);
        Bitmap b = dv.getFinalBitmap();
        int y = b.getHeight() / 2;
        eraser.findViewById(R.id.eraseBtn).performClick();
        stroke(dv, 10, y, 30, y);
        eraser.findViewById(R.id.btn_extract).performClick();
        lasso(dv, b.getWidth() / 2, y, 20);
        eraser.findViewById(R.id.inside_cut_lay).performClick();
        eraser.findViewById(R.id.outside_cut_lay).performClick();
        // Two undos must restore the pixel the earlier stroke erased, whatever the switch between
        // cut sides left in the history.
        for (int i = 0; i < 2; i++) {
            eraser.findViewById(R.id.undoBtn).performClick();
            settle();
        }
        assertEquals(255, alpha(dv, 20, y));
    }

    /** Erases a stroke across the middle row and undoes it; returns that row. */
    static int eraseAndUndo(PFPE_Edit_Eraser eraser, PFPE_DrawingView dv) throws Exception {
        int y = dv.getFinalBitmap().getHeight() / 2;
        eraser.findViewById(R.id.eraseBtn).performClick();
        stroke(dv, 10, y, 30, y);
        eraser.findViewById(R.id.undoBtn).performClick();
        settle();
        return y;
    }

    @Test
    public void job08_undoRedoResetAndZoom() throws Exception {
        PFPE_Edit_Eraser eraser = openEraser();
        PFPE_DrawingView dv = drawingView(eraser);
        int y = eraseAndUndo(eraser, dv);
        assertEquals(255, alpha(dv, 20, y));
        eraser.findViewById(R.id.redoBtn).performClick();
        settle();
        // The view is drawn before the pixel is read back after redo, as the later redo test also
        // does.
        draw(dv);
        assertEquals(0, alpha(dv, 20, y));

        eraser.findViewById(R.id.zoomBtn).performClick();
        View mainRel = eraser.findViewById(R.id.main_rel);
        // Fingers spreading from 40 to 80 px apart give 80 / 40 = 2. Both the container's scale
        // and the view's scale field must become 2.
        pinch(mainRel, 40, 80);
        assertEquals(2f, mainRel.getScaleX(), 0.01f);
        assertEquals(2f, dv.scale, 0.01f);
        // With zoom on, a one-finger drag of 20 px moves the container by exactly 20 px.
        touch(mainRel, MotionEvent.ACTION_DOWN, 10, 10);
        touch(mainRel, MotionEvent.ACTION_MOVE, 30, 10);
        assertEquals(20f, mainRel.getTranslationX(), 0.01f);

        // Reset restarts the eraser screen and finishes this one.
        eraser.findViewById(R.id.resetBtn).performClick();
        Intent restart = shadowOf(eraser).getNextStartedActivity();
        assertEquals(PFPE_Edit_Eraser.class.getName(), restart.getComponent().getClassName());
        assertTrue(eraser.isFinishing());
    }

    /** Two fingers spread from {@code from} to {@code to} pixels apart. */
    static void pinch(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // The gaps for the three events: both fingers at 40 apart when going down, then 80 apart
        // on the move.
        float[] gaps = {from, from, to};
        // POINTER_DOWN carries pointer index 1 in its index bits, so the second finger is the one
        // that goes down.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 3; i++) {
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = 50; a.y = 50; b.x = 50 + gaps[i]; b.y = 50;
            // The first event carries one pointer and the later two carry both. All share the same
            // time t.
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], i == 0 ? 1 : 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
            v.dispatchTouchEvent(e);
        }
        // A single-pointer up at (50, 50) ends the gesture.
        MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0);
        v.dispatchTouchEvent(up);
    }

    @Test
    public void newEditAfterUndoDropsTheRedoTail() throws Exception {
        PFPE_Edit_Eraser eraser = openEraser();
        PFPE_DrawingView dv = drawingView(eraser);
        int y = eraseAndUndo(eraser, dv);
        // A new stroke after an undo must drop the undone step, so the following redo restores
        // nothing. Row y stays opaque while row 10 is erased.
        stroke(dv, 10, 10, 30, 10);
        eraser.findViewById(R.id.redoBtn).performClick();
        settle();
        draw(dv);
        assertEquals(255, alpha(dv, 20, y));
        assertEquals(0, alpha(dv, 20, 10));
    }

    @Test
    public void job09_backgroundButtonCyclesTheCheckeredPatterns() {
        PFPE_Edit_Eraser eraser = openEraser();
        ImageView tbg = eraser.findViewById(R.id.tbg_img);
        int[] patterns = {R.drawable.tbg1, R.drawable.tbg2, R.drawable.tbg3, R.drawable.tbg4, R.drawable.tbg5, R.drawable.tbg};
        // Each press shows the next pattern in this order, tiled across the screen width.
        for (int pattern : patterns) {
            eraser.findViewById(R.id.btn_bg).performClick();
            Bitmap tiled = ((BitmapDrawable) tbg.getDrawable()).getBitmap();
            Bitmap tile = BitmapFactory.decodeResource(eraser.getResources(), pattern);
            assertEquals(eraser.getResources().getDisplayMetrics().widthPixels, tiled.getWidth());
            // The tile's top left pixel reappears at (tile width, tile height), and its last
            // column reappears one tile width to the right, so the tile repeats in both
            // directions.
            assertEquals(tile.getPixel(0, 0), tiled.getPixel(tile.getWidth(), tile.getHeight()));
            assertEquals(tile.getPixel(tile.getWidth() - 1, 0), tiled.getPixel(2 * tile.getWidth() - 1, 0));
        }
        // After the six presses the static background type reads 1.
        assertEquals(1, PFPE_Edit_Eraser.curBgType);
    }
}
