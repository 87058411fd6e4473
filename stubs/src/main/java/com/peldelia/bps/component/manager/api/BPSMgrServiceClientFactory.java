/* Stand-in for the workflow engine's management client factory: hands out the in-memory engine. */
package com.peldelia.bps.component.manager.api;

import standin.Engine;

public class BPSMgrServiceClientFactory {

    public static IBPSMgrServiceClient getDefaultClient() {
        return Engine.get();
    }
}
