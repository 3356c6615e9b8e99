package app.indoor.data;

import android.net.wifi.ScanResult;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.indoor.GeoPoint;
import app.indoor.IndoorMap;

/**
 * This class is used to store a list of wifi scan results. It allows to filter the list for
 * many different parameters of scan results.
 */

public class WifiScanList {

    /**
     * NONE leaves the order unchanged, because sortBy has no branch for it.
     */
    public enum SortMode {
        NONE,
        RSSI,
        DIST,
        FREQ,
        BSSID;

        /**
         * Returns an array with all possible sort modes.
         *
         * @return Array of enum SortMode.
         */
        public static SortMode[] getAll() {
            return new SortMode[]{
                    NONE,
                    RSSI,
                    DIST,
                    FREQ,
                    BSSID
            };
        }
    }

    /* This list stores all wifi results, which came from the last wifi scan */
    public ArrayList<WifiAccessPoint> allResults = new ArrayList<>();
    /* This list stores all wifi results, which pass through all filters */
    public ArrayList<WifiAccessPoint> filteredResults = null;

    /* This is a helper variable which points either to allResults or to filteredResults depending
       on how the list is filtered on the moment */
    public ArrayList<WifiAccessPoint> currentResults = null;

    /**
     * The adapter is only notified for changes made with filtered == false. Filter calls on
     * filteredResults never trigger notifyDataSetChanged.
     */
    public ArrayAdapter<WifiAccessPoint> adapter;

    /**
     * Returns the currently filtered list of wifi ScanResults.
     *
     * @return List of filtered wifi access points
     */
    public ArrayList<WifiAccessPoint> getFilteredResults() {
        // This is null until setScanResults has run, since filteredResults starts as null.
        return getResults(true);
    }

    /**
     * Returns the corresponding list, either allResults or filteredResults
     *
     * @param filtered If true, filteredResults is returned else allResults
     * @return The corresponding list based on the 'filtered' parameter
     */
    public ArrayList<WifiAccessPoint> getResults(boolean filtered) {
        // The live list is returned, not a copy, so callers that mutate it change this object's
        // state.
        return filtered ? filteredResults : allResults;
    }

    /**
     * Notifies the tied ArrayAdapter about changes, but only if there is one and the wifi
     * scan list is not filtered.
     *
     * @param filtered Is the list currently filtered
     */
    public void notifyAdapter(boolean filtered) {
        if (adapter != null && !filtered)
            adapter.notifyDataSetChanged();
    }

    /**
     * Returns true if all bssid codes contained in the given list are also element of the
     * currently filtered results of this class.
     *
     * @param bssids List of bssid codes
     * @return True if all bssids are contained in filtered results
     */
    public boolean containsAllBssids(ArrayList<String> bssids, boolean filtered) {
        // A null or empty query counts as not contained and gives false.
        if (bssids == null || bssids.size() == 0)
            return false;

        // currentResults is repointed as a side effect, as in every filter and sort method here.
        currentResults = getResults(filtered);

        // Nested linear search: the cost is bssids.size() times the list size. Repeated bssids in
        // the query are simply checked again.
        for (String b1 : bssids) {
            boolean bssidExists = false;

            for (WifiAccessPoint b2 : currentResults) {
                // Every scan entry must have a non-null bssid here.
                if (b2.getBssid().equals(b1)) {
                    bssidExists = true;
                    break;
                }
            }

            if (!bssidExists)
                return false;
        }

        return true;
    }

    /**
     * Removes every WifiAccessPoint from the list that is not corresponding to a wifi of the
     * mensa.
     *
     * @param filtered Should the list be filtered
     */
    public void removeNonMensa(boolean filtered) {
        // Every entry must already carry an access point from assignAccessPoints, because
        // getAccessPoint is dereferenced directly.
        currentResults = getResults(filtered);

        Iterator<WifiAccessPoint> it = currentResults.iterator();

        while (it.hasNext()) {
            WifiAccessPoint w = it.next();

            AccessPoint ap = w.getAccessPoint();

            // Only building 10 entries are tested, so entries of other buildings always stay. The
            // name match is case-sensitive.
            if (ap.getBuildingId() == 10 && !ap.getName().contains("MENSA"))
                it.remove();
        }

        notifyAdapter(filtered);
    }

