/* Stand-in for the workflow engine's management client. */
package com.peldelia.bps.component.manager.api;

import com.peldelia.workflow.bizresource.manager.api.IWFBizCatalog4PermManager;
import com.peldelia.workflow.manager.api.IBPSWSManager;

public interface IBPSMgrServiceClient {

    IBPSWSManager getBPSWSManager();

    IWFBizCatalog4PermManager getWFBizCatalog4PermManager();
}
