/*
 * Places a named spot on a level, with X and Y held as doubles read from x_pos_percent and
 * y_pos_percent. The no-argument constructor and setters serve JSON mapping, and the four-argument
 * constructor builds instances directly.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * It is a POJO class. Indicates a location which is a JSON object having properties
 * name(String), level(int), XPosPercent(double) and YPosPercent(double).
 */

public class Location {

    private int level;
    private String name;
    /**
     * The fields start with capital letters, so these annotations fix the JSON keys rather than
     * leaving them to be derived from field or accessor names.
     */
    @JsonProperty("x_pos_percent")
    private double XPosPercent;
    @JsonProperty("y_pos_percent")
    private double YPosPercent;

    public Location() {
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public double getXPosPercent() {
        return XPosPercent;
    }

    public double getYPosPercent() {
        return YPosPercent;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setXPosPercent(double XPosPercent) {
        this.XPosPercent = XPosPercent;
    }

    public void setYPosPercent(double YPosPercent) {
        this.YPosPercent = YPosPercent;
    }

    /**
     * The argument order name, level, x, y differs from the field order; x and y are both doubles,
     * so swapping them compiles without error.
     */
    public Location(String name, int level, double XPosPercent, double YPosPercent) {
        this.name = name;
        this.level = level;
        this.XPosPercent = XPosPercent;
        this.YPosPercent = YPosPercent;
    }
}
