/*
 * Formats epoch milliseconds as dates, times and weekday labels, and answers same-day, same-hour,
 * midnight and hour-window questions. Many formatters pass through formatDateWithOptions. Every
 * method builds its own SimpleDateFormat, so no formatter is shared between threads. A city's zone
 * arrives as a date-time string, and toTimeZoneId turns its trailing offset into a GMT id. Date
 * order follows the integer "unit_date" preference and hour style follows
 * WeatherUnits.is12HourFormat, both read on every call, so a changed setting shows on the next
 * call.
 */
package com.prisario.weather.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import lib.app.locale.CurrentLocale;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * In the three-element arrays, index 0 is month-first, 1 year-first and 2 day-first, matching
     * "unit_date". The two-element arrays hold the month-first form at 0 and the day-first form at
     * 1.
     */
    private static final String[] LONG_DATE_PATTERNS = new String[]{"MMMM dd,yyyy", "yyyy,MMMM dd", "dd MMMM,yyyy"};
    private static final String[] MONTH_DAY_PATTERNS = new String[]{"MMM dd", "dd MMM"};
    private static final String[] WEEKDAY_MONTH_DAY_PATTERNS = new String[]{"EE,MMM dd", "EE,dd MMM"};
    private static final String[] SLASH_DATE_PATTERNS = new String[]{"MM/dd", "dd/MM"};
    private static final String[] SLASH_DATE_WEEKDAY_PATTERNS = new String[]{"MM/dd EE", "dd/MM EE"};
    private static final String[] SLASH_DATE_FULL_WEEKDAY_PATTERNS = new String[]{"MM/dd EEEE", "dd/MM EEEE"};
    private static final String[] WEEKDAY_SLASH_DATE_PATTERNS = new String[]{"EEEE MM/dd", "EEEE dd/MM"};
    private static final String[] NUMERIC_DATE_PATTERNS = new String[]{"MM/dd/yyyy", "yyyy/MM/dd", "dd/MM/yyyy"};

    public static long getMillisInZone(String timeZone) {
        // A null or empty zone skips the zone lookup and reads the device clock directly.
        if (TextUtils.isEmpty(timeZone)) {
            return System.currentTimeMillis();
        }
        return Calendar.getInstance(TimeZone.getTimeZone(toTimeZoneId(timeZone))).getTimeInMillis();
    }

    public static String formatMillis(long millis, String dateFormat) {
        return formatDateInZone(millis, dateFormat, null);
    }

    public static String formatDateInZone(long millis, String dateFormat, String timeZone) {
        return formatDateWithOptions(millis, dateFormat, timeZone, false);
    }

    public static String formatDateWithOptions(long millis, String dateFormat, String timeZone, boolean useEnglishLocale) {
        // A null pattern falls back to a full numeric date plus 24-hour time.
        if (dateFormat == null) {
            dateFormat = "yyyy-MM-dd HH:mm";
        }
        // The English locale keeps month names, weekday names and AM/PM markers in English
        // whatever the app locale; otherwise CurrentLocale decides them.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, useEnglishLocale ? Locale.ENGLISH : CurrentLocale.getLocale());
        // An empty zone leaves the formatter on the device's default zone.
        if (!TextUtils.isEmpty(timeZone)) {
            formatter.setTimeZone(TimeZone.getTimeZone(toTimeZoneId(timeZone)));
        }
        // DateFormat.format accepts a Number as epoch milliseconds, so the boxed long is formatted
        // without building a Date.
        return formatter.format(millis);
    }

    public static String formatDefault(long millis) {
        return formatUnitDate(millis, null);
    }

    public static String formatUnitDate(long millis, String timeZone) {
        int dateUnitIndex = WeatherPreferences.getInstance().getIntValue("unit_date");
        // Setting 2 gives dd/MM/yyyy, 1 gives yyyy/MM/dd, and any other value, including 0, gives
        // MM/dd/yyyy.
        String pattern = dateUnitIndex == 2 ? NUMERIC_DATE_PATTERNS[2] : (dateUnitIndex == 1 ? NUMERIC_DATE_PATTERNS[1] : NUMERIC_DATE_PATTERNS[0]);
        return formatDateInZone(millis, pattern, timeZone);
    }

    /**
     * Long date by the unit_date setting: 2 gives day-first, 1 year-first, any other value month-first.
     */
    public static String formatDate(long millis, String timeZone) {
        int dateUnitIndex = WeatherPreferences.getInstance().getIntValue("unit_date");
        String pattern = dateUnitIndex == 2 ? LONG_DATE_PATTERNS[2] : (dateUnitIndex == 1 ? LONG_DATE_PATTERNS[1] : LONG_DATE_PATTERNS[0]);
        return formatDateInZone(millis, pattern, timeZone);
    }

    /**
     * The full weekday name that follows a long date.
     */
    public static String formatDateSuffix(long millis, String timeZone) {
        return formatDateInZone(millis, "EEEE", timeZone);
    }

    public static String formatCurrentTime(long millis) {
        // Uses the device default zone through formatMillis; 12-hour output has a two-digit hour
        // and a marker, e.g. "03:05 PM".
        return formatMillis(millis, WeatherUnits.getInstance().is12HourFormat() ? "hh:mm aa" : "HH:mm");
    }

    public static String formatTime(long millis, String timeZone, boolean showAmPm) {
        return formatTimeAmPm(millis, timeZone, showAmPm, false);
    }

    public static String formatTimeAmPm(long millis, String timeZone, boolean showAmPm, boolean isShortAmPm) {
        return formatTimeOptions(millis, timeZone, showAmPm, isShortAmPm, true);
    }

    public static String formatTimeOptions(long millis, String timeZone, boolean showAmPm, boolean isShortAmPm, boolean useEnglishLocale) {
        // Zero millis is treated as no time and yields an empty string rather than the 1970 epoch.
        if (millis == 0) {
            return "";
        }
        // In 12-hour mode a short marker gives the hour alone, "3 PM", a full marker gives "03:05
        // PM", and no marker gives "03:05". In 24-hour mode both flags are ignored and 15:05
        // prints "15:05".
        String pattern = WeatherUnits.getInstance().is12HourFormat() ? (showAmPm ? (isShortAmPm ? "h aa" : "hh:mm aa") : "hh:mm") : "HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, useEnglishLocale ? Locale.ENGLISH : CurrentLocale.getLocale());
        formatter.setTimeZone(TimeZone.getTimeZone(toTimeZoneId(timeZone)));
        return formatter.format(millis);
    }

    public static String formatTimeShort(long millis, String timeZone, boolean showAmPm, boolean isShortAmPm, boolean useEnglishLocale) {
        if (millis == 0) {
            return "";
        }
        // Same as formatTimeOptions except that the short form keeps the minutes: 15:05 prints
        // "3:05 PM".
        String pattern = WeatherUnits.getInstance().is12HourFormat() ? (showAmPm ? (isShortAmPm ? "h:mm aa" : "hh:mm aa") : "hh:mm") : "HH:mm";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, useEnglishLocale ? Locale.ENGLISH : CurrentLocale.getLocale());
        formatter.setTimeZone(TimeZone.getTimeZone(toTimeZoneId(timeZone)));
        return formatter.format(millis);
    }

    public static String formatHour(long millis, String timeZone) {
        if (millis == 0) {
            return "";
        }
        String pattern = WeatherUnits.getInstance().is12HourFormat() ? "hh" : "HH";
        // The English locale keeps the hour in ASCII digits whatever the app locale.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone(toTimeZoneId(timeZone)));
        return formatter.format(millis);
    }

    public static String formatMinute(long millis, String timeZone) {
        if (millis == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("mm", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone(toTimeZoneId(timeZone)));
        return formatter.format(millis);
    }

    public static String formatUnitDateDefault(long millis) {
        return formatUnitDateInZone(millis, null);
    }

    public static String formatUnitDateInZone(long millis, String timeZone) {
        String pattern;
        // Only setting 2 switches to day-first "dd/MM". Settings 0 and 1 both print month-first,
        // because this short form has no year to put first.
        if (WeatherPreferences.getInstance().getIntValue("unit_date") == 2) {
            pattern = SLASH_DATE_PATTERNS[1];
        } else {
            pattern = SLASH_DATE_PATTERNS[0];
        }
        return formatDateInZone(millis, pattern, timeZone);
    }

    public static String formatWeekday(long millis) {
        return formatMillis(millis, "EE");
    }

    public static String formatWeekdayInZone(long millis, String timeZone) {
        return formatDateInZone(millis, "EE", timeZone);
    }

    public static String formatSlashDate(long millis, String timeZone) {
        int dateFormatIndex = WeatherPreferences.getInstance().getIntValue("unit_date");
        return formatDateInZone(millis, dateFormatIndex == 2 ? SLASH_DATE_WEEKDAY_PATTERNS[1] : SLASH_DATE_WEEKDAY_PATTERNS[0], timeZone);
    }

    public static String formatSlashDateWeekday(long millis, String timeZone) {
        int dateFormatIndex = WeatherPreferences.getInstance().getIntValue("unit_date");
        return formatDateInZone(millis, dateFormatIndex == 2 ? SLASH_DATE_FULL_WEEKDAY_PATTERNS[1] : SLASH_DATE_FULL_WEEKDAY_PATTERNS[0], timeZone);
    }

    public static String formatWeekdayDate(long millis, String timeZone) {
        int dateFormatIndex = WeatherPreferences.getInstance().getIntValue("unit_date");
        return formatDateInZone(millis, dateFormatIndex == 2 ? WEEKDAY_SLASH_DATE_PATTERNS[1] : WEEKDAY_SLASH_DATE_PATTERNS[0], timeZone);
    }

    public static boolean isInHourRange(int startHour, int endHour) {
        long currentTimeMillis = System.currentTimeMillis();
        Time currentTime = new Time();
        currentTime.set(currentTimeMillis);
        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = startHour;
        startTime.minute = 0;
        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = 0;
        // A start earlier than the end is a same-day window with both bounds included, e.g. 8 to
        // 20 covers 08:00 through 20:00.
        if (startTime.before(endTime)) {
            return !currentTime.before(startTime) && !currentTime.after(endTime);
        }
        // The range wraps past midnight: check from yesterday's start to today's end, then from today's start on
        Time previousStart = new Time();
        // With start 22 and end 6 at 03:00, yesterday 22:00 ≤ 03:00 ≤ today 06:00 gives true; at
        // 23:00 this test fails and the check below applies. Equal hours also land here, and then
        // every time of day matches.
        previousStart.set(startTime.toMillis(true) - DateUtils.DAY_IN_MILLIS);
        if (!currentTime.before(previousStart) && !currentTime.after(endTime)) {
            return true;
        }
        Time nextEnd = new Time();
        // One day after yesterday's start is today's start, so from 22:00 the window is open again
        // until midnight.
        nextEnd.set(previousStart.toMillis(true) + DateUtils.DAY_IN_MILLIS);
        return !currentTime.before(nextEnd);
    }

    public static boolean isSameDay(long millis, String timeZone) {
        long currentTimeMillis = System.currentTimeMillis();
        // Both instants go through the same formatter, so zone and locale shape both strings alike
        // and only the calendar date decides the result.
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern("yyyyMMdd");
        formatter.setTimeZone(TimeZone.getTimeZone(toTimeZoneId(timeZone)));
        return formatter.format(currentTimeMillis).equals(formatter.format(millis));
    }

    /**
     * Whether millis falls in the current hour of the zone (same date and hour).
     */
    public static boolean isCurrentTime(long millis, String timeZone) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone(toTimeZoneId(timeZone)));
        // Comparing "yyyyMMddHH" strings makes 14:00 and 14:59 match, but 14:59 and 15:00 do not,
        // even though they are one minute apart.
        return formatter.format(System.currentTimeMillis()).equals(formatter.format(millis));
    }

    public static boolean isMidnight(long millis, String timeZone) {
        // Seconds are not in the pattern, so anything from 00:00:00 to 00:00:59 in the zone counts
        // as midnight.
        return formatDateInZone(millis, "HH:mm", timeZone).equals("00:00");
    }

    // Takes the offset that follows a 19-character local date-time
    public static String toTimeZoneId(String timeZone) {
        // A string ending in "+05:30" after its first 19 characters gives "GMT+05:30"; exactly 19
        // characters gives plain "GMT". Shorter or empty input returns the device default zone id.
        // TimeZone.getTimeZone turns an id it cannot parse into GMT.
        if (TextUtils.isEmpty(timeZone) || timeZone.length() < 19) {
            return TimeZone.getDefault().getID();
        }
        return "GMT" + timeZone.substring(19);
    }
}
