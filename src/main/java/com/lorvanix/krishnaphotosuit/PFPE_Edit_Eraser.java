/*
 * Lets the user cut a subject out of the shared source bitmap `PFPE_Utils.bits` and hands the
 * result to `PFPE_Smooth_image`. After layout, `Main_rel` loads the bitmap into a
 * `PFPE_DrawingView` (`dv`), with a second one (`dv1`) stacked beneath it. Each toolbar button
 * picks a drawing mode with `setMODE`, shows the matching seek bars and decides whether touches go
 * to the drawing view or to a pinch-zoom listener on `main_rel`. The three seek bars feed brush
 * radius, threshold and offset into `dv` through small listener classes. Save blocks while
 * `PFPE_Utils.lasho_flag` is set, and otherwise passes the final bitmap through the static
 * `PFPE_Utils.edit_bitmap`.
 */
package com.lorvanix.krishnaphotosuit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvanix.krishnaphotosuit.multitouch_zoom.PFPE_MultiTouchListener;

public class PFPE_Edit_Eraser extends Activity implements View.OnClickListener {

    public static int orgBitWidth, orgBitHeight;
    ImageView eraseBtn, resetBtn, undoBtn, redoBtn, btn_brush, zoomBtn, btn_extract, saveBtn, Back;
    ImageView targetAreaBtn, restoreBtn;
    SeekBar widthSeekBar, thresholdSeekBar, offsetSeekBar;
    FrameLayout frame;
    TextView In_side, Out_side;
    LinearLayout lin_cut_btn, size_seek, offset_seek, widthcontainer, thresholdcontainer;
    RelativeLayout main_rel, main_rel_parent, imageViewContainer, outside_cut_lay, inside_cut_lay;
    /**
     * A fixed 720×920 scaled copy of the source bitmap, set by `Main_rel` and read by
     * `startRemoveMark`; it stays null until that runnable has run.
     */
    Bitmap mResImageBmp;
    FrameLayout main_frame;
    PFPE_Roundcorner btn_bg;
    /**
     * Screen width, and screen height minus 120dp, set in `onCreate`; `changeBG` tiles the
     * checkered background over exactly this area.
     */
    int width, height;
    private boolean isTutOpen = true;
    private boolean showDialog = false;
    /**
     * Static and set only on save, from the data URI of the intent that launched this screen; it
     * is null if that intent carried none.
     */
    public static Uri selectedImageUri;
    private ImageView dv1;

