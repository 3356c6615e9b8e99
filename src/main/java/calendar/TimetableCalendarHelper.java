package calendar;

import android.content.Context;
import android.text.TextUtils;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.Semester;
import de.obretix.unidos.model.POJOS.Seminargroups;
import de.obretix.unidos.model.POJOS.TimeTableEntry;

import app.query.SelectQuery;

import app.managers.LoginModel;
import app.managers.TimetableModel;

import app.list.Section;

import app.util.DateUtils2;
import app.util.PreferenceUtils;
import app.util.TimeTableEntryComparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns timetable settings in the preferences into date ranges, labels, group lists and sync
 * calls.
 */
public class TimetableCalendarHelper
{
   public final Context context;


   public TimetableCalendarHelper(Context context)
   {
      this.context = context;
   }


   public String getDateSetting()
   {
      // Falls back to the "today" key when nothing is stored.
      return PreferenceUtils.getString(context, "course_date", context.getString(R.string.setting_course_date_value_today));
   }

   /**
    * Groups "Course" entries by their single dates. Will apply any filtering from the settings.
    * @param entries the list of course timetable entries to group
    *
    * @return one Section per date or weekday, holding the entries that fall on it
    */
   public List<Section> groupEntriesByDate(final List<TimeTableEntry> entries)
   {
      final List<Section> courseDates = new ArrayList<>();
      final Map<String, Integer> courseMap = new HashMap<>();

      final Calendar calendar = Calendar.getInstance();

      final String entryKind = PreferenceUtils.getString(context, "course_type", context.getString(R.string.setting_course_entry_type_value_all));
      final String entryTypeSetting = PreferenceUtils.getString(context, "course_date", context.getString(R.string.setting_course_date_value_today));
      // Sections are per calendar date only when showing all dates of exams. Every other
      // combination groups by weekday name.
      final Boolean groupByDays = entryTypeSetting.equals(context.getString(R.string.setting_course_date_value_all)) && entryKind.equals(context.getString(R.string.setting_course_entry_type_value_exams));


      Date[] minMax = getDisplayDateRange(entries);
      final Date minDate = minMax[0];
      final Date maxDate = minMax[1];
      // No range, for example "all dates" with no entries, gives no sections.
      if(minDate == null || maxDate == null)
      {
         return courseDates;
      }

      new StringBuilder().append("MinDate: ").append(minDate).append(" maxDate: ").append(maxDate);

      for(final TimeTableEntry entry : entries)
      {
         // "courses" skips exams and "exams" skips everything else. Any other kind keeps all
         // entries.
         if(entryKind.equals(context.getString(R.string.setting_course_entry_type_value_courses)) && entry.isExam())
            continue;
         if(entryKind.equals(context.getString(R.string.setting_course_entry_type_value_exams)) && !entry.isExam())
            continue;

         // an entry is added once, if any of its dates lies within the range
         for(final String entryDate : entry.getDates())
         {
            final Date date = DateUtils2.parseDate(entryDate);
            // Dates that do not parse or fall outside the range are skipped.
            if(date == null || date.before(minDate) || date.after(maxDate))
               continue;

            final String index;
            final Long order;
            // The section key comes from the entry's start date, not from the date that matched.
            if(groupByDays)
            {
               index = DateUtils2.formatDate(entry.getStartDate());
               order = entry.getStartDate().getTime();
            }
            else
            {
               index = DateUtils2.getWeekdayName(entry.getStartDate());
               calendar.setTime(entry.getStartDate());
               // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7 and becomes the section's order.
               order = (long) calendar.get(Calendar.DAY_OF_WEEK);
            }

            if(!courseMap.containsKey(index))
            {
               final List<Object> items = new ArrayList<>();
               items.add(entry);
               final Section section = new Section(index, order, items);

               // push to arrays and map to keep track of section and its position
               courseDates.add(section);
               // The stored positions stay valid because sections are only appended until the sort
               // after the loop.
               courseMap.put(index, courseDates.size() - 1);
            }
            else // section exists already, lets find it
            {
               final Section section = courseDates.get(courseMap.get(index));

               // array positions will not change, so we can safely write over it.
               section.items.add(entry);
            }
            // Each entry lands in at most one section, even if several of its dates fall in range.
            break;
         }
      }
      // Uses Section's own ordering.
      Collections.sort(courseDates);

      return courseDates;
   }


