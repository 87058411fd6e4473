/* Stand-in for the workflow engine's manager of participants appointed for next activities. */
package com.eos.workflow.api;

import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

public interface IWFAppointActivityManager {

    boolean isNeedAppointNextActivityParticipant(long workItemID) throws WFServiceException;

    List<WFActivityDefine> queryNextActivitesNeedAppointParticipant(long workItemID) throws WFServiceException;

    void clearAppointedParticipantByProcessInstanceID(long processInstID, String activityDefID) throws WFServiceException;

    void appointActivityParticipant(long workItemID, String activityDefID, WFParticipant[] participants) throws WFServiceException;
}
