// Stand-in for MaterialScrollBar's AlphabetIndicator: the round bubble that shows the letter of the row being dragged to.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AlphabetIndicator extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    public AlphabetIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.GRAY);
        setBackground(background);
    }

    /** Diameter of the bubble in pixels. */
    int getSizePx() {
        return Math.round(72 * getResources().getDisplayMetrics().density);
    }

    void setBubbleColor(int color) {
        background.setColor(color);
    }

    void setCharacter(Character character) {
        setText(character != null ? String.valueOf(character) : "");
    }
}
