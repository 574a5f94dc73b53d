/*
 * Wraps a parsed EntityType element and answers questions about its key, its Property children and
 * its NavigationProperty children. Lookups go through the inherited document queries, and each
 * matching child is wrapped in a new SDMODataProperty or SDMODataNavigationProperty. Annotation
 * filters build a qualified attribute name from the prefix the document maps to a namespace URI,
 * so "searchable" under a namespace bound to "sap" is looked up as "sap:searchable". Complex
 * properties are filled from the parent schema, so setSchema must be called before getProperties
 * meets a property whose type does not start with EDM.
 */
package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.List;

/**
 * SDM collection for OData entity types.
 * 
 */
@Deprecated
public class SDMODataEntityType extends SDMParserDocument implements ISDMODataEntityType {

    private static final long serialVersionUID = 3161500573667126583L;

    /**
     * Parent schema that holds the ComplexType definitions; it stays null until setSchema is
     * called.
     */
    private ISDMODataSchema schema;

    public SDMODataEntityType() {
        super("EntityType");
    }

    protected SDMODataEntityType(final int[] routes, final String[] values) {
        super(routes, values);
    }

    public SDMODataEntityType(final SDMParserDocument document) {
        super(document);
    }

    protected ISDMODataSchema getSchema() {
        return this.schema;
    }

    protected void setSchema(final ISDMODataSchema parentSchema) {
        this.schema = parentSchema;
    }

    @Override
    public String getName() {
        return getAttribute("Name");
    }

    @Override
    public List<String> getKeyPropertyNames() {
        // Follows the path Key, PropertyRef and collects each Name attribute, so a composite key
        // yields one name per PropertyRef.
        return getAttributes("Key", "PropertyRef", "Name");
    }

    @Override
    public List<ISDMODataProperty> getPropertiesWithAttribute(final String attributeName, final String attributeValue) {
        return getPropertiesWithAttribute(attributeName, attributeValue, false);
    }

    /**
     * The addByDefault flag is handed unchanged to getDocumentsWithAttribute; the two-argument
     * overload passes false, while the search lookups below pass true. An empty list comes back
     * when no Property matches.
     */
    public List<ISDMODataProperty> getPropertiesWithAttribute(String attributeName, String attributeValue,
            boolean addByDefault) {
        List<ISDMParserDocument> propertyDocuments =
            getDocumentsWithAttribute(attributeName, attributeValue, addByDefault, "Property");
        List<ISDMODataProperty> resultList = new ArrayList<ISDMODataProperty>();
        for (ISDMParserDocument propertyDocument : propertyDocuments) {
            resultList.add(new SDMODataProperty((SDMParserDocument) propertyDocument));
        }
        return resultList;
    }

    @Override
    public List<ISDMODataProperty> getGPVisibleInListPropertiesData() {
        // A property is selected only when this annotation equals "true", through the two-argument
        // overload with addByDefault false.
        String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
        return getPropertiesWithAttribute(gpPrefix + ':' + "visible-in-list", Boolean.TRUE.toString());
    }

    @Override
    public List<ISDMODataProperty> getGPVisibleInDetailPropertiesData() {
        String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
        return getPropertiesWithAttribute(gpPrefix + ':' + "visible-in-detail", Boolean.TRUE.toString());
    }

    @Override
    public List<ISDMODataProperty> getSearchablePropertiesData(final String searchAttributeName) {
        if (searchAttributeName == null) {
            throw new IllegalArgumentException("Argument 'searchAttributeName' must not be null.");
        }
        // Unlike the GenericPlayer visibility lookups, the search lookups pass addByDefault true.
        return getPropertiesWithAttribute(searchAttributeName, Boolean.TRUE.toString(), true);
    }

    @Override
    public List<ISDMODataProperty> getSAPSearchablePropertiesData() {
        String sapPrefix = getPrefix("http://www.sap.com/Protocols/SAPData");
        return getPropertiesWithAttribute(sapPrefix + ':' + "searchable", Boolean.TRUE.toString(), true);
    }

