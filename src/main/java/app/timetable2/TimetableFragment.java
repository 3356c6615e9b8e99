/*
 * Shows the timetable as a week pager and title above a sectioned list of the selected week's
 * courses. The calendar helper holds the selected week: paging and the today button write it, and
 * the title and showCourses read it. Loading runs through login. onResume registers this fragment
 * with the timetable, login and error models and logs in on the first resume. Listener callbacks
 * and local broadcasts then lead to refreshData, and loaded entries set the pager's date range.
 * Menu actions export or clear calendar events behind a permission request, open settings or open
 * the hidden-items dialog.
 */
package app.timetable2;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.obretix.unidos.FragmentHolderActivity;
import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Seminargroups;
import de.obretix.unidos.model.POJOS.TimeTableEntry;

import app.managers.ErrorModel;
import app.managers.LoginModel;
import app.managers.TimetableModel;

import listeners.ChannelListener;
import listeners.DataListener;
import listeners.SeminarGroupsListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.list.BaseListFragment;
import app.list.Section;
import app.list.SectionAdapter;
import app.timetable.TimeTableListAdapter;
import app.timetable.WeekPagerAdapter;
import app.util.CalendarExporter;
import app.util.IconDrawables;
import app.util.PermissionRequester;
import calendar.TimetableCalendarHelper;
import settings.TimetableSettingsFragment;

