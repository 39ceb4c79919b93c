// Stand-in plumbing (no SDK API of its own): the capture criteria the check, document, passport and fixed
// aspect ratio experiences share, stored and returned as given.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

public abstract class CaptureCriteriaHolderBase {

    private boolean stabilityThresholdEnabled, pitchThresholdEnabled, rollThresholdEnabled, focusEnabled;
    private int stabilityThreshold, pitchThreshold, rollThreshold;

    public boolean isStabilityThresholdEnabled() { return stabilityThresholdEnabled; }
    public void setStabilityThresholdEnabled(boolean enabled) { stabilityThresholdEnabled = enabled; }
    public int getStabilityThreshold() { return stabilityThreshold; }
    public void setStabilityThreshold(int threshold) { stabilityThreshold = threshold; }
    public boolean isPitchThresholdEnabled() { return pitchThresholdEnabled; }
    public void setPitchThresholdEnabled(boolean enabled) { pitchThresholdEnabled = enabled; }
    public int getPitchThreshold() { return pitchThreshold; }
    public void setPitchThreshold(int threshold) { pitchThreshold = threshold; }
    public boolean isRollThresholdEnabled() { return rollThresholdEnabled; }
    public void setRollThresholdEnabled(boolean enabled) { rollThresholdEnabled = enabled; }
    public int getRollThreshold() { return rollThreshold; }
    public void setRollThreshold(int threshold) { rollThreshold = threshold; }
    public boolean isFocusEnabled() { return focusEnabled; }
    public void setFocusEnabled(boolean enabled) { focusEnabled = enabled; }
}
