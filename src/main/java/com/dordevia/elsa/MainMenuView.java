/*
 * Sizes the main menu once its XML children are inflated. Nine image buttons share one square size
 * derived from the display width and a margin dimension. The menu itself is set to screen width,
 * and a marquee text view is filled from the shared menu text data.
 */
package com.dordevia.elsa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import com.dordevia.elsa.activities.BaseActivity;

public class MainMenuView extends RelativeLayout {

	
	public MainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	protected void onFinishInflate() {
		ImageButton[] buttons = new ImageButton[9];
		
		LinearLayout bc = (LinearLayout) findViewById(R.id.buttons_container);
		
		buttons[0] = (ImageButton)bc.findViewById(R.id.main_menu_btn_1);
		buttons[1] = (ImageButton)bc.findViewById(R.id.main_menu_btn_2);
		buttons[2] = (ImageButton)bc.findViewById(R.id.main_menu_btn_3);
		buttons[3] = (ImageButton)bc.findViewById(R.id.main_menu_btn_4);
		buttons[4] = (ImageButton)bc.findViewById(R.id.main_menu_btn_5);
		buttons[5] = (ImageButton)bc.findViewById(R.id.main_menu_btn_6);
		buttons[6] = (ImageButton)bc.findViewById(R.id.main_menu_btn_7);
		buttons[7] = (ImageButton)bc.findViewById(R.id.main_menu_btn_8);
		buttons[8] = (ImageButton)bc.findViewById(R.id.main_menu_btn_9);
	
		//set layout params
		float f = getContext().getResources().getDisplayMetrics().widthPixels;
		float bordersize = (int) getContext().getResources().getDimension(R.dimen.sponsor_margin);
		// Example: a 1080 px screen with a 30 px margin gives 360 - 30 - 10 = 320 px per side, a
		// 20 px top margin and a 30 px left margin.
		f = f/3 - bordersize - bordersize/3;
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) buttons[8].getLayoutParams();

		p.height = (int)f;
		p.width = (int)f;
		p.topMargin = (int) (bordersize - bordersize/3);
		p.leftMargin = (int) bordersize;
		
		// Every button receives the same params object, taken from the ninth button, so all nine
		// keep one size and one set of margins.
		for (ImageButton imageButton : buttons) {
			imageButton.setLayoutParams(p);
		}

		//params for RE
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.width = (int)(getContext().getResources().getDisplayMetrics().widthPixels - bordersize );
		rp.height = getContext().getResources().getDisplayMetrics().widthPixels;
		rp.rightMargin = (int) bordersize;
		setLayoutParams(rp);
		
		TextView mainMenuMarqueeTextView = (TextView)findViewById(R.id.mainMenuMarqueeTextView);
		String menutext = "";
		// Any failure reading the JSON, such as missing keys or unloaded menu data, leaves the
		// marquee text empty.
		try {
			JSONObject text = BaseActivity.menuText.data.getJSONObject("text"); 
			menutext = text.getString("text");
		} catch (Exception e) {
		}
		mainMenuMarqueeTextView.setText(menutext);
		// Selecting the TextView is what lets its marquee scrolling run.
		mainMenuMarqueeTextView.setSelected(true);
		
		super.onFinishInflate();
	}
	
}
