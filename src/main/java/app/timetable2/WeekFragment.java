/*
 * Builds one week page: a row of seven day cells starting at the week start passed in through
 * newInstance. Each cell shows the day of the month and the short weekday name, and today's cell
 * has its marking container made visible.
 */
package app.timetable2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obretix.unidos.BaseFragment;
import de.obretix.unidos.R;

import app.util.DateUtils2;

import java.util.Calendar;
import java.util.Locale;

public class WeekFragment extends BaseFragment {

    /**
     * The start time travels in the arguments bundle under startDate, so onCreateView can read it
     * back after the fragment is recreated.
     */
    public static WeekFragment newInstance(Long weekSartMillis) {
        WeekFragment f = new WeekFragment();

        Bundle args = new Bundle();
        args.putLong("startDate", weekSartMillis);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_timetable_week, container, false);
        LinearLayout weekView = (LinearLayout) view.findViewById(R.id.days_container);

        // Get week
        long weekStartMillis = getArguments().getLong("startDate");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(weekStartMillis);

        // Create an entry in the list for each day of the week
        for (int k = 0; k < 7; ++k) {
            String dayOfTheMonth = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            String weekDay = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());

            ViewGroup dayViewContainer = (ViewGroup) inflater.inflate(R.layout.date_entry_item, weekView, false);
            ((TextView) dayViewContainer.findViewById(R.id.dayNumber)).setText(dayOfTheMonth);
            ((TextView) dayViewContainer.findViewById(R.id.weekDay)).setText(weekDay);

            // Only the cell for today has its container made visible.
            if (DateUtils2.isToday(cal) ) {
                dayViewContainer.findViewById(R.id.day_item_container).setVisibility(View.VISIBLE);
            }

            weekView.addView(dayViewContainer);
            cal.add(Calendar.DAY_OF_MONTH, 1); // next day
        }

        return view;
    }
}
