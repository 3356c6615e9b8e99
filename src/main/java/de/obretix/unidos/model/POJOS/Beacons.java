/*
 * Jackson-bound entry holding one beacon Node and two Node arrays, one for its direct nodes and
 * one for its nearby nodes.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Beacons {
    Node beacon;
    /**
     * Jackson fills this from the snake_case key direct_nodes; nearby_nodes below maps the same
     * way.
     */
    @JsonProperty("direct_nodes")
    Node[] directNodes;
    @JsonProperty("nearby_nodes")
    Node[] nearbyNodes;

    public Node getBeacon() {
        return beacon;
    }

    public Node[] getDirectNodes() {
        return directNodes;
    }

    public Node[] getNearbyNodes() {
        return nearbyNodes;
    }

    public void setBeacon(Node beacon) {
        this.beacon = beacon;
    }

    public void setDirectNodes(Node[] directNodes) {
        this.directNodes = directNodes;
    }

    public void setNearbyNodes(Node[] nearbyNodes) {
        this.nearbyNodes = nearbyNodes;
    }
}
