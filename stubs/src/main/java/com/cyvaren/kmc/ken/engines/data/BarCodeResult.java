// Stand-in for the missing SDK's barcode result: stores and returns a barcode's type, box, value,
// reading direction and data format.
package com.cyvaren.kmc.ken.engines.data;

public class BarCodeResult {

    private BarCodeType type = BarCodeType.UNKNOWN;
    private BoundingTetragon boundingBox = new BoundingTetragon();
    private String value = "";
    private BarCodeDirection direction = BarCodeDirection.UNKNOWN;
    private BarCodeDataFormat dataFormat = BarCodeDataFormat.UNKNOWN;

    public BarCodeType getType() { return type; }
    public void setType(BarCodeType type) { this.type = type; }
    public BoundingTetragon getBoundingBox() { return boundingBox; }
    public void setBoundingBox(BoundingTetragon boundingBox) { this.boundingBox = boundingBox; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public BarCodeDirection getDirection() { return direction; }
    public void setDirection(BarCodeDirection direction) { this.direction = direction; }
    public BarCodeDataFormat getDataFormat() { return dataFormat; }
    public void setDataFormat(BarCodeDataFormat dataFormat) { this.dataFormat = dataFormat; }
}
