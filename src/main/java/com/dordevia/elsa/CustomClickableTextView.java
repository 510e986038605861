/*
 * A TextView that shades itself while pressed. setPressed triggers invalidate so that onDraw runs
 * again, and while isPressed is true a translucent black fill is drawn over the text and logged.
 * callOnClick goes through performClick, and long clicks are logged before the default handling.
 */
package com.dordevia.elsa;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class CustomClickableTextView extends TextView {

    public CustomClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    @Override
    public boolean callOnClick() {
        return super.performClick();
    }

    public CustomClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomClickableTextView(Context context) {
        super(context);
    }

    @Override
    public boolean performLongClick() {
        Log.d("CustomClickableTextView", "click");
        return super.performLongClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            // This is drawn after super.onDraw, so the shade sits on top of the text.
            canvas.drawARGB(120, 0, 0, 0);
            Log.d("CustomClickableTextView", "in pressed");
        }
    }

}
