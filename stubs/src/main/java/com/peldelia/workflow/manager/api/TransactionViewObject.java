/* Stand-in for the workflow engine's view of a transition between two activities. */
package com.peldelia.workflow.manager.api;

public class TransactionViewObject {

    private String from;
    private String to;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
