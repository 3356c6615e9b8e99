/*
 * Receives each tick's location, which may be null, and either the loaded map or an error.
 */
package app.positioning;

import app.indoor.IndoorMap;
import app.indoor.PositioningResult;

public interface PositioningListener {
    void onLocation(PositioningResult positioningResult);
    void onMapLoaded(IndoorMap indoorMap);
    void onError();
}
