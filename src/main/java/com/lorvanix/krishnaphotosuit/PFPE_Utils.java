/*
 * Holds static bitmaps, flags and a file name shared between screens, plus a helper that scales a
 * bitmap to fit a box.
 */
package com.lorvanix.krishnaphotosuit;

import android.graphics.Bitmap;

public class PFPE_Utils {
    public static final String TEMP_PHOTO_FILE_NAME = "temp.jpg";
    public static boolean lasho_flag = false;
    public static boolean parmission_flag = false;
    public static boolean call_flag = false;
    public static boolean flag_over = false;
    public static String assets_frame;
    public static Bitmap bits;
    public static Bitmap edit_bitmap;
    public static Bitmap send_bitmap;
    public static Bitmap edit_face;
    public static Bitmap cut_bitmap;
    public static Bitmap Bike_bitmap;
    /**
     * Scales the image to fit inside width x height, keeping the aspect ratio, with integer
     * division. 2000x1000 into 800x800 gives 800x400. 1000x900 into 800x600 first gives a height
     * of 720, which is too tall, so the width becomes 800*600/720 = 666 and the result is 666x600.
     * A source with zero width or height causes a division by zero.
     */
    public static Bitmap bitmapResize(Bitmap realImage, int width, int height) {
        int originalWidth = realImage.getWidth();
        int originalHeight = realImage.getHeight();
        int resizedWidth = width;
        int resizedHeight = height;
        if (originalWidth >= originalHeight) {
            int scaledHeight = (originalHeight * width) / originalWidth;
            if (scaledHeight > height) {
                resizedWidth = (width * height) / scaledHeight;
            } else {
                resizedHeight = scaledHeight;
            }
        } else {
            int scaledWidth = (originalWidth * height) / originalHeight;
            if (scaledWidth > width) {
                resizedHeight = (height * width) / scaledWidth;
            } else {
                resizedWidth = scaledWidth;
            }
        }

        return Bitmap.createScaledBitmap(realImage, resizedWidth, resizedHeight, true);
    }
}
