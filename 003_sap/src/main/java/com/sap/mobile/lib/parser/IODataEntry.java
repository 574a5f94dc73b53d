package com.sap.mobile.lib.parser;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Interface of an entry of a collection.
 * 
 */
public interface IODataEntry extends IParserDocument {
    /**
     * Separator between path fragments for a nested property.
     */
    public static final String PROPERTY_LEVEL_SEPARATOR = " ";

    /**
     * This is the root of an Atom entry. Its property values sit under content and then
     * properties, the m:properties element that putPropertyValue updates.
     */
    public static final String ELEMENT_ENTRY = "entry";
    /**
     * The title is optional, so getTitle returns null when it is absent. setTitle rejects null or
     * empty, so a title can be replaced but not cleared through this interface.
     */
    public static final String ELEMENT_TITLE = "title";
    /**
     * The same rule as the title applies: null when absent on read, and null or empty rejected on
     * write.
     */
    public static final String ELEMENT_SUMMARY = "summary";
    /**
     * The category term carries the namespace-prefixed entity type name, and
     * IODataEntityType.getName is the part after the prefix. putPropertyValue also writes the
     * value into this element.
     */
    public static final String ELEMENT_CATEGORY = "category";
    public static final String ATTRIBUTE_TERM = "term";
    /**
     * By default, putPropertyValue cuts a value holding characters XML cannot carry until it
     * parses, so the stored value can be shorter than the one passed. The three-argument form
     * makes cutting optional.
     */
    public static final String ELEMENT_CONTENT = "content";
    /**
     * getPropertyValues joins levels with PROPERTY_LEVEL_SEPARATOR, so complex property
     * InitialInfo with child Status yields the key "InitialInfo Status", and upper-level values
     * overwrite lower-level ones. putComplexPropertyValue needs exactly one value per child
     * property, e.g. three values for three children, or it throws IllegalArgumentException.
     */
    public static final String ELEMENT_PROPERTIES = "properties";

    /**
     * getLinks gathers links from the entry and from every nested property level, and returns an
     * empty list when none exist. getSelfLink takes the first link with rel self.
     */
    public static final String ELEMENT_LINK = "link";
    /**
     * The updated element is parsed into the Date returned by getLastUpdated.
     */
    public static final String ELEMENT_UPDATED = "updated";
    /**
     * The author name is read from the name element inside author. getAuthorName returns null when
     * it is missing, and setAuthorName rejects null or empty.
     */
    public static final String ELEMENT_AUTHOR = "author";
    public static final String ELEMENT_NAME = "name";
    /**
     * getActionLinks selects link elements whose semantics attribute is action.
     */
    public static final String ATTRIBUTE_SEMANTICS = "semantics";
    public static final String ATTRIBUTE_VALUE_SEMANTICS_ACTION = "action";

    /**
     * Returns the id (URL) of the Entry.
     */
    public String getId();

    /**
     * Updates the id (URL) of the Entry.
     */
    public void putId(String id) throws IllegalArgumentException;

    /**
     * Returns the title string of the entry or null if no title element is
     * defined in the entry document.
     * 
     * @return The title string of the entry or null if no title element is
     *         defined in the entry document
     */
    public String getTitle();

    /**
     * Returns the summary string or null if no summary element is defined in
     * the entry document.
     * 
     * @return The summary string of the entry or null if no summary is
     *         available
     */
    public String getSummary();

    /**
     * Returns the author string of the entry.
     * 
     * @return The author string of the entry or null if no author name element
     *         is defined in the entry document
     */
    public String getAuthorName();

    public String getCollectionId();

    public void setCollectionId(String collectionId);

    /**
     * Returns the etag value or null if no etag is specified in the entry
     * document.
     * 
     * @return The etag value or null if no etag is specified in the entry
     *         document.
     */
    public String getEtag();

    /**
     * Returns the value of the property where the property is identified by the
     * provided name with the path. This API is mostly applicable only for
     * simple properties or navigation properties. The complex properties are
     * not included in the result.
     * 
     * @param propertyPath
     *            The property path.
     * @return The value of the property in this component. The value is always
     *         a String for better performance.
     * @throws IllegalArgumentException
     *             if any parameter is null or empty text string.
     */
    public String getPropertyValue(String... propertyPath) throws IllegalArgumentException;

