/*
 * The two results of BeaconParser.classify: IBEACON for a matching frame, otherwise UNKNOWN.
 */
package app.beacon.parse;

public enum BeaconType {
    IBEACON, UNKNOWN
}
