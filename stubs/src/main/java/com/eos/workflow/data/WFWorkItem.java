/* Stand-in for the workflow engine's work item. */
package com.eos.workflow.data;

public class WFWorkItem {

    private long processInstID;
    private long activityInstID;
    private String activityDefID;
    private String partiName;
    private String startTime;
    private String endTime;
    private String isTimeOut;

    public long getProcessInstID() {
        return processInstID;
    }

    public long getActivityInstID() {
        return activityInstID;
    }

    public String getActivityDefID() {
        return activityDefID;
    }

    public String getPartiName() {
        return partiName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIsTimeOut() {
        return isTimeOut;
    }
}
