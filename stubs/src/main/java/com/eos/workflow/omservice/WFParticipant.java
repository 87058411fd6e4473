/* Stand-in for the workflow engine's participant of the organization model. */
package com.eos.workflow.omservice;

public class WFParticipant {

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
