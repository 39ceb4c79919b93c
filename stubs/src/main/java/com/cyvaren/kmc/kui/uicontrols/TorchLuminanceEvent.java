// Stand-in for the missing SDK's torch luminance event: carries the mean luminance of the camera frame, 0 to 255.
package com.cyvaren.kmc.kui.uicontrols;

import java.util.EventObject;

public class TorchLuminanceEvent extends EventObject {

    private final int luminance;

    public TorchLuminanceEvent(Object source, int luminance) {
        super(source);
        this.luminance = luminance;
    }

    public int getLuminance() { return luminance; }
}
