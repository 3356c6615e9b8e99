/*
 * Abstract base for location sources. It keeps a priority, an enabled flag that starts false and
 * is switched by enable and disable, and a listener list that ignores null.
 */
package app.positioning;

import java.util.ArrayList;

/** Parent class for location sources, manages a list of listeners */
public abstract class LocationSource {
    /**
     * Duplicates are not checked, so adding the same listener twice stores it twice.
     */
    public ArrayList<LocationSourceListener> listeners = new ArrayList<>();
    public int priority;
    public boolean enabled;

    public LocationSource(LocationSourceListener listener, int priority) {
        addListener(listener);
        this.priority = priority;
        this.enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void addListener(LocationSourceListener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }
}
