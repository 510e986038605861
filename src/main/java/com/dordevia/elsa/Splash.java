/*
 * Draws six fixed polygons on the splash screen and fades their colour from colorIni to colorEnd
 * over about four seconds, then asks MainActivity to finish one activity and load resources. The
 * shapes are built once in the constructor from fractions of the display size. Each onDraw
 * computes the colour from the time since the first frame, sleeps 50 ms and invalidates to
 * schedule the next frame, until the colour equals colorEnd.
 */
package com.dordevia.elsa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dordevia.elsa.activities.MainActivity;

public class Splash extends RelativeLayout {

	Path[] shapes = new Path[6];
	Paint trianglePaint;
	int colorIni = Color.parseColor("#FFFFE3");
	int colorEnd = Color.parseColor("#D9D9C0");
	
	int ri = 0;
	int gi = 0;
	int bi = 0;
	int re = 0;
	int ge = 0;
	int be = 0;
	
	long timeini = 0;
	
	
	public Splash(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Start and end channels as 0-255 integers, matching colorIni and colorEnd, used for
		// per-channel interpolation.
		ri = Integer.parseInt("FF", 16);
		gi = Integer.parseInt("FF", 16);
		bi = Integer.parseInt("E3", 16);
		re = Integer.parseInt("D9", 16);
		ge = Integer.parseInt("D9", 16);
		be = Integer.parseInt("C0", 16);
		
		trianglePaint = new Paint();
		trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		trianglePaint.setColor(colorIni);
		
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		
		// Corners are fractions of screen width and height; negative factors or factors above 1
		// place corners off screen, so shapes bleed past the edges.
		shapes[0] = getEquilateralTriangle(new Point((int)(0-width*.25f), (int)(0-height*.0f)), new Point((int)(width*.07f), (int)(0-height*.03f)), new Point((int)(width*.45f), (int)(height*.2f)));
		
		shapes[1] = getEquilateralTriangle(new Point((int)(width*.5f), (int)(height*.23f)), new Point((int)(width*1f), (int)(height*.05f)), new Point((int)(width*1f), (int)(height*.23f)));
		
		shapes[2] = getSquare(new Point(0, (int)(height*.45f)), new Point((int)(width*.2f), (int)(height*.32f)), new Point((int)(width*.08f), (int)(height*.6f)), new Point(0, (int)(height*.62f)));
		
		shapes[3] = getEquilateralTriangle(new Point(width, (int)(height*.41f)), new Point(width, (int)(height*.52f)), new Point((int)(width*.9f), (int)(height*.49f)));
		
		shapes[4] = getSquare(new Point((int)(0-width*.25f), (int)(height*1f)), new Point((int)(width*.27f), (int)(height*.8f)), new Point((int)(width*.15f), (int)(height*.94f)), new Point((int)(width*.17f), (int)(height*1.05f)));
		
		shapes[5] = getPenta(new Point((int)(width*.63f), (int)(height*.85f)), new Point((int)(width*.86f), (int)(height*.92f)), new Point(width, (int)(height*1.1)), new Point(width, (int)(height*.75)), new Point((int)(width*.89), (int)(height*.83)));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The first frame only records the start time and draws with colorIni.
		if (timeini == 0) {
			timeini = System.currentTimeMillis();
		}
		else{
			// Each channel moves linearly over 4000 ms; for example, a channel that falls by 38 in
			// total has dropped by 19 after 2000 ms.
			float difR = (float)(re-ri)/4000;
			float difG = (float)(ge-gi)/4000;
			float difB= (float)(be-bi)/4000;
			long dif = System.currentTimeMillis() - timeini;
			int r = (int) (ri + (dif*difR));
			int g = (int) (gi + (dif*difG));
			int b = (int) (bi + (dif*difB));
			// Every channel falls from its start to its end value, so this lower clamp stops
			// overshoot after 4000 ms and lets the colour equal colorEnd exactly.
			int r1 = (r < re) ? re : r;
			int g1 = (g < ge) ? ge : g;
			int b1 = (b < be) ? be : b;
			int c = Color.rgb(r1, g1, b1);
			trianglePaint.setColor(c);
		}
			for (Path shape : shapes) {
				canvas.drawPath(shape, trianglePaint);
		}
		
		super.onDraw(canvas);

		// Only an exact match with colorEnd ends the redraw loop and triggers the hand-off to
		// MainActivity.
		if (trianglePaint.getColor() != colorEnd) {
			try {
				Thread.sleep(50);
				invalidate();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			((MainActivity) MainActivity.activity).finishOneActivity();
			((MainActivity) MainActivity.activity).loadResources();
		}
	}

	/**
	 * Closes a path through three points in the given order; nothing checks that they form an
	 * equilateral triangle.
	 */
	private Path getEquilateralTriangle(
			Point p1,
			Point p2,
			Point p3) {
		Path path = new Path();
		path.moveTo(p1.x, p1.y);
		path.lineTo(p2.x, p2.y);
		path.lineTo(p3.x, p3.y);
		path.close();
		return path;
	}
	
	/**
	 * Closes a path through four points in order; any quadrilateral is accepted.
	 */
	private Path getSquare(Point p1, Point p2, Point p3, Point p4) {
		Path path = new Path();
		path.moveTo(p1.x, p1.y);
		path.lineTo(p2.x, p2.y);
		path.lineTo(p3.x, p3.y);
		path.lineTo(p4.x, p4.y);
		path.close();
		return path;
	}
	
	/**
	 * Closes the outline through five points in the given order.
	 */
	private Path getPenta(Point p1, Point p2, Point p3, Point p4, Point p5) {
		Path path = new Path();
		path.moveTo(p1.x, p1.y);
		path.lineTo(p2.x, p2.y);
		path.lineTo(p3.x, p3.y);
		path.lineTo(p4.x, p4.y);
		path.lineTo(p5.x, p5.y);
		path.close();
		return path;
	}
	
}
