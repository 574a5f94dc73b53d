package com.sap.mobile.lib.parser;

import java.util.List;

/**
 * getProperty separates levels with "/", e.g. "InitialInfo/Status", while entry paths use
 * IODataEntry.PROPERTY_LEVEL_SEPARATOR, a space, e.g. "InitialInfo Status". The attribute
 * filters here return only first-level properties unless the three-argument form asks for
 * children. The same filters on IODataEntry also return child properties.
 */
public interface IODataEntityType extends IParserDocument {
    public static final String ELEMENT_ENTITYTYPE = "EntityType";
    /**
     * The name is unqualified. The entry's category term carries the prefixed form, and getName is
     * the part after the prefix.
     */
    public static final String ATTRIBUTE_NAME = "Name";
    /**
     * This attribute is read by hasStream.
     */
    public static final String ATTRIBUTE_HASSTREAM = "HasStream";

    /**
     * Key holds only PropertyRef elements. Their Name values make up getKeyPropertyNames, and the
     * referenced properties are still listed in getProperties.
     */
    public static final String ELEMENT_KEY = "Key";
    public static final String ELEMENT_PROPERTYREF = "PropertyRef";

    /**
     * This has the same value as IODataProperty.ELEMENT_PROPERTY and
     * IODataComplexType.ELEMENT_PROPERTY; all three name one element.
     */
    public static final String ELEMENT_PROPERTY = "Property";

    /**
     * Returns the name of the entity type. The name corresponds to the part
     * after the prefix of the type attribute in Entry for example "term".
     * 
     * @return The name of the entity type.
     */
    public String getName();

    /**
     * Returns whether the entity type has a stream.
     * 
     * @return HasStream flag.
     */
    public boolean hasStream();

    /**
     * Returns the list of names of key {@link IODataProperty} (the properties defined within
     * the key tag).
     * 
     * @return The list of names of key {@link IODataProperty} (the properties defined within
     *         the key tag).
     */
    public List<String> getKeyPropertyNames();

    /**
     * Returns the list of all properties of the entity type. (Includes key
     * properties.)
     * 
     * @return The list of properties. (Includes key properties.)
     */
    public List<IODataProperty> getProperties();

    /**
     * Returns the list of all navigation properties of the entity type.
     * 
     * @return The list of navigation properties.
     */
    public List<IODataNavigationProperty> getNavigationProperties();

    /**
     * If no navigation property with the name is defined the method returns
     * null.
     * 
     * @param name
     *            The name of the NavigationProperty to get.
     * @return the navigation property which is defined with the provided name
     *         or null if the property is not defined. If no navigation property
     *         with the name is defined the method returns null.
     */
    public IODataNavigationProperty getNavigationProperty(String name);

    /**
     * Returns list of all property objects with the attribute defined by the
     * parameters. This does not include any child properties .
     * 
     * @param attributeKey
     *            The attribute key.
     * @param attributeValue
     *            The attribute value.
     * @return The list of all property objects with the attribute defined by
     *         the parameters. (Only properties of the {@link IODataEntityType} itself,
     *         not including any child properties.)
     */
    public List<IODataProperty> getPropertiesWithAttribute(String attributeKey, String attributeValue);

    /**
     * Convenience API. Returns list of properties with attribute
     * "use-in-search=true". This does not include any child properties .
     * 
     * @return The list of all property objects with the attribute defined by
     *         the parameters. (Only the first level properties of the
     *         {@link IODataEntityType} itself, not including any child properties.)
     */
    public List<IODataProperty> getGPUseInSearchPropertiesData();

    /**
     * Convenience API. Returns list of properties with attribute
     * "sap:searchable=true". This does not include any child properties .
     * 
     * @return The list of all property objects with the attribute defined by
     *         the parameters. (Only properties of the {@link IODataEntityType} itself,
     *         not including any child properties.)
     */
    public List<IODataProperty> getSAPSearchablePropertiesData();

    /**
     * Convenience API. Returns list of properties with attribute
     * "visible-in-detail=true". This does not include any child properties .
     * 
     * @return The list of all property objects with the attribute defined by
     *         the parameters. (Only properties of the {@link IODataEntityType} itself,
     *         not including any child properties.)
     */
    public List<IODataProperty> getGPVisibleInDetailPropertiesData();

    /**
     * Convenience API. Returns list of properties with attribute
     * "visible-in-list=true". This does not include any child properties .
     * 
     * @return The list of all property objects with the attribute defined by
     *         the parameters. (Only properties of the {@link IODataEntityType} itself,
     *         not including any child properties.)
     */
    public List<IODataProperty> getGPVisibleInListPropertiesData();

    /**
     * Returns the property with the provided name. If no property with the provided name exists then it returns null.
     * If the property is a complex property that has some nested level then the name must include all the fully
     * qualified path separated by slash. E.g. "InitialInfo/Status". If some part of the path contains a StructType then
     * the parent element should be ignored and the only existing leaf element should be used.
     * 
     * @param propertyName
     *            The name of {@link IODataProperty} to get.
     * @return {@link IODataProperty} with the provided name. This results returns first
     *         level properties and child properties. If no property with the
     *         provided name exists then it returns null. If the property is a
     *         complex property that has some nested level then the name must
     *         include all the fully qualified path separated by slash. E.g.
     *         "InitialInfo/Status".
     */
    public IODataProperty getProperty(String propertyName);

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
     *         parameters.
     */
    public List<IODataProperty> getPropertiesWithAttribute(String attributeKey, String attributeValue,
            boolean includeChildren);

    /**
     * Returns the list of properties of the collection that are searchable in
     * the provided search scope.
     * 
     * @param searchScope
     *            The search scope value. Can be null or empty.
     * @return The related EntityType properties are searchable by the provided
     *         search mode.
     */
    public List<IODataProperty> getSearchablePropertiesData(String searchScope);

}
