package com.dravomex.dynamicpdf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats dates for the document: W3C dates (XMP) and the current UTC time.
 */
public class DateFormatUtil {

    private DateFormatUtil() {
    }

    /**
     * Formats a date as a W3C date-time with its offset from UTC, e.g.
     * 2024-05-01T13:45:00+02:00.
     */
    public static String w3cDate(Date date) {
        String text = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date);
        return text.substring(0, text.length() - 2) + ":" + text.substring(text.length() - 2);
    }

    /**
     * Formats the current time in UTC with the given pattern.
     */
    public static String utcDate(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
