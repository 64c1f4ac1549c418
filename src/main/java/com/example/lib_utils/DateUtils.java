/*
 * Returns today's day of the month from the default Calendar, or 0 if reading it throws.
 */
package com.example.lib_utils;

import java.util.Calendar;

public class DateUtils {
    /**
     * 返回 Java 天  0 表示为空
     *
     * @return int
     */
    public static int getDayOfMonth() {
        try {
            Calendar calendar = Calendar.getInstance();
            return calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
