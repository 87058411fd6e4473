/* Stand-in for the platform's trace logger, over java.util.logging. */
package com.eos.system.logging;

import java.util.logging.Level;

public class Logger {

    private final java.util.logging.Logger logger;

    public Logger(java.util.logging.Logger logger) {
        this.logger = logger;
    }

    public void warn(Object message) {
        if (message instanceof Throwable) {
            logger.log(Level.WARNING, String.valueOf(message), (Throwable) message);
        } else {
            logger.warning(String.valueOf(message));
        }
    }
}
