// Stand-in for the missing SDK's listener given a capture experience's image as soon as it is taken.
package com.cyvaren.kmc.kui.uicontrols;

import com.cyvaren.kmc.ken.engines.data.Image;

public interface JustCapturedListener {
    void imageJustCaptured(Image image);
}
