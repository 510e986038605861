/*
 * A back-stack navigator. Each view passed to setContentView replaces the container's content, and
 * the view it replaces is pushed onto a list so goBack can restore it. Header text and an optional
 * back action are stored per view, keyed by whichever view is current when they are set, so a
 * screen's setContentView must run before its setHeaderText or setBackRunnable. goBack runs the
 * current view's back action on a new thread, pops the list and reapplies the header saved for the
 * restored view.
 */
package com.dordevia.elsa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Navigator extends LinearLayout {

	ViewGroup container;
	TextView headerText;
	ViewGroup header;
	Context context;
	View currentView;
	HashMap<View,String> previousHeaders = new HashMap<View, String>();
	HashMap<View,Runnable> onBackScripts = new HashMap<View, Runnable>();
	ArrayList<View> previousViews = new ArrayList<View>();
	boolean goingBack = false;
	boolean forceAddView = false;
	
	public Navigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ImageView back_btn = (ImageView) getHeader().findViewById(R.id.btn_header_back);
		back_btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
	
	public void setHeaderText(int textId) {
		getHeaderText().setText(textId);
		this.getHeader().setVisibility(View.VISIBLE);
		// Stores the resolved string, so returning to this view later shows the same text.
		previousHeaders.put(this.getCurrentView(), "" + getHeaderText().getText());
	}
	
	public void setHeaderText(String text) {
		// A null text is stored as well, and restoring it later hides the header.
		previousHeaders.put(this.getCurrentView(), text);
		if (text != null) {
			this.getHeader().setVisibility(View.VISIBLE);
			getHeaderText().setText(text);
		}
		else{
			this.getHeader().setVisibility(View.GONE);
		}
	}
	
	public void setBackRunnable(Runnable toExecute) {
		onBackScripts.put(this.getCurrentView(), toExecute);
	}
	
	public void setContentView(int layoutResID) {
		View view = View.inflate(context, layoutResID, null);
		// Using the layout id as the view id means loading the same layout again replaces the
		// screen without pushing a new back entry.
		view.setId(layoutResID);
		setContentView(view);
	}
	
	public void setContentView(View view) {
	
		if (goingBack) {
			// Drops the entry being restored, which goBack read from the end of the list, and
			// forgets the header of the view being left.
			previousViews.remove(previousViews.size() - 1);
			previousHeaders.remove(this.getCurrentView());
			String text = previousHeaders.get(view);
			if (text != null) {
				getHeaderText().setText(text);
				this.getHeader().setVisibility(View.VISIBLE);
			}
			else{
				this.getHeader().setVisibility(View.GONE);
			}
		}
		else if (forceAddView == true || currentView == null || view.getId() != currentView.getId()) {
			previousViews.add(this.getCurrentView());
		} 
		
		forceAddView = false;
		goingBack = false;
		currentView = view;
		// Fills the cached container field, which the following lines read directly.
		this.getContainer();
		container.removeAllViews();
		container.addView(currentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	public void postGoingBack() {}
	
	public void preGoingBack() {
		View cv = this.getCurrentView();
		Runnable toExecute = onBackScripts.get(cv);
		if (toExecute != null) {
			// The back action runs off the UI thread, so it must not touch views directly and may
			// finish after the previous screen is already showing.
			new Thread(toExecute).start();
		}
		onBackScripts.remove(cv);
	}
	
	public View goBack() {
		preGoingBack();
		View preView = this.getPreviousView();
		
		if (preView != null) {
			goingBack = true;
			setContentView(preView);
		}
		return preView;
	}
	
	public View getPreviousView() {
		return previousViews.size() == 0 ? null : previousViews.get(previousViews.size() - 1);
	}
	
	public View getCurrentView() {
		return currentView;
	}
	
	public ViewGroup getContainer() {
		if (container == null) {
			container = (ViewGroup) this.findViewById(R.id.navigation_container);
		}
		return container;
	}
	
	public TextView getHeaderText() {
		if (headerText == null) {
			headerText = (TextView) this.findViewById(R.id.navigation_header_text);
		}
		return headerText;
	}
	
	public ViewGroup getHeader() {
		if (header == null) {
			header = (ViewGroup) this.findViewById(R.id.navigator_header);
		}
		return header;
	}

	public void setForceAddView(boolean forceAddView) {
		this.forceAddView = forceAddView;
	}
	
}
