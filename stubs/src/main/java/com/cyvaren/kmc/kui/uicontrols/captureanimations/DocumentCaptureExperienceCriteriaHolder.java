// Stand-in for the missing SDK's document capture criteria: those of GlareCriteriaHolderBase and the
// document detection settings, stored and returned as given.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;

public class DocumentCaptureExperienceCriteriaHolder extends GlareCriteriaHolderBase {

    private DocumentDetectionSettings settings = new DocumentDetectionSettings();

    public DocumentDetectionSettings getDetectionSettings() { return settings; }
    public void setDetectionSettings(DocumentDetectionSettings settings) { this.settings = settings; }
}
