/* Stand-in for the workflow engine's client factory: hands out the in-memory engine. */
package com.eos.workflow.api;

import standin.Engine;

public class BPSServiceClientFactory {

    public static IBPSServiceClient getDefaultClient() {
        return Engine.get();
    }
}
