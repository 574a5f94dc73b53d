package com.sap.mobile.lib.parser;

import java.util.List;

/**
 * A property has children only when its type is complex, and a simple property always has an empty
 * child list. A simple property inherits its creatable, updatable, deletable, searchable and
 * filterable flags from its superior property.
 */
public interface IODataProperty extends IParserDocument {
    public static final String ELEMENT_PROPERTY = "Property";

    public static final String ATTRIBUTE_NAME = "Name";

    public static final String ATTRIBUTE_TYPE = "Type";
    /**
     * isNullable reads true when this attribute is absent. It says nothing about whether the value
     * is empty; use getValue for that.
     */
    public static final String ATTRIBUTE_NULLABLE = "Nullable";
    /**
     * hasFixedLength also reads true when this attribute is absent.
     */
    public static final String ATTRIBUTE_FIXEDLENGTH = "FixedLength";
    /**
     * This name is lower-case, unlike Name and Type. getLabel falls back to the property name when
     * it is missing.
     */
    public static final String ATTRIBUTE_LABEL = "label";

    /**
     * These lower-case annotation names are shared with collections and entity sets. isFilterable
     * defaults to false.
     */
    public static final String ATTRIBUTE_CREATABLE = "creatable";
    public static final String ATTRIBUTE_UPDATABLE = "updatable";
    public static final String ATTRIBUTE_DELETABLE = "deletable";
    public static final String ATTRIBUTE_SEARCHABLE = "searchable";
    public static final String ATTRIBUTE_FILTERABLE = "filterable";

    /**
     * isUnicode reads true when this attribute is absent.
     */
    public static final String ATTRIBUTE_UNICODE = "Unicode";
    /**
     * getDefaultValue returns null when this attribute is absent.
     */
    public static final String ATTRIBUTE_DEFAULTVALUE = "DefaultValue";
    /**
     * Precision and Scale are returned as raw strings, not numbers.
     */
    public static final String ATTRIBUTE_PRECISION = "Precision";
    public static final String ATTRIBUTE_SCALE = "Scale";
    /**
     * getCollation returns null when this attribute is absent.
     */
    public static final String ATTRIBUTE_COLLATION = "Collation";
    /**
     * getMaxLength returns 0 when this attribute is absent and the largest value when its text is
     * "max". So 0 means no limit was given, not a zero length.
     */
    public static final String ATTRIBUTE_MAXLENGTH = "MaxLength";
    /**
     * The convenience filters for these three attributes on IODataEntityType stay at the first
     * level, while those on IODataEntry also return matching child properties.
     */
    public static final String ATTRIBUTE_USEINSEARCH = "use-in-search";
    public static final String ATTRIBUTE_VISIBLEINLIST = "visible-in-list";
    public static final String ATTRIBUTE_VISIBLEINDETAIL = "visible-in-detail";
    /**
     * getSemantics returns null when this attribute is absent.
     */
    public static final String ATTRIBUTE_SEMANTICS = "semantics";
    /**
     * Without this attribute, getListDisplayOrder falls back to the order in which properties are
     * defined.
     */
    public static final String ATTRIBUTE_LIST_DISPLAYORDER = "display-order";
    public static final String ATTRIBUTE_DETAIL_DISPLAYORDER = "display-order";

    /**
     * Returns the name of the property.
     * 
     * @return The name.
     */
    public String getName();

    /**
     * Returns the type of the property.
     * 
     * @return The type.
     */
    public String getType();

    /**
     * Returns the label assigned to the property or name of the property if the label is not assigned.
     * 
     * @return The label or the name if the label is not assigned.
     */
    public String getLabel();

    /**
     * Return the Nullable attribute value. This does not consider the whether the property
     * has a value or not. To get the property value the method
     * {@link #getValue()} must be used.
     * The method returns true also if the attribute is not defined in the document.
     * 
     * @return The Nullable attribute value.
     */
    public boolean isNullable();

    /**
     * Returns the FixedLength attribute value.
     * The method returns true also if the attribute is not defined in the document.
     * 
     * @return The FixedLength attribute value
     */
    public boolean hasFixedLength();

    /**
     * Returns the creatable attribute if defined. If the property is of simple type then the creatable attribute is
     * inherited from
     * the superior property. This does not consider the state of the feed or the whether property has a value or not.
     * To identify whether the property is set as generated value the method
     * {@link #getValue()} must be used.
     * 
     * @return the creatable attribute if defined. If the property is of simple type then the creatable attribute is
     *         inherited from
     *         the superior property.
     */
    public boolean isCreatable();

    /**
     * Returns the updatable attribute if defined. If the property is of simple type then the updatable attribute is
     * inherited from
     * the superior property. This does not consider the state of the
     * feed or the whether property has a value or not. To identify whether the property is
     * set as generated value the method {@link #getValue()} must be used.
     * 
     * @return The updatable attribute if defined. If the property is of simple type then the updatable attribute is
     *         inherited from
     *         the superior property.
     */
    public boolean isUpdatable();

