/*
 * Static helpers that parse, format and compare time strings in the pattern the caller passes.
 * Every call builds its own SimpleDateFormat with Locale.CHINA and the default time zone. No
 * method throws on bad input; each returns its own fallback instead: null, the input unchanged,
 * false, -1 or 0.
 */
package com.seldevel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：所有时间字符串都按调用时给出的格式（如 "yyyy-MM-dd HH:mm:ss"）解析与格式化
 */
public class AADate {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 当前时间
     */
    public static String getCurrentTime(String format) {
        // A fresh SimpleDateFormat per call means no instance is shared between threads, since
        // that class keeps mutable state while it works.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * 字符串转时间，格式不符时为null
     */
    public static Date getDateFromStr(String format, String str) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(str);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * 时间转字符串，时间为null时为空串
     */
    public static String getFormatTime(String format, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 毫秒数转字符串
     */
    public static String getStrFroDate(String format, long millis) {
        return getFormatTime(format, new Date(millis));
    }

    /**
     * 从一种格式转为另一种格式，解析失败时原样返回
     */
    public static String getTimeFromConvert(String fromFormat, String toFormat, String str) {
        Date date = getDateFromStr(fromFormat, str);
        if (date == null) {
            return str;
        }
        return getFormatTime(toFormat, date);
    }

    /**
     * date1 是否晚于 date2
     */
    public static boolean compareDate(String format, String date1, String date2) {
        Date d1 = getDateFromStr(format, date1);
        Date d2 = getDateFromStr(format, date2);
        if (d1 == null || d2 == null) {
            return false;
        }
        // Equal times give false, as does a failed parse of either string.
        return d1.after(d2);
    }

    /**
     * date1 - date2 的天数（按格式精度计算，不足一天不计），解析失败时为 -1
     */
    public static int getDateBetwDays(String format, String date1, String date2) {
        Date d1 = getDateFromStr(format, date1);
        Date d2 = getDateFromStr(format, date2);
        if (d1 == null || d2 == null) {
            return -1;
        }
        // Dividing by the milliseconds in a day truncates toward zero, so a 47-hour gap gives 1
        // and a gap of -47 hours gives -1. The 24L keeps the product in long.
        return (int) ((d1.getTime() - d2.getTime()) / (24L * 60 * 60 * 1000));
    }

    /**
     * date1 - date2 的分钟数，解析失败时为 0
     */
    public static int getDateBetwMins(String format, String date1, String date2) {
        Date d1 = getDateFromStr(format, date1);
        Date d2 = getDateFromStr(format, date2);
        if (d1 == null || d2 == null) {
            return 0;
        }
        // Truncates toward zero like the day count: a 90-second gap gives 1, and -90 seconds gives
        // -1.
        return (int) ((d1.getTime() - d2.getTime()) / (60L * 1000));
    }

    /**
     * date1 - date2 的秒数，解析失败时为 0
     */
    public static long getDateBetwSecs(String format, String date1, String date2) {
        Date d1 = getDateFromStr(format, date1);
        Date d2 = getDateFromStr(format, date2);
        if (d1 == null || d2 == null) {
            return 0;
        }
        return (d1.getTime() - d2.getTime()) / 1000;
    }

    /**
     * 今天加 days 天的零点
     */
    public static String getDateAddDayNoHMS(String format, int days) {
        Calendar calendar = Calendar.getInstance();
        // add rolls over month and year ends, and a negative days goes back in time. The time
        // fields are cleared after the add, so the result is that day's midnight in the default
        // time zone.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return getFormatTime(format, calendar.getTime());
    }

    /**
     * 模考开考时间的显示，如 "11月11日 星期一 10:00"，解析失败时原样返回
     */
    public static String getShowWrmkWeek(String format, String str) {
        Date date = getDateFromStr(format, str);
        if (date == null) {
            return str;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK,
        // whose entry 0 is Sunday.
        return getFormatTime("MM月dd日", date) + " " + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1]
                + " " + getFormatTime("HH:mm", date);
    }
}
