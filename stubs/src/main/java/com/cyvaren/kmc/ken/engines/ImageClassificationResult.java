// Stand-in for the missing SDK's image classification result: stores and returns a class id, its
// confidence and the image's orientation.
package com.cyvaren.kmc.ken.engines;

public class ImageClassificationResult {

    private final String classId;
    private final long confidence;
    private final int orientation;

    public ImageClassificationResult(String classId, long confidence, int orientation) {
        this.classId = classId;
        this.confidence = confidence;
        this.orientation = orientation;
    }

    public String getClassId() { return classId; }
    public long getConfidence() { return confidence; }
    public int getOrientation() { return orientation; }
}
