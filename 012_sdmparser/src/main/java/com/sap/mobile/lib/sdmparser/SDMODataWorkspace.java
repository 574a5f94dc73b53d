package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of ISDMODataWorkspace; Wraps a SDMParserDocument instance.
 */
public class SDMODataWorkspace extends SDMParserDocument implements ISDMODataWorkspace {
    /**
     * Handed to each collection from getCollections. It is null unless setBaseUrl was called, as
     * the service document does for its workspaces.
     */
    protected String baseUrl;

    /**
     * Constructor
     */
    public SDMODataWorkspace() {
        // The name is built from the prefix registered for the namespace so it matches element
        // names produced by parsing.
        super(SDMODataWorkspace.prefixMapping.get("http://www.w3.org/2007/app") + ':' + "workspace");
    }

    /**
     * Constructor
     * 
     * @param routes
     *            routing index array
     * @param values
     *            values array
     */
    protected SDMODataWorkspace(int[] routes, String[] values) {
        super(routes, values);
    }

    /**
     * Constructor</br></br>
     * To create an instance purely for the purpose of using it as a wrapper for
     * an existing SDMParserDocument instance.
     * 
     * @param document
     *            SDMParserDocument instance
     */
    public SDMODataWorkspace(SDMParserDocument document) {
        super(document);
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataWorkspace#getSemantics()}
     */
    public String getSemantics() {
        // The attribute name uses whatever prefix was first registered for this namespace.
        return this.getAttribute(SDMODataWorkspace.prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ':' + "semantics");
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataWorkspace#getTitle()}
     */
    public String getTitle() {
        String prefix = SDMODataWorkspace.prefixMapping.get("http://www.w3.org/2005/Atom");
        // Title element from the Atom namespace, looked up the same prefixed way.
        return this.getValue(prefix + ':' + "title");
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataWorkspace#getCollections()}
     */
    public List<ISDMODataCollection> getCollections() {
        String prefix = SDMODataWorkspace.prefixMapping.get("http://www.w3.org/2007/app");
        List<ISDMParserDocument> documents = this.getDocuments(prefix + ':' + "collection");
        List<ISDMODataCollection> resultList = new ArrayList<ISDMODataCollection>();
        SDMODataCollection collection;
        for (ISDMParserDocument document : documents) {
            collection = new SDMODataCollection((SDMParserDocument) document);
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
