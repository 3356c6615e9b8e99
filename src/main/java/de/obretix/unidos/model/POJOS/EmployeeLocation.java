/*
 * Holds a floor level and a position given in percent along x and y, filled either by Jackson
 * through the no-argument constructor or directly through the three-argument constructor.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EmployeeLocation {
    private int level;

    /**
     * Read from x_pos_percent and y_pos_percent, the same keys CheckPoint uses for its percentage
     * position.
     */
    @JsonProperty("x_pos_percent")
    private double XPercent;

    @JsonProperty("y_pos_percent")
    private double YPercent;

    public EmployeeLocation() {
    }

    public EmployeeLocation(int level, double XPercent, double YPercent) {
        this.level = level;
        this.XPercent = XPercent;
        this.YPercent = YPercent;
    }

    public int getLevel() {
        return level;
    }

    public double getXPercent() {
        return XPercent;
    }

    public double getYPercent() {
        return YPercent;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setXPercent(double XPercent) {
        this.XPercent = XPercent;
    }

    public void setYPercent(double YPercent) {
        this.YPercent = YPercent;
    }
}
