// Stand-in for the missing SDK's quick analysis feedback: stores and returns what an analysis
// found in an image, and the image showing the view boundaries it found.
package com.cyvaren.kmc.ken.engines.data;

public class QuickAnalysisFeedback {

    private final Image viewBoundariesImage;
    private final boolean blurry, overSaturated, underSaturated, glareDetected, missingBorders, lowContrastBackground;

    public QuickAnalysisFeedback(Image viewBoundariesImage, boolean blurry, boolean overSaturated, boolean underSaturated,
            boolean glareDetected, boolean missingBorders, boolean lowContrastBackground) {
        this.viewBoundariesImage = viewBoundariesImage;
        this.blurry = blurry;
        this.overSaturated = overSaturated;
        this.underSaturated = underSaturated;
        this.glareDetected = glareDetected;
        this.missingBorders = missingBorders;
        this.lowContrastBackground = lowContrastBackground;
    }

    public Image getViewBoundariesImage() { return viewBoundariesImage; }
    public boolean isBlurry() { return blurry; }
    public boolean isOverSaturated() { return overSaturated; }
    public boolean isUnderSaturated() { return underSaturated; }
    public boolean isGlareDetected() { return glareDetected; }
    public boolean isMissingBorders() { return missingBorders; }
    public boolean isLowContrastBackground() { return lowContrastBackground; }
}
