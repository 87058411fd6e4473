/* Stand-in for the process graph renderer's state: one activity drawn in the graph. */
package com.eos.workflow.web.taglib.image;

import com.peldelia.workflow.manager.api.ActivityViewObject;

import java.util.HashMap;
import java.util.Map;

public class StateImpl {

    private final String id;
    private final String type;
    private String name;
    private String currentState;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private boolean start;
    private final Map<String, Object> extendAttribute = new HashMap<String, Object>();

    public StateImpl(ActivityViewObject activity) {
        this.id = activity.getId();
        this.type = activity.getType();
        this.name = activity.getName();
        this.x = activity.getX();
        this.y = activity.getY();
        this.width = activity.getWidth();
        this.height = activity.getHeight();
    }

    public String getID() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public Map<String, Object> getExtendAttribute() {
        return extendAttribute;
    }
}
