/* Stand-in for the process graph renderer's connection: a transition and the states at its ends. */
package com.eos.workflow.web.taglib.image;

public interface Connection {

    StateImpl getFromState();

    StateImpl getToState();
}
