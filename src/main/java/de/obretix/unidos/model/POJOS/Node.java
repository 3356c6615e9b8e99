/*
 * Holds one point of a map as a bean that Jackson fills and callers read back: an id, latitude and
 * longitude, floor, building, map id and several descriptive strings. Jackson binds the JSON keys
 * to the fields through the setters, and through the JsonProperty annotations where a key is
 * written in snake_case. No method derives or checks a value, so what was read or set is exactly
 * what the getters return.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Node {
    private int id;
    private double lat;
    private double lng;
    /**
     * Starts at -1000 rather than the 0 default of the other numeric fields, so a node whose JSON
     * has no modifier still holds -1000 unless setModifier is called.
     */
    private double modifier = -1000;
    private String type;
    private int floor;
    private String building;
    private String poi;
    private int mapId;
    /**
     * Major and minor are kept as strings, not numbers, so any leading zeros or non-digit text
     * pass through unchanged.
     */
    private String major;
    private String minor;
    /**
     * The JSON key "signature_text" maps to this camelCase field.
     */
    @JsonProperty("signature_text")
    private String signatureText;
    /**
     * Bound from the JSON key "signature_end".
     */
    @JsonProperty("signature_end")
    private String signatureEnd;
    /**
     * Bound from "media_type"; the getter and setter spell it mediatype.
     */
    @JsonProperty("media_type")
    private String mediatype;

    public String getBuilding() {
        return building;
    }

    public int getFloor() {
        return floor;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getMajor() {
        return major;
    }

    public int getMapId() {
        return mapId;
    }

    public String getMediatype() {
        return mediatype;
    }

    public String getMinor() {
        return minor;
    }


    public double getModifier() {
        return modifier;
    }

    public String getPoi() {
        return poi;
    }

    public String getSignatureEnd() {
        return signatureEnd;
    }

    public String getSignatureText() {
        return signatureText;
    }

    public String getType() {
        return type;
    }

    public void setBuilding(String building) {
        this.building = building;
    }
    public void setFloor(int floor) {
        this.floor = floor;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setLat(double lat) {
        this.lat = lat;
    }
    public void setLng(double lng) {
        this.lng = lng;
    }
    public void setMajor(String major) {
        this.major = major;
    }
    public void setMapId(int mapId) {
        this.mapId = mapId;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public void setModifier(double modifier) {
        this.modifier = modifier;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public void setSignatureEnd(String signatureEnd) {
        this.signatureEnd = signatureEnd;
    }

    public void setSignatureText(String signatureText) {
        this.signatureText = signatureText;
    }

    public void setType(String type) {
        this.type = type;
    }
}
