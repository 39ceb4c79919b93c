// Stand-in for the missing SDK's barcode found event: carries the barcode read and the image it was read from.
package com.cyvaren.kmc.kui.uicontrols;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.EventObject;

public class BarCodeFoundEvent extends EventObject {

    private final BarCodeResult barCode;
    private final Image image;

    public BarCodeFoundEvent(Object source, BarCodeResult barCode, Image image) {
        super(source);
        this.barCode = barCode;
        this.image = image;
    }

    public BarCodeResult getBarCode() { return barCode; }
    public Image getImage() { return image; }
}
