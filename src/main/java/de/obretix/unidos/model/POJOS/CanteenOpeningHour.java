/*
 * One opening-hours entry with a localized title and message, an is_open flag, and start and end
 * times kept as unparsed strings.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.common.LocalizedString;

public class CanteenOpeningHour {
    private LocalizedString title;
    private LocalizedString message;
    /**
     * Mapped from is_open. The accessors for it are isOpen and setOpen.
     */
    @JsonProperty("is_open")
    private boolean isOpen;
    private String start;
    private String end;

    public CanteenOpeningHour() {
    }

    public String getEnd() {
        return end;
    }

    public LocalizedString getMessage() {
        return message;
    }

    public String getStart() {
        return start;
    }

    public LocalizedString getTitle() {
        return title;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setMessage(LocalizedString message) {
        this.message = message;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setTitle(LocalizedString title) {
        this.title = title;
    }

    /**
     * Parameters run title, message, start, end, isOpen, which is not field order. start and end
     * are both Strings, so swapping them compiles unnoticed. Times are stored as given, with no
     * parsing or ordering check.
     */
    public CanteenOpeningHour(LocalizedString title, LocalizedString message, String start, String end, boolean isOpen) {
        this.title = title;
        this.message = message;
        this.start = start;
        this.end = end;
        this.isOpen = isOpen;
    }
}
