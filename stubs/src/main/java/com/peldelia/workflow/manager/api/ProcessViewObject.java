/* Stand-in for the workflow engine's view of a process definition: its activities and transitions. */
package com.peldelia.workflow.manager.api;

import java.util.ArrayList;
import java.util.List;

public class ProcessViewObject {

    private List<ActivityViewObject> activities = new ArrayList<ActivityViewObject>();
    private List<TransactionViewObject> transactionViewObjectList = new ArrayList<TransactionViewObject>();

    public List<TransactionViewObject> getTransactionViewObjectList() {
        return transactionViewObjectList;
    }

    public ActivityViewObject findActivity(String id) {
        for (ActivityViewObject activity : activities) {
            if (activity.getId().equals(id)) {
                return activity;
            }
        }
        return null;
    }
}
