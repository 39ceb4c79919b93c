// Stand-in for the missing SDK's listener of barcodes found by the barcode view.
package com.cyvaren.kmc.kui.uicontrols;

public interface BarCodeFoundListener {
    void barCodeFound(BarCodeFoundEvent event);
}
