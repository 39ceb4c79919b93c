// Stand-in for the missing SDK's quick extraction listener: told once per extraction of the fields found,
// the face image found, or the exception that stopped it.
package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.List;

public interface QuickExtractorListener {
    void onExtractionComplete(List<DataField> fields, Image faceImage, Exception exception);
}
