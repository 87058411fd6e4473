/* Stand-in for the workflow engine's free-flow manager. */
package com.eos.workflow.api;

import com.eos.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

public interface IWFFreeFlowManager {

    boolean isFreeActivity(long workItemID) throws WFServiceException;

    List<WFActivityDefine> queryNextFreeActivityScope(long workItemID) throws WFServiceException;

    List<WFActivityDefine> queryAppointedNextActivities(long workItemID) throws WFServiceException;

    void removeAppointedNextActivities(long workItemID, String[] activityDefIDs) throws WFServiceException;

    void appointNextActivities(long workItemID, String mode, String[] activityDefIDs) throws WFServiceException;
}
