package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * OData Complex Type Object. Should be derived from ParserDocument.
 */
public class ODataComplexType extends ParserDocument implements IODataComplexType
{
    private static final long serialVersionUID = 6120751455918878762L;

    /**
     * Constructor for internal local creation.
     */
    public ODataComplexType()
    {
        super("ComplexType");
    }

    /**
     * Internal constructor.
     * @param index           The route to this {@link ParserDocument}.
     * @param nodeChildren     The node children of this object.
     */
    protected ODataComplexType(final int[] index, final String[] nodeChildren)
    {
        super(index, nodeChildren);
    }

    /**
     * Copy constructor.
     *
     * @param other  The object to copy.
     */
    public ODataComplexType(final ParserDocument other)
    {
        super(other);
    }

    @Override
    public String getName()
    {
        return getAttribute("Name");
    }

    @Override
    public List<IODataProperty> getProperties()
    {
        // Each call returns a new list of new wrappers. The list is empty when the type has no
        // Property children.
        final List<IParserDocument> propertyNodes = getDocuments("Property");

        final List<IODataProperty> resultList = new ArrayList<IODataProperty>();
        for (final IParserDocument element : propertyNodes)
        {
            // The cast relies on the parser returning ParserDocument nodes, which the copy
            // constructor requires.
            final IODataProperty property = new ODataProperty((ParserDocument) element);
            resultList.add(property);
        }
        return resultList;
    }
}
