/*
 * Models an OData Property element of entity metadata: standard attributes such as Name, Type,
 * Nullable and MaxLength, plus SAP annotation attributes looked up under the prefixes mapped to
 * the SAP namespaces. Boolean flags are parsed from attribute text, with the SAP capability flags
 * defaulting to true and the standard flags each keeping their own default. Complex properties
 * hold nested Property children, which are looked up by name or by attribute and wrapped anew on
 * each call. Two inner comparators order properties by their display-order annotation.
 */
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Collection for OData property.
 * 
 */
public class ODataProperty extends ParserDocument implements IODataProperty {

    private static final long serialVersionUID = 2788236361666405931L;

    /**
     * Comparator for list sorting.
     * 
     * 
     */
    public class ListDisplayOrderComparator implements Comparator<IODataProperty> {

        /**
         * A null argument sorts after a non-null one; otherwise the order is ascending by list
         * display order.
         */
        @Override
        public int compare(final IODataProperty d1, final IODataProperty d2) {
            if (d2 == null) {
                return -1;
            }
            if (d1 == null) {
                return 1;
            }
            // Example: orders 3 and 1 give 2, so the property with order 1 sorts first.
            return d1.getListDisplayOrder() - d2.getListDisplayOrder();
        }

    }

    /**
     * Comparator for detail screen sorting.
     * 
     */
    public class DetailDisplayOrderComparator implements Comparator<IODataProperty> {

        /**
         * Same ordering as the list comparator, but by detail display order.
         */
        @Override
        public int compare(final IODataProperty d1, final IODataProperty d2) {
            if (d2 == null) {
                return -1;
            }
            if (d1 == null) {
                return 1;
            }
            return d1.getDetailDisplayOrder() - d2.getDetailDisplayOrder();
        }

    }

    /**
     * Instantiates a new OData property.
     */
    public ODataProperty() {
        super("Property");
    }

    /**
     * Instantiates a new OData property.
     * 
     * @param routes the routes
     * @param values the values
     */
    protected ODataProperty(final int[] routes, final String[] values) {
        super(routes, values);
    }

    /**
     * Instantiates a new OData property.
     * 
     * @param document the doc param
     */
    public ODataProperty(final ParserDocument document) {
        super(document);
    }

    @Override
    public String getName() {
        return getAttribute("Name");
    }

    @Override
    public String getType() {
        return getAttribute("Type");
    }

    @Override
    public String getLabel() {
        // The label is the label attribute qualified with whatever prefix is mapped to the SAP
        // data namespace.
        String prefix = prefixMapping.get("http://www.sap.com/Protocols/SAPData");
        return getAttribute(prefix + ':' + "label");
    }

    @Override
    public boolean isNullable() {
        // True unless the attribute reads "false" in any case, so a missing Nullable attribute
        // counts as nullable.
        return !Boolean.FALSE.toString().equalsIgnoreCase(getAttribute("Nullable"));
    }

    @Override
    public boolean hasFixedLength() {
        // Only "true", ignoring case, gives true; any other value gives false.
        return Boolean.TRUE.toString().equalsIgnoreCase(getAttribute("FixedLength"));
    }

