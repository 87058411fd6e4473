/* Stand-in for the workflow engine's view of a process instance. */
package com.peldelia.workflow.manager.api;

import java.util.ArrayList;
import java.util.List;

public class ProcessInstViewObject {

    private long procInstID;
    private long processDefID;
    private List<ActivityInstViewObject> actInstViewObjectList = new ArrayList<ActivityInstViewObject>();
    private List<TransCtrlBean> transCtrlBeans = new ArrayList<TransCtrlBean>();

    public long getProcInstID() {
        return procInstID;
    }

    public long getProcessDefID() {
        return processDefID;
    }

    public List<ActivityInstViewObject> getActInstViewObjectList() {
        return actInstViewObjectList;
    }

    public List<TransCtrlBean> getTransCtrlBeans() {
        return transCtrlBeans;
    }
}
