/* Stand-in for the workflow engine's form field of a process or an activity. */
package com.peldelia.workflow.model.definition;

public class FormField {

    private String name;
    private String dataType;
    private String value;

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
