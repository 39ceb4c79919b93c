// Stand-in for the missing SDK's selfie detection settings: the target frame's centre, aspect ratio and
// padding of DetectionSettingsBase, the minimum face size and the face angle tolerance, stored and returned.
package com.cyvaren.kmc.ken.engines.data;

public class SelfieDetectionSettings extends DetectionSettingsBase {

    private double minimumFaceSize, faceAngleTolerance;

    public double getMinimumFaceSize() { return minimumFaceSize; }
    public void setMinimumFaceSize(double size) { minimumFaceSize = size; }
    public double getFaceAngleTolerance() { return faceAngleTolerance; }
    public void setFaceAngleTolerance(double tolerance) { faceAngleTolerance = tolerance; }
}
