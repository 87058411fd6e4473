/* Stand-in for the workflow commons' string helpers. */
package com.peldelia.workflow.commons.utility;

public class StringUtil {

    public static boolean isNotNull(String value) {
        return value != null && value.length() > 0;
    }
}
