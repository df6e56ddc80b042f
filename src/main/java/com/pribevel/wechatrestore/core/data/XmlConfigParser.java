package com.pribevel.wechatrestore.core.data;

import com.pribevel.wechatrestore.core.xml.XmlNode;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the XML that messages and config files hold. Malformed XML throws, so callers can fall
 * back on the raw text.
 */
public class XmlConfigParser {

    /**
     * Flattens the document to paths: "//msg/appmsg/title" gives that element's text and
     * "//msg/location/@x" the attribute's value. When a path occurs more than once, the first
     * occurrence in document order wins. A path that is not in the document gives null.
     */
    public static Map<String, String> parseToMap(String xml) throws Exception {
        Map<String, String> map = new HashMap<>();
        Element root = parse(xml).getDocumentElement();
        flatten(root, "/", map);
        return map;
    }

    /**
     * Returns the root element, e.g. &lt;sysmsg&gt;, from which paths are selected.
     */
    public static XmlNode parseToTree(String xml) throws Exception {
        return new XmlNode(parse(xml).getDocumentElement());
    }

    private static void flatten(Element element, String parentPath, Map<String, String> map) {
        String path = parentPath + "/" + element.getNodeName();
        if (!map.containsKey(path)) {
            map.put(path, new XmlNode(element).getText());
        }
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            String attrPath = path + "/@" + attr.getName();
            if (!map.containsKey(attrPath)) {
                map.put(attrPath, attr.getValue());
            }
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                flatten((Element) child, path, map);
            }
        }
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // The text comes from a backup: external DTDs and entities read as empty, nothing is
        // fetched.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        // Fatal errors throw; the default handler would also print them.
        builder.setErrorHandler(new DefaultHandler());
        return builder.parse(new InputSource(new StringReader(xml)));
    }
}
