// Stand-in for the missing SDK's listener of camera initialization.
package com.cyvaren.kmc.kui.uicontrols;

public interface CameraInitializationListener {
    void onCameraInitialized(CameraInitializationEvent event);
}