    @Override
    public boolean isCreatable() {
        // The SAP capability flags here and below default to true: only an explicit "false",
        // ignoring case, turns them off.
        String result = getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ':' + "creatable");
        return !Boolean.FALSE.toString().equalsIgnoreCase(result);
    }

    @Override
    public boolean isUpdatable() {
        String result = getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ':' + "updatable");
        return !Boolean.FALSE.toString().equalsIgnoreCase(result);
    }

    @Override
    public boolean isDeletable() {
        String result = getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ':' + "deletable");
        return !Boolean.FALSE.toString().equalsIgnoreCase(result);
    }

    @Override
    public boolean isSearchable() {
        String result = getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ':' + "searchable");
        return !Boolean.FALSE.toString().equalsIgnoreCase(result);
    }

    @Override
    public boolean isFilterable() {
        String result = getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ':' + "filterable");
        return !Boolean.FALSE.toString().equalsIgnoreCase(result);
    }

    /**
     * Flag if unicode strings allowed.
     * 
     * @return true if unicode strings allowed
     */
    public boolean isUnicode() {
        // As with hasFixedLength, only "true", ignoring case, gives true.
        return Boolean.TRUE.toString().equalsIgnoreCase(getAttribute("Unicode"));
    }

    /**
     * Gets the default value of the property.
     * 
     * @return the default value
     */
    public String getDefaultValue() {
        return getAttribute("DefaultValue");
    }

    /**
     * Gets the precision value.
     * 
     * @return the precision value
     */
    public String getPrecision() {
        return getAttribute("Precision");
    }

    /**
     * Gets the scale value.
     * 
     * @return the scale value
     */
    public String getScale() {
        return getAttribute("Scale");
    }

    /**
     * Gets the collation value.
     * 
     * @return the collation value
     */
    public String getCollation() {
        return getAttribute("Collation");
    }

    /**
     * Gets the semantic type of the property from the SAP data namespace attribute.
     * 
     * @return the semantic type
     */
    public String getSemantics() {
        return getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ':' + "semantics");
    }

    @Override
    public int getMaxLength() {
        try {
            // Any exception while reading or parsing, such as a non-numeric MaxLength, yields 0.
            return Integer.parseInt(getAttribute("MaxLength"));
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getListDisplayOrder() {
        try {
            // The order comes from the display-order attribute under the prefix mapped to the
            // generic player namespace; unparsable values give 0, which sorts before any positive
            // order.
            return Integer.parseInt(getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData/GenericPlayer")
                    + ':' + "display-order"));
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getDetailDisplayOrder() {
        try {
            return Integer.parseInt(getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData/GenericPlayer")
                    + ':' + "display-order"));
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean isComplex() {
        // The type name is upper-cased so both checks ignore case; "Edm.String" becomes
        // "EDM.STRING" and is simple by its prefix.
        String propertyType = getAttribute("Type").toUpperCase();
        if (propertyType.startsWith("EDM.")) {
            return false;
        }

        // a known simple type name without the "EDM." prefix is not complex
        try {
            // valueOf throws IllegalArgumentException when no EDMSIMPLETYPES constant has exactly
            // this name, so a namespaced type such as "MYNS.ADDRESS" is treated as complex.
            EDMSIMPLETYPES.valueOf(propertyType);
            return false;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    @Override
    public void putChildPropertyData(final IODataProperty childProperty) {
        putDocument(childProperty);
    }

    @Override
    public IODataProperty getChildPropertyData(final String propertyName) {
        if (propertyName == null) {
            throw new IllegalArgumentException("Argument 'propertyName' must not be null.");
        }
        // Only the first Property child whose Name equals the argument is returned; a null or an
        // empty result both give null.
        List<IParserDocument> documents = getDocumentsWithAttribute("Name", propertyName, "Property");
        if (documents == null) {
            return null;
        }
        if (documents.isEmpty()) {
            return null;
        }
        return new ODataProperty((ParserDocument) documents.get(0));
    }

    @Override
    public List<IODataProperty> getChildPropertiesDataWithAttribute(final String attributeName,
            final String attributeValue) {
        return getChildPropertiesDataWithAttribute(attributeName, attributeValue, false);
    }

    @Override
    public List<IODataProperty> getChildPropertiesDataWithAttribute(final String attributeName,
            final String attributeValue, final boolean addByDefault) {
        if (attributeName == null) {
            throw new IllegalArgumentException("Argument 'attributeName' must not be null.");
        }
        if (attributeValue == null) {
            throw new IllegalArgumentException("Argument 'attributeValue' must not be null.");
        }
        // addByDefault is handed to getDocumentsWithAttribute unchanged; the two-argument overload
        // passes false.
        List<IParserDocument> documents =
            getDocumentsWithAttribute(attributeName, attributeValue, addByDefault, "Property");
        List<IODataProperty> properties = new ArrayList<IODataProperty>();
        // Each match is wrapped in a new ODataProperty on every call.
        for (IParserDocument document : documents) {
            properties.add(new ODataProperty((ParserDocument) document));
        }
        return properties;
    }

    @Override
    public List<IODataProperty> getChildPropertiesData() {
        // Unlike the attribute lookups, this returns every Property child, each wrapped in a fresh
        // ODataProperty.
        List<IParserDocument> documents = getDocuments("Property");
        List<IODataProperty> properties = new ArrayList<IODataProperty>();
        for (IParserDocument document : documents) {
            properties.add(new ODataProperty((ParserDocument) document));
        }
        return properties;
    }

    @Override
    public String getValue() {
        return super.getValue();
    }

    @Override
    public void setValue(final String value) {
        // A null value is ignored, so setValue cannot clear an existing value.
        if (value == null) {
            return;
        }
        super.putValue(value);
    }
}
