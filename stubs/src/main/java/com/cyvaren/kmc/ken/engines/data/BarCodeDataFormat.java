// Stand-in for the missing SDK's barcode data formats: the constants the plugin names.
package com.cyvaren.kmc.ken.engines.data;

public enum BarCodeDataFormat {
    UNKNOWN, ASCII, BASE_64
}
