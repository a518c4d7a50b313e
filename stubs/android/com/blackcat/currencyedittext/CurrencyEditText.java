// Stand-in for CurrencyEditText's CurrencyEditText: an EditText for money amounts that always shows the number it holds,
// typed or set, as the locale's currency text ("350.00" shows "$350.00" in the US), and may be set to accept a minus sign.
package com.blackcat.currencyedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyEditText extends AppCompatEditText {
    private boolean formatting;

    {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showAsCurrency(s.toString());
            }
        });
    }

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

    /**
     * Reads the number in the text (its digits, minus sign and the locale's decimal separator; currency sign and grouping
     * are dropped) and shows it as the locale's currency text. Empty text, or text that holds no number, stays as it is.
     */
    private void showAsCurrency(String text) {
        if (formatting) {
            return;
        }
        Locale locale = getResources().getConfiguration().locale;
        char decimal = DecimalFormatSymbols.getInstance(locale).getMonetaryDecimalSeparator();
        StringBuilder number = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c) || c == '-') {
                number.append(c);
            } else if (c == decimal) {
                number.append('.');
            }
        }
        String shown;
        try {
            shown = NumberFormat.getCurrencyInstance(locale).format(new BigDecimal(number.toString()));
        } catch (NumberFormatException e) {
            return;
        }
        if (!shown.equals(text)) {
            formatting = true;
            setText(shown);
            setSelection(shown.length());
            formatting = false;
        }
    }
}
