/* Stand-in for the workflow engine's process instance manager. */
package com.eos.workflow.api;

import com.eos.workflow.data.WFOptMsg;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

public interface IWFProcessInstManager {

    List<WFOptMsg> queryPressListByProcessInstID(long processInstID, PageCond pageCond) throws WFServiceException;

    List<WFOptMsg> queryAnnotateListByProcessInstID(long processInstID, PageCond pageCond) throws WFServiceException;
}
