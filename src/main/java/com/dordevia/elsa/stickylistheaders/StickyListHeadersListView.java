/*
 * setAdapter wraps a StickyListHeadersAdapter in a BaseAdapter whose rows put the item view under
 * its header view when startsSection finds a new header id. Once the first row scrolls above the
 * top edge, dispatchDraw draws the header of the first visible position over the list.
 * stickyAdapter feeds both paths; pinnedHeader is reused across draws and cleared on each
 * setAdapter.
 */
package com.dordevia.elsa.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * ListView that shows an adapter's header view above each item whose header id differs from the
 * previous item's, and keeps the header of the first visible item pinned at the top. Rows keep the
 * adapter's positions, so click positions index the adapter's data.
 */
public class StickyListHeadersListView extends ListView {

    private StickyListHeadersAdapter stickyAdapter;
    private View pinnedHeader;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(final StickyListHeadersAdapter adapter) {
        stickyAdapter = adapter;
        // Cleared so the next draw does not hand the old adapter's header view to the new adapter
        // for reuse.
        pinnedHeader = null;
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public boolean isEnabled(int position) {
                return adapter.isEnabled(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored and a fresh row is built each time, so the adapter always
                // gets null to reuse.
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                // For example, header ids 5, 5, 7 give headers above positions 0 and 2 only.
                if (startsSection(position)) {
                    row.addView(adapter.getHeaderView(position, null, row));
                }
                row.addView(adapter.getView(position, null, row));
                return row;
            }
        });
    }

    private boolean startsSection(int position) {
        return position == 0
                || stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is pinned while the first visible row has not scrolled above the top edge.
        if (stickyAdapter == null || getChildCount() == 0 || getChildAt(0).getTop() >= 0) {
            return;
        }
        int position = getFirstVisiblePosition();
        // The previous pinned view is offered back to the adapter for reuse, then measured at the
        // list's width and its natural height.
        pinnedHeader = stickyAdapter.getHeaderView(position, pinnedHeader, this);
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        // The next section's header pushes the pinned one up as it arrives.
        int top = 0;
        if (getChildCount() > 1 && startsSection(position + 1)) {
            // For example, a 40 px header with the second row's top at 30 is drawn at -10; once
            // that row's top is at 40 or lower, the header stays at 0.
            top = Math.min(0, getChildAt(1).getTop() - pinnedHeader.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(0, top);
        pinnedHeader.draw(canvas);
        canvas.restore();
    }
}
