/* Stand-in for the platform's register of message property files, kept by group. */
package com.peldelia.ext.system.utility.international;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceRegister {

    private static final Map<String, List<String>> GROUPS = new HashMap<String, List<String>>();

    public static synchronized void registerResource(String group, String fileName) {
        List<String> files = GROUPS.computeIfAbsent(group, g -> new ArrayList<String>());
        if (!files.contains(fileName)) {
            files.add(fileName);
        }
    }

    public static synchronized void unRegisterResource(String group, String fileName) {
        List<String> files = GROUPS.get(group);
        if (files != null) {
            files.remove(fileName);
        }
    }

    static synchronized List<String> getResources(String group) {
        List<String> files = GROUPS.get(group);
        return files == null ? new ArrayList<String>() : new ArrayList<String>(files);
    }
}
