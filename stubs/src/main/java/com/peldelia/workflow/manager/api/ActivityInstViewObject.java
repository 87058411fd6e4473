/* Stand-in for the workflow engine's view of an activity instance. */
package com.peldelia.workflow.manager.api;

public class ActivityInstViewObject {

    private long activityInstID;
    private String activityDefID;
    private String activityInstName;
    private int currentState;
    private int rollbackFlag;
    private boolean start;

    public long getActivityInstID() {
        return activityInstID;
    }

    public String getActivityDefID() {
        return activityDefID;
    }

    public String getActivityInstName() {
        return activityInstName;
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getRollbackFlag() {
        return rollbackFlag;
    }

    public boolean isStart() {
        return start;
    }
}
