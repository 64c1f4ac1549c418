/*
 * Creates the SQLite database "scheduleManager" at version 1 with a schedules table, and orders
 * ScheduleItem lists by start time. An upgrade drops the table, so stored schedules are lost.
 * sortSchedules bubble-sorts the given list in place and returns that same list. It swaps
 * neighbours only when compareTimes reports the first start as later, so items with equal starts
 * keep their order.
 */
package com.common.schedule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ScheduleDbHelper extends SQLiteOpenHelper {
    private static final String TAG_SCHEDULES = "schedules";

    public ScheduleDbHelper(Context context) {
        super(context, "scheduleManager", null, 1);
    }

    // 判断两个时间点的大小 如果date1 大于date2 返回>0 小于则返回<0 等于返0
    private int compareTimes(String date1, String date2) {
        int hour1 = 0;
        int min1 = 0;
        int hour2 = 0;
        int min2 = 0;
        try {
            hour1 = Integer.parseInt(date1.split(":")[0]);
            min1 = Integer.parseInt(date1.split(":")[1]);

            hour2 = Integer.parseInt(date2.split(":")[0]);
            min2 = Integer.parseInt(date2.split(":")[1]);
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure counts as greater, so sortSchedules always swaps a pair in which
            // either time is malformed.
            return 1;
        }

        if (hour1 > hour2) {
            return 1;
        } else if (hour1 == hour2) {
            if (min1 == min2) {
                return 0;
            } else if (min1 > min2) {
                return 1;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "
                + TAG_SCHEDULES
                + "(id integer primary key autoincrement, date TEXT,start_time TEXT,stop_time TEXT,title TEXT,detail TEXT,arlarm TEXT,extended_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TAG_SCHEDULES);
        onCreate(db);
    }

    public ArrayList<ScheduleItem> sortSchedules(ArrayList<ScheduleItem> list) {

        int i = 0;
        int j = 0;
        // With i still 0, this returns a list of zero or one item unchanged.
        if ((list.size() - 1 - i) <= 0)
            return list;

        // Each outer pass moves the latest remaining start to the end, so each inner loop stops
        // one place earlier. For example, 10:00, 8:30, 9:00 becomes 8:30, 9:00, 10:00 after the
        // first pass.
        for (i = 0; i < list.size() - 1; i++) {
        for (j = 0; j < ((list.size() - i) - 1); j++) {
            String time1 = list.get(j).getStartTime();
            String time2 = list.get(j + 1).getStartTime();
            if (compareTimes(time1, time2) > 0) {
                ScheduleItem temScheduleItem = list.get(j);
                list.set(j, list.get(j + 1));
                list.set(j + 1, temScheduleItem);
            }
        }
        }
        return list;
    }
}
