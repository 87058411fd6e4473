/* Stand-in for the workflow engine's process definition. */
package com.eos.workflow.data;

public class WFProcessDefine {

    private long processDefID;
    private String processChName;
    private String currentFlag;

    public long getProcessDefID() {
        return processDefID;
    }

    public String getProcessChName() {
        return processChName;
    }

    public String getCurrentFlag() {
        return currentFlag;
    }
}
