// Stand-in for the missing SDK's on-device extraction request: stores and returns the project name, the
// document type, each side's image and barcodes, whether the images are processed, and the listener.
package com.cyvaren.mobile.sdk.extract.id;

import com.cyvaren.kmc.ken.engines.data.BarCodeResult;
import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.List;

public class IdExtractionParameters {

    private final String projectName;
    private final IdType idType;
    private final Image frontImage, backImage;
    private final List<BarCodeResult> frontBarcodes, backBarcodes;
    private final boolean processed;
    private final IIdExtractionListener listener;

    public IdExtractionParameters(String projectName, IdType idType, Image frontImage, List<BarCodeResult> frontBarcodes,
            Image backImage, List<BarCodeResult> backBarcodes, boolean processed, IIdExtractionListener listener) {
        this.projectName = projectName;
        this.idType = idType;
        this.frontImage = frontImage;
        this.frontBarcodes = frontBarcodes;
        this.backImage = backImage;
        this.backBarcodes = backBarcodes;
        this.processed = processed;
        this.listener = listener;
    }

    public String getProjectName() { return projectName; }
    public IdType getIdType() { return idType; }
    public Image getFrontImage() { return frontImage; }
    public List<BarCodeResult> getFrontBarcodes() { return frontBarcodes; }
    public Image getBackImage() { return backImage; }
    public List<BarCodeResult> getBackBarcodes() { return backBarcodes; }
    public boolean isProcessed() { return processed; }
    public IIdExtractionListener getListener() { return listener; }
}
