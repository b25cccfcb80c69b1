/*
 * Lays out every adapter item in one sideways row and scrolls the row by dragging. setAdapter and
 * the data observer both go through reset, which clears the children and the scroll offset and
 * asks for a layout. onLayout then creates the children if their count differs from the adapter's,
 * and places them shifted left by mScrollX. onTouchEvent changes mScrollX, clamped against the
 * mContentWidth measured at the last layout, and requests a layout so the children move.
 */
package com.lorvanix.krishnaphotosuit;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * One row of the adapter's views that scrolls sideways. Each view is as wide and high as its own
 * LayoutParams say (the list's height where they don't); a tap that is not a drag calls the
 * OnItemClickListener with the tapped position.
 */
public class PFPE_HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * mScrollX is how far, in pixels, the row is pushed left, from 0 up to mContentWidth minus the
     * view's width. mContentWidth is the full width of all children, set at each layout.
     */
    private int mScrollX, mContentWidth;
    /**
     * mDownX is where the finger went down, used for the slop test; mLastX is the previous event's
     * x, used for the step of each drag move.
     */
    private float mDownX, mLastX;
    private boolean mDragging;
    private final int mTouchSlop;
    /**
     * Any change or invalidation of the adapter's data rebuilds the row from scratch, scrolled
     * back to 0.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public PFPE_HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter stops its changes from resetting this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        reset();
    }

    /**
     * Because reset leaves no children, the next onLayout sees a count mismatch with any non-empty
     * adapter and inflates every item again.
     */
    private void reset() {
        removeAllViewsInLayout();
        mScrollX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // Children are rebuilt only when the counts differ. Each view is fetched with a null
        // convertView, so none is reused.
        if (getChildCount() != mAdapter.getCount()) {
            removeAllViewsInLayout();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // The final true keeps this add from requesting another layout while a layout is
                // already running.
                addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
        int height = bottom - top;
        // x starts at -mScrollX, so the row begins that far left of the edge; with mScrollX 50 and
        // children 100 wide, the second child starts at 50.
        int x = -mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Only a positive width is taken from the params; MATCH_PARENT and WRAP_CONTENT are
            // negative, so such a child gets the list's height and comes out square. A height is
            // capped at the list's height.
            int w = params.width > 0 ? params.width : height;
            int h = params.height > 0 ? Math.min(params.height, height) : height;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            // Centres the child vertically: a 60 px child in a 100 px list sits at y 20.
            int y = (height - h) / 2;
            child.layout(x, y, x + w, y + h);
            x += w;
        }
        // x ends at the last child's right edge; adding mScrollX back gives the row's full width
        // whatever the scroll.
        mContentWidth = x + mScrollX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the slop is passed, mDragging stays true until the next down, even if the
                // finger comes back.
                if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    int max = Math.max(0, mContentWidth - getWidth());
                    // A rightward step lowers mScrollX and brings earlier items into view. With
                    // content 900 px wide in a 600 px view, mScrollX stays between 0 and 300.
                    mScrollX = (int) Math.max(0, Math.min(max, mScrollX - (event.getX() - mLastX)));
                    requestLayout();
                }
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // Only x is tested. The child index equals the adapter position because
                    // children are added in adapter order.
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
                            performItemClick(child, i, mAdapter.getItemId(i));
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }
}
