/* Stand-in for the platform's trace logger factory, over java.util.logging. */
package com.eos.runtime.core;

import com.eos.system.logging.Logger;

public class TraceLoggerFactory {

    public static Logger getLogger(Class<?> type) {
        return new Logger(java.util.logging.Logger.getLogger(type.getName()));
    }
}
