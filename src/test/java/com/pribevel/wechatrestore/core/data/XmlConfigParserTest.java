/*
 * Runs XmlConfigParser's two modes over one message. parseToMap flattens it to absolute paths,
 * with "//" before element paths and "@" before attribute names. parseToTree builds XmlNode trees
 * that are searched with paths relative to the root. Both modes must reject malformed input and
 * must not load an external DTD.
 */
package com.pribevel.wechatrestore.core.data;

import com.pribevel.wechatrestore.core.xml.XmlNode;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class XmlConfigParserTest {

    /**
     * Two appmsg elements, a repeated title, CDATA holding '<' and an empty attribute, so that
     * first-wins, CDATA and empty-versus-absent are each exercised.
     */
    private static final String XML = "<msg><appmsg appid=\"wx1\"><title>first</title><title>second</title>"
            + "<des><![CDATA[a < b]]></des></appmsg><appmsg appid=\"wx2\"><title>third</title></appmsg>"
            + "<location x=\"22.5\" label=\"\"/></msg>";

    @Test
    public void parseToMapGivesTextAndAttributePathsFirstOccurrenceWinning() throws Exception {
        Map<String, String> map = XmlConfigParser.parseToMap(XML);
        // Of "first", "second" and "third", only the first occurrence on the path is kept.
        assertEquals("first", map.get("//msg/appmsg/title"));
        assertEquals("wx1", map.get("//msg/appmsg/@appid"));
        assertEquals("a < b", map.get("//msg/appmsg/des"));
        assertEquals("22.5", map.get("//msg/location/@x"));
        // An empty attribute maps to "", unlike the absent y, which gives null.
        assertEquals("", map.get("//msg/location/@label"));
        assertNull(map.get("//msg/location/@y"));
        // Map keys are full paths from the root, so a title nested under appmsg is not found
        // directly under msg.
        assertNull(map.get("//msg/title"));
    }

    @Test
    public void parseToTreeSelectsByPathFromTheRoot() throws Exception {
        XmlNode root = XmlConfigParser.parseToTree(XML);
        // Paths leave out the root's own name, and select returns the first match.
        assertEquals("first", root.select("appmsg/title").getText());
        List<String> titles = new ArrayList<>();
        // selectAll gathers matches from both appmsg elements in document order.
        for (XmlNode node : root.selectAll("appmsg/title")) {
            titles.add(node.getText());
        }
        assertEquals(Arrays.asList("first", "second", "third"), titles);
        assertNull(root.select("title"));
        assertTrue(root.selectAll("appmsg/nothing").isEmpty());

        XmlNode location = root.select("location");
        // The default is used only when the attribute is absent; an empty value is returned as it
        // is.
        assertEquals("22.5", location.getAttribute("x", "0"));
        assertEquals("", location.getAttribute("label", "none"));
        assertEquals("0", location.getAttribute("y", "0"));
        assertEquals("", location.getText());
    }

    @Test
    public void malformedXmlThrowsAndNoExternalDtdIsRead() throws Exception {
        // The empty string counts as malformed too.
        for (String bad : new String[]{"<msg><a></msg>", "plain text", ""}) {
            try {
                XmlConfigParser.parseToMap(bad);
                fail("parsed: " + bad);
            } catch (Exception expected) {
                // the callers fall back on the raw text
            }
            try {
                XmlConfigParser.parseToTree(bad);
                fail("parsed: " + bad);
            } catch (Exception expected) {
                // likewise
            }
        }
        // The DTD's file does not exist; reading it would throw.
        String withDtd = "<!DOCTYPE msg SYSTEM \"file:///nonexistent/wechat.dtd\"><msg><a>1</a></msg>";
        // The DOCTYPE names a file that does not exist, so a result here shows the DTD was never
        // read.
        assertEquals("1", XmlConfigParser.parseToMap(withDtd).get("//msg/a"));
    }
}
