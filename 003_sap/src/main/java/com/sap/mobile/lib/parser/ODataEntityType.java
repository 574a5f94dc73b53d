/*
 * Wraps an EntityType element and answers questions about its properties: key names, properties
 * filtered by a qualified attribute such as visibility or searchability, single properties by
 * name, navigation properties and the HasStream flag. Each result wraps the matching child nodes
 * in new ODataProperty or ODataNavigationProperty objects. getProperties needs the parent schema
 * given through setSchema, because it expands complex-typed properties from that schema's
 * ComplexType definitions.
 */
package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection for OData entity types.
 * 
 */
@Deprecated
public class ODataEntityType extends ParserDocument implements IODataEntityType {

    private static final long serialVersionUID = 3161500573667126583L;

    /**
     * Stays null until setSchema runs; getProperties dereferences it for any property whose type
     * does not start with "EDM".
     */
    private IODataSchema schema;

    public ODataEntityType() {
        super("EntityType");
    }

    protected ODataEntityType(final int[] routes, final String[] values) {
        super(routes, values);
    }

    public ODataEntityType(final ParserDocument document) {
        super(document);
    }

    protected IODataSchema getSchema() {
        return this.schema;
    }

    protected void setSchema(final IODataSchema parentSchema) {
        this.schema = parentSchema;
    }

    @Override
    public String getName() {
        return getAttribute("Name");
    }

    @Override
    public List<String> getKeyPropertyNames() {
        // Collects the Name attribute of each PropertyRef under Key, so a key with two PropertyRef
        // entries yields two names.
        return getAttributes("Key", "PropertyRef", "Name");
    }

    @Override
    public List<IODataProperty> getPropertiesWithAttribute(final String attributeName, final String attributeValue) {
        return getPropertiesWithAttribute(attributeName, attributeValue, false);
    }

    /**
     * All filtered lookups share this method, which hands addByDefault to
     * getDocumentsWithAttribute unchanged. The visibility queries and getProperty pass false, and
     * the three search queries pass true.
     */
    public List<IODataProperty> getPropertiesWithAttribute(String attributeName, String attributeValue,
            boolean addByDefault) {
        List<IParserDocument> propertyDocuments =
            getDocumentsWithAttribute(attributeName, attributeValue, addByDefault, "Property");
        List<IODataProperty> resultList = new ArrayList<IODataProperty>();
        for (IParserDocument propertyDocument : propertyDocuments) {
            resultList.add(new ODataProperty((ParserDocument) propertyDocument));
        }
        return resultList;
    }

    @Override
    public List<IODataProperty> getGPVisibleInListPropertiesData() {
        String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
        // Matches properties whose visible-in-list attribute in the GenericPlayer namespace equals
        // "true". The prefix is looked up, so the name follows the document's own prefix.
        return getPropertiesWithAttribute(gpPrefix + ':' + "visible-in-list", Boolean.TRUE.toString());
    }

    @Override
    public List<IODataProperty> getGPVisibleInDetailPropertiesData() {
        String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
        return getPropertiesWithAttribute(gpPrefix + ':' + "visible-in-detail", Boolean.TRUE.toString());
    }

    @Override
    public List<IODataProperty> getSearchablePropertiesData(final String searchAttributeName) {
        if (searchAttributeName == null) {
            throw new IllegalArgumentException("Argument 'searchAttributeName' must not be null.");
        }
        // The caller supplies the fully qualified attribute name, and addByDefault is true here.
        return getPropertiesWithAttribute(searchAttributeName, Boolean.TRUE.toString(), true);
    }

    @Override
    public List<IODataProperty> getSAPSearchablePropertiesData() {
        String sapPrefix = getPrefix("http://www.sap.com/Protocols/SAPData");
        return getPropertiesWithAttribute(sapPrefix + ':' + "searchable", Boolean.TRUE.toString(), true);
    }

    @Override
    public List<IODataProperty> getGPUseInSearchPropertiesData() {
        String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
        return getPropertiesWithAttribute(gpPrefix + ':' + "use-in-search", Boolean.TRUE.toString(), true);
    }

    @Override
    public IODataProperty getProperty(String propertyName) {
        if (propertyName == null) {
            throw new IllegalArgumentException("Argument 'propertyName' must not be null.");
        }
        // Only the first property with a matching Name is returned, or null when none matches.
        List<IODataProperty> propertyList = getPropertiesWithAttribute("Name", propertyName);
        if (propertyList.isEmpty()) {
            return null;
        }
        return propertyList.get(0);
    }

    @Override
    public List<IODataProperty> getProperties() {
        List<IParserDocument> propertyDocuments = getDocuments("Property");
        List<IODataProperty> resultList = new ArrayList<IODataProperty>();
        for (IParserDocument propertyDocument : propertyDocuments) {
            String type = propertyDocument.getAttribute("Type");
            // Types are tested case-insensitively, so "Edm.String" and "EDM.STRING" both count as
            // simple and are added without expansion.
            if (type.toUpperCase().startsWith("EDM")) {
                // top-level simple property, is handled as is
                resultList.add(new ODataProperty((ParserDocument) propertyDocument));
            } else {
                // complex property: child properties come from the schema's matching ComplexType
                type = type.substring(type.lastIndexOf(".") + 1);
                // The type is cut after its last dot, so "Ns.Sub.Address" is looked up as "Address".
                // A type without a dot stays whole because lastIndexOf returns -1.
                List<IParserDocument> complexDocs = this.getSchema().getDocumentsWithAttribute("Name", type,
                    prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx") + ":DataServices", "Schema", "ComplexType");
                ODataProperty complexProperty = new ODataProperty((ParserDocument) propertyDocument);
                // Children are attached only when exactly one ComplexType matches the name. With
                // none or several matches the property is still added, but without children.
                if (complexDocs.size() == 1) {
                    List<IParserDocument> childDocuments = complexDocs.get(0).getDocuments("Property");
                    for (IParserDocument childDocument : childDocuments) {
                        complexProperty.putChildPropertyData(new ODataProperty((ParserDocument) childDocument));
                    }
                }
                resultList.add(complexProperty);
            }
        }
        return resultList;
    }

    @Override
    public boolean hasStream() {
        String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
        // Unlike the SAP flags this defaults to false: only an attribute equal to "true", ignoring
        // case, gives true.
        return Boolean.TRUE.toString().equalsIgnoreCase(getAttribute(prefix + ':' + "HasStream"));
    }

    @Override
    public List<IODataNavigationProperty> getNavigationProperties() {
        List<IParserDocument> navigationPropertyDocuments = getDocuments("NavigationProperty");
        List<IODataNavigationProperty> resultList = new ArrayList<IODataNavigationProperty>();
        for (IParserDocument navigationPropertyDocument : navigationPropertyDocuments) {
            resultList.add(new ODataNavigationProperty((ParserDocument) navigationPropertyDocument));
        }
        return resultList;
    }

    @Override
    public IODataNavigationProperty getNavigationProperty(final String name) {
        // Returns a wrapper for the first NavigationProperty whose Name matches, or null when none
        // does.
        List<IParserDocument> navigationPropertyDocuments =
            getDocumentsWithAttribute("Name", name, "NavigationProperty");
        if (name == null) {
            throw new IllegalArgumentException("Argument 'name' must not be null.");
        }
        if (navigationPropertyDocuments.isEmpty()) {
            return null;
        }
        return new ODataNavigationProperty((ParserDocument) navigationPropertyDocuments.get(0));
    }
}
