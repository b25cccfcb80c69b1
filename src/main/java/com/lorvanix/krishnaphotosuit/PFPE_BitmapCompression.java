package com.lorvanix.krishnaphotosuit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Decodes picked and captured photos: sampled down so they fit the screen, then turned upright by
 * their EXIF orientation.
 */
public class PFPE_BitmapCompression {

    /**
     * Decodes the file with the smallest power-of-two inSampleSize that fits it inside w x h; for
     * example a 4000x3000 photo for a 1080x1920 screen is decoded at a quarter, 1000x750.
     */
    public static Bitmap decodeFile(File f, int h, int w) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), o);
        int scale = 1;
        while (o.outWidth / scale > w || o.outHeight / scale > h) {
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
    }

    /**
     * Returns the bitmap rotated by the file's EXIF orientation (90, 180 or 270 degrees), or the
     * bitmap itself when the file has none or can't be read.
     */
    public static Bitmap adjustImageOrientation(File f, Bitmap image) {
        int rotate;
        try {
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    return image;
            }
        } catch (IOException e) {
            return image;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }
}