    /**
     * Removes all WifiAccessPoints that are matching a AccessPoint that is placed inside of the
     * OMensa.
     *
     * @param filtered Should the list be filtered
     */
    public void removeOmensa(boolean filtered) {
        currentResults = getResults(filtered);

        Iterator<WifiAccessPoint> it = currentResults.iterator();

        while (it.hasNext()) {
            WifiAccessPoint w = it.next();

            // An entry is removed only when all three hold: building 10, floor 1, and a name
            // containing OMENSA.
            AccessPoint ap = w.getAccessPoint();

            // 'OMENSA' string only occurs in AccessPoint Entries for (O)mensa.
            if (ap.getBuildingId() == 10 && ap.getFloorId() == 1 && ap.getName().contains("OMENSA"))
                it.remove();
        }

        notifyAdapter(filtered);
    }

    /**
     * This method filters the wifi list by all access points which are passed in the list. All
     * access points which are not listed get thrown out of the list.
     *
     * @param accessPoints List of access points to filter the list by
     */
    public void filterByAccessPoints(ArrayList<AccessPoint> accessPoints, boolean filtered) {
        // A shallow copy is taken first because the live list is cleared below. The loop reads the
        // copy while it refills the original.
        ArrayList<WifiAccessPoint> clonedList =
                (ArrayList<WifiAccessPoint>) getResults(filtered).clone();

        // Clear the current results, since we will add them now selected
        currentResults = getResults(filtered);
        currentResults.clear();
        WifiAccessPoint selectedWifi;

        // Output order follows accessPoints, not scan order. Each listed access point adds at most
        // one entry, the one with the highest rssi. Entries with a null or unlisted access point
        // are dropped. A repeated access point adds its entry twice.
        for (AccessPoint ap : accessPoints) {
            selectedWifi = null;

            // On equal rssi the earlier entry is kept, since only a strictly greater value
            // replaces it.
            for (WifiAccessPoint w : clonedList) {
                if (w.getAccessPoint() != null && w.getAccessPoint().equals(ap)) {
                    // Check if there is already a selected wifi
                    if (selectedWifi == null)
                        selectedWifi = w;
                        // Find out which wifi has a better rssi value
                    else if (w.getRssi() > selectedWifi.getRssi())
                        selectedWifi = w;
                }
            }

            if (selectedWifi != null) {
                currentResults.add(selectedWifi);
            }
        }

        notifyAdapter(filtered);
    }

    /**
     * This method filters every wifi scan result that is more far away than the given amount of
     * meters from a given position.
     *
     * @param distance Maximal distance in meters
     * @param pos      Position to do the distance evaluation with
     */
    public void filterByDistance(float distance, GeoPoint pos, boolean filtered) {
        // Entries without an access point are removed, as by the building and floor filters. An
        // entry at exactly the given distance is kept; only strictly farther ones are removed.
        currentResults = getResults(filtered);

        Iterator<WifiAccessPoint> it = currentResults.iterator();

        while (it.hasNext()) {
            WifiAccessPoint w = it.next();

            // Get corresponding access point
            AccessPoint ap = w.getAccessPoint();

            if (ap == null || ap.distanceTo(pos) > distance)
                it.remove();
        }

        notifyAdapter(filtered);
    }

    /**
     * Filters the list by a minimum rssi value. Every lower value gets thrown out.
     *
     * @param rssi Minimum accepted rssi value
     */
    public void filterByRssi(int rssi, boolean filtered) {
        currentResults = getResults(filtered);

        Iterator<WifiAccessPoint> it = currentResults.iterator();

        while (it.hasNext()) {
            WifiAccessPoint w = it.next();

            // A value equal to the threshold is kept. Because rssi is negative dBm, a threshold of
            // -70 keeps -65 and drops -75.
            if (!(w.getRssi() >= rssi)) {
                it.remove();
            }
        }

        notifyAdapter(filtered);
    }

    /**
     * Filters the AccessPoints by building.
     *
     * @param buildingId Id of the building.
     */
    public void filterByBuilding(int buildingId, boolean filtered) {
        currentResults = getResults(filtered);

        Iterator<WifiAccessPoint> it = currentResults.iterator();

        while (it.hasNext()) {
            WifiAccessPoint w = it.next();

            // Determine AccessPoint from bssid
            AccessPoint ap = w.getAccessPoint();

            // Entries without an access point are removed, since they belong to no building.
            if (ap == null || ap.getBuildingId() != buildingId) {
                it.remove();
            }
        }

        notifyAdapter(filtered);
    }

