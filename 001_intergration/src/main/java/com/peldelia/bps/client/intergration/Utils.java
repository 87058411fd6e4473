/*
 * Looks up a process activity's extended-attribute XML through the workflow definition query
 * manager, then scans its extendNode entries for the binding-path key and returns the paired
 * value.
 */
package com.peldelia.bps.client.intergration;

import com.eos.workflow.api.IWFDefinitionQueryManager;
import com.peldelia.bps.web.control.restful.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.commons.utility.XMLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Utils {
    /**
     * Matched against each extendNode's key child, so changing it changes which entry the lookup
     * finds.
     */
    public static final String BFSBINDINGPATH = "bfsBindingPath";

    // Returns the value of the activity's extend node keyed "bfsBindingPath", or null if absent.
    public static String getActivityExtendKeyXPATH(long processDefID, String activityDefID)
        throws WFServiceException {
        IWFDefinitionQueryManager defManager = ServiceFactory.getDefinitionQueryManager();
        String exXML = defManager.getExtendAttribute(processDefID, activityDefID);
        // Parsing is skipped when the activity has no extended attributes, and the method falls
        // through to null.
        if (StringUtil.isNotNull(exXML)) {
            try {
                Document dom = XML.parseString(exXML);
                NodeList exList = XML.findNodeList(dom.getDocumentElement(), "extendNode");
                for (int i = 0; i < exList.getLength(); i++) {
                    Element ele = (Element) exList.item(i);
                    String key = XML.getNodeValue(ele, "key");
                    // The first matching entry wins, and later entries with the same key are
                    // ignored.
                    if (BFSBINDINGPATH.equals(key)) {
                        return XML.getNodeValue(ele, "value");
                    }
                }
            }
            catch (XMLException e) {
                // Malformed XML is only printed, not rethrown, so callers get null just as for a
                // missing key.
                e.printStackTrace();
            }

        }
        return null;
    }
}