   public Date[] getDateRange(final List<TimeTableEntry> entries)
   {
      // Null or empty input gives {null, null}.
      if(entries == null || entries.size() == 0)
      {
         return new Date[]{null, null};
      }
      // The first entry's start date seeds the minimum, even if that entry is skipped below.
      Date minDate = entries.get(0).getStartDate();
      Date maxDate = null;

      for(final TimeTableEntry entry : entries)
      {
         final List<String> dates = entry.getDates();
         // Each entry needs at least one date string; the last one is taken as its latest date.
         // Entries whose last date does not parse are skipped.
         final Date entryMax = DateUtils2.parseDate(dates.get(dates.size() - 1));
         final Date entryMin = entry.getStartDate();
         if(entryMax == null)
            continue;


         if(minDate == null || minDate.after(entryMin))
            minDate = entryMin;
         if(maxDate == null || maxDate.before(entryMax))
            maxDate = entryMax;
      }
      return new Date[]{minDate, maxDate};
   }


   public String getWeekLabel()
   {
      String allWeeksKey = context.getString(R.string.setting_course_date_value_all);
      String todayKey = context.getString(R.string.setting_course_date_value_today);
      String saveWeekKey = context.getString(R.string.setting_course_date_value_week);

      // Returns the stored setting key itself unless a specific week is chosen.
      String selection = PreferenceUtils.getString(context, "course_date", todayKey);
      if(selection.equals(saveWeekKey))
      {
         Long millis = PreferenceUtils.getLong(context, "course_date_selected_range", System.currentTimeMillis());
         Date range = new Date(millis);

         Calendar cal = Calendar.getInstance();
         cal.setTime(range);

         // The week number follows the default Calendar's rules, not the Sunday start set in
         // getDisplayDateRange.
         int weekNumber = cal.get(Calendar.WEEK_OF_YEAR);
         selection = String.format(context.getString(R.string.course_date_label), weekNumber);
      }
      return selection;
   }


   public Semester getCurrentSemester()
   {
      String semesterSettingValue = PreferenceUtils.getString(context, "semester", "auto");
      Seminargroups semesters = TimetableModel.getInstance().getSeminargroups();
      new StringBuilder().append("Semesters: ").append(semesters);

      if(semesters == null)
         return null;

      // resolve the semester key, "auto" means the semester of today
      String currentSemester = "auto".equals(semesterSettingValue) ? DateUtils2.getSemester() : semesterSettingValue;
      // Any key other than the other semester's falls back to the current semester.
      Semester semester = (semesters.getOther().getSemester().equals(currentSemester)) ? semesters.getOther() : semesters.getCurrent();

      return semester;
   }

   public String getSemesterName()
   {
      String semesterSettingValue = PreferenceUtils.getString(context, "semester", "auto");
      Semester semester = getCurrentSemester();

      // With "auto" the generic label is shown even when a semester was found.
      if("auto".equals(semesterSettingValue) || semester == null)
         return context.getString(R.string.semester_auto);

      return semester.getName();
   }


   public String getSemesterKey()
   {
      String semesterSettingValue = PreferenceUtils.getString(context, "semester", "auto");
      String currentSemester = "auto".equals(semesterSettingValue) ? DateUtils2.getSemester() : semesterSettingValue;

      return currentSemester;
   }


   public List<String> getSelectedSeminargroups()
   {
      // Can be null (pref does not exist) or [] (no group selected)
      Set<String> selectedGroups = PreferenceUtils.getStringSet(context, "seminargroup");
      if(selectedGroups == null)
         return new ArrayList<>();

      // keep only the selected groups of the current semester
      List<String> availableGroups = getSemesterGroups();
      List<String> foundGroups = new ArrayList<>();
      for(String selectGroup : selectedGroups)
      {
         // Groups stored for another semester are dropped from the result but stay in the
         // preferences.
         if(availableGroups.contains(selectGroup))
            foundGroups.add(selectGroup);
      }
      return foundGroups;
   }


   public String getSeminargroupLabel()
   {
      List<String> groups = getSelectedSeminargroups();
      if(groups.size() == 0)
         return context.getString(R.string.current_selected_semigroups_empty);

      return TextUtils.join(", ", groups);
   }


   /**
    * Returns the currently selected date settings. Will resolve relative dates to actual date values.
    * If "All dates" are selected will return the range from the the given entries.
    * @param entries the entries to take the range from
    * @return a date array containing two dates: 0 - min date, 1 - max date
    */
   public Date[] getDisplayDateRange(final List<TimeTableEntry> entries)
   {
      String allWeeksKey = context.getString(R.string.setting_course_date_value_all);
      String todayKey = context.getString(R.string.setting_course_date_value_today);
      String saveWeekKey = context.getString(R.string.setting_course_date_value_week);

      final String dateSetting = PreferenceUtils.getString(context, "course_date", todayKey);

      if(dateSetting.equals(allWeeksKey))
      {
         return getDateRange(entries);
      }
      else
      {
         // "today" uses now, a chosen week reads the stored millis, falling back to now.
         Long millis = getSelectedDateMillis();
         // the week of the selected date, starting on Sunday
         Calendar cal = Calendar.getInstance();
         cal.clear();
         cal.setFirstDayOfWeek(Calendar.SUNDAY);
         cal.setTimeInMillis(millis);
         // Example: a Wednesday at 10:00 gives Sunday 00:00 of that week.
         cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
         cal.set(Calendar.HOUR_OF_DAY, 0);
         cal.set(Calendar.MINUTE, 0);
         cal.set(Calendar.SECOND, 0);
         cal.set(Calendar.MILLISECOND, 0);

         final Date minDate = new Date(cal.getTimeInMillis());
         // The range ends at the last millisecond of Saturday. groupEntriesByDate treats both
         // ends as inclusive.
         cal.add(Calendar.DAY_OF_WEEK, 7);
         cal.add(Calendar.MILLISECOND, -1);
         final Date maxDate = new Date(cal.getTimeInMillis());

         return new Date[]{minDate, maxDate};
      }
   }


