package de.obretix.unidos.model.POJOS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.query.DeleteQuery;
import app.query.SelectQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AndroidCalendarEntryTest {

    @Test
    public void exportedCalendarIdsAreSavedAndAllDeleted() {
        new AndroidCalendarEntry(41).save(false);
        new AndroidCalendarEntry(42).save(false);

        List<AndroidCalendarEntry> saved = new SelectQuery().from(AndroidCalendarEntry.class).execute();
        assertEquals(2, saved.size());
        assertEquals(41, saved.get(0).getEventId());
        assertEquals(42, saved.get(1).getEventId());

        new DeleteQuery().from(AndroidCalendarEntry.class).execute();
        assertTrue(new SelectQuery().from(AndroidCalendarEntry.class).list().isEmpty());
    }

    @Test
    public void savingAgainUpdatesTheRowThatTheInsertNumbered() {
        AndroidCalendarEntry entry = new AndroidCalendarEntry(41);
        entry.save(false);
        assertEquals(1, entry.getId());
        entry.setEventId(43);
        entry.save(false);

        List<AndroidCalendarEntry> saved = new SelectQuery().from(AndroidCalendarEntry.class).list();
        assertEquals(1, saved.size());
        assertEquals(43, saved.get(0).getEventId());
    }
}