    /**
     * Returns the deletable attribute if defined. If the property is of simple type then the deletable attribute is
     * inherited from
     * the superior property. This does not consider the state of the
     * feed or the whether property has a value or not. To identify whether the property is
     * set as generated value the method {@link #getValue()} must be used.
     * 
     * @return The deletable attribute if defined. If the property is of simple type then the deletable attribute is
     *         inherited from
     *         the superior property.
     */
    public boolean isDeletable();

    /**
     * Returns the searchable attribute if defined. If the property is of simple type then the searchable attribute is
     * inherited from
     * the superior property. This does not consider the state of the
     * feed or the whether property has a value or not.
     * 
     * @return the searchable attribute if defined. If the property is of simple type then the searchable attribute is
     *         inherited from
     *         the superior property.
     */
    public boolean isSearchable();

    /**
     * Returns the filterable attribute if defined. If the property is of simple type then the filterable attribute is
     * inherited from
     * the superior property. The default value is <code>false</code>.
     * 
     * @return the filterable attribute if defined. If the property is of simple type then the filterable attribute is
     *         inherited from
     *         the superior property.
     */
    public boolean isFilterable();

    /**
     * Returns whether the property is complex type.
     * 
     * @return <code>true</code> if the property has a complex type.
     */
    public boolean isComplex();

    /**
     * Adds the child property data to the list. This allows nested child properties due to the nesting of complex
     * properties.
     * 
     * @param value
     *            The list value to append.
     */
    public void putChildPropertyData(final IODataProperty value);

    /**
     * Method provides the list of all child properties. The method returns empty
     * list if the property does not contain any child properties. This is always
     * the case for a simple property.
     * 
     * @return {@link IODataProperty} the list of all child properties if any.<br>
     *         The method returns empty list if the property does not contain any child
     *         properties. <br>
     *         This is always the case for a simple property.
     */
    public List<IODataProperty> getChildPropertiesData();

    /**
     * Returns a child property of the existing {@link IODataProperty}s.
     * 
     * @param name
     *            value of the attribute <em>Name</em> of the
     *            <em>{@link #ELEMENT_PROPERTY}</em> is required.
     * @return The corresponding property object representation or null of there
     *         is no such a property in the document.
     */
    public IODataProperty getChildPropertyData(String name);

    /**
     * Returns the value of the property. The value is always a
     * {@link String} for better performance.
     * 
     * @return the String value of the property
     */
    public String getValue();

    /**
     * Updates the text content of the property. The method does not allow update of the complex property.
     * 
     * @param propertyValue
     *            The value.
     */
    public void setValue(String propertyValue);

    /**
     * Indicates whether the Unicode data is allowed and enabled. Text with
     * unicode capable characters (like normal latin characters) is allowed but
     * also enabled means UTF-16 is used.
     * 
     * @return true if the unicode=true or the ATTRIBUTE_UNICODE is not defined,
     *         otherwise false
     */
    public boolean isUnicode();

    /**
     * Returns the DefaultValue of the property defined in the document.
     * 
     * @return The string DefaultValue of the property defined in the document
     *         or null if the attribute is not defined in the document.
     */
    public String getDefaultValue();

    /**
     * Get the precision of the decimal
     * 
     * @return The precision of the decimal
     */
    public String getPrecision();

    /**
     * Get the scale of the decimal
     * 
     * @return The scale of the decimal
     */
    public String getScale();

    /**
     * Get in case of String literal property the name of the collation descriptor yhat is used in sorting or null when
     * it is not defined.
     * 
     * @return The name of the collation descriptor used for sorting.
     */
    public String getCollation();

    /**
     * Returns max length of the simple property or 0 if the maxlength is not defined. If the MaxLength is defined as
     * "max" then
     * the value corresponds the maximal value.
     * 
     * @return The length of the simple property or 0 if the maxlength is not defined.
     */
    public int getMaxLength();

    /**
     * Returns the semantics value.
     * 
     * @return The semantics value or null if the attribute ATTRIBUTE_SEMANTICS
     *         is not defined in the property.
     */
    public String getSemantics();

    /**
     * Returns the display order or definition order as a fallback if the attribute is not defined.
     * 
     * @return The display order attribute value or the default value if the attribute is not defined.
     */
    public int getListDisplayOrder();

    /**
     * Returns the display order or definition order as a fallback if the attribute is not defined.
     * 
     * @return The display order attribute value or the default value if the attribute is not defined.
     */
    public int getDetailDisplayOrder();

    /**
     * Returns the list of property objects of the first layer of child properties that have the concrete attribute with
     * the concrete value.
     * 
     * @param attributeName
     *            The name of the attribute.
     * @param attributeValue
     *            The value of the attribute.
     * @return The list of properties with the attribute and value depending on the structure of the schema document.
     */
    public List<IODataProperty> getChildPropertiesDataWithAttribute(String attributeName, String attributeValue);

    
    /**
     * Returns the list of child property objects that have the concrete attribute with
     * the concrete value.
     * @param attributeName The name of the attribute.
     * @param attributeValue The value of the attribute.
     * @param includeChildren If children recursive selection is requested.
     * @return The list of properties with the attribute and value depending on the structure of the schema document.
     */
    public List<IODataProperty> getChildPropertiesDataWithAttribute(String attributeName, String attributeValue, boolean includeChildren);
}
