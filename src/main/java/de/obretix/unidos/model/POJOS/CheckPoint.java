/*
 * Describes a checkpoint on a given level, with two position forms: pixel coordinates x and y, and
 * the percentage coordinates XPosPercent and YPosPercent, along with an optional vertex id.
 * Jackson fills it through the no-argument constructor; the other two constructors build
 * checkpoints in code.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Klasse fuer einen Checkpoint
 */
public class CheckPoint {
    /**
     * The percentage position comes from x_pos_percent and y_pos_percent, while the integer x and
     * y further down come from x_pos and y_pos.
     */
    @JsonProperty("x_pos_percent")
    private double XPosPercent;
    @JsonProperty("y_pos_percent")
    private double YPosPercent;

    @JsonProperty("vertex_id")
    private String vertexId;

    private int level;

    @JsonProperty("x_pos")
    private int x;

    @JsonProperty("y_pos")
    private int y;

    public CheckPoint() {
    }

    /**
     * Sets only the level and the percentage position; vertexId stays null and x and y stay 0, so
     * getX and getY return 0 for checkpoints built this way.
     */
    public CheckPoint(int level, double x, double y) {
        this.level = level;
        this.XPosPercent = x;
        this.YPosPercent = y;
    }

    /**
     * Arguments run in this order: vertex id, level, integer x and y, then the two percentage
     * values as doubles.
     */
    public CheckPoint(String vertexId, int level, int x, int y,double XPosPercent, double YPosPercent) {
        this.vertexId = vertexId;
        this.level = level;
        this.x = x;
        this.y = y;
        this.XPosPercent = XPosPercent;
        this.YPosPercent = YPosPercent;
    }

    public int getLevel() {
        return level;
    }

    public String getVertexId() {
        return vertexId;
    }

    public int getX() {
        return x;
    }

    public double getXPosPercent() {
        return XPosPercent;
    }

    public int getY() {
        return y;
    }

    public double getYPosPercent() {
        return YPosPercent;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVertexId(String vertexId) {
        this.vertexId = vertexId;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setXPosPercent(double XPosPercent) {
        this.XPosPercent = XPosPercent;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setYPosPercent(double YPosPercent) {
        this.YPosPercent = YPosPercent;
    }

    /**
     * Prints the vertex id, the level and both percentages, but leaves out the integer x and y.
     */
    @Override
    public String toString() {
        return "CheckPoint{" +
                "vertexId='" + vertexId + '\'' +
                ", level=" + level +
                ", XPosPercent=" + XPosPercent +
                ", YPosPercent=" + YPosPercent +
                '}';
    }
}
