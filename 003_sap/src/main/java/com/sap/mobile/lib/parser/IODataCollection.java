package com.sap.mobile.lib.parser;

import java.util.List;

/**
 * Interface for the element type
 * 
 */
public interface IODataCollection extends IParserDocument {
    /**
     * Service document names are lower-case, while metadata names such as EntitySet are
     * capitalised. XML names are case-sensitive, so the spelling must match exactly.
     */
    public static final String ELEMENT_COLLECTION = "collection";
    public static final String ATTRIBUTE_SEMANTICS = "semantics";
    /**
     * Both titles are optional, and getTitle and getMemberTitle return null when the element is
     * absent.
     */
    public static final String ELEMENT_TITLE = "title";
    public static final String ELEMENT_MEMBERTITLE = "member-title";
    /**
     * The href is relative. getId is its trailing part and getUrl is its absolute form.
     */
    public static final String ATTRIBUTE_HREF = "href";

    /**
     * A missing flag reads as true for all five. A present flag is true only when its value is
     * true, so only an explicit non-true value restricts the collection.
     */
    public static final String ATTRIBUTE_CREATABLE = "creatable";
    public static final String ATTRIBUTE_UPDATABLE = "updatable";
    public static final String ATTRIBUTE_DELETABLE = "deletable";
    public static final String ATTRIBUTE_SEARCHABLE = "searchable";
    public static final String ATTRIBUTE_FILTERABLE = "filterable";

    /**
     * Without this attribute, getDisplayOrder falls back to the order in which collections are
     * defined.
     */
    public static final String ATTRIBUTE_DISPLAYORDER = "display-order";

    /**
     * This value is matched against the rel attribute of child link elements, and getSearchLink
     * returns the first match in document order.
     */
    public static final String ATTRIBUTE_VALUE_REL_SEARCH = "search";

    /**
     * These are the child link elements of a collection, including the one carrying the search
     * rel.
     */
    public static final String ELEMENT_LINK = "link";

    /**
     * Returns the ID of the collection which is the suffix of the relative URL
     * of the collection.
     * 
     * @return The collection ID.
     */
    public String getId();

    /**
     * Returns the relative URL of the collection
     * 
     * @return Relative URL of the collection
     */
    public String getHref();

    /**
     * Returns the title of the collection or null if the title is not defined
     * in the document.
     * 
     * @return The title of the collection or null if the title is not defined
     *         in the document.
     */
    public String getTitle();

    /**
     * Returns the member title of the collection or null if the member title is
     * not defined in the document.
     * 
     * @return The member title of the collection or null if the member title is
     *         not defined in the document.
     */
    public String getMemberTitle();

    /**
     * Indicates whether creating new entries within this collection is allowed.
     * The method returns true also if the attribute is not defined in the
     * document.
     * 
     * @return true if it is allowed to create new entries within this
     *         collection or if the attribute is not defined in the document.
     */
    public boolean isCreatable();

    /**
     * Indicate whether the collection's entries can be updated. The method
     * returns true also if the attribute is not defined in the document.
     * 
     * @return true if the collection's entries can be updated
     */
    public boolean isUpdatable();

    /**
     * Indicates whether the collection's entries can be deleted. The method
     * returns true also if the attribute is not defined in the document.
     * 
     * @return true if the deletable attribute is not defined in the document or
     *         the deletable attribute is defined as true in the document
     *         otherwise false
     */
    public boolean isDeletable();

    /**
     * Indicates whether the collection can be searched.
     * 
     * @return true if the searchable attribute is not defined in the document
     *         or the searchable attribute is defined as true in the document
     *         otherwise false
     */
    public boolean isSearchable();

    /**
     * Indicates whether the collection can be filtered.
     * 
     * @return true if the filterable attribute is not defined in the document
     *         or the filterable attribute is defined as true in the document
     *         otherwise false
     */
    public boolean isFilterable();

    /**
     * Sets the corresponding entity set.
     * 
     * @param entitySet
     *            The corresponding entity set.
     */
    public void setEntitySet(IODataEntitySet entitySet);

    /**
     * Returns the semantics value.
     * 
     * @return The semantics value.
     */
    public String getSemantics();

    /**
     * Returns the display order of definition order as a fallback if the
     * attribute is not defined.
     * 
     * @return The display order attribute value or the default value if the
     *         attribute is not defined.
     */
    public int getDisplayOrder();

    /**
     * Returns the list of links.
     * 
     * @return The list of links.
     */
    public List<IODataLink> getLinks();

    /**
     * Returns the subscription link for this collection.
     * 
     * @return The subscription link for the collection.
     */
    public IODataLink getSubscriptionLink();

    /**
     * Returns the list of all icon objects of this collection.
     * 
     * @return The list of icons.
     */
    public List<IODataIcon> getIcons();

    /**
     * Returns the first {@link IODataLink} in the document with attribute
     * <em>rel</em> set to <em>search</em>.
     * 
     * @return The first {@link IODataLink} in the document with attribute
     *         <em>rel</em> set to <em>search</em>.
     */
    public IODataLink getSearchLink();

    /**
     * Returns the absolute URL of the collection.
     * 
     * @return The absolute URL of the collection
     */
    public String getUrl();

}
