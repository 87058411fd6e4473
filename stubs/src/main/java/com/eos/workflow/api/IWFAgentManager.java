/* Stand-in for the workflow engine's agent manager. */
package com.eos.workflow.api;

import com.eos.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

public interface IWFAgentManager {

    List<WFParticipant> queryAgentCandidate(String personID, boolean onlyPerson) throws WFServiceException;
}
