package com.sap.mobile.lib.parser;

public interface IODataEntitySet extends IParserDocument {
    public static final String ELEMENT_ENTITYSET = "EntitySet";

    public static final String ATTRIBUTE_NAME = "Name";

    /**
     * These are the same lower-case names used on collection and property elements. A collection
     * is tied to its entity set through IODataCollection.setEntitySet.
     */
    public static final String ATTRIBUTE_CREATABLE = "creatable";
    public static final String ATTRIBUTE_UPDATABLE = "updatable";
    public static final String ATTRIBUTE_DELETABLE = "deletable";
    public static final String ATTRIBUTE_SEARCHABLE = "searchable";

    /**
     * @return the collection Id
     */
    public String getName();

    public boolean isCreatable();

    public boolean isUpdatable();

    public boolean isDeletable();

    /**
     * The no-argument form ignores search scope. isSearchable(String) takes a scope that may be
     * null or empty.
     */
    public boolean isSearchable();

    /**
     * Returns whether the collection can be searched in the provided search scope.
     * 
     * @param searchScope
     *            The search scope value. Can be null or empty.
     * @return true if the collection can be searched by the provided search scope
     *         otherwise false
     */
    public boolean isSearchable(String searchScope);
}
