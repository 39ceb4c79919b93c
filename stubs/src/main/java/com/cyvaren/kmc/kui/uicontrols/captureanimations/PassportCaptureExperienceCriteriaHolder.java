// Stand-in for the missing SDK's passport capture criteria: those of CaptureCriteriaHolderBase and the
// passport detection settings, set as setDetectionSettings and read as getPassportDetectionSettings (one field).
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.PassportDetectionSettings;

public class PassportCaptureExperienceCriteriaHolder extends CaptureCriteriaHolderBase {

    private PassportDetectionSettings settings = new PassportDetectionSettings();

    public PassportDetectionSettings getPassportDetectionSettings() { return settings; }
    public void setDetectionSettings(PassportDetectionSettings settings) { this.settings = settings; }
}
