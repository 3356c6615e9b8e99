/*
 * Serializable position of a book, read by Jackson from the level, vertex_id, x_pos_percent,
 * y_pos_percent, x_pos and y_pos keys. It holds integer coordinates as well as percentage
 * coordinates.
 */
package de.obretix.unidos.model.POJOS;

import android.graphics.PointF;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class BookPosition implements Serializable {
    @JsonProperty("level")
    private int level;
    @JsonProperty("vertex_id")
    private String vertexID;
    @JsonProperty("x_pos_percent")
    private double percentX;
    @JsonProperty("y_pos_percent")
    private double percentY;
    @JsonProperty("x_pos")
    private int x;
    @JsonProperty("y_pos")
    private int y;

    public int getLevel() {
        return level;
    }

    public double getPercentX() {
        return percentX;
    }

    public double getPercentY() {
        return percentY;
    }

    /**
     * Builds a new PointF from the percentage coordinates, not from x and y, narrowing each double
     * to float; for example, 12.5 and 40.0 become 12.5f and 40.0f. Each call returns a fresh
     * object, so changing it does not affect this position.
     */
    public PointF getPositionAsPointF() {
        return new PointF((float) percentX, (float) percentY);
    }

    public String getVertexID() {
        return vertexID;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPercentX(double percentX) {
        this.percentX = percentX;
    }

    public void setPercentY(double percentY) {
        this.percentY = percentY;
    }

    public void setVertexID(String vertexID) {
        this.vertexID = vertexID;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
