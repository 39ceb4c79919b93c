// Stand-in for the missing SDK's listener of the quick extractor agent: the fields read from a frame and the
// face found in it, each with the frame as the preview image.
package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.List;

public interface QuickExtractorAgentListener {
    void onFieldsExtracted(List<DataField> fields, Image previewImage);
    void onFaceExtracted(Image faceImage, Image previewImage);
}
