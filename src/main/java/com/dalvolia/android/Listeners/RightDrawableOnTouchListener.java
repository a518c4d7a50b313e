package com.dalvolia.android.Listeners;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

//Drawable MUST be on the right side of the text if you want to register touches on it.

public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {
    /**
     * getCompoundDrawables returns left, top, right, bottom, so index 2 is the right drawable. It
     * stays null when there is none, and then every touch returns false.
     */
    Drawable drawable;
    /**
     * Pixels of slack added on each side of the hit area.
     */
    private int fuzz = 10;

    public RightDrawableOnTouchListener(TextView textView) {
        super();

        final Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables != null && drawables.length == 4)
            this.drawable = drawables[2];
    }

    public RightDrawableOnTouchListener(Button butAll) {
        super();
        final Drawable[] drawables = butAll.getCompoundDrawables();
        if (drawables != null && drawables.length == 4)
            this.drawable = drawables[2];
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only ACTION_DOWN can hit. Move and up events always return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            final Rect bounds = drawable.getBounds();
            // Example: view width 500, drawable width 40, right padding 8 gives x from 450 to 502. The
            // y range is the padded height widened by fuzz.
            if (x >= (v.getWidth() - bounds.width() - fuzz) && x <= (v.getWidth() - v.getPaddingRight() + fuzz)
                    && y >= (v.getPaddingTop() - fuzz) && y <= (v.getHeight() - v.getPaddingBottom() + fuzz)) {
                return onDrawableTouch(event);
            }
        }
        return false;
    }

    public abstract boolean onDrawableTouch(final MotionEvent event);
}
