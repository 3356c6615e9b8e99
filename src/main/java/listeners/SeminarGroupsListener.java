package listeners;

import java.util.List;

import de.obretix.unidos.model.POJOS.Seminargroups;
import de.obretix.unidos.model.POJOS.TimeTableEntry;

/** Hears the seminar groups and timetable entries that the timetable models load. */
public interface SeminarGroupsListener {

    default void onSeminargroupsLoaded(Seminargroups seminargroups) {}

    default void onTimetableEntriesLoaded(List<TimeTableEntry> entries) {}
}
