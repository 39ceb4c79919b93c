// Stand-in for the missing SDK's camera initialization event: carries the camera's status.
package com.cyvaren.kmc.kui.uicontrols;

import java.util.EventObject;

public class CameraInitializationEvent extends EventObject {

    public enum CameraInitStatus { CAMERA_VIEW_CREATED }

    private final CameraInitStatus status;

    public CameraInitializationEvent(Object source, CameraInitStatus status) {
        super(source);
        this.status = status;
    }

    public CameraInitStatus getCameraInitStatus() { return status; }
}
