// Stand-in for the missing SDK's basic image processing settings: stores and returns rotation,
// cropping (with its tetragon), deskew, output resolution and colour, and the document's size.
package com.cyvaren.kmc.ken.engines.data;

public class BasicSettingsProfile {

    public enum RotateType { ROTATE_NONE, ROTATE_90, ROTATE_180, ROTATE_270, ROTATE_AUTO }

    public enum CropType { CROP_NONE, CROP_AUTO, CROP_TETRAGON }

    private RotateType rotateType = RotateType.ROTATE_NONE;
    private CropType cropType = CropType.CROP_NONE;
    private BoundingTetragon croppingTetragon;
    private boolean doDeskew;
    private int outputDPI;
    private Image.OutputColor outputBitDepth = Image.OutputColor.COLOR;
    private double inputDocLongEdge, inputDocShortEdge;

    public RotateType getRotateType() { return rotateType; }
    public void setRotateType(RotateType rotateType) { this.rotateType = rotateType; }
    public CropType getCropType() { return cropType; }
    public void setCropType(CropType cropType) { this.cropType = cropType; }
    public BoundingTetragon getCroppingTetragon() { return croppingTetragon; }
    public void setCroppingTetragon(BoundingTetragon tetragon) { croppingTetragon = tetragon; }
    public boolean getDoDeskew() { return doDeskew; }
    public void setDoDeskew(boolean doDeskew) { this.doDeskew = doDeskew; }
    public int getOutputDPI() { return outputDPI; }
    public void setOutputDPI(int outputDPI) { this.outputDPI = outputDPI; }
    public Image.OutputColor getOutputBitDepth() { return outputBitDepth; }
    public void setOutputBitDepth(Image.OutputColor outputBitDepth) { this.outputBitDepth = outputBitDepth; }
    public double getInputDocLongEdge() { return inputDocLongEdge; }
    public void setInputDocLongEdge(double edge) { inputDocLongEdge = edge; }
    public double getInputDocShortEdge() { return inputDocShortEdge; }
    public void setInputDocShortEdge(double edge) { inputDocShortEdge = edge; }
}
