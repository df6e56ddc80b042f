package com.pribevel.wechatrestore.core.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of a parsed XML document. Paths are element names joined by '/', read from this
 * element's children down, so root.select("a/b") finds the b under an a child of the root.
 */
public class XmlNode {

    private Element element;

    public XmlNode(Element element) {
        this.element = element;
    }

    /**
     * The first element on the path in document order, or null when there is none.
     */
    public XmlNode select(String path) {
        List<XmlNode> nodes = selectAll(path);
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /**
     * Every element on the path in document order; empty when there is none.
     */
    public List<XmlNode> selectAll(String path) {
        List<XmlNode> result = new ArrayList<>();
        collect(element, path.split("/"), 0, result);
        return result;
    }

    private static void collect(Element parent, String[] names, int depth, List<XmlNode> result) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(names[depth])) {
                if (depth == names.length - 1) {
                    result.add(new XmlNode((Element) child));
                } else {
                    collect((Element) child, names, depth + 1, result);
                }
            }
        }
    }

    /**
     * The element's own text (its text and CDATA children joined, as written); "" when it has
     * none.
     */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString();
    }

    public String getAttribute(String name, String defaultValue) {
        return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
    }
}
