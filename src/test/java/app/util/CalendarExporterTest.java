package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.query.SelectQuery;
import calendar2.DeviceCalendarProvider;
import de.obretix.unidos.model.POJOS.AndroidCalendarEntry;
import de.obretix.unidos.model.POJOS.TimeTableEntry;

import static calendar.TimetableCalendarHelperTest.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarExporterTest {

    static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 1000 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static String column(DeviceCalendarProvider calendar, String column) {
        try (Cursor cursor = calendar.db.rawQuery("SELECT group_concat(" + column + ", '|') FROM events", null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void exportsTheShownEntriesToTheChosenCalendarAgainAndClearsThem() throws Exception {
        DeviceCalendarProvider calendar = DeviceCalendarProvider.install("Personal");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarExporter exporter = new CalendarExporter(activity);
        List<TimeTableEntry> entries = List.of(entry("Mathematics", "lecture", "2026-10-12"),
                entry("Programming", "exercise", "2026-10-13"), entry("Hidden", "lecture", "2026-10-14"));
        entries.get(2).save(false);

        for (int run = 0; run < 2; run++) {
            exporter.exportEntries(entries);
            AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Personal", chooser.getListView().getAdapter().getItem(0));
            chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitToast("2 courses exported to Personal.");
            ShadowToast.reset();
        }

        assertEquals("Mathematics|Programming", column(calendar, "title"));
        assertEquals("maps.campus.example?q=14-A101|maps.campus.example?q=14-A101", column(calendar, "eventLocation"));
        assertTrue(column(calendar, "description").startsWith("lecture\nMax Mustermann\n14-A101, 14-A102"));
        assertEquals(2, new SelectQuery().from(AndroidCalendarEntry.class).list().size());

        exporter.clearEvents();
        awaitToast("2 exported courses removed.");
        assertEquals(null, column(calendar, "title"));
        assertEquals(0, new SelectQuery().from(AndroidCalendarEntry.class).list().size());
    }
}
