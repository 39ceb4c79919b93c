// Stand-in for the missing SDK's quick extractor. Extraction needs a licence, and no licence is ever valid
// (see Licensing), so extract checks it first and throws KMC_EV_LICENSING. Past that check it would
// complete once with a field for each barcode of the image whose type the settings ask for.
package com.cyvaren.mobile.sdk.extract.id;

import android.content.Context;
import android.graphics.Point;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import java.util.ArrayList;
import java.util.List;

public class QuickExtractor {

    private QuickExtractorSettings settings;

    public QuickExtractor(Context context, QuickExtractorSettings settings) {
        this.settings = settings;
    }

    public void extract(Image image, QuickExtractorListener listener) {
        if (!Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_PROCESSING)) {
            throw new KmcRuntimeException(ErrorInfo.KMC_EV_LICENSING);
        }
        List<DataField> fields = new ArrayList<>();
        for (BarCodeResult barcode : image.getImageBarCodes()) {
            if (settings.getBarcodes().contains(barcode.getType())) {
                Point a = barcode.getBoundingBox().getTopLeft(), b = barcode.getBoundingBox().getBottomRight();
                fields.add(new DataField(barcode.getType().name(), barcode.getValue(), 1.0,
                        new DataField.Rect(a.x, a.y, b.x - a.x, b.y - a.y)));
            }
        }
        if (listener != null) listener.onExtractionComplete(fields, null, null);
    }

    /** Releases the extractor: its settings are dropped. */
    public void destroy() {
        settings = null;
    }
}
