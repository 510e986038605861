/*
 * A horizontal scroller that acts as a one-day stepper. Five slots, each a third of the screen
 * wide, are added to its inner LinearLayout, and the view rests scrolled one slot in. The touch
 * listener marks when a finger goes down. On lift or cancel, actionMoved checks whether the drag
 * went far enough toward a neighbouring slot to move the adapter's day by one, then snaps back.
 * Between touches, onScrollChanged pins the position to the rest offset, so flings and other
 * scrolls settle where they started.
 */
package com.dordevia.elsa;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dordevia.elsa.Adapters.DateSelectorAdapter;

public class MyDatePicker extends HorizontalScrollView {

	private static final String TAG = "MyDatePicker";
	private LinearLayout container;
	/**
	 * Slot width in pixels, a third of the screen width; it is also the rest scroll offset.
	 */
	int width = 0;
	private DateSelectorAdapter dateAdapter;
	/**
	 * Last drag direction seen while the finger was down: 1 leads to the next day and -1 to the
	 * previous one.
	 */
	int direction = 1;
	boolean fingerDown = false;
	int currentIndex = 0;

	public MyDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setHorizontalScrollBarEnabled(false);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first XML child must be a LinearLayout; it receives the five slots.
		this.container = (LinearLayout)this.getChildAt(0);
		container.addView(inflate(getContext(), R.layout.date_item_patch, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) );
		container.addView(inflate(getContext(), R.layout.date_item_patch, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) );
		container.addView(inflate(getContext(), R.layout.date_item_patch, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) );
		container.addView(inflate(getContext(), R.layout.date_item_patch, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) );
		container.addView(inflate(getContext(), R.layout.date_item_patch, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) );
		
		
		width = this.getContext().getResources().getDisplayMetrics().widthPixels / 3;
		for(int i = 0; i<container.getChildCount(); i++)
		{
			View w = container.getChildAt(i);
			ViewGroup.LayoutParams lp = w.getLayoutParams();
			lp.width = width;
			// Each slot is tagged with its index, 0 to 4.
			w.setTag(i);
			w.setLayoutParams(lp);
		}
		
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					actionMoved();
				}
				else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					fingerDown = true;
				}
				// Returning false leaves scrolling to the ScrollView; this listener only watches
				// for down and up or cancel.
				return false;
			}
		});

	}
	
	public void actionMoved() {
		int i = this.getScrollX();
		int w = -1;
		fingerDown = false;
		// Example with 360 px slots and a rest scroll of 360: a backward drag adds 126 and divides
		// by 360. Ending at scrollX 200 gives 0 and steps one day back, while 250 gives 1 and
		// changes nothing.
		if (this.direction == -1) {
			float f = width * (0.35f);
			w = (int) Math.abs((i + f) / (width));
			if (w == 0) {
				this.getDateAdapter().setDate(this.getDateAdapter().getCurrentDay() - 1);
			}
			currentIndex--;
		}
		else if (this.direction == 1) {
			float f = width * (0.65f);
			w = (int) Math.abs(((i + f)) / width);
			if (w == 2) {
				this.getDateAdapter().setDate(this.getDateAdapter().getCurrentDay() + 1);
			}
			currentIndex++;
		}
		
		Log.d(TAG, "scroll="+i+"... scrolled items="+w);
		// Returns to the rest slot in every case, so the strip looks unchanged while the adapter's
		// date moves.
		this.scrollTo(width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Re-centres on the second slot after every layout pass.
		this.scrollTo(width, 0);
	}
	
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		Log.d(TAG, "scroll " + l + "," + t + "," + oldl + "," + oldt + " fingerdown= " + fingerDown);
		// With no finger down, any scroll, such as a fling continuing or the snap in actionMoved,
		// is forced back to the rest offset.
		if (fingerDown == false) {
			super.scrollTo(width, 0);
			super.onScrollChanged(width, t, oldl, oldt);
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
			// Equal positions keep the previous direction.
			if (l > oldl) {
				direction = 1;
			} else if (l < oldl) {
				direction = -1;
			}
		}
	}
	
	public void setAdapter(DateSelectorAdapter dateAdapter) {
		this.dateAdapter = dateAdapter;
	}

	public DateSelectorAdapter getDateAdapter() {
		return dateAdapter;
	}

	public void setDateAdapter(DateSelectorAdapter date) {
		this.dateAdapter = date;
	}

}