    /**
     * Returns values of all properties including the values of the complex
     * properties on all layers. The complex property path levels are separated
     * by a <em>space</em> character. The values of properties on lower
     * level are overwritten by the upper level ones.
     * 
     * @return the list of properties and their values
     */
    public Map<String, String> getPropertyValues();

    /**
     * Returns first level properties of the entry. (This includes complex
     * properties but does not contain their child properties. To access the
     * possible child properties the method
     * {@link IODataProperty#getChildPropertiesData()} must be used.
     * 
     * @return the list of {@link IODataProperty} of the entry
     */
    public List<IODataProperty> getPropertiesData();

    /**
     * Returns the key properties and their values.
     * 
     * @return the value pairs of the key properties of the entry. The property
     *         path has the parent path separated by space from the property
     *         name. (The child properties are separated from parent properties
     *         by space.)
     */
    public Map<String, String> getKeyPropertyValues();

    /**
     * Convenience API. Returns list of properties with attribute
     * "visible-in-list=true". This does include all child properties .
     * 
     * @return The {@link IODataProperty} that have attribute "visible-in-list=true".
     *         This Query does include any child properties.
     */
    public List<IODataProperty> getGPVisibleInListPropertiesData();

    /**
     * Convenience API. Returns list of properties with attribute
     * "visible-in-detail=true". This does include all child properties .
     * 
     * @return The {@link IODataProperty} that have attribute
     *         "visible-in-detail=true". This Query does include any child
     *         properties.
     */
    public List<IODataProperty> getGPVisibleInDetailPropertiesData();

    /**
     * Convenience API. Returns list of properties with attribute "sap:searchable" defined. This does include all child properties .
     * @return The {@link IODataProperty} that have attribute "sap:searchable" defined. This Query does include any child properties.
     */
    public List<IODataProperty> getSAPSearchablePropertiesData();

    /**
     * Convenience API. Returns list of properties with attribute "use-in-search" defined. This does include all child properties .
     * @return The {@link IODataProperty} that have attribute "use-in-search" defined. This Query does include any child properties.
     */
    public List<IODataProperty> getGPUseInSearchPropertiesData();

    /**
     * Returns list of all property objects with the attribute defined by the
     * parameters. This does include any child properties with the provided
     * attribute.
     * 
     * @param attributeKey
     *            The attribute key.
     * @param attributeValue
     *            The attribute value.
     * @return {@link IODataProperty}s with the attribute and value defined by the
     *         parameters. This Query does include any child properties with the
     *         provided attribute.
     */
    public List<IODataProperty> getPropertiesDataWithAttribute(String attributeKey, String attributeValue);

    /**
     * Returns list of all property objects with the attribute defined by the
     * parameters including all child properties with provided attribute,
     * depending on the flag provided.
     * 
     * @param attributeKey
     *            The attribute key.
     * @param attributeValue
     *            The attribute value.
     * @param includeChildren
     *            The flag to include child properties.
     * @return {@link IODataProperty}s with the attribute and value defined by the
     *         parameters. <br/>
     *         This does include any child properties with the provided
     *         attribute, depending on the flag provided.
     */
    public List<IODataProperty> getPropertiesDataWithAttribute(String attributeKey, String attributeValue,
            boolean includeChildren);

    /**
     * Returns the list of links from all the levels. (Entry level and all
     * nested property levels.)
     * 
     * @return The list of links or an empty <code>ArrayList</code> if no links
     *         are defined in the document.
     */
    public List<IODataLink> getLinks();

    /**
     * Returns the first <code>IODataLink</code> in the document with
     * attribute <em>rel</em> set to <em>self</em>.
     * 
     * @return First <code>IODataLink</code> in the document with attribute
     *         <em>rel</em> set to <em>self</em>.
     */
    public IODataLink getSelfLink();

    /**
     * Returns list of <em>IODataLink</em> objects identified by the
     * <em>atom:link</em> element and the attribute <em>semantics</em> set to
     * <em>action</em>.
     * 
     * @return List of action link objects contained in the entry.
     */
    public List<IODataLink> getActionLinks();

    /**
     * Returns the <em>Date</em> of the last update.
     * 
     * @return The <em>Date</em> of the last update.
     */
    public Date getLastUpdated();

    /**
     * Updates the title string of the entry.
     * 
     * @throws IllegalArgumentException
     *             If the parameter is null or empty
     */
    public void setTitle(String title);

