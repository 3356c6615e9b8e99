/*
 * Canteen menu data holding today's Day, a list of future Days read from future_dates, and a
 * LocalizedString message.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import app.common.LocalizedString;

public class CanteenData {
    private Day today;
    @JsonProperty("future_dates")
    private List<Day> future;
    private LocalizedString message;

    public CanteenData() {
    }

    public List<Day> getFuture() {
        return future;
    }

    public LocalizedString getMessage() {
        return message;
    }

    public Day getToday() {
        return today;
    }

    public void setFuture(List<Day> future) {
        this.future = future;
    }

    public void setMessage(LocalizedString message) {
        this.message = message;
    }

    public void setToday(Day today) {
        this.today = today;
    }

    /**
     * Sets only today and future. message stays null until setMessage is called or Jackson fills
     * it.
     */
    public CanteenData(Day today, List<Day> future) {
        this.today = today;
        this.future = future;
    }
}
