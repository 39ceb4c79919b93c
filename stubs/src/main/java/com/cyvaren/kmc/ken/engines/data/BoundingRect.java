// Stand-in for the missing SDK's rectangle of an image: stores and returns its four edges.
package com.cyvaren.kmc.ken.engines.data;

public class BoundingRect {

    private final int left, top, right, bottom;

    public BoundingRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getRectLeft() { return left; }
    public int getRectTop() { return top; }
    public int getRectRight() { return right; }
    public int getRectBottom() { return bottom; }
}
