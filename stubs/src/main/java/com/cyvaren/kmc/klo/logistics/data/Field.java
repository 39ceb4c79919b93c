// Stand-in for the missing SDK's document field: one per field type of its document, starting at the
// type's default value; keeps the value, validity and error description it is given.
package com.cyvaren.kmc.klo.logistics.data;

public class Field {

    private final FieldType fieldType;
    private String value, errorDescription, tag;
    private boolean valid;

    Field(FieldType fieldType) {
        this.fieldType = fieldType;
        this.value = fieldType.getDefault();
    }

    public void updateFieldProperties(String value, boolean valid, String errorDescription) {
        this.value = value;
        this.valid = valid;
        this.errorDescription = errorDescription;
    }

    public FieldType getFieldType() { return fieldType; }
    public String getValue() { return value; }
    public boolean isValid() { return valid; }
    public String getErrorDescription() { return errorDescription; }
    public String getTag() { return tag; }
}
