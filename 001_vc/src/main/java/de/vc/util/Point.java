/*
 * Holds a 2D location as two Measure coordinates; the setters replace null with the factory's 0 cm
 * value, so x and y stay non-null.
 */
package de.vc.util;

/**
 * Represents a 2D  point within lengths.
 * 
 * 
 */
public class Point {

    private Measure x;
    private Measure y;

    public Point() {
        this(Measure.Factory.nullValue(), Measure.Factory.nullValue());
    }

    public Point(Measure newX, Measure newY) {
        setLocation(newX, newY);
    }

    public Measure getX() {
        return x;
    }

    public Measure getY() {
        return y;
    }

    public void setX(Measure x) {
        this.x = x == null ? Measure.Factory.nullValue() : x;
    }

    public void setY(Measure y) {
        this.y = y == null ? Measure.Factory.nullValue() : y;
    }

    public void move(Measure x, Measure y) {
        moveX(x);
        moveY(y);
    }

    /**
     * Measure.add returns a new instance, and a null dx, or one that is relative while x is
     * absolute (or the reverse), adds nothing.
     */
    public void moveX(Measure dx) {
        x = x.add(dx);
    }

    public void moveY(Measure dy) {
        y = y.add(dy);
    }

    public void setLocation(Measure x, Measure y) {
        setX(x);
        setY(y);
    }

    public String toString() {
        return "Point" + " X=" + x + " Y=" + y;
    }
}
