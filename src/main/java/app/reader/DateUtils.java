/*
 * Formats and parses dates and durations with SimpleDateFormat in Locale.CHINA, building a new
 * formatter on every call. showDatePicker seeds a DatePickerDialog from getYear, getMonth and
 * getDayOfMonth. For modes 1 and 2 it compares the pick with getCurrentDate through daysBetween
 * and reopens itself when a pick is rejected. Bad input is handled differently by each group:
 * parseTime, formatChineseDateTime and formatMonthDay fall back to the current time; the get
 * helpers and daysBetween rethrow ParseException unchecked through sneakyThrow; formatRelativeTime
 * returns an empty string. Three duration formatters split a second count into hours, minutes and
 * seconds and render it in different styles.
 */
package app.reader;

import kotlin.Unit;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function3;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 * */
public final class DateUtils {

    /**
     * 弹出日期选择框；mode 为 1 时不能选今天之后的日期，为 2 时不能选今天之前的日期
     */
    public static final void showDatePicker(Context context, String date, int mode,
            Function3<? super Integer, ? super Integer, ? super Integer, Unit> callback) {
        // ifTrue receives whether date is empty, along with today's date. A null result leaves the
        // caller's date as the starting value, which must parse as yyyy-MM-dd or the
        // ParseException escapes unchecked from getYear.
        String initial = ValueUtils.ifTrue(Boolean.valueOf(TextUtils2.isEmpty(date)), getCurrentDate());
        if (initial == null) {
            initial = date;
        }
        // The listener's monthOfYear counts from zero, like the getMonth value passed as the start
        // month. One is added before building the picked string and calling the callback, so month
        // index 2 is reported as 3.
        new DatePickerDialog(context, android.R.style.Theme_Material_Dialog_Alert, (picker, year, monthOfYear, dayOfMonth) -> {
            int month = monthOfYear + 1;
            String picked = year + "-" + TextUtils2.twoDigits(month) + "-" + TextUtils2.twoDigits(dayOfMonth);
            // Only modes 0, 1 and 2 can reach the callback. Any other mode ignores the pick.
            switch (mode) {
                case 0:
                    callback.invoke(year, month, dayOfMonth);
                    break;
                case 1:
                    // daysBetween(today, picked) is today minus picked in whole days, so a value
                    // of 0 or more means today or earlier. Yesterday gives 1 and is accepted;
                    // tomorrow gives -1 and is rejected.
                    if (daysBetween(getCurrentDate(), picked, "yyyy-MM-dd") >= 0L) {
                        callback.invoke(year, month, dayOfMonth);
                    } else {
                        ToastHelper.showMessage("选择的日期不能晚于今天");
                        // A rejected pick shows a toast and opens a fresh dialog seeded with the
                        // original date, not the rejected one. This repeats until an allowed date
                        // is chosen or the dialog is dismissed.
                        showDatePicker(context, date, mode, callback);
                    }
                    break;
                case 2:
                    // Mirror of mode 1: a value of 0 or less means the pick is today or later, so
                    // tomorrow (-1) passes and yesterday (1) is rejected.
                    if (daysBetween(getCurrentDate(), picked, "yyyy-MM-dd") <= 0L) {
                        callback.invoke(year, month, dayOfMonth);
                    } else {
                        ToastHelper.showMessage("选择的日期不能早于今天");
                        showDatePicker(context, date, mode, callback);
                    }
                    break;
            }
        }, getYear(initial), getMonth(initial), getDayOfMonth(initial)).show();
    }

    /**
     * millis are epoch milliseconds. No time zone is set on the formatter, so the text follows the
     * device's default zone.
     */
    public static final String formatTime(long millis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = new Date(millis);
        return sdf.format(date);
    }

    /**
     * On a parse failure the stack trace is printed and the time of the call is returned instead,
     * so callers cannot tell bad input from now.
     */
    public static final long parseTime(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        Date parsed = new Date();

        try {
            parsed = format.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parsed.getTime();
    }

    public static final String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }

    /**
     * Parses yyyy-MM-dd in the default time zone. Text that does not match rethrows ParseException
     * unchecked through sneakyThrow; getMonth and getDayOfMonth do the same.
     */
    public static final int getYear(String strDate) {
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date = format.parse(strDate);
            calendar.setTime(date);
            return calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
    }

    public static final int getMonth(String strDate) {
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date = format.parse(strDate);
            calendar.setTime(date);
            // Calendar.MONTH counts from 0, so January gives 0, which is the form DatePickerDialog
            // takes as its start month.
            return calendar.get(Calendar.MONTH);
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
    }

