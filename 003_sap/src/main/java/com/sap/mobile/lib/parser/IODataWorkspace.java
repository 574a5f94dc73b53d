package com.sap.mobile.lib.parser;

import java.util.List;

/**
 * Interface for the Workspace element.
 * 
 */
public interface IODataWorkspace extends IParserDocument {
    /**
     * Workspace names are lower-case service document names. getSemantics returns the semantics
     * attribute as raw text.
     */
    public static final String ELEMENT_WORKSPACE = "workspace";
    public static final String ATTRIBUTE_SEMANTICS = "semantics";

    /**
     * getTitle returns null when the title is missing. getCollections returns an empty list, not
     * null, when no collection is defined.
     */
    public static final String ELEMENT_TITLE = "title";

    /**
     * Returns the title of the workspace or null if the workspace element is missing title.
     * 
     * @return The title of the workspace or null if the workspace element is missing title.
     */
    public String getTitle();

    /**
     * Returns a list of {@link IODataCollection}
     * objects together with their related attributes,
     * other elements and nested elements.
     * 
     * @return The list of {@link IODataCollection} objects.
     *         <br>
     *         The method returns list of all collection objects together with all related attributes, other elements and
     *         nested elements.
     *         <br>
     *         If no collection is defined in the document the method returns an empty list.
     */
    public List<IODataCollection> getCollections();

    /**
     * Returns the semantics attribute value.
     * 
     * @return The semantics attribute value.
     */
    public String getSemantics();

}
