/*
 * Click listener that opens OneRoomActivity for one room. The map id, colour, name and map path
 * given to the constructor are sent as string extras under keys of the same names, and the
 * supplied activity starts it.
 */
package com.dordevia.elsa;

import android.content.Intent;
import android.view.View;

import com.dordevia.elsa.activities.BaseActivity;
import com.dordevia.elsa.activities.OneRoomActivity;

public class ViewRoomClickListener implements View.OnClickListener{
		String color = "";
		String name = "";
		String mapid = "";
		String mapPath = "";
		BaseActivity activity = null;
		
		public ViewRoomClickListener(BaseActivity activity, String mapid, String color, String name, String mapPath){
			this.color = color;
			this.mapid = mapid;
			this.name = name;
			this.activity = activity;
			this.mapPath = mapPath;
		}
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(activity, OneRoomActivity.class); 
			i.putExtra("color", this.color);
			i.putExtra("mapid", this.mapid);
			i.putExtra("name", this.name);
			i.putExtra("mapPath", mapPath);
			activity.startActivity(i);
		}
	}
