package de.obretix.unidos.model.POJOS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.query.SelectQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimeTableEntryTest {

    @Test
    public void entryIsHiddenAndUnhidden() {
        TimeTableEntry entry = entry("L-1", Arrays.asList("2024-04-08", "2024-04-15"));
        entry.setName("Algebra");
        entry.save(false);

        List<TimeTableEntry> hidden = new SelectQuery().from(TimeTableEntry.class).execute();
        assertEquals(Collections.singletonList(entry), hidden);
        assertEquals("Algebra", hidden.get(0).getName());
        assertEquals(entry.getDates(), hidden.get(0).getDates());

        hidden.get(0).delete(false);
        assertTrue(new SelectQuery().from(TimeTableEntry.class).execute().isEmpty());
    }

    @Test
    public void listConverterKeepsEmptyAndMissingDates() {
        entry("L-1", Collections.<String>emptyList()).save(false);
        entry("L-2", null).save(false);

        List<TimeTableEntry> stored = new SelectQuery().from(TimeTableEntry.class).list();
        assertTrue(stored.get(0).getDates().isEmpty());
        assertNull(stored.get(1).getDates());
    }

    private static TimeTableEntry entry(String id, List<String> dates) {
        TimeTableEntry entry = new TimeTableEntry();
        entry.setId(id);
        entry.setDates(dates);
        return entry;
    }
}
