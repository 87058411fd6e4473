/* Stand-in for the workflow engine's management interface: forms, delegate log and graph views. */
package com.peldelia.workflow.manager.api;

import com.eos.workflow.data.WFMessage;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.FormField;

import java.util.List;

public interface IBPSWSManager {

    List<FormField> getProcessFormfieldsModel(long processDefID) throws WFServiceException;

    List<FormField> getFormFieldModelByWorkItemID(long workItemID) throws WFServiceException;

    List<WFMessage> getDelegateProcessLog(long processInstID, String activityInstID, String workItemID, String activityDefID)
            throws WFServiceException;

    ProcessInstViewObject queryProcessInstViewObject(long processInstID) throws WFServiceException;

    ProcessViewObject queryProcessViewObject(long processDefID) throws WFServiceException;

    ProcessViewObject queryProcessViewObject(String processDefName) throws WFServiceException;
}
