/*
 * Describes one device calendar, filled by CalendarManager.getCalendars from the four columns of
 * its projection.
 */
package calendar2;

public class CalendarInfo {
    /**
     * The provider's calendar _ID; CalendarManager writes it, and matches on it, as an event's
     * CALENDAR_ID.
     */
    public long id;
    public String displayName;
    public String accountName;
    public String ownerAccount;

    public CalendarInfo(String accountName, String displayName, long id, String ownerAccount) {
        this.accountName = accountName;
        this.displayName = displayName;
        this.id = id;
        this.ownerAccount = ownerAccount;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getCalendarId() {
        return id;
    }

    @Override
    public String toString() {
        // ownerAccount is left out of this text.
        return "Calendar{" +
                "account='" + accountName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", id=" + id +
                '}';
    }
}
