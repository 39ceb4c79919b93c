// Stand-in for the missing SDK's image processor configuration: stores and returns how an image is to be
// processed (rotation, output colour, crop and its tetragon, target frame crop, deskew, document size,
// output DPI) and an advanced operations string. Rotation and crop take the basic settings profile's kinds.
package com.cyvaren.kmc.ken.engines.processing;

import com.cyvaren.kmc.ken.engines.data.BasicSettingsProfile.CropType;
import com.cyvaren.kmc.ken.engines.data.BasicSettingsProfile.RotateType;
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.Image.OutputColor;

public class ImageProcessorConfiguration {

    public enum TargetFrameCropType { TARGET_FRAME_CROP_OFF, TARGET_FRAME_CROP_ON }

    public enum DeskewType { DESKEW_NONE, DESKEW_AUTO }

    private RotateType rotateType = RotateType.ROTATE_NONE;
    private OutputColor outputColorDepth = OutputColor.COLOR;
    private CropType cropType = CropType.CROP_NONE;
    private BoundingTetragon croppingTetragon;
    private TargetFrameCropType targetFrameCropType = TargetFrameCropType.TARGET_FRAME_CROP_OFF;
    private DeskewType deskewType = DeskewType.DESKEW_NONE;
    private double shortEdge, longEdge;
    private int outputDPI;
    private String ippString;

    public RotateType getRotateType() { return rotateType; }
    public void setRotateType(RotateType rotateType) { this.rotateType = rotateType; }
    public OutputColor getOutputColorDepth() { return outputColorDepth; }
    public void setOutputColorDepth(OutputColor outputColorDepth) { this.outputColorDepth = outputColorDepth; }
    public CropType getCropType() { return cropType; }
    public void setCropType(CropType cropType) { this.cropType = cropType; }
    public BoundingTetragon getCroppingTetragon() { return croppingTetragon; }
    public void setCroppingTetragon(BoundingTetragon tetragon) { croppingTetragon = tetragon; }
    public TargetFrameCropType getTargetFrameCropType() { return targetFrameCropType; }
    public void setTargetFrameCropType(TargetFrameCropType type) { targetFrameCropType = type; }
    public DeskewType getDeskewType() { return deskewType; }
    public void setDeskewType(DeskewType deskewType) { this.deskewType = deskewType; }
    /** The document's edges, in inches; 0 when not known. */
    public double getShortEdge() { return shortEdge; }
    public void setShortEdge(double shortEdge) { this.shortEdge = shortEdge; }
    public double getLongEdge() { return longEdge; }
    public void setLongEdge(double longEdge) { this.longEdge = longEdge; }
    public int getOutputDPI() { return outputDPI; }
    public void setOutputDPI(int outputDPI) { this.outputDPI = outputDPI; }
    public String getIppString() { return ippString; }
    public void setIppString(String ippString) { this.ippString = ippString; }
}
