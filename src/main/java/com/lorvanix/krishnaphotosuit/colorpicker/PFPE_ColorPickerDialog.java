/*
 * Builds the grid of swatches in code from the fixed COLORS, with no layout resource. Each
 * swatch's click sends its own colour straight to the listener. The cancel listener set in the
 * constructor reports that no colour was chosen. Dismissing the dialog is up to the caller.
 */
package com.lorvanix.krishnaphotosuit.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A dialog of colour swatches in rows of the given number of columns, the initial colour framed.
 * Choosing a swatch calls onColorSelected with its colour and leaves closing to the caller;
 * closing the dialog without a choice calls onColorNotSelected.
 */
public class PFPE_ColorPickerDialog extends Dialog {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onColorNotSelected();
    }

    /**
     * Fifteen colours, filled row by row: 5 columns make 3 full rows, while 4 columns make 4 rows,
     * the last holding three.
     */
    static final int[] COLORS = {Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE,
            Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF8BC34A, Color.GREEN,
            Color.CYAN, Color.BLUE, 0xFF3F51B5, 0xFF9C27B0, Color.MAGENTA};
    private final int initialColor, columns;
    private final OnColorSelectedListener listener;

    public PFPE_ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener, int columns) {
        super(context);
        this.initialColor = initialColor;
        this.listener = listener;
        this.columns = columns;
        // Runs when the dialog is cancelled, as by the back key; a plain dismiss does not call it.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PFPE_ColorPickerDialog.this.listener.onColorNotSelected();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is called at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Swatches are 44 dp square with a 4 dp margin, so 88 px and 8 px at density 2. The margin
        // also sets the thickness of the initial colour's frame.
        int size = (int) (44 * density), margin = (int) (4 * density);
        LinearLayout grid = new LinearLayout(getContext());
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setBackgroundColor(Color.WHITE);
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            // A row starts at each multiple of columns; i 0 always starts one, so row is set
            // before use. columns must be positive, because i % 0 throws.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            final int color = COLORS[i];
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            // Matching is exact ARGB equality, so an initial colour that is not in the list frames
            // no swatch; every other swatch gets a 1 px grey line.
            swatch.setStroke(color == initialColor ? margin : 1, color == initialColor ? 0xFFFF4081 : Color.GRAY);
            View view = new View(getContext());
            view.setBackground(swatch);
            view.setTag(color);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(color);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(view, params);
        }
        setContentView(grid);
    }
}
