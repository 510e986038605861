// Stand-in for sephiroth's HListView library (not served here): scrolling, flinging, taps and scroll reports of its horizontal list.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DOWN = 1;
    private static final int TOUCH_SCROLL = 2;

    ListAdapter mAdapter;
    int[] mLefts = new int[1];
    int mScrollOffset;
    private boolean mDataChanged;
    private int mPendingPosition = -1;
    private int mPendingOffset;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final ViewConfiguration mConfig;
    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private int mTouchMode = TOUCH_NONE;
    private float mDownX;
    private float mLastX;

    private boolean mStepPosted;
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            mStepPosted = false;
            computeScroll();
        }
    };

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }
    };

    public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mConfig = ViewConfiguration.get(context);
        mScroller = new OverScroller(context);
    }

    abstract void measureItems();

    abstract void layoutChildren();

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
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mScroller.forceFinished(true);
        mScrollOffset = 0;
        removeAllViewsInLayout();
        mObserver.onChanged();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setSelection(int position) {
        scrollToItem(position, 0, false);
    }

    /**
     * The second argument is taken as a pixel offset left of the item's edge, while the library's
     * smoothScrollToPosition(position, boundPosition) treats it as a position to keep visible.
     */
    public void smoothScrollToPosition(int position, int offset) {
        scrollToItem(position, offset, true);
    }

    private void scrollToItem(int position, int offset, boolean animate) {
        mScroller.forceFinished(true);
        if (mDataChanged || isLayoutRequested() || getWidth() == 0) {
            mPendingPosition = position;
            mPendingOffset = offset;
            requestLayout();
        } else if (animate) {
            mScroller.startScroll(mScrollOffset, 0, clampScroll(itemLeft(position) - offset) - mScrollOffset, 0);
            postScrollStep();
        } else {
            setScrollOffset(itemLeft(position) - offset);
        }
    }

    private int itemLeft(int position) {
        return mLefts[Math.max(0, Math.min(position, mLefts.length - 1))];
    }

    /**
     * Scrolling stops hard at both ends, with no over-scroll or edge glow, unlike the library's
     * list.
     */
    private int clampScroll(int offset) {
        return Math.max(0, Math.min(offset, mLefts[mLefts.length - 1] - getWidth()));
    }

    private void setScrollOffset(int offset) {
        offset = clampScroll(offset);
        if (offset != mScrollOffset) {
            mScrollOffset = offset;
            layoutChildren();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDataChanged || changed) {
            measureItems();
            mDataChanged = false;
        }
        if (mPendingPosition >= 0) {
            mScrollOffset = itemLeft(mPendingPosition) - mPendingOffset;
            mPendingPosition = -1;
        }
        mScrollOffset = clampScroll(mScrollOffset);
        layoutChildren();
    }

    void reportScroll() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), mLefts.length - 1);
        }
    }

    private void reportScrollState(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    private void postScrollStep() {
        if (!mStepPosted) {
            mStepPosted = true;
            postOnAnimation(mScrollStep);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setScrollOffset(mScroller.getCurrX());
            postScrollStep();
        } else if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
            reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    private void trackTouch(MotionEvent ev) {
        float x = ev.getX();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = x;
            mLastX = x;
            mTouchMode = mScroller.isFinished() && mTouchMode != TOUCH_SCROLL ? TOUCH_DOWN : TOUCH_SCROLL;
            mScroller.forceFinished(true);
        } else if (action == MotionEvent.ACTION_MOVE && mTouchMode == TOUCH_DOWN && Math.abs(x - mDownX) > mConfig.getScaledTouchSlop()) {
            mTouchMode = TOUCH_SCROLL;
            mLastX = x;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mTouchMode == TOUCH_SCROLL && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        }
    }

    private void endTouch() {
        mTouchMode = TOUCH_NONE;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        boolean scrolling = mTouchMode == TOUCH_SCROLL;
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            endTouch();
        }
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        trackTouch(ev);
        float x = ev.getX();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && mTouchMode == TOUCH_SCROLL) {
            int dx = (int) (mLastX - x);
            mLastX -= dx;
            setScrollOffset(mScrollOffset + dx);
        } else if (action == MotionEvent.ACTION_UP && mTouchMode == TOUCH_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                if (x >= getChildAt(i).getLeft() && x < getChildAt(i).getRight()) {
                    performItemClick(getChildAt(i), mFirstPosition + i, mAdapter.getItemId(mFirstPosition + i));
                    break;
                }
            }
        } else if (action == MotionEvent.ACTION_UP && mTouchMode == TOUCH_SCROLL) {
            mVelocityTracker.computeCurrentVelocity(1000, mConfig.getScaledMaximumFlingVelocity());
            int velocity = (int) mVelocityTracker.getXVelocity();
            if (Math.abs(velocity) > mConfig.getScaledMinimumFlingVelocity()) {
                mScroller.fling(mScrollOffset, 0, -velocity, 0, 0, clampScroll(Integer.MAX_VALUE), 0, 0);
                reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
                postScrollStep();
            } else {
                reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            }
        } else if (action == MotionEvent.ACTION_CANCEL && mTouchMode == TOUCH_SCROLL) {
            reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endTouch();
        }
        return true;
    }
}
