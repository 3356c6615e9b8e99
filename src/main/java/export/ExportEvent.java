package export;

import org.joda.time.DateTime;

import java.util.List;

/**
 * An event that a web page hands over to be saved in a device calendar (UnidosWebFragment's
 * saveEvents): its title and subtitle, labels, places and times, with details and notes.
 */
public class ExportEvent {
    public String title;
    public String subtitle;
    public List<String> labels;
    public List<String> locations;
    public DateTime start;
    public DateTime end;
    public String details;
    public String notes;

    public String getDetails() {
        return details == null ? "" : details;
    }

    public String getNotes() {
        return notes == null ? "" : notes;
    }
}
