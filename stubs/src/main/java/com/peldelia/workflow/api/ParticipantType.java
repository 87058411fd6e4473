/* Stand-in for the workflow engine's participant type of the organization model. */
package com.peldelia.workflow.api;

public class ParticipantType {

    private String code;
    private boolean leafParticipant;

    public String getCode() {
        return code;
    }

    public boolean isLeafParticipant() {
        return leafParticipant;
    }
}
