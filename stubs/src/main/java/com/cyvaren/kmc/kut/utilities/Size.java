// Stand-in for the missing SDK's size: a width and a height.
package com.cyvaren.kmc.kut.utilities;

public class Size {

    public int width, height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
