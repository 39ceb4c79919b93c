// Stand-in for the missing SDK's document capture experience (the work is CaptureExperienceBase's):
// document guidance texts, document criteria, and its tutorial's sample image stored.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Bitmap;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

public class DocumentCaptureExperience extends CaptureExperienceBase<DocumentCaptureExperienceCriteriaHolder> {

    public DocumentCaptureExperience(ImageCaptureView view) {
        super(view, new DocumentCaptureExperienceCriteriaHolder(), "cap_guide_fill_with_doc", "cap_guide_center_doc");
    }

    public void setDocumentSampleImage(Bitmap image) { sampleImage = image; }
}
