/*
 * Pages through a date range one week at a time, each page a WeekFragment built from that week's
 * start time in milliseconds. setRange fills the list of week starts and refreshes the pager.
 * indexOfWeek and getWeekStart map between times and page positions.
 */
package app.timetable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Weeks;

import app.timetable2.WeekFragment;

public class WeekPagerAdapter extends FragmentStatePagerAdapter {

    public List<Long> weekStarts = new ArrayList<>();

    public WeekPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @SuppressWarnings("WeakerAccess")
    public void setRange(DateTime start, DateTime end) {

        weekStarts = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTimeInMillis(start.getMillis());
        // Moves the start to the Monday of its calendar week and keeps its time of day. Which week
        // a day belongs to depends on the locale's first weekday.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Counts whole weeks from that Monday's midnight to end, plus one. A Wednesday start with
        // an end on the Wednesday two weeks later spans 16 days, which is 2 whole weeks, giving 3
        // pages.
        int numWeeks = Weeks.weeksBetween(new DateTime(cal.getTimeInMillis()).withTimeAtStartOfDay(), end).getWeeks() + 1;
        for (int i = 0; i < numWeeks; i++) {
            weekStarts.add(cal.getTimeInMillis());
            cal.add(Calendar.DATE, 7);
        }
        // redraw
        notifyDataSetChanged();


    }
    @Override
    public int getCount() {
        return weekStarts.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every fragment as gone makes the pager rebuild all pages after setRange
        // instead of keeping the old weeks.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return WeekFragment.newInstance(weekStarts.get(position));
    }

    /* Position of the last week starting at or before the given time, or -1 if there is none. */
    public int indexOfWeek(long weekStart) {
        for (int i = weekStarts.size() - 1; i >= 0; i--) {
            if (weekStarts.get(i) <= weekStart) {
                return i;
            }
        }
        return -1;
    }


    public long getWeekStart(int position) {
        // With no weeks yet, the current time is returned. Otherwise the position must be in
        // range.
        if (weekStarts.size() == 0) {
            return Calendar.getInstance().getTimeInMillis();
        }
        return weekStarts.get(position);
    }

    public void setDateRange(Date from, Date to) {
        // Both dates become Joda DateTimes in the default time zone.
        setRange(new DateTime(from),
                new DateTime(to));
    }
}
