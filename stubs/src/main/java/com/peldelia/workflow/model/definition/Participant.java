/* Stand-in for the workflow engine's participant of an activity definition. */
package com.peldelia.workflow.model.definition;

public class Participant {

    private String id;
    private String name;
    private String typeCode;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
