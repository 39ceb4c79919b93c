// Stand-in for the missing SDK's result of an on-device extraction: the fields found, and the fields
// holding the face and signature images (their objects are Images), or null.
package com.cyvaren.mobile.sdk.extract.id;

import java.util.List;

public interface IIdExtractionResult {
    List<DataField> getFields();

    DataField getFaceImageField();

    DataField getSignatureImageField();
}
