// Stand-in for the missing SDK's image captured event: carries the image a capture delivered.
package com.cyvaren.kmc.kui.uicontrols;

import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.EventObject;

public class ImageCapturedEvent extends EventObject {

    private final Image image;

    public ImageCapturedEvent(Object source, Image image) {
        super(source);
        this.image = image;
    }

    public Image getImage() { return image; }
}
