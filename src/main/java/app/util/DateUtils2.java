/*
 * Static date helpers: locale-aware formatting, ISO day parsing, merging a day with a time of day,
 * weekday names, a same-day check and a summer or winter semester choice. Formatting and calendar
 * work use the default locale and time zone. Among these helpers, only parseDate uses the shared
 * isoFormat.
 */
package app.util;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {

    /**
     * A shared static instance; SimpleDateFormat is not thread-safe, which is why parseDate locks
     * on it.
     */
    public static SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatDate(Date date) {
        return formatDateWithStyle(date, DateFormat.FULL);
    }

    public static String formatDateWithStyle(Date date, int style) {
        DateFormat df = DateFormat.getDateInstance(style, Locale.getDefault());
        return df.format(date);
    }

    /**
     * A new formatter is made on each call, using the default locale.
     */
    public static String formatWithPattern(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static List<String> formatDates(List<Date> dates, int style) {
        List<String> formattedDates = new ArrayList<>();
        DateFormat df = DateFormat.getDateInstance(style, Locale.getDefault());
        for (Date date : dates) {
            String formatted = df.format(date);
            formattedDates.add(formatted);
        }
        return formattedDates;
    }

    /**
     * Returns null for text that does not begin with a yyyy-MM-dd date; parse(String) ignores any
     * text after the date.
     */
    public static Date parseDate(String dateStr) {
        try {
            SimpleDateFormat format = isoFormat;
            synchronized (format) {
                return format.parse(dateStr);
            }
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Keeps the year, month, day, seconds and milliseconds of date and takes only the hour and
     * minute from time, so a day at 00:00:30 merged with 14:45 gives 14:45:30 on that day.
     */
    public static Date mergeTime(Date date, Date time) {
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);

        Calendar timeCal = Calendar.getInstance();
        timeCal.setTime(time);

        dateCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        dateCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));

        return dateCal.getTime();
    }

    public static String getWeekdayName(Date date) {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar cal = new GregorianCalendar(timeZone);
        cal.setTime(date);

        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] weekdays = symbols.getWeekdays();

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, which matches getWeekdays, whose index 0 is an
        // empty entry.
        return weekdays[cal.get(Calendar.DAY_OF_WEEK)];
    }

    public static boolean isToday(Calendar calendar) {

        Calendar cal = Calendar.getInstance();
        // Compares year and day of year in the default zone, so the time of day does not matter.
        return cal.get(Calendar.YEAR) ==
                calendar.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) ==
                calendar.get(Calendar.DAY_OF_YEAR);
    }

    // calculate whether the current semester is summer or winter
    /**
     * @return "ss" (summer semester) or "ws" (winter semester)
     */
    public static String getSemester() {

        // c keeps the current year and time of day; only the month and day are changed below.
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();

        // calculating summer semester start date
        c.set(Calendar.MONTH, 1); // February
        c.set(Calendar.DATE, 22);
        long ssStartDate = c.getTimeInMillis();


        // calculating winter semester start date
        c.set(Calendar.MONTH, 8); // September
        c.set(Calendar.DATE, 2);
        long ssEndDate = c.getTimeInMillis();

        // Summer runs from February 22 through September 2 of the current year, both ends
        // included; January and the rest of the year give ws.
        return (ssStartDate <= now && now <= ssEndDate) ? "ss" : "ws";
    }
}