    /**
     * Index 1..6 into the background cycle in `changeBG`; although static, `onCreate` resets it to
     * 1, so each new instance starts from the first pattern.
     */
    public static int curBgType = 1;
    private Bitmap cachedBitmap = null;
    /**
     * Created in `importImageFromBitmap`, so it is null until the posted `Main_rel` has run; apart
     * from the brush toggle, the handlers and seek listeners assume it is already set.
     */
    private PFPE_DrawingView dv;
    private Bitmap orgBitmap;
    private ImageView tbg_img;
    public static Bitmap bgCircleBit;
    public static BitmapShader patternBMPshader;
    ImageView im;

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pfpe_edit_eraser_activity);
        // Keeps the screen awake during long erase sessions and locks the activity to portrait, so
        // the sizes measured below stay valid.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Back = (ImageView) findViewById(R.id.btn_back);
        In_side = (TextView) findViewById(R.id.txt_inside);
        tbg_img = (ImageView) findViewById(R.id.tbg_img);
        widthcontainer = (LinearLayout) findViewById(R.id.widthcontainer);
        thresholdcontainer = (LinearLayout) findViewById(R.id.thresholdcontainer);
        resetBtn = (ImageView) findViewById(R.id.resetBtn);
        targetAreaBtn = (ImageView) findViewById(R.id.targetAreaBtn);
        btn_extract = (ImageView) findViewById(R.id.btn_extract);
        eraseBtn = (ImageView) findViewById(R.id.eraseBtn);
        restoreBtn = (ImageView) findViewById(R.id.restoreBtn);
        zoomBtn = (ImageView) findViewById(R.id.zoomBtn);
        undoBtn = (ImageView) findViewById(R.id.undoBtn);
        redoBtn = (ImageView) findViewById(R.id.redoBtn);
        btn_bg = (PFPE_Roundcorner) findViewById(R.id.btn_bg);
        saveBtn = (ImageView) findViewById(R.id.saveBtn);
        btn_brush = (ImageView) findViewById(R.id.btn_brush);
        widthSeekBar = (SeekBar) findViewById(R.id.widthSeekBar);
        offsetSeekBar = (SeekBar) findViewById(R.id.offsetSeekBar);
        frame = (FrameLayout) findViewById(R.id.frame);
        // The offset bar drives `SeekLin`, which sets the offset, while the width bar drives
        // `Offset`, which sets the brush radius; the class names run crosswise to the bars they
        // serve.
        offsetSeekBar.setOnSeekBarChangeListener(new SeekLin());
        thresholdSeekBar = (SeekBar) findViewById(R.id.thresholdSeekBar);
        widthSeekBar.setOnSeekBarChangeListener(new Offset());
        thresholdSeekBar.setOnSeekBarChangeListener(new Threshold());
        main_rel_parent = (RelativeLayout) findViewById(R.id.main_rel_parent);
        imageViewContainer = (RelativeLayout) findViewById(R.id.imageViewContainer);
        main_rel = (RelativeLayout) findViewById(R.id.main_rel);
        lin_cut_btn = (LinearLayout) findViewById(R.id.lin_cut_btn);
        size_seek = (LinearLayout) findViewById(R.id.size_seek);
        offset_seek = (LinearLayout) findViewById(R.id.offset_seek);
        outside_cut_lay = (RelativeLayout) findViewById(R.id.outside_cut_lay);
        inside_cut_lay = (RelativeLayout) findViewById(R.id.inside_cut_lay);

        // Posting defers loading until after the first layout pass, when `main_rel` has a real
        // width and height for `importImageFromBitmap` to resize the bitmap to; at this point in
        // `onCreate` both would still be 0.
        main_rel.post(new Main_rel());

        eraseBtn.setOnClickListener(this);
        targetAreaBtn.setOnClickListener(this);
        undoBtn.setOnClickListener(this);
        redoBtn.setOnClickListener(this);
        zoomBtn.setOnClickListener(this);
        restoreBtn.setOnClickListener(this);
        btn_extract.setOnClickListener(this);
        btn_bg.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        btn_brush.setOnClickListener(this);
        outside_cut_lay.setOnClickListener(this);
        inside_cut_lay.setOnClickListener(this);

        // All tool panels start hidden until a tool button is tapped.
        lin_cut_btn.setVisibility(View.GONE);
        size_seek.setVisibility(View.GONE);
        offset_seek.setVisibility(View.GONE);

        setlayout();


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        // Subtracts 120dp from the screen height for the toolbars; on a 1920px-high screen at
        // density 3 this leaves 1920 - 360 = 1560px.
        height = metrics.heightPixels - PFPE_ImageUtils.dpToPx(PFPE_Edit_Eraser.this, 120);
        curBgType = 1;

        // Reset relaunches this activity with the same intent and finishes the current one, which
        // throws away every edit; the new instance reloads the untouched `PFPE_Utils.bits`.
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                startActivity(intent);
                finish();
            }
        });

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    void setlayout() {
        // Sizes are scaled from a 1080×1920 reference screen with integer division; on a 720×1280
        // screen, 106 gives 720*106/1080 = 70px wide and 1280*106/1920 = 70px high.
        LinearLayout.LayoutParams paramsBtnlayout20 = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 106 / 1080,
                getResources().getDisplayMetrics().heightPixels * 106 / 1920);
        paramsBtnlayout20.gravity = Gravity.CENTER;
        Back.setLayoutParams(paramsBtnlayout20);
        saveBtn.setLayoutParams(paramsBtnlayout20);


        LinearLayout.LayoutParams paramsBtnlayout21 = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 100 / 1080,
                getResources().getDisplayMetrics().heightPixels * 100 / 1920);
        paramsBtnlayout21.gravity =Gravity.CENTER;

        // Undo and redo share the 106-based params with back and save, so all four buttons end up
        // the same size.
        redoBtn.setLayoutParams(paramsBtnlayout20);
        undoBtn.setLayoutParams(paramsBtnlayout20);
    }

    /**
     * Builds the editing surface and clears any previous one from `main_rel`, so calling it again
     * replaces the old views instead of stacking new ones.
     */
    private void importImageFromBitmap(Bitmap lpic) {
        dv = new PFPE_DrawingView(this);
        dv1 = new PFPE_DrawingView(this);
        // Fits the incoming bitmap to the measured container; this is why the method has to run
        // after layout.
        lpic = PFPE_Utils.bitmapResize(lpic, main_rel.getWidth(),
                main_rel.getHeight());
        dv.setImageBitmap(lpic);
        dv.enableTouchClear(false);
        dv.setMODE(0);
        dv.invalidate();
        // These calls run after `dv` exists, because each one fires a listener that dereferences
        // it. The starting values trace to offset 225 - 250 = -25, radius 18 + 2 = 20 and
        // threshold 20 + 10 = 30.
        offsetSeekBar.setProgress(225);
        widthSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout main_rel_parent = (RelativeLayout) findViewById(R.id.main_rel_parent);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                main_rel_parent.getWidth(), main_rel_parent.getHeight());
        main_rel.removeAllViews();
        // Clears any pinch-zoom scale that `PFPE_MultiTouchListener` left on the container.
        main_rel.setScaleX(1.0f);
        main_rel.setScaleY(1.0f);
        // `dv1` is added first so that `dv` draws on top of it; `dv1` stays hidden except in
        // restore mode.
        main_rel.addView(dv1);
        main_rel.addView(dv);
        // Pins the parent to the size it has now, so later changes inside `main_rel` do not resize
        // it.
        main_rel_parent.setLayoutParams(params);
        dv.invalidate();
        dv1.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.saveBtn:
                // `lasho_flag` blocks saving while a lasso cut is still pending; in this class
                // only the outside-cut tap clears it.
                if (!PFPE_Utils.lasho_flag) {
                    Bitmap finalBitmap = dv.getFinalBitmap();
                    // The result travels through the static `PFPE_Utils.edit_bitmap` rather than
                    // the intent, so that field must still hold it when `PFPE_Smooth_image`
                    // starts.
                    PFPE_Utils.edit_bitmap = finalBitmap;
                    selectedImageUri = getIntent().getData();
                    Intent intent = new Intent(getApplicationContext(), PFPE_Smooth_image.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            "Plesae Click Cut Button First",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.eraseBtn:
                // Each tool case follows the same pattern: press its own icon and release the
                // others, show its panels, then route touches. It enables touch clearing on `dv`
                // and removes the zoom listener from `main_rel`, so finger strokes reach the
                // drawing view.
                btn_extract.setImageResource(R.drawable.lasso_tool_unpresed);
                targetAreaBtn.setImageResource(R.drawable.effect_unpresed);
                eraseBtn.setImageResource(R.drawable.rubber_presed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpresed);
                zoomBtn.setImageResource(R.drawable.zoom_unpresed);
                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.VISIBLE);
                offset_seek.setVisibility(View.VISIBLE);
                dv1.setVisibility(View.GONE);
                // Maps the current offset back to a seek position as offset + 250, the inverse of
                // SeekLin, so the offset stays where it was.
                offsetSeekBar.setProgress(dv.getOffset() + 250);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(1);
                dv.invalidate();
                widthcontainer.setVisibility(View.VISIBLE);
                thresholdcontainer.setVisibility(View.GONE);
                break;

            // Zoom is the only tool that turns off touch clearing and installs
            // `PFPE_MultiTouchListener` on the container, so gestures move and scale `main_rel`
            // instead of editing pixels.
            case R.id.zoomBtn:
                targetAreaBtn.setImageResource(R.drawable.effect_unpresed);
                btn_extract.setImageResource(R.drawable.lasso_tool_unpresed);
                eraseBtn.setImageResource(R.drawable.rubber_unpresed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpresed);
                zoomBtn.setImageResource(R.drawable.zoom_presed);

                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.GONE);
                offset_seek.setVisibility(View.GONE);
                widthcontainer.setVisibility(View.VISIBLE);
                thresholdcontainer.setVisibility(View.GONE);
                dv1.setVisibility(View.GONE);
                dv.enableTouchClear(false);
                main_rel.setOnTouchListener(new PFPE_MultiTouchListener());
                dv.setMODE(0);
                dv.invalidate();
                break;

            case R.id.restoreBtn:
                targetAreaBtn.setImageResource(R.drawable.effect_unpresed);
                btn_extract.setImageResource(R.drawable.lasso_tool_unpresed);
                eraseBtn.setImageResource(R.drawable.rubber_unpresed);
                restoreBtn.setImageResource(R.drawable.brush_img_presed);
                zoomBtn.setImageResource(R.drawable.zoom_unpresed);

                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.VISIBLE);
                offset_seek.setVisibility(View.VISIBLE);
                // Only restore mode shows `dv1` under the drawing view.
                dv1.setVisibility(View.VISIBLE);
                // Same offset + 250 mapping as the erase button, so the offset stays put.
                offsetSeekBar.setProgress(dv.getOffset() + 250);
                widthcontainer.setVisibility(View.VISIBLE);
                thresholdcontainer.setVisibility(View.GONE);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(4);
                dv.invalidate();
                break;
            case R.id.btn_extract:
                targetAreaBtn.setImageResource(R.drawable.effect_unpresed);
                btn_extract.setImageResource(R.drawable.lasso_tool_presed);
                eraseBtn.setImageResource(R.drawable.rubber_unpresed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpresed);
                zoomBtn.setImageResource(R.drawable.zoom_unpresed);

                // The lasso tool reveals the inside/outside cut choice and uses mode 3.
                lin_cut_btn.setVisibility(View.VISIBLE);
                size_seek.setVisibility(View.GONE);
                offset_seek.setVisibility(View.VISIBLE);
                dv1.setVisibility(View.GONE);
                widthcontainer.setVisibility(View.VISIBLE);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(3);
                dv.invalidate();
                thresholdcontainer.setVisibility(View.GONE);
                lin_cut_btn.setVisibility(View.VISIBLE);
                break;
            case R.id.outside_cut_lay:
                // Acts only while a lasso cut is pending: it sets outside cutting, turns the
                // inside label white and clears the flag, which unblocks save.
                if (PFPE_Utils.lasho_flag) {
                    lin_cut_btn.setVisibility(View.VISIBLE);
                    dv.enableInsideCut(false);
                    In_side.setTextColor(Color.parseColor("#ffffff"));
                    PFPE_Utils.lasho_flag = false;
                }
                break;
            case R.id.inside_cut_lay:

                // Unlike the outside choice, this leaves `lasho_flag` unchanged, so save stays
                // blocked while the flag is set.
                lin_cut_btn.setVisibility(View.VISIBLE);
                dv.enableInsideCut(true);
                break;

            case R.id.btn_brush:
                // This is the only case that guards against a tap arriving before `Main_rel` has
                // created `dv`.
                if (dv == null) {
                    return;
                }

                // Toggles between rectangular and round brushes; when the rectangle is turned off
                // the button shows `brush_square`, and when it is turned on it shows
                // `brush_circle`.
                if (dv.isRectBrushEnable()) {
                    dv.enableRectBrush(false);
                    dv.invalidate();
                    btn_brush
                            .setBackgroundResource(R.drawable.brush_square);
                } else {
                    dv.enableRectBrush(true);
                    dv.invalidate();
                    btn_brush.setBackgroundResource(R.drawable.brush_circle);
                }
                break;
            case R.id.targetAreaBtn:
                btn_extract.setImageResource(R.drawable.lasso_tool_unpresed);
                targetAreaBtn.setImageResource(R.drawable.effect_presed);
                eraseBtn.setImageResource(R.drawable.rubber_unpresed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpresed);
                zoomBtn.setImageResource(R.drawable.zoom_unpresed);

                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.GONE);
                offset_seek.setVisibility(View.VISIBLE);
                dv1.setVisibility(View.GONE);
                widthcontainer.setVisibility(View.VISIBLE);
                thresholdcontainer.setVisibility(View.VISIBLE);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(2);
                dv.invalidate();
                break;

            case R.id.redoBtn:
                // The history change itself runs on the UI thread through `runOnUiThread`, since
                // view state must be changed there. The worker thread only posts that change, then
                // sleeps half a second before it ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dv.redoChange();
                                }
                            });
                            Thread.sleep(500);// 0.5 sec delay timing
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;

            case R.id.undoBtn:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dv.undoChange();
                                }
                            });
                            Thread.sleep(500);// 0.5 sec delay timing
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;


            // Switching the background releases every tool icon and hides the panels, but leaves
            // `dv`'s mode and touch routing exactly as they were.
            case R.id.btn_bg:
                targetAreaBtn.setImageResource(R.drawable.effect_unpresed);
                btn_extract.setImageResource(R.drawable.lasso_tool_unpresed);
                eraseBtn.setImageResource(R.drawable.rubber_unpresed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpresed);
                zoomBtn.setImageResource(R.drawable.zoom_unpresed);

                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.GONE);
                offset_seek.setVisibility(View.GONE);
                thresholdcontainer.setVisibility(View.GONE);
                changeBG();
                break;


        }
    }

    /**
     * Relies on `mResImageBmp` being set by `Main_rel`; it takes the drawing view's final bitmap
     * and then hides the editing container.
     */
    private Bitmap startRemoveMark() {
        Bitmap b1 = mResImageBmp;
        float ratio1 = (float) b1.getWidth() / (float) b1.getHeight();
        float ratio2 = (float) main_rel.getWidth()/ (float) main_rel.getHeight();
        Bitmap res = dv.getFinalBitmap();

        main_rel.setVisibility(View.GONE);
        return res;
    }

    // Cycles through the checkered background patterns
    private void changeBG() {
        // Each branch advances the index, clears the ImageView, then tiles the pattern for the old
        // index while the button previews the next one. For example, from 1 it tiles `tbg1` and
        // shows `tbg2`, and from 6 it wraps to 1, tiling `tbg` and showing `tbg1`. Any index
        // outside 1..6 changes nothing.
        if (curBgType == 1) {
            curBgType = 2;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(PFPE_ImageUtils.getTiledBitmap(this, R.drawable.tbg1, width,
                    height));
            btn_bg.setImageResource(R.drawable.tbg2);
        } else if (curBgType == 2) {
            curBgType = 3;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(PFPE_ImageUtils.getTiledBitmap(this, R.drawable.tbg2, width,
                    height));
            btn_bg.setImageResource(R.drawable.tbg3);
        } else if (curBgType == 3) {
            curBgType = 4;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(PFPE_ImageUtils.getTiledBitmap(this, R.drawable.tbg3, width,
                    height));
            btn_bg.setImageResource(R.drawable.tbg4);
        } else if (curBgType == 4) {
            curBgType = 5;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(PFPE_ImageUtils.getTiledBitmap(this, R.drawable.tbg4, width,
                    height));
            btn_bg.setImageResource(R.drawable.tbg5);
        } else if (curBgType == 5) {
            curBgType = 6;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(PFPE_ImageUtils.getTiledBitmap(this, R.drawable.tbg5, width,
                    height));
            btn_bg.setImageResource(R.drawable.tbg);
        } else if (curBgType == 6) {
            curBgType = 1;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(PFPE_ImageUtils.getTiledBitmap(this, R.drawable.tbg, width,
                    height));
            btn_bg.setImageResource(R.drawable.tbg1);
        }
    }


    /**
     * Posted from `onCreate`; `PFPE_Utils.bits` must already hold a bitmap when it runs, or the
     * scaling call fails.
     */
    class Main_rel implements Runnable {
        @Override
        public void run() {
            mResImageBmp = Bitmap.createScaledBitmap(PFPE_Utils.bits, 720, 920, true);
            // The editor receives the unscaled source, which `importImageFromBitmap` then fits to
            // `main_rel`; the fixed 720×920 copy is kept separately in `mResImageBmp`.
            importImageFromBitmap(PFPE_Utils.bits);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    class Offset implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Radius is progress + 2, so the smallest brush has radius 2 and the starting progress
            // of 18 gives 20.
            dv.setRadius(progress + 2);
            dv.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class Threshold implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Threshold is progress + 10, so progress 0 maps to 10; unlike the other listeners, it
            // requests no redraw.
            dv.setThreshold(seekBar.getProgress() + 10);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class SeekLin implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Offset is progress - 250, so progress 250 gives 0 and the starting 225 gives -25;
            // the erase and restore buttons apply the inverse when they reposition the bar.
            dv.setOffset(progress - 250);
            dv.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
