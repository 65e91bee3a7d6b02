// Stand-in for the juno library: date formatting and parsing.
package juno.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Dates {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String dateFormat(Date date) {
        return format(DATE_TIME, date);
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd". */
    public static Date toDate(String text) {
        for (String pattern : new String[] {DATE_TIME, "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new IllegalArgumentException("Unparseable date: " + text);
    }
}
