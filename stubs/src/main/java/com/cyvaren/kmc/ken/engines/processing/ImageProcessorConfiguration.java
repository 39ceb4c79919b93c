// Stand-in for the missing SDK's image processor configuration: stores and returns how an image is to be
// processed (rotation, output colour, crop and its tetragon, target frame crop, deskew, document size,
// output DPI) and an advanced operations string.
package com.cyvaren.kmc.ken.engines.processing;

import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.Image.OutputColor;

public class ImageProcessorConfiguration {

    public enum RotateType { ROTATE_NONE, ROTATE_90, ROTATE_180, ROTATE_270, ROTATE_AUTO }

    public enum CropType { CROP_NONE, CROP_AUTO, CROP_TETRAGON }

    public enum TargetFrameCropType { TARGET_FRAME_CROP_OFF, TARGET_FRAME_CROP_ON }

    public enum DeskewType { DESKEW_NONE, DESKEW_AUTO }

    public RotateType rotateType = RotateType.ROTATE_NONE;
    public OutputColor outputColorDepth = OutputColor.COLOR;
    public CropType cropType = CropType.CROP_NONE;
    public BoundingTetragon croppingTetragon;
    public TargetFrameCropType targetFrameCropType = TargetFrameCropType.TARGET_FRAME_CROP_OFF;
    public DeskewType deskewType = DeskewType.DESKEW_NONE;
    /** The document's size, in inches; 0 when not known. */
    public double shortEdge, longEdge;
    public int outputDPI;
    public String ippString;
}