    /**
     * Filters the AccessPoints by floor. Building dependency is given by the room map id
     * architecture.
     *
     * @param floorId Id of the floor.
     */
    public void filterByFloor(int floorId, boolean filtered) {
        currentResults = getResults(filtered);

        Iterator<WifiAccessPoint> it = currentResults.iterator();

        while (it.hasNext()) {
            WifiAccessPoint w = it.next();

            // Determine AccessPoint from bssid
            AccessPoint ap = w.getAccessPoint();

            // Only the floor id is compared; the building is not checked here.
            if (ap == null || ap.getFloorId() != floorId) {
                it.remove();
            }
        }

        notifyAdapter(filtered);
    }

    /**
     * This method fills the access points of all WifiAccessPoint list elements by searching the
     * map for a fitting bssid.
     */
    public void assignAccessPoints(IndoorMap map) {
        // This always works on filteredResults, whatever list the other calls used. After
        // setScanResults, allResults holds the same objects, so those entries are assigned too.
        // Entries already removed from filteredResults stay unassigned.
        currentResults = filteredResults;

        // A null map leaves the access points unchanged, but the adapter is still notified.
        if (map != null) {
            // setScanResults must have run first; before that, filteredResults is null.
            for (WifiAccessPoint wap : currentResults) {
                wap.setAccessPoint(map.findRoom(wap.getBssid()));
            }
        }
        notifyAdapter(false);
    }

    /**
     * Sort the current results with a given sort mode.
     *
     * @param mode Sort mode to sort the list with
     */
    public void sortBy(SortMode mode, boolean filtered) {
        currentResults = getResults(filtered);

        // Collections.sort is stable, so entries with equal keys keep their previous order, which
        // allows sorts to be chained. All modes sort ascending, so RSSI puts the weakest signal
        // first.
        switch (mode) {
            case RSSI:
                Collections.sort(currentResults, new Comparator<WifiAccessPoint>() {
                    @Override
                    public int compare(WifiAccessPoint lhs, WifiAccessPoint rhs) {
                        // Ascending order
                        return Integer.valueOf(lhs.getRssi()).compareTo(rhs.getRssi());
                    }
                });
                break;
            case DIST:
                Collections.sort(currentResults, new Comparator<WifiAccessPoint>() {
                    @Override
                    public int compare(WifiAccessPoint lhs, WifiAccessPoint rhs) {
                        // Ascending order
                        return Float.valueOf(lhs.getDistance()).compareTo(rhs.getDistance());
                    }
                });
                break;
            case FREQ:
                Collections.sort(currentResults, new Comparator<WifiAccessPoint>() {
                    @Override
                    public int compare(WifiAccessPoint lhs, WifiAccessPoint rhs) {
                        // Ascending order
                        return Integer.valueOf(lhs.getFrequency()).compareTo(rhs.getFrequency());
                    }
                });
                break;
            case BSSID:
                // Bssids compare as plain strings, which is case-sensitive and lexicographic.
                Collections.sort(currentResults, new Comparator<WifiAccessPoint>() {
                    @Override
                    public int compare(WifiAccessPoint lhs, WifiAccessPoint rhs) {
                        // Ascending order
                        return lhs.getBssid().compareTo(rhs.getBssid());
                    }
                });
                break;
            default:
                break;
        }

        notifyAdapter(filtered);
    }

    /**
     * Sets the data from a new wifi scan. This removes the current list of previous results and
     * replaces it with a new list that stores the given ScanResults.
     *
     * @param scanResults List of scan results from a wifi scan
     */
    public void setScanResults(List<ScanResult> scanResults) {
        // The list is cleared in place rather than replaced, so existing references to allResults
        // stay valid.
        allResults.clear();

        for (ScanResult r : scanResults) {
            allResults.add(new WifiAccessPoint(r));
        }

        // The earlier filters are discarded. The new list is separate, so filtering it leaves
        // allResults intact, but it holds the same WifiAccessPoint objects, so per-entry changes
        // show in both.
        filteredResults = (ArrayList<WifiAccessPoint>) allResults.clone();

        notifyAdapter(false);
    }
}
