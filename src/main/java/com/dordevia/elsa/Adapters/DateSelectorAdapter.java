/*
 * Drives a five-slot date strip over a list of epoch-millisecond dates. The constructor binds the
 * label of each of the container's first five child slots to a field and registers this adapter
 * with the enclosing MyDatePicker. setDate then moves the highlight to an index, writes that date
 * into the centre label and the two neighbouring dates on each side into the outer labels, and
 * hides labels that would fall outside the list. A registered Runnable is started on a new thread
 * each time setDate accepts an index.
 */
package com.dordevia.elsa.Adapters;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordevia.elsa.MyDatePicker;
import com.dordevia.elsa.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateSelectorAdapter{
	
	
	
	/**
	 * Slot views ordered from two dates before the current one to two dates after it.
	 */
	View prePrevious,previous,now,next,postNext;
	/**
	 * Text labels in the same order as the slot views; setDate changes only these, never the slot
	 * views.
	 */
	TextView preTcPrevious,tcPrevious,tcNow,tcNext,postTcNext;
	/**
	 * Dates in epoch milliseconds, indexed by setDate.
	 */
	ArrayList<Long> dates;
	/**
	 * Index held before the last accepted setDate call.
	 */
	int previousDay = 0;
	int currentDay = 0;
	/**
	 * Started on its own thread by setDate; null means nothing is notified.
	 */
	Runnable onDateChangedEvent = null;
	
	
	/**
	 * Construct a date selector
	 * @param v The container of this particular date selector
	 */
	public DateSelectorAdapter(View v, ArrayList<Long> ds, int current){
		dates = ds;
		// Stored without refreshing the labels, so they show date text only after the first
		// setDate call.
		currentDay = current;
		// The container needs at least five children, each holding a date_selector and a
		// date_selector_text view; getChildAt returns null for a missing child, so the lookups
		// below would throw.
		ViewGroup buttons_and_dates = (ViewGroup)v.findViewById(R.id.date_selector_container);
		Log.d("DateSelectorAdapter", "Container and children: " + buttons_and_dates + " - " + v);
		prePrevious = buttons_and_dates.getChildAt(0).findViewById(R.id.date_selector);
		previous = buttons_and_dates.getChildAt(1).findViewById(R.id.date_selector);
		now = buttons_and_dates.getChildAt(2).findViewById(R.id.date_selector);
		next = buttons_and_dates.getChildAt(3).findViewById(R.id.date_selector);
		postNext = buttons_and_dates.getChildAt(4).findViewById(R.id.date_selector);
		
		preTcPrevious = (TextView)buttons_and_dates.getChildAt(0).findViewById(R.id.date_selector_text);
		tcPrevious = (TextView)buttons_and_dates.getChildAt(1).findViewById(R.id.date_selector_text);
		tcNow = (TextView)buttons_and_dates.getChildAt(2).findViewById(R.id.date_selector_text);
		tcNext = (TextView)buttons_and_dates.getChildAt(3).findViewById(R.id.date_selector_text);
		postTcNext = (TextView)buttons_and_dates.getChildAt(4).findViewById(R.id.date_selector_text);
		
		// The centre label is white to mark it as the selected date.
		tcNow.setTextColor(Color.WHITE);
		
		// The picker is found two levels above the first slot view, so the layout must nest the
		// slots that way or the cast fails.
		MyDatePicker picker = (MyDatePicker)prePrevious.getParent().getParent();
		picker.setAdapter(this);

		
	}

	public void setOnDateChangedEvent(Runnable e){
		this.onDateChangedEvent = e;
	}
	
	/**
	 * Fetch the id of the current day
	 * @return the index of the current day
	 */
	public int getCurrentDay(){
		return currentDay;
	}
	
	/**
	 * Set the date selector to reflect a new day
	 * @param i The id of the high-light selector
	 */
	public void setDate(int i){
		// An out-of-range index is ignored and leaves state, labels and listener untouched; with
		// an empty list every call is ignored.
		if(i < 0 || i >= dates.size())
			return;
		previousDay = currentDay;
		currentDay = i;
		
		if(this.onDateChangedEvent != null){
			// Started before the labels below are rewritten, so the Runnable runs off the UI
			// thread alongside them; it already sees the new currentDay.
			new Thread(this.onDateChangedEvent).start();
		}
		
		String date_str = "";
		
		Calendar c = GregorianCalendar.getInstance();
		String month = "";
		int day = 0;
		Date d;
		SimpleDateFormat month_date = new SimpleDateFormat("MMM");
		
		c.setTimeInMillis(dates.get(i));
		d = c.getTime();
		// Day of month in the default time zone.
		day = d.getDate();
		month = month_date.format(d);
		// 11, 12 and 13 map to 0 so they take "th"; any other day uses its last digit, e.g. 22
		// gives 2 and "22nd", 31 gives "31st", 13 gives "13th". The month abbreviation gets its
		// first character upper-cased.
		switch (day >= 11 && day <= 13 ? 0 : day % 10) {
            case 1:  date_str = day + "st " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
            	break;
            case 2:  date_str = day + "nd " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
            	break;
            case 3:  date_str = day + "rd " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
            	break;
            default: date_str = day + "th " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
            	break;
        }	
		
		
		this.tcNow.setText(date_str);
		
		
		
		// At the first index no earlier date exists, so both left labels are hidden.
		if(i == 0){
			this.tcPrevious.setVisibility(View.GONE);
			this.preTcPrevious.setVisibility(View.GONE);
		}
		else{
			this.tcPrevious.setVisibility(View.VISIBLE);
			c.setTimeInMillis(dates.get(i-1));
			d = c.getTime();
			day = d.getDate();
			month = month_date.format(d);
			switch (day >= 11 && day <= 13 ? 0 : day % 10) {
	            case 1:  date_str = day + "st " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
	            	break;
	            case 2:  date_str = day + "nd " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
	            	break;
	            case 3:  date_str = day + "rd " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
	            	break;
	            default: date_str = day + "th " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
	            	break;
			}	
			
			
			this.tcPrevious.setText(date_str);
			
			// The outermost left label needs two earlier dates; at index 1 only one exists, so it
			// is hidden.
			if(i > 1){
				this.preTcPrevious.setVisibility(View.VISIBLE);
				c.setTimeInMillis(dates.get(i-2));
				d = c.getTime();
				day = d.getDate();
				month = month_date.format(d);
				switch (day >= 11 && day <= 13 ? 0 : day % 10) {
		            case 1:  date_str = day + "st " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
		            	break;
		            case 2:  date_str = day + "nd " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
		            	break;
		            case 3:  date_str = day + "rd " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
		            	break;
		            default: date_str = day + "th " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
		            	break;
				}	
				this.preTcPrevious.setText(date_str);
			}
			else{
				this.preTcPrevious.setVisibility(View.GONE);
			}
		}
		
		
		// At the last index both right labels are hidden.
		if(i == dates.size() - 1){
			this.tcNext.setVisibility(View.GONE);
			this.postTcNext.setVisibility(View.GONE);
		}
		else{
			this.tcNext.setVisibility(View.VISIBLE);
			c.setTimeInMillis(dates.get(i+1));
			d = c.getTime();
			day = d.getDate();
			month = month_date.format(d);
			switch (day >= 11 && day <= 13 ? 0 : day % 10) {
	            case 1:  date_str = day + "st " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
	            	break;
	            case 2:  date_str = day + "nd " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
	            	break;
	            case 3:  date_str = day + "rd " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
	            	break;
	            default: date_str = day + "th " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
	            	break;
			}	
			this.tcNext.setText(date_str);
			
		}
		
		// Checked separately from the test above: it needs two later dates. With 5 dates and index
		// 3, the next label shows (3 is not 4) but this one hides (3 is not below 3).
		if(i < dates.size() - 2){
			this.postTcNext.setVisibility(View.VISIBLE);
			c.setTimeInMillis(dates.get(i+2));
			d = c.getTime();
			day = d.getDate();
			month = month_date.format(d);
			switch (day >= 11 && day <= 13 ? 0 : day % 10) {
	            case 1:  date_str = day + "st " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
	            	break;
	            case 2:  date_str = day + "nd " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
	            	break;
	            case 3:  date_str = day + "rd " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
	            	break;
	            default: date_str = day + "th " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
	            	break;
			}	
			this.postTcNext.setText(date_str);
		}
		else{
			this.postTcNext.setVisibility(View.GONE);
		}
		
	}
}
