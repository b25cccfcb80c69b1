/*
 * Holds the bitmap's placement as one matrix, used to draw it, to find its corners and, through
 * the inverse, to hit-test touches. The first onDraw with a width centres the bitmap; later
 * touches post translations, or scales and rotations about the bitmap's centre, onto the matrix.
 * ACTION_DOWN picks a mode from the handles or the bitmap, and every event records lastX and lastY
 * for the next move's step. drawContent and onTap are hooks for subclasses.
 */
package com.lorvanix.krishnaphotosuit.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker laid over the whole picture: it draws its bitmap through a matrix, centred at first.
 * The user drags it by the bitmap, scales and rotates it with the handle at the bottom right
 * corner and removes it with the handle at the top left; while in edit the frame and both handles
 * show. Touches outside the bitmap pass through to the views below.
 */
public class PFPE_Sticker_time extends View {

    /**
     * onDeleteClick comes from a press on the delete handle; onEdit and then onTop come at each
     * press that starts a drag or a resize.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(PFPE_Sticker_time stickerView);

        void onTop(PFPE_Sticker_time stickerView);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM_ROTATE = 2;
    /**
     * mBitmap is null until setBitmap is called; until then nothing is drawn and touches pass
     * through.
     */
    protected Bitmap mBitmap;
    /**
     * Maps bitmap pixels to view pixels.
     */
    protected final Matrix matrix = new Matrix();
    /**
     * False until the first onDraw with a known width centres the bitmap; setBitmap clears it so a
     * new bitmap is centred again.
     */
    private boolean placed;
    /**
     * Starts true, so a new sticker shows its frame and handles.
     */
    private boolean isInEdit = true;
    private OperationListener operationListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp, so 24 px at density 2; near accepts touches within 1.5 times this, 36 px.
     */
    private final float handleRadius;
    private int mode = NONE;
    /**
     * Set by any move after the down, however small, to tell a tap from a drag.
     */
    private boolean moved;
    private float lastX, lastY;

    public PFPE_Sticker_time(Context context) {
        super(context);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.GREEN);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        matrix.reset();
        placed = false;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    /** The bitmap's four corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // This order lets the frame loop join each corner to the next, closing back to the first.
        float[] points = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        if (!placed && getWidth() > 0) {
            // Only a translation, because the matrix was reset: a 400 x 300 bitmap in a 1080 x
            // 1920 view moves by 340, 810.
            matrix.postTranslate((getWidth() - mBitmap.getWidth()) / 2f, (getHeight() - mBitmap.getHeight()) / 2f);
            placed = true;
        }
        drawContent(canvas);
        if (isInEdit) {
            float[] c = corners();
            // i takes 0, 2, 4 and 6; the % 8 makes the last side end at corner 0.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, resizePaint);
        }
    }

    /** Draws what the sticker shows; the frame and handles go on top. */
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(mBitmap, matrix, null);
    }

    /** Called when the sticker is tapped without a drag. */
    protected void onTap() {
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5;
    }

    /**
     * Maps the touch into bitmap coordinates through the inverse matrix, so scale and rotation are
     * accounted for; points on the edges count as inside.
     */
    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false, here or for a down off the bitmap, leaves the gesture to the views
        // below.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is checked first, so it wins where it overlaps the bitmap.
                // This branch sets no mode, so the rest of that gesture moves nothing.
                if (isInEdit && near(x, y, c[0], c[1])) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                // The handles respond only while in edit; out of edit, only the bitmap starts a
                // drag.
                if (isInEdit && near(x, y, c[4], c[5])) {
                    mode = ZOOM_ROTATE;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                } else {
                    return false;
                }
                moved = false;
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM_ROTATE) {
                    // Scales and turns about the bitmap's centre so the handle follows the finger.
                    float[] centre = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    // Distances from the centre give the scale: a finger going from 100 to 150 px
                    // away scales by 1.5. The guard avoids dividing by zero when the finger is on
                    // the centre.
                    double before = Math.hypot(lastX - centre[0], lastY - centre[1]);
                    double after = Math.hypot(x - centre[0], y - centre[1]);
                    if (before > 0 && after > 0) {
                        float scale = (float) (after / before);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                                - Math.atan2(lastY - centre[1], lastX - centre[0]));
                        matrix.postScale(scale, scale, centre[0], centre[1]);
                        // Both operations are about the mapped centre, which neither moves, so
                        // their order does not shift it.
                        matrix.postRotate(degrees, centre[0], centre[1]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag-mode gesture with no move counts as a tap; a press on the resize
                // handle never taps.
                if (!moved && mode == DRAG) {
                    onTap();
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the mode without a tap.
                mode = NONE;
                break;
            default:
                break;
        }
        // Recorded after every handled event, including the down, so the first move's step is
        // measured from the down point.
        lastX = x;
        lastY = y;
        // Returning true keeps the rest of the gesture coming to this sticker.
        return true;
    }
}
