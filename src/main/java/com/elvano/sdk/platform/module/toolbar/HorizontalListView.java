/*
 * Lays out adapter rows side by side and keeps only the visible ones attached. All movement goes
 * through layoutChildren. Drags and fling steps add to mPendingScroll through trackScroll. Each
 * layout pass then shifts the children, adds rows on the right and left, clamps both ends and
 * recycles rows that have left the view. The position is kept as mFirstPosition plus mFirstLeft,
 * the first child's left edge relative to the left padding. When there are no children, mFirstLeft
 * marks where the next row will start.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * The toolbar's item strip: adapter rows laid out left to right, scrolled and flung with a finger.
 * Only the rows in view are children; rows that leave the view are kept and handed back to the
 * adapter as convertView. Taps are hit-tested here, because the rows hold clickable children, and
 * reported to the OnItemClickListener with the row view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Adapter position of the first child, and its left edge inside the padding. */
    private int mFirstPosition;
    private int mFirstLeft;
    /** Set by scrollToEnd: the next layout places the last row at the right edge. */
    private boolean mAnchorEnd;
    /**
     * Set by the data observer and by a size change. The next layoutChildren recycles every row
     * and rebuilds from the kept position.
     */
    private boolean mDataChanged;
    /**
     * Pixels to move the content left, summed between layout passes and then consumed by
     * layoutChildren.
     */
    private int mPendingScroll;
    /**
     * True once the current gesture has scrolled; it is cleared on each ACTION_DOWN.
     */
    private boolean mScrolling;
    /**
     * The Scroller's x at the previous fling step, so each step moves only by the difference.
     */
    private int mLastFlingX;
    /**
     * Detached rows, keyed by adapter view type, so getView only receives a convertView of the
     * matching type.
     */
    private final SparseArray<LinkedList<View>> mRecycled = new SparseArray<LinkedList<View>>();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // onInvalidated drops everything, while onChanged keeps the position and only rebuilds
            // the rows.
            reset();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mScrolling = true;
                // distanceX is positive when the finger moves left, and a positive dx moves the
                // content left.
                trackScroll((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastFlingX = 0;
                // The fling starts at 0 with the velocity negated, so x grows in the same
                // direction as scroll distance. The range is effectively unbounded, so the list
                // ends stop the fling instead of the Scroller's bounds.
                mScroller.fling(0, 0, (int) -velocityX, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
                post(mFlingRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // Child i is row mFirstPosition + i, because children stay in adapter
                        // order with no gaps.
                        int position = mFirstPosition + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int x = mScroller.getCurrX();
                int dx = x - mLastFlingX;
                mLastFlingX = x;
                // When an end stops the movement, the fling is cut short. When computeScrollOffset
                // returns false, the fling is over and no further step is posted.
                if (trackScroll(dx)) {
                    mScroller.forceFinished(true);
                } else {
                    post(this);
                }
            }
        }
    };

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // reset clears the kept views, so views from the old adapter are never handed to the new
        // one as convertView.
        reset();
    }

    /**
     * Drops the rows and the kept views and starts again at the first row.
     */
    private void reset() {
        mScroller.forceFinished(true);
        removeAllViewsInLayout();
        mRecycled.clear();
        mFirstPosition = 0;
        mFirstLeft = 0;
        mPendingScroll = 0;
        mAnchorEnd = false;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the row at the position is the first one.
     */
    @Override
    public void setSelection(int position) {
        mScroller.forceFinished(true);
        mAnchorEnd = false;
        // Rows must be recycled before mFirstPosition changes, because recycleAll works out each
        // child's position, and so its view type, from it.
        recycleAll();
        mFirstPosition = Math.max(0, position);
        mFirstLeft = 0;
        requestLayout();
    }

    public void scrollToStart() {
        setSelection(0);
    }

    public void scrollToEnd() {
        mScroller.forceFinished(true);
        // Only a flag is set here; the rows are placed at the next layout, when the width is
        // known.
        mAnchorEnd = true;
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mScrolling = false;
        }
        boolean handled = mGestureDetector.onTouchEvent(ev);
        // The detector sees every event, even those a row consumes, so a drag can start over a
        // clickable row.
        return super.dispatchTouchEvent(ev) || handled;
    }

    /**
     * Once the finger scrolls, the rows get a cancel and the rest of the gesture stays here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrolling;
    }

    /**
     * Moves the content left by dx pixels (right when negative); true when an end stopped it.
     */
    private boolean trackScroll(int dx) {
        mPendingScroll += dx;
        // Before the first layout the distance is only stored, and onLayout applies it later.
        if (getWidth() == 0) {
            return false;
        }
        boolean stopped = layoutChildren();
        invalidate();
        return stopped;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a posted fling step from running after the view is detached.
        removeCallbacks(mFlingRunnable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // A new size can change how many rows fit, so every row is rebuilt.
            mDataChanged = true;
        }
        layoutChildren();
    }

    private boolean layoutChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Rebuilding keeps mFirstPosition and mFirstLeft, so the same row comes back at the same
        // place.
        if (mDataChanged || count == 0) {
            mDataChanged = false;
            recycleAll();
            if (count == 0) {
                mFirstPosition = 0;
                mFirstLeft = 0;
                mPendingScroll = 0;
                mAnchorEnd = false;
                return true;
            }
            // Example: the first row was 7 and only 5 rows remain. The strip restarts at row 4 at
            // the left, and the end clamp below then shifts it right and fills the rows to its
            // left.
            if (mFirstPosition >= count) {
                mFirstPosition = count - 1;
                mFirstLeft = 0;
            }
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();

        // With no children and the first position at count, fillRight adds nothing. fillLeft then
        // builds rows leftwards from the right edge, and any pending scroll is discarded.
        if (mAnchorEnd) {
            mAnchorEnd = false;
            mPendingScroll = 0;
            recycleAll();
            mFirstPosition = count;
            mFirstLeft = width;
        } else {
            if (getChildCount() == 0) {
                addRight(mFirstPosition, mFirstLeft);
            }
            // Example: a 30 px drag to the left moves mFirstLeft from 0 to -30.
            offsetChildren(-mPendingScroll);
            mPendingScroll = 0;
        }

        fillRight(width, count);
        fillLeft();
        boolean stopped = false;
        // The last row may not end left of the right edge, nor the first row start right of the
        // left edge; when all rows are narrower than the view they start at the left.
        int right = childRight(getChildCount() - 1);
        // Example: with width 500, if the last row ends at 420, every row shifts right by 80 and
        // fillLeft adds the rows this uncovers.
        if (mFirstPosition + getChildCount() == count && right < width) {
            offsetChildren(width - right);
            fillLeft();
            stopped = true;
        }
        // Example: a first row starting at 40 is shifted back to 0, and fillRight fills the gap
        // this opens on the right.
        if (mFirstPosition == 0 && mFirstLeft > 0) {
            offsetChildren(-mFirstLeft);
            fillRight(width, count);
            stopped = true;
        }
        // Only rows wholly outside the view are recycled. One child is always kept, so the
        // position stays anchored.
        removeHidden(width);
        return stopped;
    }

    private void fillRight(int width, int count) {
        int position = mFirstPosition + getChildCount();
        int left = childRight(getChildCount() - 1);
        while (left < width && position < count) {
            left += addRight(position++, left);
        }
    }

    private void fillLeft() {
        while (mFirstLeft > 0 && mFirstPosition > 0) {
            // Index 0 inserts the view before the existing children, which keeps child order equal
            // to adapter order.
            View child = obtainView(--mFirstPosition, 0);
            mFirstLeft -= child.getMeasuredWidth();
            layoutChild(child, mFirstLeft);
        }
    }

    private int addRight(int position, int left) {
        View child = obtainView(position, -1);
        layoutChild(child, left);
        // The first child added to an empty strip sets mFirstPosition and mFirstLeft.
        if (getChildCount() == 1) {
            mFirstPosition = position;
            mFirstLeft = left;
        }
        return child.getMeasuredWidth();
    }

    private void removeHidden(int width) {
        while (getChildCount() > 1 && childRight(0) <= 0) {
            // mFirstLeft moves to the removed child's right edge, which is where the next child
            // begins.
            mFirstLeft = childRight(0);
            recycle(getChildAt(0), mFirstPosition++);
        }
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() - getPaddingLeft() >= width) {
            recycle(getChildAt(getChildCount() - 1), mFirstPosition + getChildCount() - 1);
        }
    }

    private int childRight(int index) {
        // Coordinates are relative to the left padding; index -1, meaning no children, returns
        // mFirstLeft.
        return index < 0 ? mFirstLeft : getChildAt(index).getRight() - getPaddingLeft();
    }

    private void offsetChildren(int dx) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        mFirstLeft += dx;
    }

    private View obtainView(int position, int index) {
        // poll takes a kept view of this row's type, or returns null if none is left, and the
        // adapter then builds a new view.
        LinkedList<View> scrap = mRecycled.get(mAdapter.getItemViewType(position));
        View child = mAdapter.getView(position, scrap == null ? null : scrap.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Width is exact only for a fixed width; otherwise the row measures itself without limit.
        // Height is fixed if given, exactly the inner height for MATCH_PARENT, and at most the
        // inner height otherwise.
        int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(height, params.height == ViewGroup.LayoutParams.MATCH_PARENT
                        ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
        return child;
    }

    private void layoutChild(View child, int left) {
        int x = getPaddingLeft() + left;
        // Rows are aligned to the top padding, so a shorter row leaves space below it.
        child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
    }

    private void recycle(View child, int position) {
        removeViewInLayout(child);
        int type = mAdapter.getItemViewType(position);
        LinkedList<View> scrap = mRecycled.get(type);
        if (scrap == null) {
            scrap = new LinkedList<View>();
            mRecycled.put(type, scrap);
        }
        scrap.add(child);
    }

    private void recycleAll() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        while (getChildCount() > 0) {
            // Children are taken from the right, so each one's position stays mFirstPosition plus
            // its index.
            int position = mFirstPosition + getChildCount() - 1;
            View child = getChildAt(getChildCount() - 1);
            // A row past the adapter's current count has no view type to file it under, so it is
            // only removed.
            if (position < count) {
                recycle(child, position);
            } else {
                removeViewInLayout(child);
            }
        }
    }
}
