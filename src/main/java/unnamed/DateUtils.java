package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes dates in the weather service's format, which SQLite's datetime() uses too.
 */
public final class DateUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns null for text that is not a date in the service's format, such as an empty field.
     */
    public static Date parse(String text) {
        try {
            // SimpleDateFormat keeps state while it parses, so a new one is made per call rather
            // than shared. Locale.US keeps the digits ASCII, and the device's time zone applies.
            // Null text throws rather than returning null.
            return new SimpleDateFormat(FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(Date date) {
        // A null date throws.
        return new SimpleDateFormat(FORMAT, Locale.US).format(date);
    }
}
