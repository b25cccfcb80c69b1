/*
 * Checks, under Robolectric, that PFPE_Utils.bitmapResize scales a blank ARGB_8888 bitmap to fit a
 * box with its aspect ratio kept, comparing width and height through the fits helper.
 */
package com.lorvanix.krishnaphotosuit;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PFPE_UtilsTest {

    static void fits(int w, int h, int boxW, int boxH, int expectedW, int expectedH) {
        Bitmap out = PFPE_Utils.bitmapResize(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), boxW, boxH);
        assertEquals(expectedW, out.getWidth());
        assertEquals(expectedH, out.getHeight());
    }

    @Test
    public void bitmapResizeFitsLandscapePortraitAndTooTall() {
        fits(2000, 1000, 800, 800, 800, 400);
        fits(1000, 2000, 800, 800, 400, 800);
        // Fitting the width would give 720 rows, over 600, so height governs: 1000 × 600/900 =
        // 666.67, expected as 666.
        fits(1000, 900, 800, 600, 666, 600);
    }
}
