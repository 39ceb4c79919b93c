// Stand-in for the missing SDK's document detection settings: those of DetectionSettingsBase, the edge
// thresholds and the edge detection, stored and returned as given.
package com.cyvaren.kmc.ken.engines.data;

public class DocumentDetectionSettings extends DetectionSettingsBase {

    public enum DocumentEdgeDetection { GPU_BASED, ISG }

    private double shortEdgeThreshold, longEdgeThreshold;
    private DocumentEdgeDetection edgeDetection = DocumentEdgeDetection.GPU_BASED;

    public double getShortEdgeThreshold() { return shortEdgeThreshold; }
    public void setShortEdgeThreshold(double threshold) { shortEdgeThreshold = threshold; }
    public double getLongEdgeThreshold() { return longEdgeThreshold; }
    public void setLongEdgeThreshold(double threshold) { longEdgeThreshold = threshold; }
    public DocumentEdgeDetection getEdgeDetection() { return edgeDetection; }
    public void setEdgeDetection(DocumentEdgeDetection edgeDetection) { this.edgeDetection = edgeDetection; }
}
