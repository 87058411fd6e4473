/* Stand-in for the workflow engine's work item manager. */
package com.eos.workflow.api;

import com.eos.workflow.data.WFOptMsg;
import com.eos.workflow.data.WFWorkItem;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

public interface IWFWorkItemManager {

    WFWorkItem queryWorkItemDetail(long workItemID) throws WFServiceException;

    List<WFWorkItem> queryWorkItemsByActivityInstID(long activityInstID, PageCond pageCond) throws WFServiceException;

    List<WFOptMsg> queryPressListByTaskID(long workItemID, PageCond pageCond) throws WFServiceException;

    List<WFOptMsg> queryAnnotateListByTaskID(long workItemID, PageCond pageCond) throws WFServiceException;
}
