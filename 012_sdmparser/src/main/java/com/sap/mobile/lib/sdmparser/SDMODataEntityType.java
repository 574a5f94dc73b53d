/*
 * Wraps a parsed EntityType element and exposes its name, key property names, stream flag and
 * property and navigation-property children, each child rewrapped in its own class. Most property
 * queries go through the three-argument getPropertiesWithAttribute, which filters Property
 * children by an attribute name and value through getDocumentsWithAttribute. The visibility
 * queries pass addByDefault false, while the search queries pass true. Namespace prefixes come
 * from getPrefix for the attribute-filter queries and from prefixMapping for hasStream.
 */
package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.List;

/**
 * OData Entity Type Object. Should be derived from SDMParserDocument.
 */
public class SDMODataEntityType extends SDMParserDocument implements ISDMODataEntityType
{

    private static final long serialVersionUID = 3161500573667126583L;

    /**
     * Constructor for internal local creation.
     */
    public SDMODataEntityType()
    {
        super("EntityType");
    }

    /**
     * Internal constructor.
     * @param index           The route to this {@link SDMParserDocument}.
     * @param nodeChildren     The node children of this object.
     */
    protected SDMODataEntityType(final int[] index, final String[] nodeChildren)
    {
        super(index, nodeChildren);
    }

    /**
     * Copy constructor.
     *
     * @param other  The object to copy.
     */
    public SDMODataEntityType(final SDMParserDocument other)
    {
        super(other);
    }

    @Override
    public String getName()
    {
        return getAttribute("Name");
    }

    @Override
    public List<String> getKeyPropertyNames()
    {
        // Collects the Name attribute of the PropertyRef elements under Key, in the order
        // getAttributes returns them.
        return getAttributes("Key", "PropertyRef",
                "Name");
    }

    @Override
    public List<ISDMODataProperty> getGPVisibleInListPropertiesData()
    {
        final String gpNamespacePrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
        // Selects properties whose visible-in-list attribute, under the prefix for the
        // GenericPlayer namespace, has the value "true", with addByDefault false.
        return getPropertiesWithAttribute(
                gpNamespacePrefix + ":"
                + "visible-in-list", Boolean.TRUE.toString());
    }

    @Override
    public List<ISDMODataProperty> getGPVisibleInDetailPropertiesData()
    {
        final String gpNamespacePrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
        return getPropertiesWithAttribute(
                gpNamespacePrefix + ":"
                + "visible-in-detail", Boolean.TRUE.toString());
    }

    @Override
    public List<ISDMODataProperty> getSearchablePropertiesData(final String searchAttributeName)
    {
        if (searchAttributeName == null)
        {
            throw new IllegalArgumentException("Argument 'searchAttributeName' must not be null.");
        }

        // Passing addByDefault true sets this and the two search queries below apart from the
        // visibility queries; the attribute name must carry its own prefix.
        return getPropertiesWithAttribute(searchAttributeName, Boolean.TRUE.toString(), true);
    }

    @Override
    public List<ISDMODataProperty> getSAPSearchablePropertiesData()
    {
        final String sapNamespacePrefix =
                getPrefix("http://www.sap.com/Protocols/SAPData");
        return getPropertiesWithAttribute(
                sapNamespacePrefix + ":"
                + "searchable", Boolean.TRUE.toString(), true);
    }

    @Override
    public List<ISDMODataProperty> getGPUseInSearchPropertiesData()
    {
        final String gpNamespacePrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
        return getPropertiesWithAttribute(
                gpNamespacePrefix + ":"
                + "use-in-search", Boolean.TRUE.toString(), true);
    }

    @Override
    public List<ISDMODataProperty> getPropertiesWithAttribute(final String attributeName, final String attributeValue)
    {
        // Shorthand for the three-argument form with addByDefault false.
        return getPropertiesWithAttribute(attributeName, attributeValue, false);
    }

    @Override
    public List<ISDMODataProperty> getPropertiesWithAttribute(
            final String attributeName, final String attributeValue, final boolean addByDefault)
    {
        // The Property tag array limits the attribute filter to Property children; every match is
        // rewrapped as an SDMODataProperty, and no match gives an empty list.
        final List<ISDMParserDocument> propertyNodes =
                getDocumentsWithAttribute(attributeName, attributeValue, addByDefault,
                        new String[] {"Property"});

        final List<ISDMODataProperty> resultList = new ArrayList<ISDMODataProperty>();
        for (final ISDMParserDocument element : propertyNodes)
        {
            final ISDMODataProperty property = new SDMODataProperty((SDMParserDocument) element);
            resultList.add(property);
        }
        return resultList;
    }

    @Override
    public ISDMODataProperty getProperty(final String propertyName)
    {
        if (propertyName == null)
        {
            throw new IllegalArgumentException("Argument 'propertyName' must not be null.");
        }

        // Uses the Name attribute as the filter and returns only the first match, so of two
        // properties with the same name the first one returned by the filter wins; none gives
        // null.
        final List<ISDMODataProperty> list =
                getPropertiesWithAttribute("Name", propertyName);
        if (list.isEmpty())
        {
            return null;
        }
        else
        {
            return list.get(0);
        }
    }

    @Override
    public List<ISDMODataProperty> getProperties()
    {
        final List<ISDMParserDocument> propertyNodes = getDocuments("Property");

        final List<ISDMODataProperty> resultList = new ArrayList<ISDMODataProperty>();
        for (final ISDMParserDocument element : propertyNodes)
        {
            final ISDMODataProperty property = new SDMODataProperty((SDMParserDocument) element);
            resultList.add(property);
        }
        return resultList;
    }

    @Override
    public boolean hasStream()
    {
        final String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
        // Reads HasStream under the prefix for the data-services metadata namespace; only "true",
        // ignoring case, gives true, so a missing attribute means no stream.
        return Boolean.TRUE.toString().equalsIgnoreCase(
                getAttribute(prefix + ":" + "HasStream"));
    }

    @Override
    public List<ISDMODataNavigationProperty> getNavigationProperties()
    {
        final List<ISDMParserDocument> navigationPropertyNodes = getDocuments("NavigationProperty");

        final List<ISDMODataNavigationProperty> resultList = new ArrayList<ISDMODataNavigationProperty>();

        for (final ISDMParserDocument element : navigationPropertyNodes)
        {
            final ISDMODataNavigationProperty navigationProperty = new SDMODataNavigationProperty((SDMParserDocument) element);
            resultList.add(navigationProperty);
        }
        return resultList;
    }

    @Override
    public ISDMODataNavigationProperty getNavigationProperty(final String name)
    {
        // The first NavigationProperty whose Name equals the argument is returned as a new
        // SDMODataNavigationProperty; none gives null.
        final List<ISDMParserDocument> navigationPropertyNodes =
                getDocumentsWithAttribute("Name", name,
                        new String[] {"NavigationProperty"});

        if (name == null)
        {
            throw new IllegalArgumentException("Argument 'name' must not be null.");
        }

        if (navigationPropertyNodes.isEmpty())
        {
            return null;
        }
        else
        {
            return new SDMODataNavigationProperty((SDMParserDocument) navigationPropertyNodes.get(0));
        }
    }

}
