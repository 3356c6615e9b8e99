package app.indoor;

import java.util.ArrayList;
import java.util.HashMap;

import app.beacon2.BeaconInfo;
import app.beacon2.Floor;
import app.indoor.data.AccessPoint;
import app.indoor.data.BuildingList;

public class IndoorMap {

    /**
     * The outer key is the building minor and the inner key is the floor level.
     */
    public HashMap<Integer, HashMap<Integer, ArrayList<MapNode>>> nodesByFloor;
    public BeaconInfo[] buildings;
    public Floor[] zones;
    public ArrayList<AccessPoint> rooms;
    public final BuildingList dataSource;

    public IndoorMap(HashMap<Integer, HashMap<Integer, ArrayList<MapNode>>> nodesByFloor, BeaconInfo[] buildings, Floor[] zones, ArrayList<AccessPoint> rooms, BuildingList dataSource) {
        this.nodesByFloor = nodesByFloor;
        this.buildings = buildings;
        this.zones = zones;
        this.rooms = rooms;
        this.dataSource = dataSource;
    }

    /**
     * MAC addresses are compared without their last character, so addresses that differ only there
     * match the first room in list order. mac must be non-empty, or substring throws.
     */
    public AccessPoint findRoom(String mac) {
        for(AccessPoint apr : rooms)
            if(apr.getMacAddress().substring(0, apr.getMacAddress().length()-1).equals(mac.substring(0, mac.length()-1)) )
                return apr;

        return null;
    }

    public ArrayList<AccessPoint> getRooms() {
        return rooms;
    }

    /**
     * Returns the first building whose minor matches, or null.
     */
    public BeaconInfo getBuilding(int buildingMinor) {
        for(BeaconInfo b: buildings)
            if(b.getMinor() == buildingMinor)
                return b;

        return null;
    }

    public GeoPoint findNearestNode(int buildingMinor, int floorLevel, GeoPoint nearestTo) {
        return findNearestNodeInBounds(buildingMinor, floorLevel, nearestTo, null, null, null, null);
    }

    /**
     * Searches for the MapNode that is located closest to the GeoPoint and in specified rectangle
     * and returns its location; returns null if nearestTo is null or no node matches
     * westX: most western coordinate starts of searchrectangle
     * eastX
     * northY
     * southY
     * if anyone of those parameters is null they will be omitted an have therefore no effect on the search
     */
    @SuppressWarnings("ConstantConditions")
    public GeoPoint findNearestNodeInBounds(int buildingMinor, int floorLevel, GeoPoint nearestTo, Float westX, Float eastX, Float northY, Float southY) {
        MapNode nearestNode = null;
        double minDistance = Double.MAX_VALUE;
        double d;

        if(nearestTo != null) {
            // The building and floor must both exist in nodesByFloor; otherwise the lookup yields
            // null and the loop throws.
            ArrayList<MapNode> nodes = nodesByFloor.get(buildingMinor).get(floorLevel);
            for(MapNode n:nodes) {
                // All bounds are exclusive. Y grows northward, so a node passes only if its Y is
                // below northY and above southY.
                if((westX == null || n.getLocation().getX() > westX) && (eastX == null || n.getLocation().getX() < eastX) && (northY == null || n.getLocation().getY() < northY) && (southY == null || n.getLocation().getY() > southY)) {
                    d = n.distanceTo(nearestTo);
                    // The comparison is strict, so on equal distances the earliest node in the
                    // list wins.
                    if (d < minDistance) {
                        nearestNode = n;
                        minDistance = d;
                    }
                }
            }
        }

        return nearestNode != null ? nearestNode.getLocation() : null;
    }

    public GeoPoint findNodeLocation(int buildingMinor, int floorLevel, int nodeId) {
        // -1 means "no node" and returns null without touching the map.
        if(nodeId != -1) {
            ArrayList<MapNode> nodes = nodesByFloor.get(buildingMinor).get(floorLevel);
            for (MapNode n : nodes) {
                if (n.getId() == nodeId)
                    return n.getLocation();

            }
        }

        return null;
    }

    public BuildingList getDataSource() {
        return dataSource;
    }

    public Floor findZone(GeoPoint gp, int floorLevel) {
        float x = gp.getX();
        float y = gp.getY();
        // Zones are checked in array order, so where rectangles overlap on one level the first
        // zone wins.
        for(Floor z: zones) {
            if(z.getLevel() == floorLevel) {
                if(z.getRect().containsXY(x, y))
                    return z;
            }
        }

        return null;
    }
}
