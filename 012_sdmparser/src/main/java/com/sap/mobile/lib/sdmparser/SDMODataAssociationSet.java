package com.sap.mobile.lib.sdmparser;

/**
 * OData Association Set Object. Should be derived from SDMODataAssociation.
 */
public class SDMODataAssociationSet extends SDMODataAssociation implements ISDMODataAssociationSet
{

    /**
     * Constructor for internal local creation.
     */
    public SDMODataAssociationSet()
    {
        // Passes its own tag through the inherited String constructor, so role lookup and end
        // listing come unchanged from SDMODataAssociation.
        super("AssociationSet");
    }

    /**
     * Internal constructor.
     * @param index           The route to this {@link SDMParserDocument}.
     * @param nodeChildren     The node children of this object.
     */
    protected SDMODataAssociationSet(final int[] index, final String[] nodeChildren)
    {
        super(index, nodeChildren);
    }

    /**
     * Copy constructor.
     *
     * @param other  The object to copy.
     */
    public SDMODataAssociationSet(final SDMParserDocument other)
    {
        super(other);
    }

    @Override
    public String getAssociation()
    {
        // Name of the association this set refers to.
        return getAttribute("Association");
    }
}
