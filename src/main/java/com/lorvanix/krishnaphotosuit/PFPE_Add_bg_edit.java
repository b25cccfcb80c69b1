/*
 * Builds a composite picture on one screen and saves it as a JPEG. A random asset background sits
 * behind a bitmap taken from PFPE_Utils.Bike_bitmap, which the user drags with multi-touch;
 * stickers, text bubbles and a translucent overlay can be added on top. Four tab buttons open one
 * bottom panel at a time, kept in step by three boolean flags. mCurrentView and
 * mCurrentEditTextView mark the sticker and text bubble currently in edit mode, and mViews keeps
 * their stacking order. On Done the frame container is drawn into a bitmap, saveImage stores it
 * and fills the file field, and only then is that path handed to PFPE_Display_Save_image.
 */
package com.lorvanix.krishnaphotosuit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvanix.krishnaphotosuit.Textview.PFPE_BubbleTextView;
import com.lorvanix.krishnaphotosuit.colorpicker.PFPE_ColorPickerDialog;
import com.lorvanix.krishnaphotosuit.multitouch_zoom.PFPE_MultiTouchListener;
import com.lorvanix.krishnaphotosuit.sticker.PFPE_Sticker_time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Activity that holds the whole editing session: the panel state, the active sticker and text
 * bubble, and the last saved file.
 */
public class PFPE_Add_bg_edit extends Activity {

    float x, y, dX, dY;
    float mLastTouchX, mLastTouchY;

    // sticker_VIEWS
    FrameLayout frame_sticker_container;
    private Animation zoomInScale;
    private Animation zoomOutScale;

    /**
     * Sticker currently in edit mode, or null; setCurrentEdit and the sticker onEdit callback
     * clear the previous one before replacing it.
     */
    private PFPE_Sticker_time mCurrentView;
    /**
     * Text bubble currently in edit mode; once addBubble has run at least once it is never null
     * again, which the bubble onEdit callback depends on.
     */
    private PFPE_BubbleTextView mCurrentEditTextView;
    /**
     * Stickers and bubbles in stacking order, with the topmost last; onTop moves an entry to the
     * end. Each instance has its own, so a closed screen's views are not kept.
     */
    List<View> mViews = new ArrayList<>();
    private static String FOLDER_NAME = "";
    private File mGalleryFolder;
    PFPE_Sticker_time stickerView;
    /**
     * colorCode is the committed text color used for new bubbles; tempColorCode holds a choice
     * made in the edit dialog until OK commits it.
     */
    int colorCode, tempColorCode;
    private Typeface robotoRegular = null;

    ImageView Done, Back, Bg_img, Bike_img, img_overlay, lin_bg, lin_text, lin_sticker, lin_overlay;
    SeekBar Over_seekbar;
    PFPE_ColorPickerDialog colorPickerDialog;