public class TimetableFragment
        extends BaseListFragment
        implements
        SeminarGroupsListener,
        DataListener,
        ChannelListener,
        ViewPager.OnPageChangeListener {


    /**
     * Group changes and refresh requests reload through refreshData. A removed filter, sent by the
     * hidden-items dialog's OK button, only redraws through updatePage.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new StringBuilder().append("Receiving intent ").append(intent.getAction());

            // Switching on a null String throws, so an intent without an action is dropped here.
            if (intent.getAction() == null) return;

            switch (intent.getAction()) {
                case "de.obretix.unidos.SEMGROUPS_CHANGED":
                    refreshData();
                    break;
                case "de.obretix.unidos.REFRESH_TIMETABLE":
                    refreshData();
                    break;
                case "de.obretix.unidos.FILTER_REMOVED":
                    updatePage();
                    break;
            }
        }
    };

    /**
     * Built in createView; scrollToExpectedPage compares its current item with the page of the
     * selected week.
     */
    public ViewPager viewPager;

    public TextView weekTitleView;

    public TimeTableListAdapter timeTableAdapter;

    /**
     * Holds the pager's date range and maps both ways between page indexes and week start times.
     */
    public WeekPagerAdapter pagerAdapter;


    /**
     * Created in onCreate with the calendar account, write and read permissions, each mapped to
     * its rationale text.
     */
    public PermissionRequester permissionHelper;

    public CalendarExporter calendarExporter;

    public TimetableCalendarHelper calendarHelper;
    /**
     * Cleared at the end of every onResume, so only the first resume shows the spinner and logs
     * in.
     */
    public boolean firstResume = true;
    /**
     * The page the pager last settled on; starting at -1 makes the first idle state count as a
     * change.
     */
    public int currentPage = -1;


    @Override
    public boolean canSwipe(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only rows the adapter marks selectable can be swiped, and a finished swipe deletes the
        // entry through the adapter in onSwiped.
        return timeTableAdapter.isItemSelectable(viewHolder);
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onUpdated(String cellarId) {
        // This and onDataChanged only call refreshData.
        refreshData();
    }

    @Override
    public void onDataChanged() {
        refreshData();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onSwiped(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int swipeDir) {
        timeTableAdapter.deleteEntry(viewHolder, recyclerView);
    }


    @Override
    public void onSeminargroupsLoaded(Seminargroups semg) {
        // A null result only adds a toast; the data is still refreshed and the spinner stopped.
        if (semg == null) {
            Toast.makeText(getSupportActivity(), R.string.format_filter_empty_message, Toast.LENGTH_SHORT).show();
        }
        refreshData();
        setRefreshing(false);
    }

    @Override
    public void onTimetableEntriesLoaded(List<TimeTableEntry> entries) {
        new StringBuilder().append("OnLoadedTimetable ").append(entries);

        // range[0] and range[1] are the start and end from the calendar helper. If either is null,
        // the pager keeps its range and only the list is redrawn.
        Date[] range = calendarHelper.getDateRange(entries);
        Date RangeStart = range[0];
        Date RangeEnd = range[1];

        if (RangeStart != null && RangeEnd != null) {
            // The pager gets the new range before updatePage looks up the selected week's page in
            // it.
            pagerAdapter.setDateRange(RangeStart, RangeEnd);
            updatePage();
        } else {
            showCourses();
        }

        setRefreshing(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        new StringBuilder().append("On page scroll state changed: state: ").append(state);
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // The pager has come to rest; remember the shown page
            int page = viewPager.getCurrentItem();
            // Settling again on the page already shown neither reselects the week nor redraws.
            if (page != currentPage) {
                currentPage = page;
                // The page's week start becomes the calendar helper's selected week, which showCourses
                // and the title read.
                long weekStart = pagerAdapter.getWeekStart(page);
                calendarHelper.selectWeekOf(weekStart);

                // show entries
                showCourses();
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts a default login rather than reloading directly, as the first
        // onResume does.
        LoginModel.getInstance().loginWithDefaults();
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, RecyclerView recyclerView, ViewGroup toolbarContainer, SwipeRefreshLayout swipeRefresh) {
        timeTableAdapter = new TimeTableListAdapter(getContext());
        timeTableAdapter.setOnItemClickListener(itemClickListener);


        recyclerView.setAdapter(timeTableAdapter);

        // With a toolbar container the week header goes there; otherwise it becomes the first
        // child of the content container.
        if (toolbarContainer != null)
            toolbarContainer.addView(createView(inflater, container));
        else
            container.addView(createView(inflater, container), 0 /*index*/);

        getSupportActionBar().setTitle(R.string.title_activity_timetable);

        // Registered here and unregistered only in onDestroy, so broadcasts still arrive while
        // paused, unlike the model listeners removed in onPause.
        IntentFilter filter = new IntentFilter("de.obretix.unidos.SEMGROUPS_CHANGED");
        filter.addAction("de.obretix.unidos.FILTER_REMOVED");
        filter.addAction("de.obretix.unidos.REFRESH_TIMETABLE");
        LocalBroadcastManager.getInstance(getSupportActivity()).registerReceiver(receiver, filter);

        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);

        calendarHelper = new TimetableCalendarHelper(getContext());
        calendarExporter = new CalendarExporter(getContext());

        // Request codes 1 and 2, used in onOptionsItemSelected and onRequestPermissionsResult,
        // choose export or clear once these permissions are held.
        HashMap<String, String> permissions = new HashMap<>();
        permissions.put(Manifest.permission.GET_ACCOUNTS, getString(R.string.permission_request_rationale_cal_account));
        permissions.put(Manifest.permission.WRITE_CALENDAR, getString(R.string.permission_request_rationale_cal_write));
        permissions.put(Manifest.permission.READ_CALENDAR, getString(R.string.permission_request_rationale_cal_read));

        permissionHelper = new PermissionRequester(this, permissions);
    }

    public final View createView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup  myLayout = (ViewGroup) inflater.inflate(R.layout.view_timetable,null,false);
        ViewPager pager = viewPager = (ViewPager) myLayout.findViewById(R.id.week_pager);
        pager.setId(R.id.week_pager);

        pagerAdapter = new WeekPagerAdapter(getFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Only onPageScrollStateChanged acts on page changes; onPageSelected and onPageScrolled
        // are empty.
        pager.addOnPageChangeListener(this);

        Button goToTodayButton = (Button) myLayout.findViewById(R.id.button_go_to_today);
        goToTodayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToToday();
            }
        });
        weekTitleView = (TextView) myLayout.findViewById(R.id.title);

        // The title reads the calendarHelper. onCreate runs before the content view is built, so it
        // already exists.
        updateTitle();

        return myLayout;
    }
    
    public final void updateTitle() {
        // Called from createView and at the start of each showCourses, so the title follows the
        // selected week whenever the list is redrawn.
        weekTitleView.setText(buildTitle());
    }

    public final String buildTitle() {
        // Month name and week number of the currently selected week.
        long startDateMillis = calendarHelper.getSelectedDateMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startDateMillis);

        String monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        // WEEK_OF_YEAR follows the default locale's first day of week and minimal days, so the
        // same date can get different numbers in different locales.
        int weekNumber = cal.get(Calendar.WEEK_OF_YEAR);

        return String.format(getString(R.string.timetable_week_header_title), monthName, weekNumber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateContentView.
        LocalBroadcastManager.getInstance(getSupportActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu before this fragment's menu is inflated.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.timetable_menu2, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_timetable_calendar_load_all:
                // A true result exports at once. Otherwise onRequestPermissionsResult exports
                // under code 1 once all permissions are held.
                if (permissionHelper.requestMissingPermissions(1)) {
                    if (getActivity() != null) {
                        calendarExporter.exportEntries(calendarHelper.getEntriesForSync());
                    }
                }
                return true;

            case R.id.action_timetable_calendar_clear:
                // Code 2 works the same way for clearEvents.
                if (permissionHelper.requestMissingPermissions(2)) {
                    calendarExporter.clearEvents();
                }
                return true;

            case R.id.action_timetable_settings:
                FragmentHolderActivity.startFragmentActivity(getContext(), TimetableSettingsFragment.class);
                return true;
            case R.id.action_timetable_hidden_items:
                // The dialog's OK button broadcasts FILTER_REMOVED, which the receiver above
                // answers with updatePage.
                HiddenTimeTableItemsDialogFragment dialog = new HiddenTimeTableItemsDialogFragment();
                dialog.show(getFragmentManager(), "HiddenTimeTableItemsDialogFragment");
                return true;
            case android.R.id.home:
                getSupportActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removed here and added again in onResume, so model callbacks reach this fragment only
        // between resume and pause.
        TimetableModel.getInstance().removeListener(this);
        LoginModel.getInstance().removeListener(this);
        ErrorModel.getInstance().removeListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu is cleared and inflated again on each prepare, so the icons are set on the
        // fresh settings and hidden-items entries.
        menu.clear();
        getSupportActivity().getMenuInflater().inflate(R.menu.timetable_menu2, menu);

        MenuItem caltItem = menu.findItem(R.id.action_timetable_settings);
        caltItem.setIcon(IconDrawables.createIcon(getContext(), FontAwesomeIcons.fa_list));


        menu.findItem(R.id.action_timetable_hidden_items).setIcon(
                IconDrawables.createIcon(getContext(), FontAwesomeIcons.fa_eye_slash)
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        new StringBuilder().append("OnRequestPermissionsResult ").append(requestCode);


        // Checks the current permission state, not grantResults, and a missing permission under
        // either code gives the same toast.
        if (permissionHelper.hasAllPermissions()) {
            // All permissions for this task were granted.
            if (1 == requestCode) {

                calendarExporter.exportEntries(calendarHelper.getEntriesForSync());

            } else if (2 == requestCode) {
                calendarExporter.clearEvents();
            }
        } else {
            Toast.makeText(getContext(), R.string.permission_request_missing_permissions, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        TimetableModel.getInstance().addListener(this);
        LoginModel.getInstance().addListener(this);
        ErrorModel.getInstance().addListener(this);

        // Later resumes only re-register the listeners and set the toolbar visibility.
        if (firstResume) {
            setRefreshing(true);
            LoginModel.getInstance().loginWithDefaults();
        }

        new StringBuilder().append("Provider: ").append(calendarHelper);
        // The toolbar shows only while a week other than the current one is selected, and this is
        // decided only on resume.
        if (!calendarHelper.isCurrentWeekSelected()) {
            setToolbarVisibility(View.VISIBLE);
        } else {
            setToolbarVisibility(View.GONE);
        }

        firstResume = false;
    }

    /**
     * In the current week the list is drawn at once; otherwise the pager is first moved to the
     * selected week.
     */
    public final void updatePage() {
        if (!calendarHelper.isCurrentWeekSelected()) {
            scrollToExpectedPage();
        } else {
            showCourses();
        }
    }


    public final void refreshData() {
        // setRefreshing follows the result. True keeps the spinner on until a load callback or
        // onError turns it off.
        boolean hasLoggedIn = calendarHelper.syncTimetable();

        // When not logged in, the general empty state is shown, and because hasLoggedIn is false
        // the spinner is turned off below.
        if (!hasLoggedIn) {
            setTitles(R.string.listempty_headline_courses, R.string.listempty_message_courses);
            showEmptyState(true);
        }

        setRefreshing(hasLoggedIn);
    }

    public void scrollToExpectedPage() {
        int currentItem = viewPager.getCurrentItem();
        long expectedTime = calendarHelper.getSelectedDateMillis();
        // indexOfWeek gives -1 when the selected week has no page, and the list is then drawn
        // without moving the pager.
        final int expectedItem = pagerAdapter.indexOfWeek(expectedTime);

        new StringBuilder().append("Current item: ").append(viewPager.getCurrentItem()).append(" expected item: ").append(pagerAdapter.indexOfWeek(calendarHelper.getSelectedDateMillis()));

        if (currentItem == expectedItem || expectedItem == -1) {
            showCourses();
        } else {
            // The move is posted to run later. Once the pager settles on a page other than
            // currentPage, onPageScrollStateChanged selects that page's week and calls
            // showCourses.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(expectedItem);
                }
            });
        }
    }

    /**
     * No entries at all give the general courses message. Entries that group into no sections give
     * the selected-week-empty message instead.
     */
    public final void showCourses() {
        updateTitle();
        List<TimeTableEntry> entries = calendarHelper.getEntriesForSync();
        new StringBuilder().append("Visible courses: ").append(entries);
        if (entries.size() == 0) {
            setTitles(R.string.listempty_headline_courses,R.string.listempty_message_courses);
            showEmptyState(true);
            return;
        }

        List<Section> sections = calendarHelper.groupEntriesByDate(entries);
        new StringBuilder().append("Grouped courses: ").append(sections);
        if (sections.size()==0) {
            setTitles(R.string.listempty_headline_courses,R.string.listempty_message_corses_selected_week_empty);
            showEmptyState(true);
            return;
        }

        String.valueOf(sections);
        showEmptyState(false);
        // Only a non-empty grouping reaches the adapter, so in the empty cases the adapter keeps
        // its old sections.
        timeTableAdapter.setSections(sections);
    }


    /**
     * Clamps today into the entries' date range before scrolling. For example, if now is past
     * rangeEnd, rangeEnd's week is selected and the toast shows that week's title. If now lies
     * inside the range, or both ends are null, today's week is selected.
     */
    public void goToToday() {


        Date[] range =  calendarHelper.getDateRange(calendarHelper.getEntriesForSync());
        Date rangeStart = range[0];
        Date rangeEnd = range[1];

        if (rangeStart!= null && System.currentTimeMillis() < rangeStart.getTime()) {
            calendarHelper.selectWeekOf(rangeStart.getTime());

            // buildTitle runs after selectWeekOf, so the toast names the newly selected week.
            String msg = String.format(getString(R.string.gotodate_to_past_dialog_message), buildTitle());
            Toast.makeText(getContext(),msg, Toast.LENGTH_LONG).show();

        } else if (rangeEnd != null && System.currentTimeMillis() > rangeEnd.getTime()) {
            calendarHelper.selectWeekOf(rangeEnd.getTime());

            String msg = String.format(getString(R.string.gotodate_to_future_dialog_message), buildTitle());
            Toast.makeText(getContext(),msg, Toast.LENGTH_LONG).show();

        } else  calendarHelper.selectWeekOf(System.currentTimeMillis());

        // Scrolls to the selected week's page, or redraws directly when the pager is already there
        // or has no such page.
        scrollToExpectedPage();
    }


    @Override
    public void onError(int code, String message) {
        // The error message replaces the empty-state text, and the spinner started by refreshData
        // or the first resume is stopped.
        setTitleText(getString(R.string.listempty_headline_courses), message);
        showEmptyState(true);
        setRefreshing(false);
    }

    public SectionAdapter.OnItemClickListener itemClickListener = new SectionAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position goes straight to the adapter's getItem, and the result is cast to
            // TimeTableEntry.
            TimeTableEntry entry = (TimeTableEntry) timeTableAdapter.getItem(position);

            new StringBuilder().append("Sending Entry: ").append(entry).append(" with id: ").append(entry.getId());
            Bundle b = new Bundle();
            // TimeTableEntryDetailFragment reads this key back from its intent extras when it has
            // no arguments.
            b.putString("timetable_lesson_id_key", entry.getId());
            FragmentHolderActivity.startSupportFragmentActivityWithExtras(getContext(), TimeTableEntryDetailFragment.class, b);
        }
    };

}
