package app.indoor;

/**
 * Holds a latitude/longitude pair and converts it to and from a local planar x/y grid anchored at
 * origin and turned by rotation. fromOffset turns grid coordinates into a new point, and getX/getY
 * apply the inverse. So a point built by fromOffset(x, y) reports the same x and y, up to float
 * rounding. setX and setY move the point along one grid axis: they recompute both latitude and
 * longitude while keeping the other grid coordinate.
 */
public class GeoPoint {

    // Angle between the local x/y grid and the lat/lng axes
    public final static float rotation = (float)Math.toRadians(14.933_946_609_497_07);
    // Reference point of the local x/y grid
    public static final GeoPoint origin = new GeoPoint(52.319_467_245_609_26, 13.632_505_685_091_019);

    public double latitude;
    public double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static GeoPoint fromOffset(double x, double y) {
        // Rotates the grid offset onto axes aligned with latitude and longitude; fromOffset(0, 0)
        // gives a new point at origin's position.
        final double dx = (Math.cos(rotation) * x + Math.sin(rotation) * y );
        final double dy = (-x * Math.sin(rotation) + y*Math.cos(rotation));

        // The two constants scale grid units into degrees of latitude and longitude; getX and getY
        // multiply by the same values.
        return new GeoPoint(
                origin.getLatitude() + dy/111_273.373_796_488_52,
                origin.getLongitude() + dx/68_188.135_741_140_27
        );
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getX() {
        final double dy = (getLatitude() - origin.getLatitude()) * 111_273.373_796_488_52;
        final double dx = (getLongitude() - origin.getLongitude()) * 68_188.135_741_140_27;

        // This is the inverse of fromOffset's rotation and returns the component along the grid's
        // x axis.
        return (float)(dx * Math.cos(rotation) - dy * Math.sin(rotation));
    }

    public float getY() {
        final double dy = (getLatitude() - origin.getLatitude()) * 111_273.373_796_488_52;
        final double dx = (getLongitude() - origin.getLongitude()) * 68_188.135_741_140_27;

        return (float)(dx * Math.sin(rotation) + dy * Math.cos(rotation));
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The target is computed with the current Y, and both latitude and longitude are stored.
     */
    public void setX(float x) {
        final GeoPoint target = fromOffset(x, getY());
        setLatitude(target.getLatitude());
        setLongitude(target.getLongitude());
    }

    public void setY(float y) {
        // Both latitude and longitude are stored, computed with the current X.
        final GeoPoint target = fromOffset(getX(), y);
        setLatitude(target.getLatitude());
        setLongitude(target.getLongitude());
    }

    @Override
    public String toString() {
        return "XY: ["+getX()+", "+getY()+"]  LatLng: ["+getLatitude()+", "+getLongitude()+"]";
    }
}
