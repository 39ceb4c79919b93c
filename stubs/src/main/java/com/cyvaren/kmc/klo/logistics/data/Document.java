// Stand-in for the missing SDK's document: an id (given or new), its type, one field per field type
// of that type, and the pages added to it (each page then names the document).
package com.cyvaren.kmc.klo.logistics.data;

import com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Document {

    private final String documentId;
    private final DocumentTypeR documentType;
    private final List<Field> fields = new ArrayList<>();
    private final List<Page> pages = new ArrayList<>();
    private String documentLevelError;

    public Document(DocumentTypeR documentType) {
        this(documentType, UUID.randomUUID().toString());
    }

    public Document(DocumentTypeR documentType, String documentId) {
        this.documentType = documentType;
        this.documentId = documentId;
        for (FieldType fieldType : documentType.getFieldTypes()) fields.add(new Field(fieldType));
    }

    public void addPage(Page page) {
        if (page == null) throw new IllegalArgumentException("No page to add to the document");
        pages.add(page);
        page.setDocumentID(documentId);
    }

    public void removePage(String pageID) {
        for (Page page : pages) {
            if (page.getPageID().equals(pageID)) {
                pages.remove(page);
                page.setDocumentID(null);
                return;
            }
        }
    }

    public String getDocumentId() { return documentId; }
    public DocumentTypeR getDocumentType() { return documentType; }
    public List<Field> getFields() { return fields; }
    public List<Page> getPages() { return pages; }
    public String getDocumentLevelError() { return documentLevelError; }
}
