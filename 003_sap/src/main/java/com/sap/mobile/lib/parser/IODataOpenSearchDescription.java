package com.sap.mobile.lib.parser;

import java.util.List;

/**
 * Document holding the openSearchDescription data.
 * 
 */
public interface IODataOpenSearchDescription extends IParserDocument {
    public static final String ELEMENT_OPENSEARCHDESCRIPTION = "OpenSearchDescription";
    public static final String ELEMENT_SHORTNAME = "ShortName";
    public static final String ELEMENT_DESCRIPTION = "Description";
    /**
     * Each Url element becomes an IODataURL holding a search template. This has the same value
     * as IODataURL.ELEMENT_URL.
     */
    public static final String ELEMENT_URL = "Url";

    /**
     * Returns the Title.
     */
    public String getShortName();

    /**
     * Returns the description.
     */
    public String getDescription();

    /**
     * Returns the Url objects, which store search urls and their parameters.
     */
    public List<IODataURL> getUrls();

}
