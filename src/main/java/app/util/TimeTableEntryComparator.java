/*
 * Orders timetable entries by the weekday of their day, Sunday first since DAY_OF_WEEK starts at
 * Sunday, then by start time when both entries have one. If either argument is null, the pair
 * compares equal.
 */
package app.util;

import de.obretix.unidos.model.POJOS.TimeTableEntry;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class TimeTableEntryComparator implements Comparator<TimeTableEntry> {

    /**
     * compare reuses this one Calendar, so an instance must not be shared across threads.
     */
    public final Calendar calendar = Calendar.getInstance();

    @Override
    public int compare(TimeTableEntry entry1, TimeTableEntry entry2) {

        int result = 0;

        if (entry1 != null && entry2 != null) {

            Date date1 = entry1.getDay();
            Date date2 = entry2.getDay();

            calendar.setTime(date1);
            Integer day1 = calendar.get(Calendar.DAY_OF_WEEK);

            calendar.setTime(date2);
            Integer day2 = calendar.get(Calendar.DAY_OF_WEEK);

            result = day1.compareTo(day2);

            // Start times are compared only when both entries have one.
            if (result == 0 && entry1.getStartTime() != null && entry2.getStartTime() != null) {
                result = entry1.getStartTime().compareTo(entry2.getStartTime());
            }

        }

        return result;
    }
}