    /**
     * Updates the summary string of the entry.
     * 
     * @throws IllegalArgumentException
     *             If the parameter is null or empty
     */
    public void setSummary(String summary);

    /**
     * Updates the author string of the entry.
     * 
     * @throws IllegalArgumentException
     *             If the parameter is null or empty
     */
    public void setAuthorName(String authorName);

    /**
     * Updates the value of the property. Updates the value in
     * <em>m:properties</em> element as well as in category element. If the
     * value contains illegal characters, then the value is cut off until the
     * content can be parsed to XML.
     * 
     * @throws IllegalArgumentException
     *             If any parameter is null or empty
     */
    public void putPropertyValue(String propertyName, String propertyValue);

    /**
     * The same as {@link #putPropertyValue(String, String)}, but with the flag
     * whether the value should be cut when contains illegal characters.
     * 
     * @throws IllegalArgumentException
     *             If any parameter is null or empty
     */
    public void putPropertyValue(String propertyName, String propertyValue, boolean cut);

    /**
     * Updates values of a complex property.
     * 
     * @param propertyName
     *            The name of property.
     * @param propertyValues
     *            The list of values. Single values of complex properties are
     *            separated by the {@link IODataEntry#PROPERTY_LEVEL_SEPARATOR}.
     * @throws IllegalArgumentException
     *             If any parameter is null/empty or the number of values
     *             provided in the list does not match the number of properties
     *             in the Property.
     */
    public void putComplexPropertyValue(String propertyName, String... propertyValues);

    /**
     * Returns the schema object.
     * 
     * @return the schema object.
     */
    public IODataSchema getSchema();

    /**
     * Sets the schema object. When the schema document is associated the method
     * assigns the schema document reference to the embedded properties
     * elements.
     * If the schema document parameter is null then it cleans the references to the document.
     * 
     * @param schemaDocument
     *            The schema document
     */
    public void setSchema(final IODataSchema schemaDocument);

    /**
     * Returns the subscription link for this entry.
     * 
     * @return The subscription link for the entry.
     */
    public IODataLink getSubscriptionLink();

    /**
     * Returns the list of all subscription links for the entry including the links for navigation properties.
     * 
     * @return The list of links.
     */
    public List<IODataLink> getRelatedDataLinks();

    /**
     * Returns the parsed simple property value. This works also when the complex property level is provided as the
     * parameter.
     * 
     * @param propertyPath
     *            The Path.
     * @return the parsed value.
     * @throws ClassCastException
     *             If the property is not of simple type and the Simple types
     *             cannot be mapped the Java class or the value cannot be parsed
     *             to the target type
     */
    public <T> T getPropertyValueParsed(String... propertyPath) throws ClassCastException;

    /**
     * Returns the value of the property where the property is identified by the
     * provided name with its level. The array reference points to the complex
     * property and again the name of the property.
     * 
     * @param propertyPaths
     *            The list of names of properties for which the data are
     *            requested.
     * @return The list of values of properties.
     * @throws IllegalArgumentException
     *             if any parameter or inner array element is null or empty
     *             text string
     */
    public List<String> getPropertyValues(final List<String[]> propertyPaths);

    /**
     * Returns the IODataPropertiesDocument of this entry.
     * 
     * @return the IODataPropertiesDocument of this entry.
     */
    public IParserDocument getPropertiesDocument();

    /**
     * Returns the list of all icon objects of this entry.
     * 
     * @return The list of icons.
     */
    public List<IODataIcon> getIcons();

    /**
     * Returns the url of the filtered OData service for this entry that can be accessed using the OData query language.
     */
    public String getFilterUrl();

    /**
     * Where a cached entry stands against the server: created, changed or removed locally.
     */
    public static enum cacheState {
        Inserted, Updated, Deleted
    }

    /**
     * Returns the type attribute of the entry's content element.
     */
    public String getContentType();

    /**
     * Returns the src attribute of the entry's content element (media resource).
     */
    public String getMediaSrc();

    public Long getCacheTimestamp();

    public void setCacheTimestamp(Long timestamp);

    public cacheState getCachestate();

    public void setCachestate(cacheState cachestate);

    /**
     * Returns true for an entry made on the device and not yet known to the server.
     */
    public boolean getIsLocal();

    public void setIsLocal(boolean isLocal);
}
