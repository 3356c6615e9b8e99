/*
 * Holds one calendar event as public fields, built either directly or through the nested
 * EventBuilder. CalendarManager takes the day from startDate and only the time of day from
 * startTime and endTime, so both ends of an event fall on the start date. It treats two or more
 * recurrenceDates as a recurring event.
 */
package calendar2;

import java.util.List;

import org.joda.time.DateTime;

public class CalendarEvent {
    public CalendarInfo calendar;
    public String title;
    /**
     * CalendarManager reads only the time of day; the date part is replaced by startDate's.
     */
    public DateTime startTime;
    /**
     * Also read only for its time of day, which is placed on startDate's day rather than on a day
     * of its own.
     */
    public DateTime endTime;
    public String description;
    public String location;
    /**
     * Date strings whose dashes insertEvent strips; two or more entries make the event recur,
     * while null or a single entry stores one occurrence.
     */
    public List<String> recurrenceDates;
    /**
     * Supplies the calendar day for both the start and the end when CalendarManager builds its
     * millis.
     */
    public DateTime startDate;

    public CalendarEvent(CalendarInfo calendar,
                         String title,
                         DateTime startTime,
                         DateTime endTime,
                         String description,
                         String location,
                         List<String> recurrenceDates,
                         DateTime startDate){
        this.calendar = calendar;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.description = description;
        this.location = location;
        this.recurrenceDates = recurrenceDates;
        this.startDate = startDate;
    }

    public CalendarInfo getCalendar() {
        return calendar;
    }

    public String getDescription() {
        return description;
    }

    public DateTime getEndTime() {
        return endTime;
    }

    public String getLocation() {
        return location;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Event{" +
                "calendar=" + calendar +
                ", title='" + title + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", description='" + description + '\'' +
                ", location='" + location + '\'' +
                ", recurrenceDates=" + recurrenceDates +
                ", startDate=" + startDate +
                '}';
    }

    /**
     * Fields start as null and build performs no checks, so callers must set calendar, startDate,
     * startTime and endTime before CalendarManager uses the event, since its methods dereference
     * all four.
     */
    public static class EventBuilder{
        public CalendarInfo calendar;
        public String title;
        public DateTime startTime;
        public DateTime endTime;
        public String description;
        public String location;
        public List<String> recurrenceDates;
        public DateTime startDate;

        public EventBuilder() {
        }

        public CalendarEvent build(){
            // Passes the recurrence list reference through, so later changes to that list show in
            // the built event.
            return new CalendarEvent(calendar, title, startTime, endTime, description, location, recurrenceDates, startDate);
        }

        public EventBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public EventBuilder setEndTime(DateTime endTime) {
            this.endTime = endTime;
            return this;
        }

        public EventBuilder setCalendar(CalendarInfo calendar) {
            this.calendar = calendar;
            return this;
        }

        public EventBuilder setLocation(String location) {
            this.location = location;
            return this;
        }

        public EventBuilder setRecurrenceDates(List<String> recurrenceDates) {
            this.recurrenceDates = recurrenceDates;
            return this;
        }

        public EventBuilder setStartTime(DateTime startTime) {
            this.startTime = startTime;
            return this;
        }

        public EventBuilder setStartDate(DateTime startDate) {
            this.startDate = startDate;
            return this;
        }

        public EventBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