    // ho_list
    List<String> bg_photo_list = new ArrayList<String>();
    String[] photo_collection;
    Bitmap bg_bm;
    /**
     * Bitmaps decoded from the Bg_img, Sticker and Overlay asset folders; list positions match the
     * adapter positions used in the item click handlers.
     */
    public ArrayList<Bitmap> Bg_listPath = new ArrayList<>();
    public ArrayList<Bitmap> Sticker_listPath = new ArrayList<>();
    public ArrayList<Bitmap> Overlay_listPath = new ArrayList<>();
    PFPE_HorizontalListView ho_bg_list, ho_sticker_list, ho_overlay_list;
    private String applicationName;
    Dialog dialog;
    String[] fonts, fonts1;
    RelativeLayout rel_bglist, rel_sticker, rel_overlay, rel_text_sticker;
    /**
     * At most one of these is true: opening one panel sets its flag and clears the other two, so a
     * second tap on the same tab closes it.
     */
    boolean bg_flag = false, sticker_flag = false, overlay_flag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.pfpe_add_bg_edit);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        applicationName = getResources().getString(R.string.app_name);

        // Both the folder name and the gallery folder come from the app_name string, so saved
        // images go to a directory named after the app.
        FOLDER_NAME = ""+ applicationName;
        mGalleryFolder = createFolders();

        Done = (ImageView) findViewById(R.id.btn_done);
        Back = (ImageView) findViewById(R.id.btn_back);
        Bg_img = (ImageView) findViewById(R.id.img_bg);
        Bike_img = (ImageView) findViewById(R.id.img_bike);
        img_overlay = (ImageView) findViewById(R.id.img_overlay);
        Over_seekbar = (SeekBar) findViewById(R.id.over_seekbar);
        frame_sticker_container = (FrameLayout) findViewById(R.id.frame_sticker_container);
        zoomInScale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_in);
        zoomOutScale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_zoom_out);

        ho_bg_list = (PFPE_HorizontalListView) findViewById(R.id.ho_bike_img_list);
        ho_sticker_list = (PFPE_HorizontalListView) findViewById(R.id.ho_sticker_list);
        ho_overlay_list = (PFPE_HorizontalListView) findViewById(R.id.ho_overlay_list);


        lin_bg = (ImageView) findViewById(R.id.lin_bg);
        lin_text = (ImageView) findViewById(R.id.lin_text);
        lin_sticker = (ImageView) findViewById(R.id.lin_sticker);
        lin_overlay = (ImageView) findViewById(R.id.lin_overlay);

        rel_bglist = (RelativeLayout) findViewById(R.id.rel_bglist);
        rel_sticker = (RelativeLayout) findViewById(R.id.rel_sticker_list);
        rel_overlay = (RelativeLayout) findViewById(R.id.rel_overlay_list);
        rel_text_sticker = (RelativeLayout) findViewById(R.id.rel_text_sticker);

        // setlayout uses Back, Done and the four tab images, so it has to run after they are
        // looked up above.
        setlayout();
        AssetManager assetManager1 = getAssets();
        try {
            // If listing fails, photo_collection stays null and the Arrays.asList call below
            // throws.
            photo_collection = assetManager1.list("Bg_img");
        } catch (IOException e) {
            e.printStackTrace();
        }

        bg_photo_list = Arrays.asList(photo_collection);

        Random rand = new Random();
        // randomNum falls in 0..7, so the Bg_img folder must list at least eight files for
        // get(randomNum) to succeed.
        int randomNum = rand.nextInt(8);
        try {
            InputStream in = this.getAssets().open("Bg_img/" + bg_photo_list.get(randomNum));
            bg_bm = BitmapFactory.decodeStream(in);
            in.close();
            Bg_img.setImageBitmap(bg_bm);
            // Keeps the starting background bitmap in a field; picking a background from the list
            // changes Bg_img but leaves this value as it is.
            Global_img = bg_bm;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The multi-touch listener lets the user move and scale the main image inside the frame.
        Bike_img.setOnTouchListener(new PFPE_MultiTouchListener());

        // The main image comes from a static field set elsewhere; when it is null the image view
        // shows whatever the layout gives it.
        if (PFPE_Utils.Bike_bitmap != null) {
            Bike_img.setImageBitmap(PFPE_Utils.Bike_bitmap);
        }

        // Tapping empty space in the frame clears edit mode on both the active sticker and the
        // active bubble, resets all tab icons and closes every panel.
        frame_sticker_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                lin_bg.setImageResource(R.drawable.bg_unpress);
                lin_text.setImageResource(R.drawable.text_unpress);
                lin_sticker.setImageResource(R.drawable.sticker_unpress);
                lin_overlay.setImageResource(R.drawable.overlay_unpress);

                rel_bglist.setVisibility(View.GONE);
                rel_sticker.setVisibility(View.GONE);
                rel_overlay.setVisibility(View.GONE);
                bg_flag = false;
                sticker_flag = false;
                overlay_flag = false;

            }
        });

