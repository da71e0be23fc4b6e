/*
 * Imitates the support library's pull-to-refresh container; unlike the library, which holds its
 * spinner as a separate child view and animates it back when a pull falls short, this stub paints
 * the spinner in dispatchDraw, takes child 0 as the content, and drops the spinner at once on
 * release.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Stand-in for the support library's SwipeRefreshLayout (the support library is served only from
 * Google's Maven repository, not reachable here). A pull-to-refresh container around one child:
 * when the child is scrolled to its top, a downward pull follows the finger with a spinner; let go
 * past the trigger distance, the spinner keeps turning and the listener's onRefresh is called,
 * until setRefreshing(false).
 */
public class SwipeRefreshLayout extends ViewGroup {

    public static final int LARGE = 0;
    public static final int DEFAULT = 1;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private int[] mColors = {Color.BLACK};
    private int mTriggerDistance;
    private int mSpinnerSize;
    private final int mTouchSlop;
    private float mInitialY;
    private boolean mBeingDragged;
    private float mPull;
    private int mAngle;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();

    public SwipeRefreshLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTriggerDistance = (int) (64 * density);
        mSpinnerSize = (int) (40 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors;
        }
    }

    public void setDistanceToTriggerSync(int distance) {
        mTriggerDistance = distance;
    }

    public void setSize(int size) {
        float density = getResources().getDisplayMetrics().density;
        mSpinnerSize = (int) ((size == LARGE ? 56 : 40) * density);
        invalidate();
    }

    /**
     * Shows or hides the spinner; only a pull by the user calls onRefresh.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mPull = 0;
        mBeingDragged = false;
        invalidate();
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * A pull starts only when enabled, not refreshing, and the child is at its top.
     */
    private boolean canPull() {
        View target = getTarget();
        return isEnabled() && !mRefreshing && (target == null || !target.canScrollVertically(-1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View target = getTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
                    getPaddingTop() + target.getMeasuredHeight());
        }
    }

    /**
     * A list would otherwise keep the pull for its own scrolling.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // The library ignores the request for a list child only before API 21 or when the child
        // has nested scrolling off; this stub ignores it for every AbsListView.
        if (!(getTarget() instanceof AbsListView)) {
            super.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        trackPull(ev);
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        trackPull(ev);
        return true;
    }

    private void trackPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mInitialY = ev.getY();
            mBeingDragged = false;
            mPull = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // The pull follows the finger one to one here, whereas the library applies a drag rate
            // of one half, so this stub reaches the trigger distance with half the finger travel.
            float dy = ev.getY() - mInitialY;
            if (!mBeingDragged && dy > mTouchSlop) {
                mBeingDragged = true;
                mInitialY += mTouchSlop;
                dy -= mTouchSlop;
            }
            if (mBeingDragged) {
                mPull = Math.max(0, dy);
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mBeingDragged && mPull > mTriggerDistance) {
                setRefreshing(true);
                if (mListener != null) {
                    mListener.onRefresh();
                }
            } else {
                setRefreshing(mRefreshing);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            setRefreshing(mRefreshing);
            break;
        default:
            break;
        }
    }

    /**
     * The spinner: a white disc with an arc in the scheme colour, following the pull down to the
     * trigger distance, and turning while refreshing.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mRefreshing && mPull <= 0) {
            return;
        }
        float top = Math.min(mRefreshing ? mTriggerDistance : mPull, mTriggerDistance) - mSpinnerSize / 2f;
        float cx = getWidth() / 2f;
        float cy = getPaddingTop() + Math.max(mSpinnerSize / 2f, top);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFAFAFA);
        canvas.drawCircle(cx, cy, mSpinnerSize / 2f, mPaint);

        float radius = mSpinnerSize / 4f;
        mArc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mSpinnerSize / 12f);
        if (mRefreshing) {
            mAngle = (mAngle + 8) % (360 * mColors.length);
            postInvalidateOnAnimation();
        } else {
            mAngle = (int) (mPull * 360 / Math.max(1, mTriggerDistance));
        }
        mPaint.setColor(mColors[(mAngle / 360) % mColors.length]);
        canvas.drawArc(mArc, mAngle, 270 * Math.min(1f, mRefreshing ? 1f : mPull / Math.max(1, mTriggerDistance)), false, mPaint);
    }
}
