package com.dordevia.elsa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * Full-screen splash background made of six filled polygons in colorEnd. Every vertex is a
 * fraction of the display size, worked out once when the view is built.
 */
public class Splash2 extends LinearLayout{

	Path[] shapes = new Path[6];
	int colorEnd = Color.parseColor("#D9D9C0");
	boolean layouted = false;
	Paint trianglePaint = new Paint();
	Path trianglePath;
	
	
	
	public Splash2(Context context, AttributeSet attrs) {
		super(context, attrs);
		trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		trianglePaint.setColor(colorEnd);

		// Uses the display size rather than the view's own size, so the shapes do not follow later
		// layout changes. Fractions below 0 or above 1 put vertices off-screen so shapes run past
		// the edges. For example, with width 1080, -0.25f gives x = -270.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		
		shapes[0] = getEquilateralTriangle(new Point((int)(-width*0.25f),(int)(-height*0.0f)), new Point((int)(width*0.07f),(int)(-height*0.03f)), new Point((int)(width*0.45f),(int)(height*0.20f)));
		shapes[1] = getEquilateralTriangle(new Point((int)(width*0.5f),(int)(height*0.23f)), new Point((int)(width*1.0f),(int)(height*0.05f)), new Point((int)(width*1.0f),(int)(height*0.23f)));
		shapes[2] = getSquare(new Point(0,(int)(height*0.45f)), new Point((int)(width*0.20f),(int)(height*0.32f)), new Point((int)(width*0.08f),(int)(height*0.60f)), new Point(0,(int)(height*0.62f)));
		shapes[3] = getEquilateralTriangle(new Point(width,(int)(height*0.41f)), new Point(width,(int)(height*0.52f)), new Point((int)(width*0.9f),(int)(height*0.49f)));
		shapes[4] = getSquare(new Point((int)(-width*0.25f),(int)(height*1.0f)), new Point((int)(width*0.27f),(int)(height*0.80f)),new Point((int)(width*0.15f),(int)(height*0.94f)), new Point((int)(width*0.17f),(int)(height*1.05f)));
		shapes[5] = getPenta(new Point((int)(width*0.63f),(int)(height*0.85f)),new Point((int)(width*0.86f),(int)(height*0.92f)), new Point((int)(width),(int)(height*1.1)),new Point((int)(width),(int)(height*0.75)),  new Point((int)(width*0.89),(int)(height*0.83)));

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// All six slots of shapes are filled in the constructor. A new slot must be filled there
		// as well.
		for(Path path : shapes){
			canvas.drawPath(path, trianglePaint);
		}
		
		// The shapes are drawn before super.onDraw, so they sit under anything the superclass
		// paints.
		super.onDraw(canvas);
		Log.d("Splash2", "drawed");
	}

	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	

	 /**
	  * Builds a closed triangle through the points in the given order. Nothing requires the sides
	  * to be equal.
	  */
	 private Path getEquilateralTriangle(Point p1, Point p2, Point p3) {

		    Log.i("Sample", "inside getEqui");

		    Path path = new Path();

		    //This is where we move our drawing pointer to the required coordinates.

		    //Imagine holding a pencil above a paper, this is where the pencil should be placed.

		    path.moveTo(p1.x, p1.y);

		    //Forming the line

		    path.lineTo(p2.x, p2.y);

		    //Forming the line

		    path.lineTo(p3.x, p3.y);

		    //Joining back to the starting point

		    path.close();
		    return path;
		    
	 }

	 /**
	  * Builds a closed four-sided outline in the given order. If the points are out of order, the
	  * edges cross and the outline intersects itself.
	  */
	 private Path getSquare(Point p1, Point p2, Point p3, Point p4) {

		    Log.i("Sample", "inside getEqui");

		    Path path = new Path();

		    //This is where we move our drawing pointer to the required coordinates.

		    //Imagine holding a pencil above a paper, this is where the pencil should be placed.

		    path.moveTo(p1.x, p1.y);

		    //Forming the line

		    path.lineTo(p2.x, p2.y);

		    //Forming the line

		    path.lineTo(p3.x, p3.y);
		    
		    path.lineTo(p4.x, p4.y);

				    //Joining back to the starting point

		    path.close();
		    return path;
		    
		    

		}
	 
	 /**
	  * Builds a closed five-sided outline through the points in the given order.
	  */
	 private Path getPenta(Point p1, Point p2, Point p3, Point p4, Point p5) {
		    Log.i("Sample", "inside getEqui");
		    Path path = new Path();
		    //This is where we move our drawing pointer to the required coordinates.
		    //Imagine holding a pencil above a paper, this is where the pencil should be placed.
		    path.moveTo(p1.x, p1.y);
		    //Forming the line
		    path.lineTo(p2.x, p2.y);
		    //Forming the line
		    path.lineTo(p3.x, p3.y);
		    path.lineTo(p4.x, p4.y);
		    path.lineTo(p5.x, p5.y);
		    
		  //Joining back to the starting point
				    path.close();
		    return path;
	 }
}
