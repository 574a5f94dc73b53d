package com.sap.mobile.lib.parser;

import java.util.List;

/**
 * Interface for service document.
 * 
 */
public interface IODataServiceDocument extends IParserDocument {
    /**
     * Documents nest as service, then workspace, then collection, and getAllCollections flattens
     * the collections of every workspace. getSchema returns null until a schema is set.
     */
    public static final String ELEMENT_SERVICE = "service";
    public static final String ELEMENT_WORKSPACE = "workspace";
    public static final String ELEMENT_COLLECTION = "collection";

    /**
     * getLanguage falls back to a default when this attribute is absent.
     */
    public static final String ATTRIBUTE_LANG = "xml:lang";
    /**
     * Relative hrefs, including getSchemaUrl, are resolved against this base. getBaseUrl returns
     * the full service URL.
     */
    public static final String ATTRIBUTE_BASE = "xml:base";

    /**
     * The schema document is found at this suffix of the service root, and its XML is read by
     * IParser.parseODataSchema.
     */
    public static final String URL_SUFFIX_METADATA = "$metadata";

    /**
     * Returns SAP Gateway URL including the SAP Gateway URL prefix
     * (protocol://host:port/sap/opu/odata/...).
     * 
     * @return String - The whole SAP Gateway URL
     */
    public String getBaseUrl();

    /**
     * Getter to access value which further can be used for ETag related header field like "If-None-Match" etc.
     * 
     * @return The currently valid entity etag for the current requested resource.
     */
    public String getEtag();

    /**
     * Returns list of all collections of all workspaces.
     * To get list of collections of a single workspace specific methot
     * ({@link #getWorkspaces()} which gets all the
     * collections with related workspaces is available.
     * 
     * @return The list of all collections of all the defined workspaces
     */
    public List<IODataCollection> getAllCollections();

    /**
     * Returns list of all workspaces (with workspaces assigned to collections).
     * 
     * @return The list of all workspaces (with workspaces assigned to collections).
     */
    public List<IODataWorkspace> getWorkspaces();

    /**
     * Getter for "schema URL" of the OData service document.
     * After combination of the {@code XML_BASE_STRING} the address of the {@code Schema Document} can be found.
     * 
     * @return relative URL for the corresponding SAP Gateway OData service.<br>
     *         To get the absolute URL of the SAP Gateway service combination of the {@code XML_BASE_STRING} is
     *         required.
     */
    public String getSchemaUrl();

    /**
     * Checks the existence of the internal instance of the
     * IODataSchema Object and returns the instance if available
     * or
     * <code>null</code> if the internal instance does not exists
     * 
     * @return <code>IODataSchema</code> instance or
     *         <code>null</code>
     */
    public IODataSchema getSchema();

    /**
     * Sets the schema document related to the service document.
     * 
     * @param schema
     *            an instance of the <code>IODataSchema</code>
     */
    public void setSchema(IODataSchema schema);

    /**
     * Returns the language of the document or the default language.
     * 
     * @return The language of the document.
     */
    public String getLanguage();

    /**
     * Returns the open search description file related to the provided collection.
     * 
     * @param collectionId
     *            The collection for which the OpenSearchDescription file is requested.
     * @return The open search description file related to the provided collection.
     */
    public IODataOpenSearchDescription getOpenSearchDescription(String collectionId);

    /**
     * Sets the open search description file related to the provided collection.
     * 
     * @param collectionId
     *            The collection related to the opensearchDescription.
     * @param description
     *            The description file for the collection.
     */
    public void setOpenSearchDescription(final String collectionId, final IODataOpenSearchDescription description);
}
