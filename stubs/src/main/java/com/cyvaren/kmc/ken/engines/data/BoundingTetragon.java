// Stand-in for the missing SDK's four-cornered region of an image: stores and returns its corners.
package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Point;

public class BoundingTetragon {

    private Point topLeft, topRight, bottomLeft, bottomRight;

    public BoundingTetragon() {
        this(new Point(), new Point(), new Point(), new Point());
    }

    public BoundingTetragon(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    public Point getTopLeft() { return topLeft; }
    public void setTopLeft(Point p) { topLeft = p; }
    public Point getTopRight() { return topRight; }
    public void setTopRight(Point p) { topRight = p; }
    public Point getBottomLeft() { return bottomLeft; }
    public void setBottomLeft(Point p) { bottomLeft = p; }
    public Point getBottomRight() { return bottomRight; }
    public void setBottomRight(Point p) { bottomRight = p; }
}
