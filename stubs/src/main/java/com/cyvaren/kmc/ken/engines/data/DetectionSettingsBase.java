// Stand-in plumbing (no SDK API of its own): what the detection settings of the capture experiences share,
// stored and returned as given: the target frame's centre, aspect ratio and padding and (used by the check,
// document and passport settings) its fill fractions, skew angle and tolerance.
package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Point;

public abstract class DetectionSettingsBase {

    private Point centerPoint;
    private double targetFrameAspectRatio, targetFramePaddingPercent, minFillFraction, maxFillFraction, maxSkewAngle, toleranceFraction;

    public Point getCenterPoint() { return centerPoint; }
    public void setCenterPoint(Point centerPoint) { this.centerPoint = centerPoint; }
    public double getTargetFrameAspectRatio() { return targetFrameAspectRatio; }
    public void setTargetFrameAspectRatio(double ratio) { targetFrameAspectRatio = ratio; }
    public double getTargetFramePaddingPercent() { return targetFramePaddingPercent; }
    public void setTargetFramePaddingPercent(double padding) { targetFramePaddingPercent = padding; }
    public double getMinFillFraction() { return minFillFraction; }
    public void setMinFillFraction(double fraction) { minFillFraction = fraction; }
    public double getMaxFillFraction() { return maxFillFraction; }
    public void setMaxFillFraction(double fraction) { maxFillFraction = fraction; }
    public double getMaxSkewAngle() { return maxSkewAngle; }
    public void setMaxSkewAngle(double angle) { maxSkewAngle = angle; }
    public double getToleranceFraction() { return toleranceFraction; }
    public void setToleranceFraction(double fraction) { toleranceFraction = fraction; }
}
