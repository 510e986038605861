// Stand-in for sephiroth's HListView library (not served here): a horizontal list of the adapter's views, only the visible ones as children.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public class HListView extends AbsHListView {

    private View mMeasureScrap;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int itemHeight = 0;
            if (mAdapter != null && mAdapter.getCount() > 0) {
                mMeasureScrap = bindItem(0, mMeasureScrap, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = mMeasureScrap.getMeasuredHeight();
            }
            height = resolveSize(itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private int itemHeightSpec() {
        return MeasureSpec.makeMeasureSpec(Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
    }

    private View bindItem(int position, View convertView, int heightSpec) {
        View child = mAdapter.getView(position, mAdapter.getViewTypeCount() == 1 ? convertView : null, this);
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
        return child;
    }

    /**
     * Every item is bound and measured on each data change to fill the table of left edges, where
     * the library's HListView measures only the items it lays out.
     */
    @Override
    void measureItems() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        mLefts = new int[count + 1];
        for (int i = 0; i < count; i++) {
            mMeasureScrap = bindItem(i, mMeasureScrap, itemHeightSpec());
            mLefts[i + 1] = mLefts[i] + mMeasureScrap.getMeasuredWidth();
        }
    }

    @Override
    void layoutChildren() {
        ArrayDeque<View> scrap = new ArrayDeque<View>();
        for (int i = 0; i < getChildCount(); i++) {
            scrap.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = mLefts.length - 1;
        int first = 0;
        while (first < count - 1 && mLefts[first + 1] <= mScrollOffset) {
            first++;
        }
        mFirstPosition = first;
        int top = getPaddingTop();
        for (int position = first; position < count && mLefts[position] - mScrollOffset < getWidth(); position++) {
            View child = bindItem(position, scrap.pollFirst(), itemHeightSpec());
            ViewGroup.LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            int left = mLefts[position] - mScrollOffset;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        invalidate();
        reportScroll();
    }
}
