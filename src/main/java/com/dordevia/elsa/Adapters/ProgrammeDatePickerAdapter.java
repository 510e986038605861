/*
 * Supplies the cells of a scrolling date list: one cell per epoch-millisecond day plus a blank
 * cell at each end. Each cell is a third of the screen wide. The day at currentItem is drawn in
 * white and the others in the programme date colour.
 */
package com.dordevia.elsa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dordevia.elsa.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ProgrammeDatePickerAdapter extends ArrayAdapter<String>{
	
	private static final String TAG = "ProgrammeDatePickerAdapter";
	
	private ArrayList<Long> days;
	private int currentItem = 0;
	private int width;
	public ProgrammeDatePickerAdapter(Context context, int resource, ArrayList<Long> days) {
		super(context, resource);
		// Computed once from the display width at construction, so three cells fill the screen.
		this.width = context.getResources().getDisplayMetrics().widthPixels / 3;
		this.days = days;
	}
	
	public void setCurrentItem(int c){
		// Takes effect only when cells are next bound in getView.
		this.currentItem = c;
	}
	
	// One blank padding item at each end
	@Override
	public int getCount()
	{
		// E.g. 3 days give 5 positions, with positions 1 to 3 showing days 0 to 2.
		return days.size() + 2;
	}
	
	@Override
	public String getItem(int position)
	{
		// Null for every position; the text comes from days in getView.
		return null;
	}
	
	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.date_item_patch, null);
		}
		
		TextView dateLabel = (TextView)view.findViewById(R.id.date_selector_text);
		// The first and last positions are the blank padding cells.
		if(position==0 || position==this.getCount()-1){
			dateLabel.setText("");
		}
		else{
			
			Calendar c = GregorianCalendar.getInstance();
			c.setTimeInMillis(days.get(position-1));
			Date d = c.getTime();
	
			SimpleDateFormat month_date = new SimpleDateFormat("MMM");
			int day = c.get(Calendar.DAY_OF_MONTH); 
			String month = month_date.format(d);
			String date_str = "";
			// 11 to 13 always take "th"; other days pick the suffix from their last digit, e.g. 23
			// gives "23rd".
			if(day < 11 || day > 13)
				switch (day % 10) {
		            case 1:  date_str = day + "st " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
		            	break;
		            case 2:  date_str = day + "nd " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
		            	break;
		            case 3:  date_str = day + "rd " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
		            	break;
		            default: date_str = day + "th " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
		            	break;
				}
			else{
				date_str = day + "th " + ("" + month.charAt(0)).toUpperCase() + month.substring(1);
			}
			
			
			
			dateLabel.setText(date_str);
		}
		
		
		
		view.setMinimumWidth(this.width);

		// currentItem is a day index, so adding one gives its position; a padding cell is never
		// highlighted.
		dateLabel.setTextColor(getContext().getResources().getColor(this.currentItem + 1 == position ? R.color.white : R.color.programme_date_label));
		
		return view;
	}
}
