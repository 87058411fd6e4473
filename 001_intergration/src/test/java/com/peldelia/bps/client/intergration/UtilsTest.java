/*
 * Checks Utils.getActivityExtendKeyXPATH against the seeded processes 100 and 101: it gives the
 * binding path held in an activity's extend attribute, and gives null when the key or the
 * attribute is absent or the attribute's XML cannot be parsed.
 */
package com.peldelia.bps.client.intergration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Utils against the engine's seed: process 100 and 101. */
public class UtilsTest {

    @Test
    public void theBindingPathIsTheValueOfItsExtendNode() throws Exception {
        assertEquals("/leave/apply", Utils.getActivityExtendKeyXPATH(100, "apply"));
    }

    @Test
    public void anAbsentKeyOrExtendAttributeGivesNull() throws Exception {
        assertNull(Utils.getActivityExtendKeyXPATH(100, "approve"));
        assertNull(Utils.getActivityExtendKeyXPATH(100, "archive"));
    }

    @Test
    public void malformedExtendXmlGivesNull() throws Exception {
        assertNull(Utils.getActivityExtendKeyXPATH(101, "claim"));
    }
}
