/*
 * Pairs an hour value with a flag telling whether that hour is available. Both can be changed
 * through setters.
 */
package de.obretix.unidos.model.POJOS;

public class Availability {
    private int hour;
    private boolean isAvaiable;

    public Availability(int hour, boolean isAvaiable) {
        this.hour = hour;
        this.isAvaiable = isAvaiable;
    }

    public int getHour() {
        return hour;
    }

    public boolean isAvaiable() {
        return isAvaiable;
    }

    public void setAvaiable(boolean avaiable) {
        isAvaiable = avaiable;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }
}
