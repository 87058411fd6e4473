/* Stand-in for the workflow engine's paging condition: the number of rows a query may return. */
package com.peldelia.workflow.api;

public class PageCond {

    private final int length;

    public PageCond(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
