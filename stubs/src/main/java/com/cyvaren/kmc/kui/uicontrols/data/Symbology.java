// Stand-in for the missing SDK's barcode symbologies the barcode view reads (each name is also the
// BarCodeType it reports; BarCodeCaptureView maps them to ZXing's formats).
package com.cyvaren.kmc.kui.uicontrols.data;

public enum Symbology { AZTEC, CODABAR, CODE25, CODE39, CODE93, CODE128, DATAMATRIX, EAN, PDF417, QR, UPC }
