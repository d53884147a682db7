package cn.mr.map.util;

import android.graphics.Bitmap;
import android.text.format.Time;
import android.view.View;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Object to string If the object is empty, return to ""
     *
     * @return
     */
    public static String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * Screen Capture
     *
     * @param v View
     * @return
     */
    public static Bitmap getBitmapFromView(View v) {
        // Drops any cached bitmap so the capture reflects the current layout.
        v.destroyDrawingCache();
        // UNSPECIFIED lets the view take its natural size. layout then places it at the origin
        // with that size.
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(true);
        Bitmap cache = v.getDrawingCache(true);
        return cache == null ? null : cache.copy(cache.getConfig(), false);
    }

    public static Date checkTime(long timeDiff) {
        // Returns a milliseconds value for the current Date, which
        // is the number of milli-seconds since January 1, 1970, 00:00:00 GMT.
        Date serverDate = new Date();
        Date pdaTime = new Date();
        if (pdaTime != null) {
            long localTime = pdaTime.getTime();
            // For example, a timeDiff of 3000 puts serverTime 3 s ahead of the device clock. A
            // negative offset moves it back.
            long serverTime = localTime + timeDiff;
            serverDate.setTime(serverTime);
        }
        return serverDate;
    }

    /**
     * Requires uptime service time to +
     *
     * @param timeDiff
     * @return
     */
    public static String checkTimeStr(long timeDiff) {
        Date serverDate = checkTime(timeDiff);
        String str = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            str = format.format(serverDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string if formatting fails.
        return str;
    }

    /**
     * Get today's date
     * @return
     */
    public static String getTodayDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return format.format(date);
    }

    /**
     * Get the data from the current date time
     * @return
     */
    public static String getCurrentDateAndTime() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        Date date = new Date();
        return format.format(date);
    }

    /**
     * Calculate two time differential seconds
     *
     * @param time1
     * @param time2
     * @return
     * @throws ParseException
     */
    public static long getCoordinatesTimeDiff(String time1, String time2)
            throws ParseException {
        long diff = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        Date oldDate = dateFormat.parse(time1);
        Date newDate = dateFormat.parse(time2);

        // Whole seconds, truncated toward zero. 10:00:00 to 10:01:30 gives 90, and a time2 earlier
        // than time1 gives a negative value.
        diff = (newDate.getTime() - oldDate.getTime()) / 1000;
        return diff;
    }

    /**
     * @param values
     * @return Retain three decimal digits
     */
    public static String getDataWithThreeDecimals(double values) {
        DecimalFormat decimalFormat;
        // With the 0 pattern, 0.5 formats as 0.500 rather than .500. Values above 1 always have an
        // integer digit, and exactly 1 gives 1.000.
        if (values > 1) {
            decimalFormat = new DecimalFormat("#.000");
        } else {
            decimalFormat = new DecimalFormat("0.000");
        }
        return decimalFormat.format(values);
    }

    /**
     * Judging the date is today
     * @param timestamp
     * @return
     * @throws ParseException
     */
    public static boolean isDayInToday(String timestamp) throws ParseException {
        long time = dateToMillis(timestamp);
        // Half-open range: midnight counts as today, the next midnight does not.
        return time - getFirstMillisOfDay() >= 0
                && time - getFirstMillisOfDay() < 24 * 60 * 60 * 1000;
    }

    public static long getFirstMillisOfDay() {
        Time time = new Time();
        time.setToNow();
        // the dayDate would be ceiling 0 hours 0 minutes 0 seconds
        time.hour = 0;
        time.minute = 0;
        time.second = 0;

        // Midnight in the device's local time zone.
        return time.toMillis(false);
    }

    public static long dateToMillis(String timestamp) throws ParseException {
        SimpleDateFormat formater = new SimpleDateFormat(DATE_FORMAT);
        Date date = formater.parse(timestamp);
        return date.getTime();
    }
}
