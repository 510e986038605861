package com.dordevia.elsa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dordevia.elsa.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows come from maps keyed by the KEY_ constants. KEY_PDF is not read here.
 */
public class FutureAdapter extends ArrayAdapter<HashMap<String,String>>{
	private ArrayList<HashMap<String,String>> data;
	public static final String KEY_NAME = "Name";
	public static final String KEY_LOCATION = "Location";
	public static final String KEY_YEAR = "Year";
	public static final String KEY_PDF = "PDF";
	
	
	
	public FutureAdapter(Context context,ArrayList<HashMap<String,String>> data){
		super(context,0);
		this.data = data;
	}

	@Override
	public int getCount(){
		return this.data.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View v = convertView; // Check to see if the view has been re-used
		if(v == null){
			v = LayoutInflater.from(this.getContext()).inflate(R.layout.future_list_item, parent, false);
		}
		
		TextView year = (TextView)v.findViewById(R.id.future_list_item_year_label);
		TextView location = (TextView)v.findViewById(R.id.future_list_item_location_label);
		TextView name = (TextView)v.findViewById(R.id.future_list_item_name_label);
		
		HashMap<String,String> datum = this.data.get(position);
		// With a year present, year and location fill their own labels. With only a location, the
		// location moves into the year label. A label with nothing to show is left empty.
		year.setText("");
		location.setText("");
		name.setText("");
		if(datum.containsKey(KEY_YEAR)){
			year.setText(datum.get(KEY_YEAR));
			if(datum.containsKey(KEY_LOCATION)){
				location.setText(datum.get(KEY_LOCATION));
			}
		}
		else if(datum.containsKey(KEY_LOCATION)){
			year.setText(datum.get(KEY_LOCATION));
		}
		// The name is set only when present.
		if(datum.containsKey(FutureAdapter.KEY_NAME)){
			name.setText(datum.get(KEY_NAME));
		}
		return v;
		
	}
	
}
