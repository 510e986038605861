/*
 * Subclass of StickyListHeadersListView that adds no behaviour; its three constructors pass
 * context, attributes and default style straight to the superclass.
 */
package com.dordevia.elsa;

import android.content.Context;
import android.util.AttributeSet;

import com.dordevia.elsa.stickylistheaders.StickyListHeadersListView;

public class StickyListHeadersListView2 extends StickyListHeadersListView{

	public StickyListHeadersListView2(Context context) {
		super(context);
	}

	public StickyListHeadersListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StickyListHeadersListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
