/*
 * Axis-aligned float rectangle with half-open containment: points on the left or top edge are
 * inside, while points on the right or bottom edge are outside. For example, with left 0 and right
 * 5, x 0 is contained and x 5 is not.
 */
package app.beacon2;

import app.indoor.GeoPoint;

public class Rect2 {
    public float left;
    public float right;
    public float top;
    public float bottom;

    public Rect2(float x, float y, float width, float height) {
        this.left = x;
        this.right = x + width;
        this.top = y;
        this.bottom = y + height;
    }

    public boolean containsXY(float x, float y) {
        return x >= left && x < right && y >= top && y < bottom;
    }
    public boolean containsY(float y) {
        return y >= top && y < bottom;
    }
    public boolean containsX(float x) {
        return x >= left && x < right;
    }

    /**
     * Here right reduces to location2's x and bottom to location1's y. For example, corner1 (x 0,
     * y 10) and corner2 (x 5, y 2) give left 0, right 5, top 2 and bottom 10.
     */
    public Rect2(GeoPoint location1, GeoPoint location2) {
        this.left = location1.getX();
        this.right = this.left + location2.getX() - location1.getX();
        this.top = location2.getY();
        this.bottom = this.top + location1.getY() - location2.getY();
    }
}
