// Stand-in for the missing SDK's barcode symbologies: the constants the plugin names.
package com.cyvaren.kmc.ken.engines.data;

public enum BarCodeType {
    UNKNOWN, AZTEC, CODABAR, PDF417, QR, EAN, DATAMATRIX, CODE128, CODE93, CODE39, CODE25, UPC, POSTNET
}
