/*
 * Static date helpers that convert between Unix-second strings, millisecond longs and text through
 * SimpleDateFormat in the default time zone. Most methods build a new formatter per call, catch
 * every exception, log it and return a neutral value: 0, an empty string or the array filled so
 * far. The two range formatters shorten the second date by cutting the front of the caller's
 * pattern. That cut relies on the pattern starting with the year and putting one separator
 * character after the year and after the day.
 */
package com.welrafen.playplus;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so entry 0 is Sunday and entry 6 is Saturday;
     * callers must skip the 0 that getWeekdayOf returns on failure.
     */
    public static final String[] weekdayNames = new String[]{
            "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final int[] daysInMonths = {
            31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    @SuppressLint("SimpleDateFormat")
    public static int getWeekdayOf(String date) {
        int week = 0;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // into the next one instead of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(date));
            // 7 is Calendar.DAY_OF_WEEK, giving 1 for Sunday through 7 for Saturday; week stays 0
            // only when parsing fails.
            week = cal.get(7);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return week;
    }

    // 2: before the range, 1: within it, 3: after it, 0: unparsable input
    public static int compareWithRange(String startTimestamp, String stopTimestamp, String nowTimestamp) {
        int result = 0;
        try {
            long startTimestampLong = Long.parseLong(startTimestamp);
            long stopTimestampLong = Long.parseLong(stopTimestamp);
            long nowTimestampLong = Long.parseLong(nowTimestamp);

            // Both bounds are inclusive, so now equal to start or stop yields 1; for start 100,
            // stop 200 and now 250 the result is 3.
            if (nowTimestampLong < startTimestampLong) {
                result = 2;
            } else if (nowTimestampLong < startTimestampLong || nowTimestampLong > stopTimestampLong) {
                result = 3;
            } else {
                result = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTimestamp(long timestamp, String format) {
        String result = "";
        try {
            // Unlike the string variants, timestamp is already in milliseconds and is formatted as
            // a Long; an invalid pattern is caught and yields an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            result = sdf.format(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatUnixTime(String timestamp, String format) {
        String result = "";
        try {
            // The string holds Unix seconds, so "1" becomes 1000 ms before formatting.
            long now = Long.parseLong(timestamp) * 1000;
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            result = sdf.format(now);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Drops the year (and the date for same-day ranges) from the parts that share the current year
    @SuppressLint("SimpleDateFormat")
    public static String formatDateRange(String startTimestamp, String stopTimestamp, String nowTimestamp, String format) {
        String resultStr = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date startDate = new Date(Long.parseLong(startTimestamp) * 1000);
            Date stopDate = new Date(Long.parseLong(stopTimestamp) * 1000);
            String date1 = sdf.format(startDate);
            String date2 = sdf.format(stopDate);
            SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
            SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd");

            // otherYear is the calendar year of nowTimestamp, which is also in Unix seconds; the
            // branches below compare each end's year against it.
            long otherYear = Long.parseLong(sdfYear.format(new Date(Long.parseLong(nowTimestamp) * 1000)));
            long stopYear = Long.parseLong(sdfYear.format(stopDate));
            long startYear = Long.parseLong(sdfYear.format(startDate));

            if (startYear - otherYear == 0 && stopYear - otherYear == 0) {
                if (sdfMonth.format(startDate).equals(sdfMonth.format(stopDate))
                        && sdfDay.format(startDate).equals(sdfDay.format(stopDate))) {
                    // Cutting at the last 'y' plus 2 skips the year and one separator: "yyyy-MM-dd
                    // HH:mm" gives "MM-dd HH:mm", and the 'd' cut gives "HH:mm", so a same-day
                    // range reads "MM-dd HH:mm - HH:mm". If the pattern has no 'y', lastIndexOf
                    // returns -1 and only the first character is cut.
                    String newPattern = format.substring(format.lastIndexOf("y") + 2, format.length());
                    date1 = new SimpleDateFormat(newPattern).format(startDate);
                    date2 = new SimpleDateFormat(format.substring(format.lastIndexOf("d") + 2, format.length())).format(stopDate);
                } else {
                    String newPattern = format.substring(format.lastIndexOf("y") + 2, format.length());
                    SimpleDateFormat sdf2 = new SimpleDateFormat(newPattern);
                    date1 = sdf2.format(startDate);
                    date2 = sdf2.format(stopDate);
                }
            } else if (startYear - otherYear != 0 && stopYear - otherYear != 0) {
                if (startYear == stopYear) {
                    if (sdfMonth.format(startDate).equals(sdfMonth.format(stopDate))
                            && sdfDay.format(startDate).equals(sdfDay.format(stopDate))) {
                        date2 = new SimpleDateFormat(
                                format.substring(format.lastIndexOf("d") + 2, format.length())).format(stopDate);
                    } else {
                        date2 = new SimpleDateFormat(
                                format.substring(format.lastIndexOf("y") + 2, format.length())).format(stopDate);
                    }
                }
            } else {
                // Exactly one end is in the current year: the start keeps the full pattern and
                // only the stop drops its year.
                date2 = new SimpleDateFormat(
                        format.substring(format.lastIndexOf("y") + 2, format.length())).format(stopDate);
            }
            resultStr = date1 + " - " + date2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * Gregorian rule: divisible by 400, or by 4 but not by 100, so 400 and 8 are leap years and
     * 100 is not.
     */
    public static boolean isLeapYear(int year) {
        if (year % 400 == 0) {
            return true;
        } else if (year % 4 == 0 && year % 100 != 0) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static int[] splitDateTime(long t) {
        // Holds year, month and day, then a fixed 0 at index 3, then the 24-hour hour and the
        // minute, all taken from a millisecond time.
        int[] numArray = new int[6];
        try {
            numArray[0] = Integer.parseInt(new SimpleDateFormat("yyyy").format(t));
            numArray[1] = Integer.parseInt(new SimpleDateFormat("MM").format(t));
            numArray[2] = Integer.parseInt(new SimpleDateFormat("dd").format(t));
            numArray[3] = 0;
            numArray[4] = Integer.parseInt(new SimpleDateFormat("HH").format(t));
            numArray[5] = Integer.parseInt(new SimpleDateFormat("mm").format(t));
        } catch (Exception objException) {
            objException.printStackTrace();
        }
        return numArray;
    }

    @SuppressLint("SimpleDateFormat")
    public static long parseDateTimeToMillis(String datetime) {
        long result = 0;
        try {
            // Returns epoch milliseconds for a "yyyy-MM-dd HH:mm" string in the default time zone,
            // or 0 when parsing fails.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date datetime2 = sdf.parse(datetime);
            result = datetime2.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatMinutesSeconds(int secs) {
        // 125 gives 2 minutes and 5 seconds, shown as "02分05秒"; minutes are not capped, so 6000
        // gives "100分00秒".
        int minute = secs / 60;
        int second = secs % 60;
        return (minute < 10 ? "0" + minute : minute) + "分" + (second < 10 ? "0" + second : second) + "秒";
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatUnixTimestamp(String timestamp, String format) {
        String result = "";
        try {
            // Gives the same text as formatUnixTime, formatting through an explicit Date rather
            // than a Long.
            long now = Long.parseLong(timestamp) * 1000;
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date date = new Date(now);
            result = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateRangeWithSeparator(String startTimestamp, String stopTimestamp, String format, String separator) {
        String resultStr = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date startDate = new Date(Long.parseLong(startTimestamp) * 1000);
            Date stopDate = new Date(Long.parseLong(stopTimestamp) * 1000);
            String date1 = sdf.format(startDate);
            String date2 = sdf.format(stopDate);

            SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
            long startYear = Long.parseLong(sdfYear.format(startDate));
            long stopYear = Long.parseLong(sdfYear.format(stopDate));

            // Unlike formatDateRange, the current year plays no part: the start always keeps the
            // full pattern, and the stop is shortened by the same cuts only when both ends share a
            // year. The separator is inserted exactly as given, so it must carry its own spaces.
            if (startYear - stopYear == 0) {
                SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
                SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
                if (sdfMonth.format(startDate).equals(sdfMonth.format(stopDate))
                        && sdfDay.format(startDate).equals(sdfDay.format(stopDate))) {
                    date1 = new SimpleDateFormat(format).format(startDate);
                    date2 = new SimpleDateFormat(
                            format.substring(format.lastIndexOf("d") + 2, format.length())).format(stopDate);
                } else {
                    date1 = new SimpleDateFormat(format).format(startDate);
                    date2 = new SimpleDateFormat(
                            format.substring(format.lastIndexOf("y") + 2, format.length())).format(stopDate);
                }
            }
            resultStr = date1 + separator + date2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }
}
