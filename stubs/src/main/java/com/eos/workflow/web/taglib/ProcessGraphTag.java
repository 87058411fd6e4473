/* Stand-in for the process graph renderer's tag: it only notes a state's title and icon name, and draws nothing. */
package com.eos.workflow.web.taglib;

import com.eos.workflow.web.taglib.image.StateImpl;

public class ProcessGraphTag {

    public void assembleMouseEvents(ProcessGraphTag tag, StateImpl state) {
        // The stand-in draws no graph, so there are no mouse events to attach.
    }

    public void assembleActivityTitle(StateImpl state) {
        state.getExtendAttribute().put("title", state.getName());
    }

    public void assembleActivityIcon(StateImpl state) {
        state.getExtendAttribute().put("icon", state.getType() + ".gif");
    }
}
