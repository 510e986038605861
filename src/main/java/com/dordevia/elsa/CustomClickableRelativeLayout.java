/*
 * A RelativeLayout that darkens itself while pressed. setPressed forces a redraw, and onDraw then
 * paints a translucent black wash over the content whenever the view is in the pressed state.
 * callOnClick is routed to performClick, and long clicks are logged before the default handling
 * runs.
 */
package com.dordevia.elsa;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class CustomClickableRelativeLayout extends RelativeLayout {

    boolean isChecked = false;

    public CustomClickableRelativeLayout(Context context) {
        super(context);
    }

    public CustomClickableRelativeLayout( Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public CustomClickableRelativeLayout( Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    @Override
    public boolean callOnClick() {
        // Going through performClick means a programmatic click also plays the click sound and
        // sends the accessibility click event, which plain callOnClick skips.
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        Log.d("CustomToggleTransportButton", "click");
        return super.performLongClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            // Alpha 120 of 255 lays about 47% black over whatever the layout already drew.
            canvas.drawARGB(120, 0, 0, 0);
        }
    }

}
