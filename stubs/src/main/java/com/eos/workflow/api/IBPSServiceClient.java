/* Stand-in for the workflow engine's client. */
package com.eos.workflow.api;

import com.eos.workflow.omservice.IWFOMService;

public interface IBPSServiceClient {

    IWFOMService getOMService();

    IWFAgentManager getAgentManager();

    IWFDefinitionQueryManager getDefinitionQueryManager();

    IWFFreeFlowManager getFreeFlowManager();

    IWFAppointActivityManager getAppointActivityManager();

    IWFWorkItemManager getWorkItemManager();
}
