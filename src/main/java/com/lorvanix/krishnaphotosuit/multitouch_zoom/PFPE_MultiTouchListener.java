package com.lorvanix.krishnaphotosuit.multitouch_zoom;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvanix.krishnaphotosuit.PFPE_DrawingView;

/**
 * Touch listener that drags the view it is set on with one finger (translation) and scales it with
 * two (pinch). Moves are read in screen coordinates, so they don't change as the view moves. When
 * the view holds PFPE_DrawingView children, they are told the new scale so that their brush,
 * target and offset sizes stay the same on screen.
 */
public class PFPE_MultiTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.5f, MAX_SCALE = 10f;
    private float prevX, prevY, prevSpacing;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                prevX = event.getRawX();
                prevY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                prevSpacing = spacing(event) * view.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left anchors the next drag, so the view doesn't jump.
                prevSpacing = 0;
                prevX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float spacing = spacing(event) * view.getScaleX();
                    if (prevSpacing > 0 && spacing > 0) {
                        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * spacing / prevSpacing));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                        updateDrawingViews(view, scale);
                    }
                    prevSpacing = spacing;
                } else {
                    if (!Float.isNaN(prevX)) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - prevX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - prevY);
                    }
                    prevX = event.getRawX();
                    prevY = event.getRawY();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private static void updateDrawingViews(View view, float scale) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof PFPE_DrawingView) {
                    ((PFPE_DrawingView) group.getChildAt(i)).updateOnScale(scale);
                }
            }
        }
    }
}
