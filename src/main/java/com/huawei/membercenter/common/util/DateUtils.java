package com.huawei.membercenter.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the member status, which the server writes in a fixed pattern.
 */
public final class DateUtils {
    private DateUtils() {
    }

    /**
     * The date, written in the pattern, as the locale's medium date; the text itself when it does
     * not parse.
     */
    public static String formatDate(String date, String pattern) {
        Date parsed = parseDate(pattern, date);
        return parsed == null ? date : DateFormat.getDateInstance(DateFormat.MEDIUM).format(parsed);
    }

    /**
     * null when the date is missing or does not match the pattern.
     */
    public static Date parseDate(String pattern, String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
