// Stand-in for the missing SDK's listener of camera initialization failures.
package com.cyvaren.kmc.kui.uicontrols;

public interface CameraInitializationFailedListener {
    void onCameraInitializationFailed(CameraInitializationFailedEvent event);
}
