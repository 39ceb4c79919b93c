// Stand-in for the missing SDK's listener of the camera frame's luminance.
package com.cyvaren.kmc.kui.uicontrols;

public interface TorchLuminanceListener {
    void onTorchLuminance(TorchLuminanceEvent event);
}
