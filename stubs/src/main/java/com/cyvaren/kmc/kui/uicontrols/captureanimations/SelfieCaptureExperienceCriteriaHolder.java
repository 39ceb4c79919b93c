// Stand-in for the missing SDK's selfie capture criteria: the selfie detection settings, stored and returned.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.SelfieDetectionSettings;

public class SelfieCaptureExperienceCriteriaHolder {

    private SelfieDetectionSettings settings = new SelfieDetectionSettings();

    public SelfieDetectionSettings getDetectionSettings() { return settings; }
    public void setDetectionSettings(SelfieDetectionSettings settings) { this.settings = settings; }
}
