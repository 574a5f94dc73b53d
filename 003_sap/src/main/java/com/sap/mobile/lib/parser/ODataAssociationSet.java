package com.sap.mobile.lib.parser;

/**
 * OData Association Set Object. Should be derived from ODataAssociation.
 */
public class ODataAssociationSet extends ODataAssociation implements IODataAssociationSet
{

    /**
     * Constructor for internal local creation.
     */
    public ODataAssociationSet()
    {
        // Passes its own tag through the inherited String constructor, so role lookup and end
        // listing come unchanged from ODataAssociation.
        super("AssociationSet");
    }

    /**
     * Internal constructor.
     * @param index           The route to this {@link ParserDocument}.
     * @param nodeChildren     The node children of this object.
     */
    protected ODataAssociationSet(final int[] index, final String[] nodeChildren)
    {
        super(index, nodeChildren);
    }

    /**
     * Copy constructor.
     *
     * @param other  The object to copy.
     */
    public ODataAssociationSet(final ParserDocument other)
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
