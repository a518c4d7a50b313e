// Stand-in for CurrencyEditText's CurrencyEditText: an EditText for money amounts that may be set to accept a minus sign.
package com.blackcat.currencyedittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CurrencyEditText extends AppCompatEditText {

    public CurrencyEditText(Context context) {
        super(context);
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Lets the numeric keyboard type a minus sign (or stops it). */
    public void setAllowNegativeValues(boolean negativeValuesAllowed) {
        int type = getInputType();
        if ((type & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_NUMBER) {
            return;
        }
        if (negativeValuesAllowed) {
            type |= InputType.TYPE_NUMBER_FLAG_SIGNED;
        } else {
            type &= ~InputType.TYPE_NUMBER_FLAG_SIGNED;
        }
        setInputType(type);
    }
}
