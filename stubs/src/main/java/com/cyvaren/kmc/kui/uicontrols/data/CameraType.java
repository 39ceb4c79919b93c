// Stand-in for the missing SDK's camera choice: the device's back or front camera.
package com.cyvaren.kmc.kui.uicontrols.data;

public enum CameraType { BACK, FRONT }
