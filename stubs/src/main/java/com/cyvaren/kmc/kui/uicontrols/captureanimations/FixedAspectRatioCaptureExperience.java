// Stand-in for the missing SDK's fixed aspect ratio capture experience (the work is CaptureExperienceBase's):
// the document's guidance texts, fixed aspect ratio criteria, and its tutorial's sample image stored.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Bitmap;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

public class FixedAspectRatioCaptureExperience extends CaptureExperienceBase<FixedAspectRatioExperienceCriteriaHolder> {

    public FixedAspectRatioCaptureExperience(ImageCaptureView view) {
        super(view, new FixedAspectRatioExperienceCriteriaHolder(), "cap_guide_fill_with_doc", "cap_guide_center_doc");
    }

    public void setDocumentSampleImage(Bitmap image) { sampleImage = image; }
}