//Bg_list
        try {
            // Clearing first means a rerun of onCreate does not append duplicates. Any failure
            // while decoding stops the loop, and the list keeps the bitmaps decoded so far.
            Bg_listPath.clear();
            AssetManager assetManager = getAssets();
            String[] fname = assetManager.list("Bg_img");
            for (int i = 0; i < fname.length; i++) {
                InputStream istr = assetManager.open("Bg_img/" + fname[i]);
                Bitmap bmp = BitmapFactory.decodeStream(istr);
                istr.close();
                Bg_listPath.add(bmp);
            }
        } catch (Exception ignored) {

        }
        try {
            if (Bg_listPath != null) {

                PFPE_Bg_ImageAdapter adapter = new PFPE_Bg_ImageAdapter(PFPE_Add_bg_edit.this, Bg_listPath);
                ho_bg_list.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ho_bg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Besides swapping the background, sizes the sticker container and the main image
                // to the background view's current pixel size, so later captures and overlays line
                // up with it.
                Bg_img.setImageBitmap(Bg_listPath.get(position));


                RelativeLayout.LayoutParams map = new RelativeLayout.LayoutParams(Bg_img.getWidth(), Bg_img.getHeight());
                map.addRule(RelativeLayout.END_OF);
                frame_sticker_container.setLayoutParams(map);


                FrameLayout.LayoutParams fram_alpha = new FrameLayout.LayoutParams(Bg_img.getWidth(), Bg_img.getHeight(),
                        Gravity.CENTER);
                Bike_img.setLayoutParams(fram_alpha);
            }
        });

        //Sticker_List
        try {
            Sticker_listPath.clear();
            AssetManager assetManager = getAssets();
            String[] fname = assetManager.list("Sticker");
            for (int i = 0; i < fname.length; i++) {
                InputStream istr = assetManager.open("Sticker/" + fname[i]);
                Bitmap bmp = BitmapFactory.decodeStream(istr);
                istr.close();
                Sticker_listPath.add(bmp);
            }
        } catch (Exception e) {


        }
        try {
            if (Sticker_listPath != null) {

                PFPE_Bg_ImageAdapter adapter = new PFPE_Bg_ImageAdapter(PFPE_Add_bg_edit.this, Sticker_listPath);
                ho_sticker_list.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ho_sticker_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap creates a new sticker from the chosen bitmap, so the same sticker can
                // be added many times.
                PFPE_Add_bg_edit.this.addsticker(Sticker_listPath.get(position));
            }
        });


        //OverLay_List
        try {
            Overlay_listPath.clear();
            AssetManager assetManager = getAssets();
            String[] fname = assetManager.list("Overlay");
            for (int i = 0; i < fname.length; i++) {
                InputStream istr = assetManager.open("Overlay/" + fname[i]);
                Bitmap bmp = BitmapFactory.decodeStream(istr);
                istr.close();
                Overlay_listPath.add(bmp);
            }
        } catch (Exception e) {


        }
        try {
            if (Overlay_listPath != null) {

                PFPE_Bg_ImageAdapter adapter = new PFPE_Bg_ImageAdapter(PFPE_Add_bg_edit.this, Overlay_listPath);
                ho_overlay_list.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ho_overlay_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setAlpha(int) sets the image alpha on a 0–255 scale, so 100 starts the overlay
                // at about 39% opacity; the seek bar instead sets the view's own alpha.
                img_overlay.setImageBitmap(Overlay_listPath.get(position));
                img_overlay.setAlpha(100);


                // The overlay is sized to the background view so it covers the same area as the
                // background.
                FrameLayout.LayoutParams fram_alpha_over = new FrameLayout.LayoutParams(Bg_img.getWidth(), Bg_img.getHeight(),
                        Gravity.CENTER);

                img_overlay.setLayoutParams(fram_alpha_over);

            }
        });


        lin_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tap on an open tab: the panel closes and every icon returns to its
                // unpressed state.
                if (bg_flag) {
                    bg_flag = false;
                    rel_bglist.setVisibility(View.GONE);
                    lin_bg.setImageResource(R.drawable.bg_unpress);
                    lin_text.setImageResource(R.drawable.text_unpress);
                    lin_sticker.setImageResource(R.drawable.sticker_unpress);
                    lin_overlay.setImageResource(R.drawable.overlay_unpress);
                } else {
                    // Opening the background panel hides the sticker and overlay panels and clears
                    // their flags, so the next tap on either of those tabs opens it instead of
                    // closing it.
                    bg_flag = true;
                    rel_bglist.setVisibility(View.VISIBLE);
                    rel_sticker.setVisibility(View.GONE);
                    rel_overlay.setVisibility(View.GONE);
                    sticker_flag = false;
                    overlay_flag = false;
                    lin_bg.setImageResource(R.drawable.bg_press);
                    lin_text.setImageResource(R.drawable.text_unpress);
                    lin_sticker.setImageResource(R.drawable.sticker_unpress);
                    lin_overlay.setImageResource(R.drawable.overlay_unpress);

                }

            }
        });
        lin_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as the background tab, applied to the sticker panel.
                if (sticker_flag) {
                    sticker_flag = false;
                    rel_sticker.setVisibility(View.GONE);
                    lin_bg.setImageResource(R.drawable.bg_unpress);
                    lin_text.setImageResource(R.drawable.text_unpress);
                    lin_sticker.setImageResource(R.drawable.sticker_unpress);
                    lin_overlay.setImageResource(R.drawable.overlay_unpress);
                } else {
                    sticker_flag = true;
                    rel_sticker.setVisibility(View.VISIBLE);
                    rel_bglist.setVisibility(View.GONE);
                    rel_overlay.setVisibility(View.GONE);
                    bg_flag = false;
                    overlay_flag = false;
                    lin_bg.setImageResource(R.drawable.bg_unpress);
                    lin_text.setImageResource(R.drawable.text_unpress);
                    lin_sticker.setImageResource(R.drawable.sticker_press);
                    lin_overlay.setImageResource(R.drawable.overlay_unpress);
                }

            }
        });

        lin_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as the background tab, applied to the overlay panel.
                if (overlay_flag) {
                    overlay_flag = false;
                    rel_overlay.setVisibility(View.GONE);
                    lin_bg.setImageResource(R.drawable.bg_unpress);
                    lin_text.setImageResource(R.drawable.text_unpress);
                    lin_sticker.setImageResource(R.drawable.sticker_unpress);
                    lin_overlay.setImageResource(R.drawable.overlay_unpress);
                } else {
                    overlay_flag = true;
                    rel_overlay.setVisibility(View.VISIBLE);
                    rel_bglist.setVisibility(View.GONE);
                    rel_sticker.setVisibility(View.GONE);
                    sticker_flag = false;
                    bg_flag = false;
                    lin_bg.setImageResource(R.drawable.bg_unpress);
                    lin_text.setImageResource(R.drawable.text_unpress);
                    lin_sticker.setImageResource(R.drawable.sticker_unpress);
                    lin_overlay.setImageResource(R.drawable.overlay_press);
                }

            }
        });

        Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capture happens in order: getBitmapFromView draws the container, then saveImage
                // writes it and fills the file field, and only after that is the path read from
                // file. A save that failed opens nothing and is not told as saved.
                frame_sticker_container.invalidate();
                final Bitmap b = getBitmapFromView(frame_sticker_container);
                boolean f = saveImage(b);
                if (!f) {
                    Toast.makeText(getApplicationContext(), "Image Not Saved", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The saved path travels to the next activity in the "image_path" extra.
                Intent i = new Intent(getApplicationContext(), PFPE_Display_Save_image.class);
                i.putExtra("image_path",file.toString());
               startActivity(i);

                Toast.makeText(getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_SHORT).show();
            }
        });


        Over_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Divides the progress by 255 to get the view alpha; for example, progress 128
                // gives about 0.50. The range of the bar comes from the layout.
                img_overlay.setAlpha(progress / 255.f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        lin_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text tab does not toggle: it closes every panel, marks only the text icon as
                // pressed and opens a dialog for a new bubble.
                rel_overlay.setVisibility(View.GONE);
                rel_bglist.setVisibility(View.GONE);
                rel_sticker.setVisibility(View.GONE);
                overlay_flag = false;

                sticker_flag = false;

                bg_flag = false;
                lin_bg.setImageResource(R.drawable.bg_unpress);
                lin_text.setImageResource(R.drawable.text_press);
                lin_sticker.setImageResource(R.drawable.sticker_unpress);
                lin_overlay.setImageResource(R.drawable.overlay_unpress);
                // Each new-text dialog starts from black, whatever color an earlier bubble used.
                colorCode = Color.BLACK;

                // The dialog is built fresh on every tap and stored in the shared dialog field,
                // which the OK and cancel handlers later dismiss.
                dialog = new Dialog(PFPE_Add_bg_edit.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.pfpe_tags_layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekBar);
                ImageView ok_button = (ImageView) dialog.findViewById(R.id.img_ok);
                ImageView cancel_button = (ImageView) dialog.findViewById(R.id.img_cancel);

                final EditText edt_tag = (EditText) dialog.findViewById(R.id.edt_tag);
                edt_tag.setTypeface(robotoRegular);
                ImageView btn_change_text_color = (ImageView) dialog.findViewById(R.id.btn_change_text_color);
                final GridView grid_change_font_style = (GridView) dialog.findViewById(R.id.grid_change_font_style);
                AssetManager assetManager = getAssets();

                try {
                    // Font file names are listed each time the dialog opens; the names are later
                    // joined to "font/" to load the typeface.
                    fonts = assetManager.list("font");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PFPE_FontStyleAdapter adapter_style = new PFPE_FontStyleAdapter(fonts, PFPE_Add_bg_edit.this);
                grid_change_font_style.setAdapter(adapter_style);
                final RelativeLayout rl1 = (RelativeLayout) dialog.findViewById(R.id.linear_text);
                final RelativeLayout rl2 = (RelativeLayout) dialog.findViewById(R.id.linear_fonts);
                ImageView img_show_fonts = (ImageView) dialog.findViewById(R.id.img_show_fonts);

                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // setTextSize(float) takes scaled pixels, so the preview grows with
                        // progress. The value is also saved in txt_size, and that value carries
                        // over to later dialogs if the bar is not moved.
                        edt_tag.setTextSize(progress);
                        txt_size = progress;

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });


                img_show_fonts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // font_flag swaps between the text panel (rl1) and the font grid (rl2).
                        // The flag is shared with the edit dialog, so its state carries over
                        // between dialogs.
                        if (font_flag) {
                            rl1.setVisibility(View.VISIBLE);
                            rl2.setVisibility(View.INVISIBLE);
                            font_flag = false;
                        } else {
                            rl1.setVisibility(View.INVISIBLE);
                            rl2.setVisibility(View.VISIBLE);
                            font_flag = true;
                        }
                        grid_change_font_style.performClick();
                    }
                });

                grid_change_font_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    int count = 0;

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View arg1, int index,
                                            long arg3) {

                        rl1.setVisibility(View.VISIBLE);
                        rl2.setVisibility(View.INVISIBLE);
                        // fontTypePosition is a shared field; if no font is picked, OK uses
                        // whatever index was last chosen, starting at 0.
                        fontTypePosition = index;

                        if (count >= 0) {


                            // The preview loads the typeface straight from assets on every pick.
                            Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + fonts[index]);
                            edt_tag.setTypeface(typeface);
                        }

                        count++;
                    }
                });


                btn_change_text_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens with blue preselected. On a choice it updates colorCode
                        // right away, recolors the preview text and closes itself.
                        colorPickerDialog = new PFPE_ColorPickerDialog(PFPE_Add_bg_edit.this, Color.BLUE,
                                new PFPE_ColorPickerDialog.OnColorSelectedListener() {
                                    @Override
                                    @SuppressLint("NewApi")
                                    public void onColorSelected(int color) {
                                        colorCode = color;
                                        edt_tag.setTextColor(color);
                                        // Tints the btn_font_color_shape drawable with the chosen
                                        // color so the color button shows the current choice.
                                        getResources().getDrawable(R.drawable.btn_font_color_shape).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                        colorPickerDialog.dismiss();
                                    }

                                    @Override
                                    public void onColorNotSelected() {

                                    }
                                }, 5);

                        colorPickerDialog.show();
                    }
                });

                ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Empty text is rejected with a toast and the dialog stays open; only
                        // non-empty text becomes a bubble.
                        if (edt_tag.getText().toString() != null && edt_tag.getText().toString().length() > 0) {
                            dialog.dismiss();
                            // The bubble gets the typeface at fontTypePosition, the color in
                            // colorCode and the size in txt_size, all read from shared fields at
                            // this moment.
                            Typeface typefa = Typeface.createFromAsset(getAssets(), "font/" + fonts[fontTypePosition]);
                            addBubble(edt_tag.getText().toString(), colorCode, typefa, txt_size);


                        } else {
                            Toast.makeText(getApplicationContext(), "Tag can not be empty", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        // Back goes through onBackPressed, so the button and the system back key behave the same.
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

    }

    /**
     * Calls the default back handling, then finish() to make sure the activity closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Returns a folder named after the app under external storage, creating it if needed. If the
     * base is null or mkdirs fails, it falls back to the storage root, so callers always get a
     * non-null directory.
     */
    private File createFolders() {
        File baseDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment
                    .getExternalStorageDirectory();

        }
        if (baseDir == null) {
            return Environment.getExternalStorageDirectory();

        }
         // When the folder already exists it is reused, and mkdirs is never called.
         File m=new File(baseDir, applicationName);


        if (m.exists()) {
            return m;
        } else {
            if (m.mkdirs()) {
                return m;
            }
        }
        return Environment.getExternalStorageDirectory();
    }


    /**
     * Shared by the new-text and edit dialogs: the last picked font index and the last slider
     * size.
     */
    int fontTypePosition;
    float txt_size = 0;

    /**
     * Set only in onCreate to the random starting background.
     */
    Bitmap Global_img;
    /**
     * true while the font grid is showing instead of the text panel in either dialog.
     */
    boolean font_flag = false;

    /**
     * Captures the container through its drawing cache, builds the bitmap from the cache, and only
     * then destroys the cache.
     */
    public Bitmap getFrameBitmap() {
       frame_sticker_container.postInvalidate();
        frame_sticker_container.setDrawingCacheEnabled(true);
        frame_sticker_container.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(frame_sticker_container.getDrawingCache());
       frame_sticker_container.destroyDrawingCache();
        return bitmap;

    }
    /**
     * Draws any view into a new ARGB_8888 bitmap of the view's current size. The view must already
     * be laid out, because Bitmap.createBitmap throws for a zero width or height.
     */
    public Bitmap getBitmapFromView(View view) {
        // Edit mode is cleared on the active sticker and bubble before drawing, so both are
        // captured out of edit mode.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);

        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);

        }
        Bitmap returnedBitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);

        //Get the view's background
        Drawable bgDrawable =view.getBackground();

        // The background drawable is painted first and the view draws over it; when there is none,
        // white fills the canvas so transparent areas do not save as black in the JPEG.
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);

        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }

        // draw the view on the canvas
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * Path of the last saved image; saveImage sets it to null first and then fills it in, and the
     * Done handler reads it straight afterwards.
     */
    File file;
    private boolean saveImage( Bitmap finalBitmap) {
        file = null;


        if (mGalleryFolder != null) {
            if (mGalleryFolder.exists()) {
                // The file name is "Bike_" plus the local time down to the second, so two saves
                // within the same second use the same name and the second overwrites the first.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
                String formattedDate = df.format(c.getTime());
                file = new File(mGalleryFolder, "Bike_" + formattedDate + ".jpg");
            }
        }
        // Writes at JPEG quality 70 and then flushes and closes the stream, on failure too.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, null);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in writing or scanning returns false.
            return false;
        }

        return true;
    }


    /**
     * Wraps a bitmap in a new sticker view, wires its delete, edit and bring-to-front callbacks,
     * adds it to the container and mViews, and makes it the active sticker with a zoom-out
     * entrance.
     */
    public void addsticker(Bitmap bitmap) {
        stickerView = new PFPE_Sticker_time(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new PFPE_Sticker_time.OperationListener() {
            @Override
            public void onDeleteClick() {


                // Delete acts on mCurrentView, the sticker most recently put into edit mode. It
                // leaves mViews at once, but the view is removed from the container only when the
                // zoom-in animation ends, even if another sticker is current by then.
                final PFPE_Sticker_time deleted = mCurrentView;
                mViews.remove(mCurrentView);
                mCurrentView.startAnimation(zoomInScale);
                zoomInScale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        frame_sticker_container.removeView(deleted);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                }
            @Override
            public void onEdit(PFPE_Sticker_time stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                // Only one sticker or bubble is in edit mode at a time: both current items are
                // cleared before the tapped sticker becomes current.
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(PFPE_Sticker_time stickerView) {
                // Example: with mViews [A, B, C], onTop(A) finds index 0, removes A and appends it
                // to give [B, C, A]; onTop(C) returns early because C is already last. Only the
                // list order changes here.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                View stickerView2 = mViews.remove(position);
                mViews.add(mViews.size(), stickerView2);
            }
        });

        // Each sticker is laid out at the background view's full size, centred in the frame.
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(Bg_img.getWidth(), Bg_img.getHeight(),
                Gravity.CENTER);


        frame_sticker_container.addView(stickerView, pa);
        // The order of the next steps matters: the view is added to the container, then to mViews,
        // then made current, so delete and onTop always find it in mViews.
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

        // zoomOutScale is a single shared Animation, so every added item replaces its listener.
        stickerView.startAnimation(zoomOutScale);
        zoomOutScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Handles stickers only; a bubble that is in edit mode keeps its state. Java picks this
     * overload or the bubble one from the argument's static type.
     */
    private void setCurrentEdit(PFPE_Sticker_time stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Makes a bubble whose image is a transparent bitmap sized from the measured text. Text,
     * color, typeface and size are set on the bubble, and it is wired like a sticker, with an
     * extra onClick that opens an edit dialog.
     */
    private void addBubble(String title, int bubbleColor, Typeface typeface, float textSize) {



        // Measurement uses a plain TextView's default paint, so the chosen typeface and size do
        // not affect the bitmap size.
        final PFPE_BubbleTextView bubble = new PFPE_BubbleTextView(this, Color.WHITE, 0L);
        TextView myText = new TextView(this);
        myText.setText(title);
        String textString = myText.getText().toString();
        Rect bounds = new Rect();
        Paint textPaint = myText.getPaint();
        textPaint.getTextBounds(textString, 0, textString.length(), bounds);

        int h = bounds.height();
        int w = bounds.width();
        // Padding rule: a text 40 px wide gives w = 100; a text 120 px wide gives 120 + 200
        // = 320. Because text is never empty here, w is at least 100.
        if (w < 50) {
            w = 100;
        } else if (w >= 50) {
            w = w + 200;

        } else if (w >= 100) {
            w = w + 250;

        } else if (w >= 150) {
            w = w + 350;

        } else if (w >= 200) {
            w = w + 400;

        } else if (w >= 250) {
            w = w + 450;

        } else if (w >= 300) {
            w = w + 600;

        } else {
            w = 0;
        }


        bubble.setTextTypeface(typeface);
        bubble.setTextColor(bubbleColor);
        bubble.setText(title);
        bubble.setText1Size((int) textSize);
        // The height is text height plus 70; for example, 30 px tall text gives a 100 px tall
        // transparent bitmap.
        Bitmap bitmap_tmp = Bitmap.createBitmap(w , h + 70, Bitmap.Config.ARGB_8888);
        bitmap_tmp.eraseColor(Color.TRANSPARENT);

        bubble.setImageBitmap(bitmap_tmp);
        bubble.setOperationListener(new PFPE_BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Unlike sticker delete, this acts on the captured bubble itself rather than on
                // the current item.
                mViews.remove(bubble);
                bubble.startAnimation(zoomInScale);
                zoomInScale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        frame_sticker_container.removeView(bubble);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onEdit(PFPE_BubbleTextView textView) {
                // mCurrentEditTextView is dereferenced without a check; addBubble calls
                // setCurrentEdit before any callback can fire, so it is already set.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = textView;
                mCurrentEditTextView.setInEdit(true);
            }

            @Override
            @SuppressLint("NewApi")
            public void onClick(final PFPE_BubbleTextView textView) {

                // Edit dialog: same layout and controls as the new-text dialog, but prefilled from
                // the tapped bubble, and it writes back to that bubble instead of creating one.
                dialog = new Dialog(PFPE_Add_bg_edit.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.pfpe_tags_layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekBar);
                ImageView ok_button = (ImageView) dialog.findViewById(R.id.img_ok);
                ImageView cancel_button = (ImageView) dialog.findViewById(R.id.img_cancel);

                final EditText edt_tag = (EditText) dialog.findViewById(R.id.edt_tag);
                edt_tag.setTypeface(robotoRegular);
                // Prefills the text from the bubble; the color comes from the activity's last
                // committed colorCode, not from the bubble.
                edt_tag.setText(textView.getmStr());
                edt_tag.setTextColor(colorCode);
                ImageView btn_change_text_color = (ImageView) dialog.findViewById(R.id.btn_change_text_color);
                final GridView grid_change_font_style = (GridView) dialog.findViewById(R.id.grid_change_font_style);
                AssetManager assetManager = getAssets();
                // An untouched size bar leaves 0, which keeps the bubble's own size.
                txt_size = 0;
                try {
                    fonts1 = assetManager.list("font");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PFPE_FontStyleAdapter adapter_style = new PFPE_FontStyleAdapter(fonts1, PFPE_Add_bg_edit.this);
                grid_change_font_style.setAdapter(adapter_style);
                final RelativeLayout rl1 = (RelativeLayout) dialog.findViewById(R.id.linear_text);
                final RelativeLayout rl2 = (RelativeLayout) dialog.findViewById(R.id.linear_fonts);
                ImageView img_show_fonts = (ImageView) dialog.findViewById(R.id.img_show_fonts);
                // Tints the color button with the committed color before any new choice is made.
                getResources().getDrawable(R.drawable.btn_font_color_shape).setColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP);


                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        edt_tag.setTextSize(progress);
                        txt_size = progress;

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });


                img_show_fonts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (font_flag) {
                            rl1.setVisibility(View.VISIBLE);
                            rl2.setVisibility(View.INVISIBLE);
                            font_flag = false;
                        } else {
                            rl1.setVisibility(View.INVISIBLE);
                            rl2.setVisibility(View.VISIBLE);
                            font_flag = true;
                        }
                        grid_change_font_style.performClick();
                    }
                });

                grid_change_font_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    int count = 0;

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View arg1, int index,
                                            long arg3) {

                        rl1.setVisibility(View.VISIBLE);
                        rl2.setVisibility(View.INVISIBLE);
                        fontTypePosition = index;

                        if (count >= 0) {


                            Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + fonts1[index]);
                            edt_tag.setTypeface(typeface);
                        }

                        count++;
                    }
                });


                // Color choices go into tempColorCode, so cancelling leaves colorCode untouched;
                // OK commits it. The picker stays open after a choice here.
                tempColorCode = colorCode;
                btn_change_text_color.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorPickerDialog = new PFPE_ColorPickerDialog(PFPE_Add_bg_edit.this, Color.BLUE,
                                new PFPE_ColorPickerDialog.OnColorSelectedListener() {
                                    @Override
                                    @SuppressLint("NewApi")
                                    public void onColorSelected(int color) {
                                        tempColorCode = color;
                                        edt_tag.setTextColor(color);
                                        getResources().getDrawable(R.drawable.btn_font_color_shape).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                                    }

                                    @Override
                                    public void onColorNotSelected() {

                                    }
                                }, 5);

                        colorPickerDialog.show();
                    }
                });

                ok_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Empty text is refused with the same toast. Otherwise the committed
                        // color, text, font at fontTypePosition and txt_size are written to the
                        // tapped bubble.
                        if (edt_tag.getText().toString() != null && edt_tag.getText().toString().length() > 0) {
                            if (tempColorCode != colorCode) {
                                colorCode = tempColorCode;
                            }

                            textView.setTextColor(colorCode);
                            textView.setText(edt_tag.getText().toString());
                            Typeface typefa = Typeface.createFromAsset(getAssets(), "font/" + fonts1[fontTypePosition]);
                            textView.setTextTypeface(typefa);
                            // txt_size is a float cut to int; 0, the slider never moved here,
                            // keeps the bubble's size.
                            textView.setText1Size((int)txt_size);
                            dialog.dismiss();

                        } else {
                            Toast.makeText(getApplicationContext(), "Tag can not be empty", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }


            // Same stacking rule as for stickers: move the bubble to the end of mViews unless it
            // is already last.
            @Override
            public void onTop(PFPE_BubbleTextView textView) {
                int position = mViews.indexOf(textView);
                if (position == mViews.size() - 1) {
                    return;
                }
                View bubbleTextView = mViews.remove(position);
                mViews.add(mViews.size(), bubbleTextView);
            }
        });

        // The bubble view takes the background view's full size, centred, like stickers do.
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(Bg_img.getWidth(), Bg_img.getHeight(),
                Gravity.CENTER);



        frame_sticker_container.addView(bubble, pa);
        mViews.add(bubble);
        setCurrentEdit(bubble);

        bubble.startAnimation(zoomOutScale);
        zoomOutScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Handles bubbles only and clears just the previous bubble, leaving a sticker in edit mode as
     * it was.
     */
    private void setCurrentEdit(PFPE_BubbleTextView bubble) {
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentEditTextView = bubble;
        mCurrentEditTextView.setInEdit(true);
    }

    /**
     * Removes the active sticker at once, with no animation, from both mViews and the container.
     */
    public void remove_mCurrentView(){
        mViews.remove(mCurrentView);
        frame_sticker_container.removeView(mCurrentView);
    }

    /**
     * Scales the header buttons and tab icons from a 1080×1920 reference using integer division.
     * On a 720×1280 screen, Back and Done become 106·720/1080 = 70 by 106·1280/1920 = 70 pixels.
     */
    void setlayout(){
        RelativeLayout.LayoutParams btnBackParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 106 / 1080,
                (getResources().getDisplayMetrics().heightPixels) * 106/ 1920);

        btnBackParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBackParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Margins are raw pixels and do not scale with the screen.
        btnBackParams.leftMargin = 15;
        Back.setLayoutParams(btnBackParams);

        RelativeLayout.LayoutParams btnDoneParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 106 / 1080,
                (getResources().getDisplayMetrics().heightPixels) * 106/ 1920);

        btnDoneParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnDoneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnDoneParams.rightMargin = 15;
        Done.setLayoutParams(btnDoneParams);


        // On a 720×1280 screen each tab becomes 230·720/1080 = 153 by 210·1280/1920 = 140 pixels.
        // The same params object is shared by all four tabs.
        LinearLayout.LayoutParams tabTitle = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 230) / 1080,
                ((getResources().getDisplayMetrics().heightPixels) * 210 / 1920)
        );

        tabTitle.gravity = Gravity.CENTER;
        lin_bg.setLayoutParams(tabTitle);
        lin_text.setLayoutParams(tabTitle);
        lin_sticker.setLayoutParams(tabTitle);
        lin_overlay.setLayoutParams(tabTitle);

    }

}
