// Stand-in for the missing SDK's listener for the images an on-device extraction worked on.
package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.kmc.ken.engines.data.Image;

public interface IIdImageProcessingListener {
    void onFrontImageProcessed(Image processedImage);

    void onBackImageProcessed(Image processedImage);
}
