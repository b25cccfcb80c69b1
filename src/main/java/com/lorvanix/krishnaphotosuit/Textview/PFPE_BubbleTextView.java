/*
 * Extends the sticker view so its bitmap carries text, drawn under the same matrix so it moves,
 * scales and turns with the sticker. setOperationListener wraps the caller's listener in a sticker
 * listener that passes this bubble instead of the plain sticker. It also keeps the caller's
 * listener for taps, which the sticker reports through onTap.
 */
package com.lorvanix.krishnaphotosuit.Textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.lorvanix.krishnaphotosuit.sticker.PFPE_Sticker_time;

/**
 * A text bubble: a sticker whose bitmap carries a line of text, centred in it, drawn in the
 * chosen colour, typeface and size. A tap on the bubble (no drag) calls onClick.
 */
public class PFPE_BubbleTextView extends PFPE_Sticker_time {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(PFPE_BubbleTextView textView);

        void onClick(PFPE_BubbleTextView textView);

        void onTop(PFPE_BubbleTextView textView);
    }

    /**
     * With centre alignment, the x given to drawText is the middle of the text.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * scaledDensity makes sizes sp, so they follow the user's font scale; the starting size is 20
     * sp.
     */
    private final float density;
    /**
     * Empty at first, so a new bubble shows no text until setText is called.
     */
    private String mStr = "";
    private OperationListener listener;

    public PFPE_BubbleTextView(Context context, int color, long id) {
        super(context);
        density = context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void setText(String text) {
        mStr = text;
        invalidate();
    }

    public String getmStr() {
        return mStr;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /** Size in sp; 0, the text dialog's bar left untouched, keeps the size the bubble has. */
    public void setText1Size(int size) {
        // For example, size 30 at scaledDensity 2 gives 60 px.
        if (size > 0) {
            textPaint.setTextSize(size * density);
        }
        invalidate();
    }

    /**
     * The wrapper calls operationListener without a null check, so the caller must pass a
     * listener. onClick, unlike the other three, comes from onTap.
     */
    public void setOperationListener(final OperationListener operationListener) {
        listener = operationListener;
        setOperationListener(new PFPE_Sticker_time.OperationListener() {
            @Override
            public void onDeleteClick() {
                operationListener.onDeleteClick();
            }

            @Override
            public void onEdit(PFPE_Sticker_time stickerView) {
                operationListener.onEdit(PFPE_BubbleTextView.this);
            }

            @Override
            public void onTop(PFPE_Sticker_time stickerView) {
                operationListener.onTop(PFPE_BubbleTextView.this);
            }
        });
    }

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        canvas.save();
        // Drawing under the sticker's matrix lets the text be placed in bitmap coordinates.
        canvas.concat(matrix);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to centre the glyphs. A 100 px bitmap with ascent -30 and descent 10 gives 50 + 10 = 60.
        float baseline = mBitmap.getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(mStr, mBitmap.getWidth() / 2f, baseline, textPaint);
        canvas.restore();
    }

    @Override
    protected void onTap() {
        if (listener != null) {
            listener.onClick(this);
        }
    }
}
