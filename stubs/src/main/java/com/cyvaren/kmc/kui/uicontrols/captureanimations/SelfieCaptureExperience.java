// Stand-in for the missing SDK's selfie capture experience (the work is CaptureExperienceBase's): selfie
// guidance texts with the blink message, selfie criteria; its frame colour is the guidance frame colour.
package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

public class SelfieCaptureExperience extends CaptureExperienceBase<SelfieCaptureExperienceCriteriaHolder> {

    public SelfieCaptureExperience(ImageCaptureView view) {
        super(view, new SelfieCaptureExperienceCriteriaHolder(), "cap_guide_selfie_user_instruction", "cap_guide_center_doc");
    }

    public CaptureMessage getBlinkMessage() { return message("cap_guide_blink_eyes"); }
    public void setBlinkMessage(CaptureMessage m) { setMessage("cap_guide_blink_eyes", m); }
    public int getFrameColor() { return getGuidanceFrameColor(); }
    public void setFrameColor(int color) { setGuidanceFrameColor(color); }
}
