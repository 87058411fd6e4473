/* Stand-in for the workflow engine's record of a transition taken in a process instance. */
package com.peldelia.workflow.manager.api;

public class TransCtrlBean {

    private String from;
    private String to;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
