// Stand-in for the missing SDK's check capture criteria: those of CaptureCriteriaHolderBase and the check
// detection settings, stored and returned as given.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;

public class CheckCaptureExperienceCriteriaHolder extends CaptureCriteriaHolderBase {

    private CheckDetectionSettings settings = new CheckDetectionSettings();

    public CheckDetectionSettings getCheckDetectionSettings() { return settings; }
    public void setCheckDetectionSettings(CheckDetectionSettings settings) { this.settings = settings; }
}
