package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses XML to {@link ParserDocument}, implements SAX handler interface
 */
public class ParserHandler extends DefaultHandler {
    /**
     * Route codes: a positive name id opens an element or attribute, and the negative id closes
     * it. 1 means a text value follows and 2 means an attribute value follows. Each value route
     * consumes the next entry of values in order.
     */
    protected List<Integer> routes;

    protected List<String> values;

    /**
     * Null while no text is pending. Created on the first characters call.
     */
    protected StringBuffer buffer;

    /**
     * Method of SAX handler interface; Initializes this instance for a start
     * document event.
     */
    @Override
    public void startDocument() throws SAXException {
        // Fresh lists on every document, so one handler can parse several documents in turn.
        super.startDocument();
        this.routes = new ArrayList<Integer>();
        this.values = new ArrayList<String>();
    }

    /**
     * Method of SAX handler interface
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Pending text is flushed before the child opens, so mixed content keeps its order
        // relative to child elements.
        if (this.buffer != null) {
            this.addValue();
        }
        String name = this.resolveName(uri, localName, qName);
        int nameId = ParserDocument.getNameId(name, false, true);
        this.routes.add(nameId);
        int attributeCount = attributes.getLength();
        for (int i = 0; i < attributeCount; i++) {
            name = this.resolveAttributeName(attributes, i);
            int attrNameId = ParserDocument.getNameId(name, false, true);
            this.routes.add(attrNameId);
            // 2 indicates an attribute route, followed by the value route
            this.routes.add(2);
            this.values.add(attributes.getValue(i));
            // The negative attribute id marks the end of the attribute value
            this.routes.add(-1 * attrNameId);
        }
    }

    /**
     * Method of SAX handler interface
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one text run in several calls, so the pieces are accumulated until the
        // next element event.
        if (this.buffer == null) {
            this.buffer = new StringBuffer();
        }
        this.buffer.append(ch, start, length);
    }

    /**
     * Method of SAX handler interface
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Text directly before the closing tag belongs to this element.
        if (this.buffer != null) {
            this.addValue();
        }
        this.routes.add(-1 * ParserDocument
                .getNameId(this.resolveName(uri, localName, qName), false, true));
    }

    /**
     * Method of SAX handler interface</br>
     */
    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        // The first non-empty prefix seen for a namespace wins, in a static map shared by all
        // documents. Default namespaces (empty prefix) are not recorded, so their names fall back
        // to qName.
        if (!ParserDocument.prefixMapping.containsKey(uri) && !"".equals(prefix)) {
            ParserDocument.prefixMapping.put(uri, prefix);
        }
    }

    /**
     * Allows access to the created document
     * 
     * @return the document that was created by parsing the input xml
     */
    public ParserDocument getDocument() {
        // Copies into a primitive array in route order.
        int[] routeArray = new int[this.routes.size()];
        int i = 0;
        for (int id : this.routes) {
            routeArray[i++] = id;
        }
        return new ParserDocument(routeArray, this.values.toArray(new String[0]));
    }

    /**
     * Adds a value from the internal buffer.</br></br> This method is part of
     * SAX interface implementation and has no corresponding method in
     * {@link ParserDocument}.
     */
    protected void addValue() {
        // Trimmed, so whitespace-only text such as indentation between elements adds no route and
        // no value.
        String value = this.buffer.toString().trim();
        if (value.length() > 0) {
            this.routes.add(1);
            this.values.add(value);
        }
        // Reset so the next text run starts empty.
        this.buffer = null;
    }

    /**
     * Resolves the correct element name; Handles XML format.</br></br> This
     * method is part of SAX interface implementation and has no corresponding
     * method in {@link ParserDocument}.
     * 
     * @param uri
     *            namespace URL
     * @param localName
     *            local name
     * @param qName
     *            full (qualified) name
     * @return resolved name
     */
    protected String resolveName(String uri, String localName, String qName) {
        // Names are normalised to the registered prefix. If "app" was registered first and a
        // document uses "a:collection" for the same namespace, the name is stored as
        // "app:collection".
        String prefix = ParserDocument.prefixMapping.get(uri);
        if (prefix == null) {
            return qName;
        }
        StringBuffer buffer = new StringBuffer(prefix);
        buffer.append(':');
        buffer.append(localName);
        return buffer.toString();
    }

    /**
     * Resolves the correct attribute name; Handles XML format.</br></br> This
     * method is part of SAX interface implementation and has no corresponding
     * method in {@link ParserDocument}.
     * 
     * @param attributes
     *            Attributes instances
     * @param i
     *            index
     * @return resolved name as used in the compound parser document format
     */
    protected String resolveAttributeName(Attributes attributes, int i) {
        // Same normalisation for attributes, falling back to the qualified name when no prefix is
        // registered for the URI.
        String prefix = ParserDocument.prefixMapping.get(attributes.getURI(i));
        if (prefix == null) {
            return attributes.getQName(i);
        }
        StringBuffer buffer = new StringBuffer(prefix);
        buffer.append(':');
        buffer.append(attributes.getLocalName(i));
        return buffer.toString();
    }
}
