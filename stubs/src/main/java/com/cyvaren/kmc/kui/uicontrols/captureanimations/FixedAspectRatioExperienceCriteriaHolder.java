// Stand-in for the missing SDK's fixed aspect ratio capture criteria: those of GlareCriteriaHolderBase, the
// detection settings, page detection, hold steady delay and refocusing before capture (set as
// setRefocusEnabled and read as isRefocusBeforeCaptureEnabled: one field), stored and returned as given.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.FixedAspectRatioDetectionSettings;

public class FixedAspectRatioExperienceCriteriaHolder extends GlareCriteriaHolderBase {

    private FixedAspectRatioDetectionSettings settings = new FixedAspectRatioDetectionSettings();
    private boolean refocus, pageDetectionEnabled;
    private double holdSteadyDelay;

    public FixedAspectRatioDetectionSettings getDetectionSettings() { return settings; }
    public void setDetectionSettings(FixedAspectRatioDetectionSettings settings) { this.settings = settings; }
    public boolean isRefocusBeforeCaptureEnabled() { return refocus; }
    public void setRefocusEnabled(boolean refocus) { this.refocus = refocus; }
    public boolean isPageDetectionEnabled() { return pageDetectionEnabled; }
    public void setPageDetectionEnabled(boolean enabled) { pageDetectionEnabled = enabled; }
    public double getHoldSteadyDelay() { return holdSteadyDelay; }
    public void setHoldSteadyDelay(double delay) { holdSteadyDelay = delay; }
}
