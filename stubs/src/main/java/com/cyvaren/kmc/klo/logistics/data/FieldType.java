// Stand-in for the missing SDK's field type (one field of a document type): stores and returns its
// name, labels, data type, flags, options, limits, default value and custom tag.
package com.cyvaren.kmc.klo.logistics.data;

public class FieldType {

    public enum DataType { STRING, INT, FLOAT, BOOL, DATE, EMAIL }

    private String name, displayName, label, min, max, defaultValue, customTag;
    private DataType dataType = DataType.STRING;
    private boolean required, hidden, readOnly, forceMatch;
    private String[] options = new String[0];

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public DataType getDataType() { return dataType; }
    public void setDataType(DataType dataType) { this.dataType = dataType; }
    public boolean isRequired() { return required; }
    public void setRequired(boolean required) { this.required = required; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    public boolean isForceMatch() { return forceMatch; }
    public void setForceMatch(boolean forceMatch) { this.forceMatch = forceMatch; }
    public String[] getOptions() { return options; }
    public void setOptions(String[] options) { this.options = options; }
    public String getMin() { return min; }
    public void setMin(String min) { this.min = min; }
    public String getMax() { return max; }
    public void setMax(String max) { this.max = max; }
    public String getDefault() { return defaultValue; }
    public void setDefault(String defaultValue) { this.defaultValue = defaultValue; }
    public String getCustomTag() { return customTag; }
    public void setCustomTag(String customTag) { this.customTag = customTag; }
}
