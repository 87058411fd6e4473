/* Stand-in for the workflow engine's view of an activity in a process graph. */
package com.peldelia.workflow.manager.api;

public class ActivityViewObject {

    private String id;
    private String name;
    private String type;
    private int x;
    private int y;
    private int width;
    private int height;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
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
}
