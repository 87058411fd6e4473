/*
 * Gives static access to workflow service interfaces and holds no state, so each call asks a
 * client factory for the service again. Six of the eight getters go through the default client of
 * BPSServiceClientFactory. The business catalog permission manager comes from
 * BPSMgrServiceClientFactory, and the web service manager comes from the manager service client of
 * ServiceClientManager. Each getter declares WFServiceException for failures while obtaining the
 * client or the service.
 */
package com.peldelia.bps.web.control.restful;

import com.eos.workflow.api.BPSServiceClientFactory;
import com.eos.workflow.api.IWFAgentManager;
import com.eos.workflow.api.IWFAppointActivityManager;
import com.eos.workflow.api.IWFDefinitionQueryManager;
import com.eos.workflow.api.IWFFreeFlowManager;
import com.eos.workflow.api.IWFWorkItemManager;
import com.eos.workflow.omservice.IWFOMService;
import com.eos.workflow.web.taglib.ServiceClientManager;
import com.peldelia.bps.component.manager.api.BPSMgrServiceClientFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.bizresource.manager.api.IWFBizCatalog4PermManager;
import com.peldelia.workflow.manager.api.IBPSWSManager;

public class ServiceFactory {
    
    public static IWFOMService getOMService() throws WFServiceException {
        return BPSServiceClientFactory.getDefaultClient().getOMService();
    }

    public static IWFAgentManager getAgentManager() throws WFServiceException {
        return BPSServiceClientFactory.getDefaultClient().getAgentManager();
    }
    
    public static IWFBizCatalog4PermManager getWFBizCatalog4PermManager() throws WFServiceException {
        // Uses the management client factory, not the default workflow client used by most getters
        // here.
        return BPSMgrServiceClientFactory.getDefaultClient().getWFBizCatalog4PermManager();
    }

    public static IWFDefinitionQueryManager getDefinitionQueryManager() throws WFServiceException {
        return BPSServiceClientFactory.getDefaultClient().getDefinitionQueryManager();
    }

    public static IBPSWSManager getWSManager() throws WFServiceException {
        // Comes from the taglib ServiceClientManager rather than either client factory.
        return ServiceClientManager.getManagerServiceClient().getBPSWSManager();
    }

    public static IWFFreeFlowManager getFreeFlowManager() throws WFServiceException {
        return BPSServiceClientFactory.getDefaultClient().getFreeFlowManager();
    }

    public static IWFAppointActivityManager getAppointActivityManager() throws WFServiceException {
        return BPSServiceClientFactory.getDefaultClient().getAppointActivityManager();
    }
    
    public static IWFWorkItemManager getWFWorkItemManager() throws WFServiceException {
    	return BPSServiceClientFactory.getDefaultClient().getWorkItemManager();
    } 

}
