// Stand-in for the missing SDK's quick extraction settings: stores and returns the barcode types to read
// (PDF417 unless set) and the paddings around a found face, as fractions of the face's size.
package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.kmc.ken.engines.data.BarCodeType;

import java.util.EnumSet;
import java.util.Set;

public class QuickExtractorSettings {

    private Set<BarCodeType> barcodes = EnumSet.of(BarCodeType.PDF417);
    private float faceLeftPadding, faceRightPadding, faceTopPadding, faceBottomPadding;

    public Set<BarCodeType> getBarcodes() { return barcodes; }
    public void setBarcodes(Set<BarCodeType> barcodes) { this.barcodes = barcodes; }
    public float getFaceLeftPadding() { return faceLeftPadding; }
    public void setFaceLeftPadding(float padding) { faceLeftPadding = padding; }
    public float getFaceRightPadding() { return faceRightPadding; }
    public void setFaceRightPadding(float padding) { faceRightPadding = padding; }
    public float getFaceTopPadding() { return faceTopPadding; }
    public void setFaceTopPadding(float padding) { faceTopPadding = padding; }
    public float getFaceBottomPadding() { return faceBottomPadding; }
    public void setFaceBottomPadding(float padding) { faceBottomPadding = padding; }
}
