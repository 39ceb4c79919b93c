// Stand-in for the missing SDK's quick analysis settings: stores and returns which checks a quick analysis
// makes and their thresholds (see ImageProcessor for how the stand-in analysis uses them).
package com.cyvaren.kmc.ken.engines.data;

public class QuickAnalysisSettings {

    private boolean blurDetection = true, legacyBlurDetection, saturationDetection = true, glareDetection = true;
    private boolean skewDetection, shadowDetection, lowContrastBackgroundDetection, missingBordersDetection;
    private double glareDetectionIntensityFraction = 0.05, glareDetectionMinimumGlareAreaFraction = 0.02, glareDetectedThreshold = 0.5;
    private int glareDetectionIntensityThreshold = 240, glareDetectionNumberOfTiles = 4;
    private int blurThreshold = 8, legacyBlurThreshold = 8, blurCountPercentThreshold = 50;
    private ImagePerfectionProfile.UseMRZPassportDetection useMRZPassportDetection = ImagePerfectionProfile.UseMRZPassportDetection.OFF;
    private ImagePerfectionProfile.UseTargetFrameCrop useTargetFrameCrop = ImagePerfectionProfile.UseTargetFrameCrop.OFF;
    private ImagePerfectionProfile.UseDocumentDetectionBasedCrop useDocumentDetectionBasedCrop = ImagePerfectionProfile.UseDocumentDetectionBasedCrop.OFF;

    public boolean isBlurDetection() { return blurDetection; }
    public void setBlurDetection(boolean on) { blurDetection = on; }
    public boolean isLegacyBlurDetection() { return legacyBlurDetection; }
    public void setLegacyBlurDetection(boolean on) { legacyBlurDetection = on; }
    public boolean isSaturationDetection() { return saturationDetection; }
    public void setSaturationDetection(boolean on) { saturationDetection = on; }
    public boolean isGlareDetection() { return glareDetection; }
    public void setGlareDetection(boolean on) { glareDetection = on; }
    public double getGlareDetectionIntensityFraction() { return glareDetectionIntensityFraction; }
    public void setGlareDetectionIntensityFraction(double value) { glareDetectionIntensityFraction = value; }
    public int getGlareDetectionIntensityThreshold() { return glareDetectionIntensityThreshold; }
    public void setGlareDetectionIntensityThreshold(int value) { glareDetectionIntensityThreshold = value; }
    public double getGlareDetectionMinimumGlareAreaFraction() { return glareDetectionMinimumGlareAreaFraction; }
    public void setGlareDetectionMinimumGlareAreaFraction(double value) { glareDetectionMinimumGlareAreaFraction = value; }
    public int getGlareDetectionNumberOfTiles() { return glareDetectionNumberOfTiles; }
    public void setGlareDetectionNumberOfTiles(int value) { glareDetectionNumberOfTiles = value; }
    public double getGlareDetectedThreshold() { return glareDetectedThreshold; }
    public void setGlareDetectedThreshold(double value) { glareDetectedThreshold = value; }
    public int getBlurThreshold() { return blurThreshold; }
    public void setBlurThreshold(int value) { blurThreshold = value; }
    public int getLegacyBlurThreshold() { return legacyBlurThreshold; }
    public void setLegacyBlurThreshold(int value) { legacyBlurThreshold = value; }
    public int getBlurCountPercentThreshold() { return blurCountPercentThreshold; }
    public void setBlurCountPercentThreshold(int value) { blurCountPercentThreshold = value; }
    public boolean isSkewDetection() { return skewDetection; }
    public void setSkewDetection(boolean on) { skewDetection = on; }
    public boolean isShadowDetection() { return shadowDetection; }
    public void setShadowDetection(boolean on) { shadowDetection = on; }
    public boolean isLowContrastBackgroundDetection() { return lowContrastBackgroundDetection; }
    public void setLowContrastBackgroundDetection(boolean on) { lowContrastBackgroundDetection = on; }
    public boolean isMissingBordersDetection() { return missingBordersDetection; }
    public void setMissingBordersDetection(boolean on) { missingBordersDetection = on; }
    public ImagePerfectionProfile.UseMRZPassportDetection getUseMRZPassportDetection() { return useMRZPassportDetection; }
    public void setUseMRZPassportDetection(ImagePerfectionProfile.UseMRZPassportDetection value) { useMRZPassportDetection = value; }
    public ImagePerfectionProfile.UseTargetFrameCrop getUseTargetFrameCrop() { return useTargetFrameCrop; }
    public void setUseTargetFrameCrop(ImagePerfectionProfile.UseTargetFrameCrop value) { useTargetFrameCrop = value; }
    public ImagePerfectionProfile.UseDocumentDetectionBasedCrop getUseDocumentDetectionBasedCrop() { return useDocumentDetectionBasedCrop; }
    public void setUseDocumentDetectionBasedCrop(ImagePerfectionProfile.UseDocumentDetectionBasedCrop value) { useDocumentDetectionBasedCrop = value; }
}
