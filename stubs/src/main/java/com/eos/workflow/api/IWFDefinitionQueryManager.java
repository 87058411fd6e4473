/* Stand-in for the workflow engine's process definition queries. */
package com.eos.workflow.api;

import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFProcessDefine;
import com.eos.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

public interface IWFDefinitionQueryManager {

    String getExtendAttribute(long processDefID, String activityDefID) throws WFServiceException;

    List<WFParticipant> getActivityParticipants(long processDefID, String activityDefID, boolean dynamic) throws WFServiceException;

    List<WFActivityDefine> queryActivitiesOfProcess(long processDefID) throws WFServiceException;

    List<WFProcessDefine> queryProcessesByBizCatalogUUID(String catalogUUID, PageCond pageCond) throws WFServiceException;
}
