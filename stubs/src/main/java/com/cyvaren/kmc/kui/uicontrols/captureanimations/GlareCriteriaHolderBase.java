// Stand-in plumbing (no SDK API of its own): the glare criteria the document and fixed aspect ratio
// experiences add to CaptureCriteriaHolderBase, stored and returned as given; the glare threshold starts at
// the default, a tenth of the frame.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

public abstract class GlareCriteriaHolderBase extends CaptureCriteriaHolderBase {

    private static final double DEFAULT_GLARE_THRESHOLD = 0.1;
    private boolean glareDetectionEnabled, launchGlareRemoverExperience;
    private int glareTiltAngle;
    private double glareThreshold = DEFAULT_GLARE_THRESHOLD;

    public double getDefaultGlareThreshold() { return DEFAULT_GLARE_THRESHOLD; }
    public boolean isGlareDetectionEnabled() { return glareDetectionEnabled; }
    public void setGlareDetectionEnabled(boolean enabled) { glareDetectionEnabled = enabled; }
    public boolean isLaunchGlareRemoverExperience() { return launchGlareRemoverExperience; }
    public void setLaunchGlareRemoverExperience(boolean launch) { launchGlareRemoverExperience = launch; }
    public int getGlareTiltAngle() { return glareTiltAngle; }
    public void setGlareTiltAngle(int angle) { glareTiltAngle = angle; }
    public double getGlareThreshold() { return glareThreshold; }
    public void setGlareThreshold(double threshold) { glareThreshold = threshold; }
}
