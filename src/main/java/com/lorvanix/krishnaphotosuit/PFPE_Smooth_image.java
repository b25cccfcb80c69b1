/*
 * Lets the user soften the edges of the shared edit image with a seek bar, then passes a snapshot
 * on to the face screen. Every seek bar change blurs PFPE_Utils.edit_bitmap on a worker thread
 * behind a modal dialog. The dialog's dismiss listener then puts the result into the static bitmap
 * and the image view. The blur works on the alpha channel: it blurs the silhouette, makes a shrunk
 * and an enlarged copy, and clips the original through both with SRC_IN. Done stores a snapshot of
 * the image container in PFPE_Utils.cut_bitmap before starting PFPE_Add_face.
 */
package com.lorvanix.krishnaphotosuit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lorvanix.krishnaphotosuit.multitouch_zoom.PFPE_MultiTouchListener;

public class PFPE_Smooth_image extends Activity {
    int pos = 5;
    /**
     * The image currently shown, kept static. It is set to the source on create, on a reset to
     * zero and after each finished blur for the bar's current position.
     */
    public static Bitmap bitmap;
    SeekBar seekbar;

    ImageView main_img;
    Bitmap mBitmap;
    Bitmap orgBit;
    ImageView Done, Back;
    RelativeLayout rel_img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pfpe_smooth_image);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        main_img = (ImageView) findViewById(R.id.main_img);
        seekbar = (SeekBar) findViewById(R.id.seekbar);


        Done = (ImageView) findViewById(R.id.btn_done);
        Back = (ImageView) findViewById(R.id.btn_back);
        rel_img = (RelativeLayout) findViewById(R.id.rel_img);

        setlayout();


        main_img.setImageBitmap(PFPE_Utils.edit_bitmap);
        main_img.setOnTouchListener(new PFPE_MultiTouchListener());

        orgBit = PFPE_Utils.edit_bitmap;

        bitmap = PFPE_Utils.edit_bitmap;

        // The blur runs again on every progress change, including changes not made by the user. It
        // always starts from the untouched edit_bitmap, so the effects never stack.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // At zero the original, unblurred image is shown again
                if (seekBar.getProgress() == 0) {

                    bitmap = PFPE_Utils.edit_bitmap;
                    main_img.setImageBitmap(bitmap);

                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Each call opens its own dialog and thread, so a fast drag starts several blurs
                // whose results arrive in the order they finish; only the one for the bar's
                // current position is shown.
                processingBitmap_Blur(PFPE_Utils.edit_bitmap, seekBar.getProgress());


            }
        });

        Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_img.invalidate();

                // Captures the whole container, with the image view where it currently sits, into
                // PFPE_Utils.cut_bitmap before PFPE_Add_face starts.
                getBitmapFromView(rel_img);
                Intent i = new Intent(getApplicationContext(), PFPE_Add_face.class);
                startActivity(i);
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
     * Draws the view at its current size into a new ARGB_8888 bitmap and stores it in
     * PFPE_Utils.cut_bitmap. The background is first made fully transparent, so only the children
     * show. The view must already be laid out, because a width or height of zero makes
     * createBitmap throw.
     */
    public void getBitmapFromView(View view) {

        Drawable backgroundDrawable = view.getBackground();
        backgroundDrawable.setAlpha(0);

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        if (backgroundDrawable != null) {
            //has background drawable, then draw it on the canvas
            backgroundDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw transparent background on the canvas
            canvas.drawColor(Color.TRANSPARENT);
        }
        // draw the view on the canvas
        view.draw(canvas);
        PFPE_Utils.cut_bitmap = returnedBitmap;
    }

    void processingBitmap_Blur(final Bitmap bitmap, final int radius) {

        final ProgressDialog ringProgressDialog = ProgressDialog.show(PFPE_Smooth_image.this, "",
                getString(R.string.processing_image), true);
        ringProgressDialog.setCancelable(false);

        // The one-element array carries the result from the worker thread to the dismiss
        // listener.
        final Bitmap[] resultHolder = new Bitmap[1];

        new Thread(new Runnable() {
            @Override
            public void run() {

                resultHolder[0] = processBlurEffect(bitmap, radius);

                // Dismissing the dialog signals that the result is ready. Dialog delivers the
                // dismiss listener on the main thread, so the view is updated from there.
                ringProgressDialog.dismiss();
            }
        }).start();

        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (radius != seekbar.getProgress()) {
                    return;
                }
                PFPE_Smooth_image.bitmap = resultHolder[0];

                main_img.setImageBitmap(PFPE_Smooth_image.bitmap);


            }
        });
    }

    /**
     * Returns the original clipped to a softened outline of the input's alpha. First the original
     * is kept only where the enlarged blurred alpha has coverage, giving mask. Then mask is kept
     * only where the shrunk blurred alpha has coverage, so the edges fade inward by about radius
     * pixels. Any exception or out-of-memory error, such as radius 0, which the blur filter
     * refuses, yields the input unblurred.
     */
    private Bitmap processBlurEffect(Bitmap bitmap, int radius) {

        try {
            Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            // Scaled again on each run so that both SRC_IN draws line up pixel for pixel with the
            // alpha bitmaps.
            orgBit = Bitmap.createScaledBitmap(orgBit, bitmap.getWidth(), bitmap.getHeight(), false);


            Bitmap[] alpha = getBlurAlpha(bitmap, radius);
            Canvas maskCanvas = new Canvas();
            maskCanvas.setBitmap(mask);

            Paint paint = new Paint();
            paint.setAntiAlias(true);

            maskCanvas.drawBitmap(alpha[1], 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskCanvas.drawBitmap(orgBit, 0, 0, paint);
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas resvas = new Canvas();
            resvas.setBitmap(result);
            Paint pain = new Paint();
            pain.setAntiAlias(true);
            resvas.drawBitmap(alpha[0], 0, 0, pain);
            pain.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            resvas.drawBitmap(mask, 0, 0, pain);
            alpha[0].recycle();
            alpha[1].recycle();
            return result;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * extractAlpha takes the input's alpha channel, and drawing it through a NORMAL BlurMaskFilter
     * of the given radius spreads it into b. Returns the shrunk copy first and the enlarged copy
     * second.
     */
    public Bitmap[] getBlurAlpha(Bitmap scaledBitmap, int radius) {
        Bitmap b = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), scaledBitmap.getConfig());
        Bitmap alpha = scaledBitmap.extractAlpha();
        Canvas blurCanvas = new Canvas();
        blurCanvas.setBitmap(b);
        Paint blurPaint = new Paint();
        blurPaint.setAntiAlias(true);
        blurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        blurCanvas.drawBitmap(alpha, 0, 0, blurPaint);

        Bitmap[] alphaAndInc = {getresizedAlpha(b, radius), getresizedAlphaInc(b, radius)};
        return alphaAndInc;
    }

    /**
     * Shrinks the blurred alpha by radius on every side and centres it in a blank bitmap of the
     * original size. With a 500x400 input and radius 10, it scales to 480x380 and draws at (10,
     * 10). If twice the radius reaches the width or height, for example radius 50 on a
     * 100-pixel-wide image, the scaled size is zero or negative and the call throws, and
     * processBlurEffect returns its input unblurred.
     */
    public Bitmap getresizedAlpha(Bitmap blurAlpha, int radius) {
        Bitmap inc = Bitmap.createBitmap(blurAlpha.getWidth(), blurAlpha.getHeight(), blurAlpha.getConfig());
        blurAlpha = Bitmap.createScaledBitmap(blurAlpha, (blurAlpha.getWidth() - 2 * radius), (blurAlpha.getHeight() - 2 * radius), true);
        Canvas canvas = new Canvas();

        canvas.setBitmap(inc);

        canvas.drawBitmap(blurAlpha, radius, radius, null);

        return inc;

    }

    /**
     * Enlarges by inc on every side and draws at (-inc, -inc), so the border is cropped and the
     * covered area grows outward. A 500x400 input with inc 10 scales to 520x420.
     */
    public Bitmap getresizedAlphaInc(Bitmap blurAlpha, int inc) {
        Bitmap inc2 = Bitmap.createBitmap(blurAlpha.getWidth(), blurAlpha.getHeight(), blurAlpha.getConfig());
        blurAlpha = Bitmap.createScaledBitmap(blurAlpha, (blurAlpha.getWidth() + 2 * inc), (blurAlpha.getHeight() + 2 * inc), true);
        Canvas canvas = new Canvas();

        canvas.setBitmap(inc2);

        canvas.drawBitmap(blurAlpha, -inc, -inc, null);

        return inc2;

    }


    @Override
    public void onBackPressed() {

        finish();
    }

//======================Set Layout=================================================================

    void setlayout() {
        // Sizes are given for a 1080x1920 reference screen and scaled per axis with integer
        // division. On a 720x1280 screen, 106 becomes 720*106/1080 = 70 wide and 1280*106/1920 =
        // 70 tall. The 15-pixel margins do not scale.
        int width_back = 106;
        int height_back = 106;
        int width_done = 106;
        int height_done = 106;

//===================================================================================================                      Back

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * width_back / 1080,
                (getResources().getDisplayMetrics().heightPixels) * height_back / 1920);

        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.leftMargin = 15;


        Back.setLayoutParams(lp);

//===================================================================================================                   Done

        RelativeLayout.LayoutParams rre = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * width_done / 1080,
                (getResources().getDisplayMetrics().heightPixels) * height_done / 1920);

        rre.addRule(RelativeLayout.CENTER_VERTICAL);
        rre.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rre.rightMargin = 15;

        Done.setLayoutParams(rre);


    }
}
