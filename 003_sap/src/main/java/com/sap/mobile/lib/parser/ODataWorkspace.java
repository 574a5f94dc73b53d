package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of IODataWorkspace; Wraps a ParserDocument instance.
 */
public class ODataWorkspace extends ParserDocument implements IODataWorkspace {
    /**
     * Handed to each collection from getCollections. It is null unless setBaseUrl was called, as
     * the service document does for its workspaces.
     */
    protected String baseUrl;

    /**
     * Constructor
     */
    public ODataWorkspace() {
        // The name is built from the prefix registered for the namespace so it matches element
        // names produced by parsing.
        super(ODataWorkspace.prefixMapping.get("http://www.w3.org/2007/app") + ':' + "workspace");
    }

    /**
     * Constructor
     * 
     * @param routes
     *            routing index array
     * @param values
     *            values array
     */
    protected ODataWorkspace(int[] routes, String[] values) {
        super(routes, values);
    }

    /**
     * Constructor</br></br>
     * To create an instance purely for the purpose of using it as a wrapper for
     * an existing ParserDocument instance.
     * 
     * @param document
     *            ParserDocument instance
     */
    public ODataWorkspace(ParserDocument document) {
        super(document);
    }

    /**
     * See {@link com.sap.mobile.lib.parser.IODataWorkspace#getSemantics()}
     */
    public String getSemantics() {
        // The attribute name uses whatever prefix was first registered for this namespace.
        return this.getAttribute(ODataWorkspace.prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ':' + "semantics");
    }

    /**
     * See {@link com.sap.mobile.lib.parser.IODataWorkspace#getTitle()}
     */
    public String getTitle() {
        String prefix = ODataWorkspace.prefixMapping.get("http://www.w3.org/2005/Atom");
        // Title element from the Atom namespace, looked up the same prefixed way.
        return this.getValue(prefix + ':' + "title");
    }

    /**
     * See {@link com.sap.mobile.lib.parser.IODataWorkspace#getCollections()}
     */
    public List<IODataCollection> getCollections() {
        String prefix = ODataWorkspace.prefixMapping.get("http://www.w3.org/2007/app");
        List<IParserDocument> documents = this.getDocuments(prefix + ':' + "collection");
        List<IODataCollection> resultList = new ArrayList<IODataCollection>();
        ODataCollection collection;
        for (IParserDocument document : documents) {
            collection = new ODataCollection((ParserDocument) document);
            // Without a base URL, collection URLs resolve against null.
            collection.setBaseUrl(this.baseUrl);
            resultList.add(collection);
        }
        return resultList;
    }

    /**
     * Sets the base URL that is passed on to the collections returned by
     * {@link #getCollections()}.
     * 
     * @param baseUrl
     *            base URL
     */
    protected void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
