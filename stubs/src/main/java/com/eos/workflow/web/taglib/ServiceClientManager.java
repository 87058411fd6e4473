/* Stand-in for the workflow tag library's client access: hands out the in-memory engine. */
package com.eos.workflow.web.taglib;

import com.eos.workflow.api.IWFAppointActivityManager;
import com.eos.workflow.api.IWFFreeFlowManager;
import com.eos.workflow.api.IWFProcessInstManager;
import com.eos.workflow.api.IWFWorkItemManager;
import com.peldelia.bps.component.manager.api.IBPSMgrServiceClient;

import standin.Engine;

public class ServiceClientManager {

    public static IBPSMgrServiceClient getManagerServiceClient() {
        return Engine.get();
    }

    public static IWFWorkItemManager getWorkItemMananger() {
        return Engine.get();
    }

    public static IWFFreeFlowManager getFreeFlowManager() {
        return Engine.get();
    }

    public static IWFAppointActivityManager getAppointActivityManager() {
        return Engine.get();
    }

    public static IWFProcessInstManager getProcessInstManager() {
        return Engine.get();
    }
}
