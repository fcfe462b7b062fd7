// Stand-in for JSON-java's org.json.XML (not in Android's org.json): toJSONObject(String) parses XML over Android's JSONObject.
package org.json;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XML {

    /** Plain decimal numbers; leading zeros (ids, phone numbers) stay text. */
    private static final java.util.regex.Pattern NUMBER =
            java.util.regex.Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");

    /**
     * Converts an XML text into a JSONObject: each element becomes a key holding its text (when it
     * has no attributes nor child elements), or an object of its attributes and children; repeated
     * names become arrays; text beside attributes or children goes under "content". Numbers and
     * true/false/null in text and attributes become those values.
     */
    public static JSONObject toJSONObject(String string) throws JSONException {
        JSONObject result = new JSONObject();
        if (string == null || string.trim().length() == 0) {
            return result;
        }
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setCoalescing(true);
            factory.setExpandEntityReferences(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(new InputSource(new StringReader(string)));
        } catch (Exception e) {
            throw new JSONException("Unparsable XML: " + e.getMessage());
        }
        Element root = document.getDocumentElement();
        if (root != null) {
            result.accumulate(root.getTagName(), convert(root));
        }
        return result;
    }

    private static Object convert(Element element) throws JSONException {
        JSONObject object = new JSONObject();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            object.accumulate(attribute.getNodeName(), stringToValue(attribute.getNodeValue()));
        }
        boolean hasChildElements = false;
        StringBuilder text = null;
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    hasChildElements = true;
                    object.accumulate(child.getNodeName(), convert((Element) child));
                    break;
                case Node.TEXT_NODE:
                case Node.CDATA_SECTION_NODE:
                    String value = child.getNodeValue().trim();
                    if (value.length() > 0) {
                        if (text == null) {
                            text = new StringBuilder();
                        }
                        text.append(value);
                    }
                    break;
                default:
                    break;
            }
        }
        if (!hasChildElements && object.length() == 0) {
            return text == null ? "" : stringToValue(text.toString());
        }
        if (text != null) {
            object.accumulate("content", stringToValue(text.toString()));
        }
        return object;
    }

    /** Reads "true", "false", "null" and plain decimal numbers as values; anything else stays a string. */
    public static Object stringToValue(String string) {
        if (string == null || string.length() == 0) {
            return "";
        }
        if ("true".equalsIgnoreCase(string)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(string)) {
            return Boolean.FALSE;
        }
        if ("null".equalsIgnoreCase(string)) {
            return JSONObject.NULL;
        }
        if (NUMBER.matcher(string).matches()) {
            try {
                if (string.indexOf('.') >= 0 || string.indexOf('e') >= 0 || string.indexOf('E') >= 0) {
                    Double d = Double.valueOf(string);
                    if (!d.isInfinite()) {
                        return d;
                    }
                } else {
                    long l = Long.parseLong(string);
                    if (l == (int) l) {
                        return Integer.valueOf((int) l);
                    }
                    return Long.valueOf(l);
                }
            } catch (NumberFormatException ignore) {
                // too long for a long: keep the text
            }
        }
        return string;
    }
}
