/* Stand-in for the workflow engine's organization model service. */
package com.eos.workflow.omservice;

import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

public interface IWFOMService {

    List<ParticipantType> getParticipantTypes();

    List<WFParticipant> findRootParticipants(String typeCode) throws WFServiceException;

    List<WFParticipant> getAllChildParticipants(String typeCode, String id) throws WFServiceException;

    WFParticipant findParticipantByID(String typeCode, String id) throws WFServiceException;
}
