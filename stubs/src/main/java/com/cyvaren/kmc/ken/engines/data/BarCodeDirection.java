// Stand-in for the missing SDK's barcode reading directions: the constants the plugin names.
package com.cyvaren.kmc.ken.engines.data;

public enum BarCodeDirection {
    UNKNOWN, LEFT_RIGHT, RIGHT_LEFT, TOP_DOWN, BOTTOM_UP
}
