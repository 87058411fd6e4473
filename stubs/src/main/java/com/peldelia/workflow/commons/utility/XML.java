/* Stand-in for the workflow commons' XML helpers, over the JDK's DOM. */
package com.peldelia.workflow.commons.utility;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XML {

    public static Document parseString(String xml) throws XMLException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new XMLException("Cannot parse XML", e);
        }
    }

    public static NodeList findNodeList(Element parent, String tagName) {
        return parent.getElementsByTagName(tagName);
    }

    public static String getNodeValue(Element parent, String tagName) {
        NodeList nodes = parent.getElementsByTagName(tagName);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }
}
