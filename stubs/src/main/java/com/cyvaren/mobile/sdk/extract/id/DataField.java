// Stand-in for the missing SDK's extracted field: stores and returns a field's name, value, confidence
// and the rectangle of the image it was found in.
package com.cyvaren.mobile.sdk.extract.id;

public class DataField {

    private final String name;
    private final Object object;
    private final double confidence;
    private final Rect location;

    public DataField(String name, Object object, double confidence, Rect location) {
        this.name = name;
        this.object = object;
        this.confidence = confidence;
        this.location = location;
    }

    public String getName() { return name; }
    public Object getObject() { return object; }
    public double getConfidence() { return confidence; }
    public Rect getLocation() { return location; }

    /** A rectangle given as its origin (top left) and its size. */
    public static final class Rect {
        public final Point origin;
        public final Size size;

        public Rect(int x, int y, int width, int height) {
            origin = new Point(x, y);
            size = new Size(width, height);
        }
    }

    public static final class Point {
        public final int x, y;

        Point(int x, int y) { this.x = x; this.y = y; }
    }

    public static final class Size {
        public final int width, height;

        Size(int width, int height) { this.width = width; this.height = height; }
    }
}
