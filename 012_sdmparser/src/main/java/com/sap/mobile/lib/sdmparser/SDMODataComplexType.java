package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.List;

/**
 * OData Complex Type Object. Should be derived from SDMParserDocument.
 */
public class SDMODataComplexType extends SDMParserDocument implements ISDMODataComplexType
{
    private static final long serialVersionUID = 6120751455918878762L;

    /**
     * Constructor for internal local creation.
     */
    public SDMODataComplexType()
    {
        super("ComplexType");
    }

    /**
     * Internal constructor.
     * @param index           The route to this {@link SDMParserDocument}.
     * @param nodeChildren     The node children of this object.
     */
    protected SDMODataComplexType(final int[] index, final String[] nodeChildren)
    {
        super(index, nodeChildren);
    }

    /**
     * Copy constructor.
     *
     * @param other  The object to copy.
     */
    public SDMODataComplexType(final SDMParserDocument other)
    {
        super(other);
    }

    @Override
    public String getName()
    {
        return getAttribute("Name");
    }

    @Override
    public List<ISDMODataProperty> getProperties()
    {
        // Each call returns a new list of new wrappers. The list is empty when the type has no
        // Property children.
        final List<ISDMParserDocument> propertyNodes = getDocuments("Property");

        final List<ISDMODataProperty> resultList = new ArrayList<ISDMODataProperty>();
        for (final ISDMParserDocument element : propertyNodes)
        {
            // The cast relies on the parser returning SDMParserDocument nodes, which the copy
            // constructor requires.
            final ISDMODataProperty property = new SDMODataProperty((SDMParserDocument) element);
            resultList.add(property);
        }
        return resultList;
    }
}
