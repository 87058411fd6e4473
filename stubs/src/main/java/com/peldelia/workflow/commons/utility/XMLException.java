/* Stand-in for the workflow commons' XML parsing error. */
package com.peldelia.workflow.commons.utility;

public class XMLException extends Exception {

    private static final long serialVersionUID = 1L;

    public XMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