    @Override
    public List<ISDMODataProperty> getGPUseInSearchPropertiesData() {
        String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
        return getPropertiesWithAttribute(gpPrefix + ':' + "use-in-search", Boolean.TRUE.toString(), true);
    }

    @Override
    public ISDMODataProperty getProperty(String propertyName) {
        if (propertyName == null) {
            throw new IllegalArgumentException("Argument 'propertyName' must not be null.");
        }
        // Only the first property whose Name matches is returned; null means no match.
        List<ISDMODataProperty> propertyList = getPropertiesWithAttribute("Name", propertyName);
        if (propertyList.isEmpty()) {
            return null;
        }
        return propertyList.get(0);
    }

    @Override
    public List<ISDMODataProperty> getProperties() {
        List<ISDMParserDocument> propertyDocuments = getDocuments("Property");
        List<ISDMODataProperty> resultList = new ArrayList<ISDMODataProperty>();
        for (ISDMParserDocument propertyDocument : propertyDocuments) {
            String type = propertyDocument.getAttribute("Type");
            // The check is case-insensitive, so "Edm.String" and "EDM.String" both count as
            // simple.
            if (type.toUpperCase().startsWith("EDM")) {
                // top-level simple property, is handled as is
                resultList.add(new SDMODataProperty((SDMParserDocument) propertyDocument));
            } else {
                // complex property: child properties come from the schema's matching ComplexType
                type = type.substring(type.lastIndexOf(".") + 1);
                // The type is cut after its last dot, so "Ns.Sub.Address" is looked up as "Address".
                // A type without a dot stays whole because lastIndexOf returns -1.
                List<ISDMParserDocument> complexDocs = this.getSchema().getDocumentsWithAttribute("Name", type,
                    prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx") + ":DataServices", "Schema", "ComplexType");
                // The complex property is added even when the schema lookup does not give exactly
                // one ComplexType; for zero or several matches it carries no child properties.
                SDMODataProperty complexProperty = new SDMODataProperty((SDMParserDocument) propertyDocument);
                if (complexDocs.size() == 1) {
                    // Each Property of the matched ComplexType becomes a child of the wrapper,
                    // where SDMODataProperty.getChildPropertyData can later find it by Name.
                    List<ISDMParserDocument> childDocuments = complexDocs.get(0).getDocuments("Property");
                    for (ISDMParserDocument childDocument : childDocuments) {
                        complexProperty.putChildPropertyData(new SDMODataProperty((SDMParserDocument) childDocument));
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
        // Only an explicit "true" in any letter case counts, and a missing attribute gives false,
        // the opposite default from the creatable and similar flags, which treat absence as
        // allowed.
        return Boolean.TRUE.toString().equalsIgnoreCase(getAttribute(prefix + ':' + "HasStream"));
    }

    @Override
    public List<ISDMODataNavigationProperty> getNavigationProperties() {
        List<ISDMParserDocument> navigationPropertyDocuments = getDocuments("NavigationProperty");
        List<ISDMODataNavigationProperty> resultList = new ArrayList<ISDMODataNavigationProperty>();
        for (ISDMParserDocument navigationPropertyDocument : navigationPropertyDocuments) {
            // A new wrapper is built for each NavigationProperty element on every call.
            resultList.add(new SDMODataNavigationProperty((SDMParserDocument) navigationPropertyDocument));
        }
        return resultList;
    }

    @Override
    public ISDMODataNavigationProperty getNavigationProperty(final String name) {
        List<ISDMParserDocument> navigationPropertyDocuments =
            getDocumentsWithAttribute("Name", name, "NavigationProperty");
        // A null name is rejected with IllegalArgumentException; otherwise the first
        // NavigationProperty whose Name matches is returned, or null if there is none.
        if (name == null) {
            throw new IllegalArgumentException("Argument 'name' must not be null.");
        }
        if (navigationPropertyDocuments.isEmpty()) {
            return null;
        }
        return new SDMODataNavigationProperty((SDMParserDocument) navigationPropertyDocuments.get(0));
    }
}
