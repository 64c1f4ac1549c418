/*
 * Formats millisecond timestamps as locale dates and checks them against the current time.
 */
package iab.billing.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates of the subscription purchases.
 */
public class DateUtils {
    /** One month of subscription, in milliseconds. */
    public static final long SUBSCRIPTION_PERIOD = 30L * 24 * 60 * 60 * 1000;

    public static String formatDate(long time) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }

    public static boolean isExpired(long time) {
        // The test is strictly later, so a time equal to now is not yet expired.
        return System.currentTimeMillis() > time;
    }
}
