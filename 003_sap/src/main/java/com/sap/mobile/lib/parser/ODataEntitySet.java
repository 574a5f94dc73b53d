package com.sap.mobile.lib.parser;

/**
 * Collection for OData entity set.
 * 
 */
public class ODataEntitySet extends ParserDocument implements IODataEntitySet {

    private static final long serialVersionUID = 8650200159751271381L;

    /**
     * Instantiates a new OData entity set.
     */
    public ODataEntitySet() {
        super("EntitySet");
    }

    /**
     * Instantiates a new OData entity set.
     * 
     * @param routes the routes
     * @param values the values
     */
    protected ODataEntitySet(final int[] routes, final String[] values) {
        super(routes, values);
    }

    /**
     * Instantiates a new OData entity set.
     * 
     * @param document the doc param
     */
    public ODataEntitySet(final ParserDocument document) {
        super(document);
    }

    @Override
    public String getName() {
        return getAttribute("Name");
    }

    /**
     * Flag if records can be created.
     * 
     * @return true if records can be created
     */
    public boolean isCreatable() {
        // Anything other than "false" (ignoring case) counts as creatable. equalsIgnoreCase
        // returns false for null, so a missing attribute also yields true. The key is the prefix
        // mapped to the SAP data namespace, a colon, and "creatable".
        String result = getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ':' + "creatable");
        return !Boolean.FALSE.toString().equalsIgnoreCase(result);
    }

    /**
     * Flag if records can be updated.
     * 
     * @return true if records can be updated
     */
    public boolean isUpdatable() {
        // Same rule as isCreatable: only "false", ignoring case, denies updates.
        String result = getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ':' + "updatable");
        return !Boolean.FALSE.toString().equalsIgnoreCase(result);
    }

    /**
     * Flag if records can be deleted.
     * 
     * @return true if records can be deleted
     */
    public boolean isDeletable() {
        // Only "false", ignoring case, denies deletion; absent means deletable.
        String result = getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ':' + "deletable");
        return !Boolean.FALSE.toString().equalsIgnoreCase(result);
    }

    /**
     * Flag if records can be searched.
     * 
     * @return true if records can be searched
     */
    public boolean isSearchable() {
        // Only "false", ignoring case, makes the set non-searchable.
        String result = getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ':' + "searchable");
        return !Boolean.FALSE.toString().equalsIgnoreCase(result);
    }

    /**
     * Flag if records can be searchable with qualified attribute name.
     * 
     * @param searchAttributeName the search qualified attribute name
     * @return true if records can be searchable with qualified attribute name
     */
    public boolean isSearchable(final String searchAttributeName) {
        if (searchAttributeName == null) {
            throw new IllegalArgumentException("Argument 'searchAttributeName' must not be null.");
        }
        // The name is used as the whole attribute key, so it must already include any namespace
        // prefix.
        String result = getAttribute(searchAttributeName);
        return !Boolean.FALSE.toString().equalsIgnoreCase(result);
    }
}