    public static final int getDayOfMonth(String strDate) {
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date = format.parse(strDate);
            calendar.setTime(date);
            return calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns first minus second in milliseconds, divided by 86400000 with Java's truncation
     * toward zero: 36 hours apart gives 1, and minus 36 hours gives -1. Both strings must match
     * pattern, or the ParseException is rethrown unchecked.
     */
    @SuppressLint("SimpleDateFormat")
    public static final long daysBetween(String first, String second, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            Date firstDate = format.parse(first);
            Date secondDate = format.parse(second);
            long days = (firstDate.getTime() - secondDate.getTime()) / 86400000L;
            return days;
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static final String getCurrentDateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String result = format.format(new Date(System.currentTimeMillis()));
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static final String getCurrentTimestamp() {
        // A compact form with no spaces or colons between the fields, only dashes.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HH-mm-ss", Locale.CHINA);
        String result = format.format(new Date(System.currentTimeMillis()));
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static final String getCurrentTimeCompact() {
        // Two-digit year, giving exactly 12 digits.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss", Locale.CHINA);
        String result = format.format(new Date(System.currentTimeMillis()));
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static final String getCurrentTimeShort() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
        String result = format.format(new Date(System.currentTimeMillis()));
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static final String getCurrentDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String result = format.format(new Date(System.currentTimeMillis()));
        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatChineseDateTime(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date();

        try {
            date = format.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatTime(date.getTime(), "yyyy年MM月dd日 HH:mm");
    }

    @SuppressLint("SimpleDateFormat")
    public static final String formatMonthDay(String dateText) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date();

        try {
            date = format.parse(dateText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatTime(date.getTime(), "MM.dd");
    }

    public static final String getRelativeTime(String createTime) {
        return formatRelativeTime(createTime);
    }

    /*** 相对时间显示，如“刚刚”、“5分钟前”*/

    public static final String formatRelativeTime(String createTime) {
        // Input accepted by TextUtils2.isUnderscoreZero gives 无. Every exception, including a
        // parse failure, is caught and gives an empty string.
        try {
            if (!TextUtils2.isUnderscoreZero(createTime)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                Date date = format.parse(createTime);
                // The age is computed once in whole seconds and then integer-divided down. For
                // example, 7200 s gives minute 120, hour 2 and day 0, so the hour branch returns
                // 2小时前.
                int second = (int) ((System.currentTimeMillis() - date.getTime()) / 1000);
                int minute = second / 60;
                int hour = minute / 60;
                int day = hour / 24;
                int month = day / 30;
                int year = month / 12;
                // Ages up to 10 seconds, including negative ones, show 刚刚. Older ones step through ten-second buckets,
                // then minutes, hours, 30-day months and 12-month years.
                if (10 < second) {
                    if (11 <= second && 20 >= second) {
                        return "10秒前";
                    } else if (21 <= second && 30 >= second) {
                        return "20秒前";
                    } else if (31 <= second && 40 >= second) {
                        return "30秒前";
                    } else if (41 <= second && 50 >= second) {
                        return "40秒前";
                    } else if (51 <= second && 59 >= second) {
                        return "50秒前";
                    } else if (60 <= second && 3599 >= second) {
                        // 90 s gives minute 1, so the result is 1分钟前. coerceAtLeast keeps the
                        // count at 1 or more.
                        return TextUtils2.toStringOf(RangesKt.coerceAtLeast(minute, 1)) + "分钟前";
                    } else if (3600 <= second && 86399 >= second) {
                        return TextUtils2.toStringOf(hour) + "小时前";
                    } else if (86400 <= second && 2591999 >= second) {
                        return TextUtils2.toStringOf(day) + "天前";
                    } else if (2592000 <= second && 31103999 >= second) {
                        // 2592000 s is 30 days and 31104000 s is 360 days, so an age of 400 days
                        // falls through to the year branch as 1年前.
                        return TextUtils2.toStringOf(month) + "月前";
                    } else {
                        return TextUtils2.toStringOf(year) + "年前";
                    }
                } else {
                    return "刚刚";
                }
            } else {
                return "无";
            }
        } catch (Exception ignore) {
            return "";
        }
    }

    /*** 格式化为 时 分 秒 显示*/

    public static final String formatDurationFull(long seconds) {
        // second first holds the remainder after whole hours. For example, 3725 s gives remainder
        // 125, so hour 1, minute 2 and second 5, returning 1 小时 2 分钟 5 秒.
        int second = TextUtils2.toInt(seconds) % 3600;
        int total = TextUtils2.toInt(seconds);
        int hour = 0;
        int minute;
        if (total >= 3600) {
            hour = TextUtils2.toInt(seconds) / 3600;
            if (second != 0) {
                if (second < 60) {
                    minute = 0;
                } else {
                    minute = second / 60;
                    second %= 60;
                    if (second == 0) {
                        second = 0;
                    }
                }
            } else {
                minute = 0;
                second = 0;
            }
        } else {
            // Under an hour, the value is split directly: 125 s gives minute 2 and second 5, with
            // hour 0.
            minute = TextUtils2.toInt(seconds) / 60;
            if (TextUtils2.numberToInt(Long.valueOf(seconds)) % 60 != 0) {
                second = TextUtils2.toInt(seconds) % 60;
            } else {
                second = 0;
            }
        }

        return hour + " 小时 " + minute + " 分钟 " + second + " 秒";
    }

    /*** 格式化为小时或分钟显示*/

    public static final String formatDurationShort(long seconds) {
        // Any value of 3600 or more ends in the last branch below, so only whole hours are shown:
        // 5400 s gives 1小时.
        int second = TextUtils2.toInt(seconds) % 3600;
        int total = TextUtils2.toInt(seconds);
        int minute = 0;
        int hour;
        if (total >= 3600) {
            hour = TextUtils2.toInt(seconds) / 3600;
            if (second != 0) {
                if (second > 60) {
                    minute = second / 60;
                    second %= 60;
                    if (second == 0) {
                        second = 0;
                    }
                }
            } else {
                second = 0;
            }
        } else {
            minute = TextUtils2.toInt(seconds) / 60;
            if (TextUtils2.numberToInt(Long.valueOf(seconds)) % 60 != 0) {
                second = TextUtils2.toInt(seconds) % 60;
                hour = 0;
            } else {
                hour = 0;
                second = 0;
            }
        }

        // Under an hour: 0 gives 0分钟, 30 gives <1分钟, and 150 gives 2分钟 because leftover seconds
        // are dropped.
        if (second == 0 && minute == 0 && hour == 0) {
            return "0分钟";
        } else if (minute == 0 && hour == 0 && second > 0) {
            return "<1分钟";
        } else if (hour == 0 && minute > 0) {
            return minute + "分钟";
        } else {
            return hour + "小时";
        }
    }

    /*** 格式化为小时数*/

    public static final String formatDurationCompact(long seconds) {
        // Unlike the short form, minutes within an hour become a one-digit decimal. Under an hour,
        // a bare second count such as 45 shows as 45秒.
        int second = TextUtils2.toInt(seconds) % 3600;
        int hour;
        int minute;
        if (TextUtils2.toInt(seconds) >= 3600) {
            hour = TextUtils2.toInt(seconds) / 3600;
            if (second != 0) {
                // A remainder of 60 seconds or less drops the minutes, so 3660 s yields 1小时.
                if (second <= 60) {
                    minute = 0;
                } else {
                    minute = second / 60;
                    second %= 60;
                    if (second == 0) {
                        second = 0;
                    }
                }
            } else {
                minute = 0;
                second = 0;
            }
        } else {
            minute = TextUtils2.toInt(seconds) / 60;
            if (TextUtils2.numberToInt(Long.valueOf(seconds)) % 60 != 0) {
                second = TextUtils2.toInt(seconds) % 60;
                hour = 0;
            } else {
                hour = 0;
                second = 0;
            }
        }

        if (second == 0 && minute == 0 && hour == 0) {
            return "0";
        } else if (minute == 0 && hour == 0 && second > 0) {
            return second + "秒";
        } else if (hour == 0 && minute > 0) {
            return minute + "分钟";
        } else if (hour > 0 && minute == 0) {
            return hour + "小时";
        } else {
            // 分钟换算为小时的一位小数
            String convertDecimal = (String) StringsKt.split(TextUtils2.toStringOf((Object) Float.valueOf(TextUtils2.toFloat(Integer.valueOf(minute)) / 60 * 10)), new String[]{"."}, false, 0).get(0);
            // 30 minutes gives 30/60*10 = 5.0, whose text before the dot is 5, so 5400 s returns
            // 1.5小时. The digit is truncated, so 3700 s (1 minute) returns 1.0小时.
            return hour + "." + convertDecimal + "小时";
        }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original checked exception is thrown as
        // is. The RuntimeException return type only lets callers write throw sneakyThrow(e); the
        // method never returns.
        throw (T) thrown;
    }

}
