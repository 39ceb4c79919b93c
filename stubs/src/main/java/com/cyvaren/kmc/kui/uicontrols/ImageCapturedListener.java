// Stand-in for the missing SDK's listener of captured images.
package com.cyvaren.kmc.kui.uicontrols;

public interface ImageCapturedListener {
    void onImageCaptured(ImageCapturedEvent event);
}
