// Stand-in for the missing SDK's passport capture experience (the work is CaptureExperienceBase's):
// passport guidance texts, passport criteria, and its tutorial's sample image stored.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.graphics.Bitmap;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

public class PassportCaptureExperience extends CaptureExperienceBase<PassportCaptureExperienceCriteriaHolder> {

    public PassportCaptureExperience(ImageCaptureView view) {
        super(view, new PassportCaptureExperienceCriteriaHolder(), "cap_guide_fill_with_passport", "cap_guide_center_passport");
    }

    public void setPassportSampleImage(Bitmap image) { sampleImage = image; }
}
