package map.overlay;

/**
 * Implemented by handlers for single map taps; onTap is its only callback.
 */
public interface OnMapTapListener {

    /**
     * Called if the user taps the map once.
     * The latitude and longitude of the tapped position
     * are passed along to the handler function.
     *
     * @param latitude The latitude of the tapped position.
     * @param longitude The longitude of the tapped position.
     * @param zoomLevel The map's zoom level at the moment of the tap event.
     */
    void onTap(double latitude, double longitude, int zoomLevel);
}
