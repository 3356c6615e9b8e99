/*
 * Holds a static observer list and a network flag; isActive is true when the flag is set or any
 * observer is in the list.
 */
package request;

import android.database.ContentObserver;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityObserver extends ContentObserver {

    public static List<ConnectivityObserver> observers = new ArrayList<>();
    public static boolean networkAvailable = false;

    public static boolean isActive() {
        return networkAvailable || !observers.isEmpty();
    }

    protected ConnectivityObserver() {
        super(null);

    }
}
