/*
 * Copies a list of ExportEvent items into a device calendar the user picks, and removes the
 * entries it wrote before. requestCalendarExport stores the events and asks for missing calendar
 * permissions. When that returns true, it loads the device calendars and shows a single choice
 * dialog, whose OK button hands the checked calendar to handleCalendarChoice, which starts
 * SaveCalendarTask. That task runs writeEventsToCalendar in the background: it first deletes every
 * event listed in the AndroidCalendarEntry table and then inserts the new ones, so each export
 * replaces the previous one. ClearCalendarTask runs only the deletion.
 */
package calendar;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import de.obretix.unidos.R;
import de.obretix.unidos.model.POJOS.AndroidCalendarEntry;

import export.ExportEvent;

import app.query.DeleteQuery;
import app.query.SelectQuery;

import app.util.PermissionRequester;

import calendar2.CalendarInfo;
import calendar2.CalendarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarExporter
{
   public final CalendarManager calendarStore;
   /**
    * Starts empty, so a menu export before any request reaches the no-events toast instead of a
    * null list; each request replaces it.
    */
   public List<ExportEvent> events = new ArrayList<>();
   /**
    * Filled by loadCalendarsAndPick and indexed by the picker's checked position, so it must be
    * set before showCalendarPicker runs.
    */
   public List<CalendarInfo> calendars;
   public AlertDialog dialog;
   public final Context context;
   public final PermissionRequester permissions;

   public CalendarExporter(Fragment fragment)
   {
      context = fragment.getContext();
      calendarStore = new CalendarManager(context);

      // Each calendar permission is paired with a localized reason string for PermissionRequester.
      Map<String, String> perms = new HashMap<>();
      perms.put(Manifest.permission.WRITE_CALENDAR, fragment.getString(R.string.perm_reason_calendar_write));
      perms.put(Manifest.permission.READ_CALENDAR, fragment.getString(R.string.perm_reason_calendar_read));

      permissions = new PermissionRequester(fragment, perms);
   }


   public void requestCalendarExport(ArrayList<ExportEvent> events)
   {
      this.events = events;
      // Goes straight on to the picker only when requestMissingPermissions returns true; the
      // stored events let handleMenuAction reuse them later.
      if(permissions.requestMissingPermissions(1))
         loadCalendarsAndPick(events);
   }


   public void loadCalendarsAndPick(List<ExportEvent> events)
   {
      this.events = events;
      calendars = CalendarManager.getCalendars(context);
      showCalendarPicker();
   }


   public void handleMenuAction(int id)
   {
      // Other ids do nothing; without every permission only a toast appears.
      if(permissions.hasAllPermissions())
      {
         if(id == 1) // copy the events to a calendar of the device
            loadCalendarsAndPick(events);
         else if(id == 2) // clear all entries that were written
            clearCalendarEntries();
      }
      else
         Toast.makeText(context, R.string.calendar_grant_permissions, Toast.LENGTH_LONG).show();
   }


   public void clearCalendarEntries()
   {
      new ClearCalendarTask(context, calendarStore).execute();
   }


   /**
    * Shows a single choice dialog to pick the device calendar the events are written to.
    */
   public final void showCalendarPicker()
   {
      final int selected = 0;
      String[] names = new String[calendars.size()];
      for(int i = 0; i < calendars.size(); i++)
         names[i] = calendars.get(i).getDisplayName();

      DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
      {
         @Override
         public void onClick(DialogInterface dialogInt, int which)
         {
            // The dialog is dismissed for both buttons. Only OK reads the checked row, while
            // Cancel leaves calendar null, which handleCalendarChoice reports as no selection.
            // Example: calendars Work and Home with Home checked give position 1 and
            // calendars.get(1).
            dialog.dismiss();
            CalendarInfo calendar = null;
            if(which == DialogInterface.BUTTON_POSITIVE)
            {
               int selected = ((AlertDialog) dialogInt).getListView().getCheckedItemPosition();
               calendar = calendars.get(selected);

            }
            handleCalendarChoice(calendar);
         }
      };

      AlertDialog.Builder builder = new AlertDialog.Builder(context)
            .setSingleChoiceItems(names, selected, null)
            .setTitle(R.string.settings_choose_device_calendar)
            .setPositiveButton(android.R.string.ok, dialogListener)
            .setNegativeButton(android.R.string.cancel, dialogListener);

      dialog = builder.create();

      // getButton returns null until the dialog is shown, so OK can only be disabled after show;
      // with no calendars it stays disabled and only Cancel remains.
      dialog.show();

      if(names.length == 0)
         dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
   }


   public final void handleCalendarChoice(CalendarInfo calendar)
   {
      // A missing calendar is reported before an empty event list, and no task starts in either
      // case.
      if(calendar == null)
      {
         Toast.makeText(context, R.string.no_calendar_selected, Toast.LENGTH_SHORT).show();
      }
      else if(events.size() == 0)
      {
         Toast.makeText(context, R.string.calendar_no_events, Toast.LENGTH_SHORT).show();
      }
      else
      {
         new SaveCalendarTask(context, calendarStore, calendar, events).execute();
      }
   }


   public static Integer writeEventsToCalendar(final CalendarManager calendarStore, final CalendarInfo calendar, final List<ExportEvent> events)
   {
      // first delete all formerly created entries
      List<AndroidCalendarEntry> existingEntries = new SelectQuery().from(AndroidCalendarEntry.class).list();
      // Device events are deleted by their stored ids before the table is emptied, so no row
      // outlives its event; ClearCalendarTask repeats these steps.
      for(AndroidCalendarEntry entry : existingEntries)
         calendarStore.deleteEvent(entry.getEventId());
      new DeleteQuery().from(AndroidCalendarEntry.class).execute();

      int inserted = 0;
      String.valueOf(events.size());
      for(ExportEvent entry : events)
      {
         // Example: subtitle Lecture and labels A and B give Lecture, a newline, A, B, a blank
         // line, then the details, a newline and the notes.
         String description = String.format("%s\n%s\n\n%s\n%s", entry.subtitle, TextUtils.join(", ", entry.labels), entry.getDetails(), entry.getNotes());

         calendar2.CalendarEvent ev = new calendar2.CalendarEvent.EventBuilder()
               .setCalendar(calendar)
               .setTitle(entry.title)
               .setLocation(TextUtils.join(", ", entry.locations))
               .setDescription(description)
               .setStartTime(entry.start)
               .setEndTime(entry.end)
               .setStartDate(entry.start)
               .build();

         // An event already present is neither inserted nor recorded in the table, but it is still
         // counted. A failed insert returning -1 is skipped, not saved and not counted. Example:
         // three events, one existing and one failing, return 2.
         if(!calendarStore.eventExists(ev))
         {
            long eventId = calendarStore.insertEvent(ev);

            if(eventId == -1)
               continue;
            // Recording the new event id lets the next export or ClearCalendarTask delete it.
            AndroidCalendarEntry entity = new AndroidCalendarEntry(eventId);
            entity.save(false);
         }
         // events that already exist in the calendar are counted too
         ++inserted;
      }
      return inserted;

   }


   //// Progress Task ////////

   public static class SaveCalendarTask extends AsyncTask<Void, Void, Integer>
   {
      /**
       * A weak reference keeps the task from holding the context alive; the data for the write is
       * held strongly. A cleared reference skips the result toast.
       */
      public final WeakReference<Context> contextRef;
      private final CalendarManager storage;
      private final CalendarInfo calendar;
      private final List<ExportEvent> events;
      public ProgressDialog progressDialog;

      public SaveCalendarTask(Context context, CalendarManager storage, CalendarInfo cal, List<ExportEvent> events)
      {
         contextRef = new WeakReference<>(context);
         this.storage = storage;
         this.calendar = cal;
         this.events = events;
      }


      @Override
      public Integer doInBackground(Void... voids)
      {
         return writeEventsToCalendar(storage, calendar, events);
      }


      @Override
      public void onPostExecute(final Integer integer)
      {
         super.onPostExecute(integer);
         try
         {
            // Any exception from dismissing is swallowed so the result toast can still appear.
            progressDialog.dismiss();
         }
         catch(Exception ex)
         {}

         Context context = contextRef.get();
         if (context == null) return;

         Toast.makeText(context, String.format(context.getString(R.string.calendar_entries_saved), integer, calendar.getDisplayName()), Toast.LENGTH_SHORT).show();
      }


      @Override
      public void onPreExecute()
      {
         super.onPreExecute();

         Context context = contextRef.get();

         progressDialog = new ProgressDialog(context);
         progressDialog.setCancelable(false);
         progressDialog.setMessage(String.format(context.getString(R.string.calendar_saving_to), calendar.getDisplayName()));
         progressDialog.show();
      }
   }


   public static class ClearCalendarTask extends AsyncTask<Void, Void, Integer>
   {

      /**
       * Weakly held like SaveCalendarTask's, so a collected context only skips the result toast.
       */
      public final WeakReference<Context> contextRef;
      private final CalendarManager storage;
      public ProgressDialog progressDialog;


      public ClearCalendarTask(Context context, CalendarManager storage)
      {
         contextRef = new WeakReference<Context>(context);
         this.storage = storage;
      }

      @Override
      public Integer doInBackground(Void... voids)
      {
         List<AndroidCalendarEntry> existingEntries = new SelectQuery().from(AndroidCalendarEntry.class).list();
         for(AndroidCalendarEntry entry : existingEntries)
            storage.deleteEvent(entry.getEventId());

         new DeleteQuery().from(AndroidCalendarEntry.class).execute();

         // Counts the table rows found, not the deletions that succeeded.
         return existingEntries.size();
      }


      @Override
      public void onPostExecute(final Integer integer)
      {
         super.onPostExecute(integer);

         // The context is taken before the dialog is dismissed, and the null check comes after, so
         // the dialog is dismissed either way.
         Context context = contextRef.get();

         try
         {
            progressDialog.dismiss();
         }
         catch(Exception ex)
         {}

         if (context == null) return;
         Toast.makeText(context, String.format(context.getString(R.string.calendar_entries_deleted), integer), Toast.LENGTH_SHORT).show();
      }


      @Override
      public void onPreExecute()
      {
         super.onPreExecute();

         Context context = contextRef.get();

         progressDialog = new ProgressDialog(context);
         progressDialog.setCancelable(false);
         progressDialog.setMessage(context.getString(R.string.calendar_deleting_entries));
         progressDialog.show();
      }
   }
}
