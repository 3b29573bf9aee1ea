package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataParser {

    /**
     * A null or unparsable value gives defaultValue.
     */
    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Parses a server date such as package_end_date ("yyyy-MM-dd"). A missing or unparsable date
     * gives the epoch, which reads as long past, so callers may call getTime() on the result.
     */
    public static Date parseDate(String value) {
        if (value == null) {
            return new Date(0);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(value);
        } catch (ParseException e) {
            return new Date(0);
        }
    }
}
