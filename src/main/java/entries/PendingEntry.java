package entries;

/** An entry waiting for the calendar export; app.util.CalendarExporter keeps a list of them that nothing fills. */
public class PendingEntry {
}
