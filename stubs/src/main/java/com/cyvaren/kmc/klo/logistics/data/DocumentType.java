// Stand-in for the missing SDK's document type: a DocumentTypeR whose names can be set; made on the
// device from field types, or by the capture server client with the server it came from.
package com.cyvaren.kmc.klo.logistics.data;

import java.util.List;

public class DocumentType extends DocumentTypeR {

    public enum SourceServer { SERVER_KFS, SERVER_KTA }

    public DocumentType(List<FieldType> fieldTypes) {
        super(fieldTypes);
    }

    public DocumentType(List<FieldType> fieldTypes, SourceServer sourceServer) {
        super(fieldTypes);
        this.sourceServer = sourceServer;
    }

    public void setTypeName(String typeName) { this.typeName = typeName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
}
