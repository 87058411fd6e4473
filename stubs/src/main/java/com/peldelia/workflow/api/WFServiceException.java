/* Stand-in for the workflow engine's checked service exception (the engine is outside code). */
package com.peldelia.workflow.api;

public class WFServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public WFServiceException(String message) {
        super(message);
    }
}
