/*
 * Converts between XML text and DOM elements through one shared instance. Both directions catch
 * every exception, print it and return null, so callers must check for null. A new factory and
 * builder or transformer is made on each call, so no parser state is shared between callers.
 */
package com.elnolor.lib_iot_client.util;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * XML text to its root Element and back.
 */
public class DomUtils {
    /**
     * Created eagerly; the class has no fields besides this, so one instance serves everyone.
     */
    private static final DomUtils instance = new DomUtils();

    public static DomUtils getInstance() {
        return instance;
    }

    /**
     * Returns null when the text is not well-formed XML.
     */
    public Element xml2Element(String xml) {
        try {
            // Namespace awareness and validation stay at the factory defaults; only the root
            // element of the parsed document is returned.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serialises the element and its whole subtree without an XML declaration; all other output
     * settings are the Transformer defaults.
     */
    public String element2Str(Element element) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
