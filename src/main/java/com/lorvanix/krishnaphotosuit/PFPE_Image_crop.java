/*
 * Shows a bitmap handed over through the static field PFPE_Utils.send_bitmap in a crop view, lets
 * the user turn it in 90-degree steps, and passes a result on to PFPE_Edit_Eraser through the
 * static field PFPE_Utils.bits. onCreate looks up the views first, then sizes the buttons, then
 * waits for the first layout pass. That pass measures the middle area, sizes the frame and the
 * crop view to it, and builds the scaled copy photo_art_bmp. The rotate and skip buttons read that
 * copy. Back, on screen or from the system, clears the task and returns to the main activity.
 */
package com.lorvanix.krishnaphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PFPE_Image_crop extends Activity {

    private File photo_art_mFileTemp;
    String photo_art_ImagePath;
    CropImageView photo_art_cropImageView;
    /**
     * photo_art_bmp1 is the bitmap as handed over. photo_art_bmp is the copy scaled to the middle
     * area, and it stays null until the layout listener has run.
     */
    Bitmap photo_art_bmp, photo_art_bmp1;
    Uri photo_art_selectedImageUri;
    int photo_art_screenWidth, photo_art_screenHeight;
    /**
     * Rotation in degrees, kept between 0 and 360 by the rotate handlers. Each turn rotates
     * photo_art_bmp by this absolute angle, so turns do not stack on an already rotated image.
     */
    int photo_art_i = 0;
    int rel_width, rel_Height;

    ImageView photo_art_skipe;
    ImageView photo_art_btnDone;
    ImageView photo_art_btn_rotate_left, photo_art_btn_rotate_right;
    ImageView photo_art_backdone;
    FrameLayout main_frame;
    Boolean photo_art_isFromMain = false;
    RelativeLayout Middle_rel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pfpe_image_crop);
        // findById must run before setlayout, because setlayout sets layout params on the buttons
        // that findById looks up.
        findById();

        main_frame = (FrameLayout) findViewById(R.id.flIImgEditor);

        Middle_rel = (RelativeLayout) findViewById(R.id.middle_rel);

        // Screen size in pixels. The delayed aspect-ratio call posted in findById also reads these
        // values.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        photo_art_screenWidth = dm.widthPixels;
        photo_art_screenHeight = dm.heightPixels;

        setlayout();

        // Read from a static handoff field; it is null after a process restart, and the layout
        // listener then goes back to the main screen.
        photo_art_bmp1 = PFPE_Utils.send_bitmap;

        Middle_rel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes it one-shot. The removal method
                // was renamed in API 16, so both versions are handled.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    Middle_rel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    Middle_rel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // runs once after layout, so the measured size of the middle area is known
                rel_width = Middle_rel.getMeasuredWidth();
                rel_Height = Middle_rel.getMeasuredHeight();
                if (photo_art_bmp1 == null) {
                    onBackPressed();
                    return;
                }

                // The frame and the crop view both get the measured size, so the crop view fills
                // the middle area exactly.
                RelativeLayout.LayoutParams imgeviewParams = new RelativeLayout.LayoutParams(rel_width, rel_Height);
                main_frame.setLayoutParams(imgeviewParams);

                FrameLayout.LayoutParams imgrel = new FrameLayout.LayoutParams(rel_width, rel_Height);
                photo_art_cropImageView.setLayoutParams(imgrel);

                // Scales to the exact size without keeping the aspect ratio. For example, a
                // 1000x1000 bitmap in a 1080x1400 area becomes 1080x1400, stretched vertically.
                photo_art_bmp = Bitmap.createScaledBitmap(photo_art_bmp1, rel_width, rel_Height, true);
                if (photo_art_bmp != null) {
                    // Posted 200 ms after layout, so it replaces the unscaled image that the
                    // earlier post in onCreate shows.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            photo_art_cropImageView.setImageBitmap(photo_art_bmp);
                        }
                    }, 200);
                }
            }
        });

        // Shows the handed-over bitmap at full size after 200 ms. The layout listener's own later
        // post then swaps in the scaled copy.
        if (photo_art_bmp1 != null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    photo_art_cropImageView.setImageBitmap(photo_art_bmp1);
                }
            }, 200);
        }

        photo_art_btn_rotate_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trace: an angle of 0 first becomes 360, then 270. The next left turn gives 180.
                // Wrapping 0 to 360 keeps the angle from going negative.
                if (photo_art_i == 0) {
                    photo_art_i = 360;
                }

                Bitmap original1 = photo_art_bmp;
                final int photo_art_width = original1.getWidth();
                final int photo_art_height = original1.getHeight();

                Matrix matrix = new Matrix();
                photo_art_i = photo_art_i - 90;
                matrix.preRotate(photo_art_i);
                // A 90 or 270 degree rotation swaps the result's width and height. For example,
                // 1080x1400 becomes 1400x1080.
                Bitmap rotatedBitmap = Bitmap.createBitmap(photo_art_bmp, 0, 0, photo_art_width, photo_art_height, matrix, true);

                photo_art_cropImageView.setImageBitmap(rotatedBitmap);

            }
        });

        photo_art_btn_rotate_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trace: from 270, a right turn gives 360. The next right turn resets 360 to 0 and
                // then adds 90.
                if (photo_art_i == 360) {
                    photo_art_i = 0;
                }

                Bitmap original1 = photo_art_bmp;
                final int photo_art_width = original1.getWidth();
                final int photo_art_height = original1.getHeight();

                Matrix matrix = new Matrix();
                photo_art_i = photo_art_i + 90;
                matrix.preRotate(photo_art_i);
                Bitmap rotatedBitmap = Bitmap.createBitmap(photo_art_bmp, 0, 0, photo_art_width, photo_art_height, matrix, true);

                photo_art_cropImageView.setImageBitmap(rotatedBitmap);

            }
        });

        super.onCreate(savedInstanceState);
    }

    /**
     * Loads the full-size bitmap behind a content URI through the media store. IO errors propagate
     * to the caller.
     */
    public Bitmap photo_art_useImage(Uri photo_art_selectedImage) throws FileNotFoundException, IOException {
        return MediaStore.Images.Media.getBitmap(this.getContentResolver(), photo_art_selectedImage);
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with CLEAR_TASK starts the main activity in a fresh task. The listener in
        // onCreate also takes this path when no bitmap was handed over.
        Intent intent = new Intent(getApplicationContext(), PFPE_MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    void findById() {
        photo_art_cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        photo_art_cropImageView.setFixedAspectRatio(false);
        photo_art_skipe = (ImageView) findViewById(R.id.skip);

        // Posted with a delay because onCreate assigns the screen size fields only after findById
        // returns. Run at once, it would see both as 0.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                photo_art_cropImageView.setAspectRatio(photo_art_screenWidth, photo_art_screenHeight);
            }
        }, 200);

        photo_art_btnDone = (ImageView) findViewById(R.id.img_ok);
        photo_art_backdone = (ImageView) findViewById(R.id.btnback);
        photo_art_btn_rotate_left = (ImageView) findViewById(R.id.btn_rotate_left);
        photo_art_btn_rotate_right = (ImageView) findViewById(R.id.btn_rotate_right);

        photo_art_backdone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        photo_art_skipe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skip passes on the scaled, unrotated photo_art_bmp rather than the crop
                // selection.
                PFPE_Utils.bits = photo_art_bmp;

                Intent newActivity = new Intent(getApplicationContext(), PFPE_Edit_Eraser.class);
                startActivity(newActivity);
            }
        });
        photo_art_btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Done passes the crop view's current selection through the same kind of static
                // field that carried the input.
                PFPE_Utils.bits = photo_art_cropImageView.getCroppedImage();

                Intent newActivity = new Intent(getApplicationContext(), PFPE_Edit_Eraser.class);
                startActivity(newActivity);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag that onCreate set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Fits the longer side to maxSize and keeps the ratio. For example, 2000x1000 with maxSize 500
     * gives ratio 2 and 500x250, and 1000x2000 gives 250x500. A square image takes the else branch
     * and comes out maxSize x maxSize.
     */
    public Bitmap getResizedBitmapp(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    void setlayout() {
        // Sizes are scaled from a 1080x1920 reference. On a 720x1280 screen, 106 becomes 70x70,
        // because integer division truncates 70.67.
        int width = getResources().getDisplayMetrics().widthPixels * 106 / 1080;
        int height = getResources().getDisplayMetrics().heightPixels * 106 / 1920;

        RelativeLayout.LayoutParams btnback = new RelativeLayout.LayoutParams(width, height);
        btnback.addRule(RelativeLayout.CENTER_VERTICAL);
        btnback.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnback.leftMargin = 20;
        photo_art_backdone.setLayoutParams(btnback);

        RelativeLayout.LayoutParams btnok = new RelativeLayout.LayoutParams(width, height);
        btnok.addRule(RelativeLayout.CENTER_VERTICAL);
        btnok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnok.rightMargin = 15;
        photo_art_btnDone.setLayoutParams(btnok);

        // On a 720x1280 screen, 160 gives 106x106. One params object is shared by three views, so
        // all three get the same size.
        int width1 = getResources().getDisplayMetrics().widthPixels * 160 / 1080;
        int height1 = getResources().getDisplayMetrics().heightPixels * 160 / 1920;

        LinearLayout.LayoutParams btnskip = new LinearLayout.LayoutParams(width1, height1);
        btnskip.gravity = Gravity.CENTER;
        photo_art_btn_rotate_right.setLayoutParams(btnskip);
        photo_art_btn_rotate_left.setLayoutParams(btnskip);
        photo_art_skipe.setLayoutParams(btnskip);

    }

}