   public long getSelectedDateMillis()
   {
      String dateSetting = PreferenceUtils.getString(context, "course_date", context.getString(R.string.setting_course_date_value_today));
      long millis = System.currentTimeMillis();

      new StringBuilder().append("getSelectedWeekDay Current date: ").append(millis).append(" Selection is: ").append(dateSetting);
      // Any setting other than "week", including "all", uses the current time.
      if(dateSetting.equals(context.getString(R.string.setting_course_date_value_today)))
         return millis;
      if(dateSetting.equals(context.getString(R.string.setting_course_date_value_week)))
         return PreferenceUtils.getLong(context, "course_date_selected_range", millis);

      return millis;
   }


   /**
    * Returns the seminar groups of the current semester
    * @return the groups, empty if there is no semester
    */
   public List<String> getSemesterGroups()
   {
      Semester semester = getCurrentSemester();

      if(semester == null)
         return new ArrayList<>();

      return semester.getGroups();
   }


   public List<TimeTableEntry> getEntriesForSync()
   {
      final List<TimeTableEntry> entries = TimetableModel.getInstance().getEntries();

      // Get the difference of fetched events to those we already have, we only want new ones
      final List<TimeTableEntry> existing = new SelectQuery().from(TimeTableEntry.class).list();
      // removeAll depends on TimeTableEntry equality and acts on the list getEntries returned.
      entries.removeAll(existing);

      Collections.sort(entries, new TimeTableEntryComparator());

      return entries;
   }


   public boolean isCurrentWeekSelected()
   {
      String weekSetting = PreferenceUtils.getString(context, "course_date", context.getString(R.string.setting_course_date_value_today));
      // True only for the "all dates" key.
      return weekSetting.equals(context.getString(R.string.setting_course_date_value_all));
   }


   public boolean syncTimetable()
   {
      // Showing the own timetable is on by default.
      boolean showOwnCourses = PreferenceUtils.getBoolean(context, "showOwnTimetable", true);
      Set<String> groups = PreferenceUtils.getStringSet(context, "seminargroup");
      // With stored credentials, the own timetable wins and the stored groups are passed along,
      // possibly null. Otherwise groups must be non-empty, or nothing is synced and false is
      // returned.
      boolean hasSelectedGroups = groups != null && !groups.isEmpty();
      String currentSemester = getSemesterKey();

      // Sync the requested courses; either our own or the selected groups
      if(showOwnCourses && LoginModel.getInstance().hasStoredCredentials())
         TimetableModel.getInstance().syncOwnTimetable(groups, currentSemester);
      else if(hasSelectedGroups)
         TimetableModel.getInstance().syncSeminargroups(groups, currentSemester);
      else
         return false;

      return true;
   }


   public void selectWeekOf(long dateMillis)
   {
      Calendar cal = Calendar.getInstance();
      // Week numbers and the years of the weeks' first days are compared.
      int currentWeek = cal.get(Calendar.WEEK_OF_YEAR);
      long currentWeekMillis = cal.getTimeInMillis();
      cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
      int currentYear = cal.get(Calendar.YEAR);
      cal.setTimeInMillis(dateMillis);
      int passedWeek = cal.get(Calendar.WEEK_OF_YEAR);
      cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
      int passedYear = cal.get(Calendar.YEAR);

      new StringBuilder().append("Current week ").append(currentWeek).append(" passedWeek ").append(passedWeek);

      // The same week stores the "today" key with now. Any other week stores the "week" key with
      // the given millis.
      if(passedWeek == currentWeek && passedYear == currentYear)
      {
         String curWeekKey = context.getString(R.string.setting_course_date_value_today);
         PreferenceUtils.putString(context, "course_date", curWeekKey);
         PreferenceUtils.putLong(context, "course_date_selected_range", currentWeekMillis);
      }
      else
      {
         String passedWeekKey = context.getString(R.string.setting_course_date_value_week);
         PreferenceUtils.putString(context, "course_date", passedWeekKey);
         PreferenceUtils.putLong(context, "course_date_selected_range", dateMillis);
      }
   }
}
