/* Stand-in for the workflow engine's activity definition. */
package com.eos.workflow.data;

import com.peldelia.workflow.model.definition.Participant;

import java.util.ArrayList;
import java.util.List;

public class WFActivityDefine {

    private String id;
    private String name;
    private String allowAgent;
    private long processDefId;
    private List<Participant> appointedParticipants = new ArrayList<Participant>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAllowAgent() {
        return allowAgent;
    }

    public long getProcessDefId() {
        return processDefId;
    }

    public void setProcessDefId(long processDefId) {
        this.processDefId = processDefId;
    }

    public List<Participant> getAppointedParticipants() {
        return appointedParticipants;
    }

    public void setAppointedParticipants(List<Participant> appointedParticipants) {
        this.appointedParticipants = appointedParticipants;
    }
}
