// Stand-in for the missing SDK's check capture experience (the work is CaptureExperienceBase's): check
// guidance texts, check criteria, and its tutorial's sample image stored.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Bitmap;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

public class CheckCaptureExperience extends CaptureExperienceBase<CheckCaptureExperienceCriteriaHolder> {

    public CheckCaptureExperience(ImageCaptureView view) {
        super(view, new CheckCaptureExperienceCriteriaHolder(), "cap_guide_fill_with_check", "cap_guide_center_check");
    }

    public void setCheckSampleImage(Bitmap image) { sampleImage = image; }
}
