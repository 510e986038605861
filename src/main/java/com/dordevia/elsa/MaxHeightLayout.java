/*
 * A ScrollView that sizes itself to its first child's height, capped at a fixed maximum. After the
 * normal measure pass, it re-measures the children at screen width with unbounded height and
 * writes the result into its layout params.
 */
package com.dordevia.elsa;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class MaxHeightLayout extends ScrollView {

	public MaxHeightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The cast requires this view to sit inside a RelativeLayout parent.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		this.measureChildren(
							MeasureSpec.makeMeasureSpec(
								getResources().getDisplayMetrics().widthPixels,
								MeasureSpec.AT_MOST),
							MeasureSpec.makeMeasureSpec(
								0,
								MeasureSpec.UNSPECIFIED));

		int max = (int) getResources().getDimension(R.dimen.bio_description_max_height);
		Log.d("MaxHeightLayout", "measured h= " + getMeasuredHeight() + " max H= " + max + " measured chilren h=" + this.getChildAt(0).getMeasuredHeight());
		//between measuredHeight and maxHeight, the lowest will be setted
		if (this.getChildAt(0).getMeasuredHeight() > max) {
			lp.height = max;
			lp.width = getResources().getDisplayMetrics().widthPixels;
			setLayoutParams(lp);
		}
		else{
			lp.height = this.getChildAt(0).getMeasuredHeight();
			lp.width = getResources().getDisplayMetrics().widthPixels;
			setLayoutParams(lp);
		}
		
	}
	

}
