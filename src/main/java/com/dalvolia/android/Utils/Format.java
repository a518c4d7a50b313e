/*
 * Formats and parses dates, currency amounts and numbers. The constructor reads the locale once
 * from the context's configuration, and every instance method uses it. The parsing methods return
 * zero or an empty string for input they can't read, instead of throwing. numberFormat is static
 * and uses a plain DecimalFormat.
 */
package com.dalvolia.android.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.CurrencyValidator;

public class Format {
    Context context;
    Locale locale;

    public Format(Context context){
        this.context = context;
        Resources resources = this.context.getResources();
        Configuration config = resources.getConfiguration();
        locale = config.locale;
    }

    public String date(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        Date newdate = calendar.getTime();

        return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(newdate);
    }

    /**
     * Input that isn't a number is formatted as zero. For example, "abc" becomes the zero amount
     * in the locale's currency.
     */
    public String currency(String money) {
        double number = 0;

        try{
            number = Double.valueOf(money);
        }catch (NumberFormatException e){}

        return currency(number);
    }

    public String currency(double money) {
        NumberFormat locNF = NumberFormat.getCurrencyInstance(locale);
        Currency currency;
        // A locale with no country has no currency, so getInstance throws and US dollars are used
        // instead.
        try{
            currency = Currency.getInstance(locale);
        }catch (IllegalArgumentException e){
            currency = Currency.getInstance(Locale.US);
        }

        String symbol;
        // A dollar amount outside the US locale is marked US$. For example, a language-only locale
        // such as "fr" falls back to USD above and then takes this branch.
        if(currency.getCurrencyCode().equalsIgnoreCase("usd") && !locale.equals(Locale.US)){
            symbol = "US$";
        }else {
            symbol = currency.getSymbol();
        }

        // getDecimalFormatSymbols returns a copy, so the changed symbols must be set back on the
        // format.
        DecimalFormat df = (DecimalFormat)locNF;
        DecimalFormatSymbols dfSymbols = df.getDecimalFormatSymbols();
        dfSymbols.setCurrencySymbol(symbol);
        df.setDecimalFormatSymbols(dfSymbols);
        return df.format(money);
    }

    /**
     * With a scale of zero or less, DecimalFormat's defaults apply, allowing up to three fraction
     * digits. For example, ("1234.5", 2) gives "1,234.50" under an English default locale. Input
     * that can't be parsed is returned unchanged.
     */
    public static String numberFormat(String input, int scale) {
        try{
        Double num = Double.valueOf(input);
        DecimalFormat df = new DecimalFormat();
        df.setGroupingSize(3);

        if(scale > 0) {
            df.setMinimumFractionDigits(scale);
            df.setMaximumFractionDigits(scale);
        }
        df.setGroupingUsed(true);
        return df.format(num);
        }catch (Exception e){
            return input;
        }
    }

    /**
     * Only parses strings in the locale's currency form, such as "$12.00" in en_US. Anything else
     * gives 0.
     */
    public Double currencyStringToDouble(String input) {
        NumberFormat format;
        Number number;
        double amount;

        format = NumberFormat.getCurrencyInstance(locale);
        try {
            number = format.parse(input);
            amount = number.doubleValue();
        } catch (ParseException e) {
            amount = 0;
        }

        return amount;
    }

    /**
     * Returns the parsed Number's text. For example, "$1,234.50" in en_US gives "1234.5". Failure
     * gives an empty string.
     */
    public String undoCurrencyFormat(String input) {
        NumberFormat locNF = NumberFormat.getCurrencyInstance(locale);
        try {
            return locNF.parse(input).toString();
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     *
     * @param currency
     * @return the double descrebed by the given currency string
     */
    public Double doubleFromCurrency(String currency){
        // Blank input, and input the validator rejects (it returns null), both give 0.0.
        if(StringUtils.isBlank(currency)){
            return 0.0;
        }
        CurrencyValidator validator = (CurrencyValidator) CurrencyValidator.getInstance();
        BigDecimal d = validator.validate(currency, locale);
        if(d == null) return 0.0;
        return d.doubleValue();
    }
}
