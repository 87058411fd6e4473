/* Stand-in for the process graph renderer's connection: makes both states from the process's activities. */
package com.eos.workflow.web.taglib.image;

import com.peldelia.workflow.manager.api.ProcessViewObject;
import com.peldelia.workflow.manager.api.TransactionViewObject;

public class ConnectionImpl implements Connection {

    private final StateImpl fromState;
    private final StateImpl toState;

    public ConnectionImpl(ProcessViewObject process, TransactionViewObject transition) {
        this.fromState = new StateImpl(process.findActivity(transition.getFrom()));
        this.toState = new StateImpl(process.findActivity(transition.getTo()));
    }

    public StateImpl getFromState() {
        return fromState;
    }

    public StateImpl getToState() {
        return toState;
    }
}
