// Stand-in for the missing SDK's listener of a capture experience's results.
package com.cyvaren.kmc.kui.uicontrols;

public interface ImageCapturedEventListener {
    void onImageCapturedEvent(IImagesCaptured event);
}
