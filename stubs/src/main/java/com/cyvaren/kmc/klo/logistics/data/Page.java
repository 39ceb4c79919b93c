// Stand-in for the missing SDK's page: an id, a side (front unless set), the images added to it in
// order (the current one is the last added), and the document it was added to.
package com.cyvaren.kmc.klo.logistics.data;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Page {

    public enum Side { FRONT, BACK }

    private final String pageID = UUID.randomUUID().toString();
    private final List<Image> images = new ArrayList<>();
    private Side side = Side.FRONT;
    private String documentID, sheetID;

    public void addImage(Image image) {
        if (image == null) throw new IllegalArgumentException("No image to add to the page");
        images.add(image);
    }

    public void removeImage(String imageID) {
        images.removeIf(image -> image.getImageID().equals(imageID));
    }

    public int getCurrentImageIndex() { return images.size() - 1; }
    public List<Image> getImages() { return images; }
    public String getPageID() { return pageID; }
    public Side getSide() { return side; }
    public void setSide(Side side) { this.side = side; }
    public String getDocumentID() { return documentID; }
    void setDocumentID(String documentID) { this.documentID = documentID; }
    public String getSheetID() { return sheetID; }
}
