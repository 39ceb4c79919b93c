// Stand-in for the missing SDK's read-only view of a document type: its names, field types, the
// server it came from (none for a type made on the device), size, version and profiles.
package com.cyvaren.kmc.klo.logistics.data;

import com.cyvaren.kmc.ken.engines.data.BasicSettingsProfile;
import com.cyvaren.kmc.ken.engines.data.ImagePerfectionProfile;

import java.util.List;

public class DocumentTypeR {

    protected String typeName, displayName, version;
    protected double docHeight, docWidth;
    protected DocumentType.SourceServer sourceServer;
    protected BasicSettingsProfile basicSettingsProfile;
    protected ImagePerfectionProfile imagePerfectionProfile;
    protected final List<FieldType> fieldTypes;

    DocumentTypeR(List<FieldType> fieldTypes) {
        this.fieldTypes = fieldTypes;
    }

    public String getTypeName() { return typeName; }
    public String getDisplayName() { return displayName; }
    public String getVersion() { return version; }
    public double getDocHeight() { return docHeight; }
    public double getDocWidth() { return docWidth; }
    public DocumentType.SourceServer getSourceServer() { return sourceServer; }
    public BasicSettingsProfile getBasicSettingsProfile() { return basicSettingsProfile; }
    public ImagePerfectionProfile getImagePerfectionProfile() { return imagePerfectionProfile; }
    public List<FieldType> getFieldTypes() { return fieldTypes; }
}
