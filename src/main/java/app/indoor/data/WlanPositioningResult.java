package app.indoor.data;

import app.indoor.GeoPoint;
import app.indoor.PositioningResult;

/**
 * This class is a wifi extension of the PositioningResult class.
 */

public class WlanPositioningResult extends PositioningResult {
    // Determines if the user is inside of the library
    public final boolean inLibrary;
    public String debugLog;

    /**
     * Creates an instance of WlanPositioningResult with a specified position, building, floor and
     * accuracy. Additionally an inLibrary flag can be set, if needed.
     *
     * @param position  Position of the result
     * @param buildingId         Building of the result
     * @param floorId           Floor of the result
     * @param accuracy  Accuracy in meters of the result
     */
    public WlanPositioningResult(GeoPoint position, int buildingId, int floorId, float accuracy,
                                 boolean inLibrary) {
        // Position, building, floor and accuracy are held by PositioningResult; only the library
        // flag is stored here.
        super(position, buildingId, floorId, accuracy);
        this.inLibrary = inLibrary;
    }

    /**
     * Returns if the positioning result is inside of the library.
     *
     * @return Library flag
     */
    public boolean getInLibrary() {
        return inLibrary;
    }

    public void setDebugLog(String debugLog) {
        this.debugLog = debugLog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // The position is not printed. Without an explicit Locale, %.2f follows the default locale
        // and may print a comma as the decimal separator.
        return String.format("WlanPositioningResult [building: %d, floor: %d, accuracy: %.2fm, age: %dms, type: %s, inLib: %s]",
                buildingId,
                floor,
                accuracy,
                getAgeMillis(),
                position.toString(),
                inLibrary);
    }
}
