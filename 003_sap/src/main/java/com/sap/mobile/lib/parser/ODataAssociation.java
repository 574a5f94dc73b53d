package com.sap.mobile.lib.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * OData Association Object. Should be derived from ParserDocument.
 */
public class ODataAssociation extends ParserDocument implements IODataAssociation
{
    /**
     * Constructor for internal local creation.
     */
    public ODataAssociation()
    {
        // Creates an empty node tagged "Association"; subclasses pass their own tag through the
        // protected String constructor instead.
        super("Association");
    }

    /**
     * Internal constructor.
     * @param index           The route to this {@link ParserDocument}.
     * @param nodeChildren     The node children of this object.
     */
    protected ODataAssociation(final int[] index, final String[] nodeChildren)
    {
        super(index, nodeChildren);
    }

    /**
     * Copy constructor.
     *
     * @param other  The object to copy.
     */
    public ODataAssociation(final ParserDocument other)
    {
        super(other);
    }

    /**
     * Constructor with the given tag name.
     *
     * @param tagPrefixed The prefixed QName.
     */
    protected ODataAssociation(final String tagPrefixed)
    {
        // Lets a subclass such as the association set keep the end lookup below while carrying its
        // own tag name.
        super(tagPrefixed);
    }

    /**
     * OData Association end.
     */
    public static class ODataAssociationEnd extends ParserDocument
            implements IODataAssociation.IODataAssociationEnd 
    {
        /**
         * Constructor for internal local creation.
         */
        public ODataAssociationEnd()
        {
            // "End" is the same name getAssociationEnds() passes to getDocuments.
            super("End");
        }

        /**
         * Internal constructor.
         * @param index           The route to this {@link ParserDocument}.
         * @param nodeChildren     The node children of this object.
         */
        protected ODataAssociationEnd(final int[] index, final String[] nodeChildren)
        {
            super(index, nodeChildren);
        }

        /**
         * Copy constructor.
         *
         * @param other  The object to copy.
         */
        public ODataAssociationEnd(final ParserDocument other)
        {
            super(other);
        }

        /**
         * Role name.
         *
         * @return association End role name.
         */
        public String getRole()
        {
            return getAttribute("Role");
        }

        /**
         * End type.
         *
         * @return end type.
         */
        public String getType()
        {
            return getAttribute("Type");
        }

        /**
         * Collection id to which the end refers to.
         *
         * @return collection id.
         */
        public String getCollectionId()
        {
            // The collection id is the EntitySet attribute, so both getters always return the same
            // value.
            return getEntitySet();
        }

        /**
         * Entity set name.
         *
         * @return entity set name.
         */
        public String getEntitySet()
        {
            return getAttribute("EntitySet");
        }

        /**
         * Multiplicity.
         *
         * @return multiplicity.
         */
        public String getMultiplicity()
        {
            return getAttribute("Multiplicity");
        }
    }

    /**
     * Association name.
     *
     * @return association name.
     */
    public String getName()
    {
        return getAttribute("Name");
    }

    /**
     * Get specific association end.
     *
     * @param role end role.
     * @return association end with the given role or null, if not found.
     * @throws IllegalArgumentException If argument is null.
     */
    public IODataAssociationEnd getAssociationEnd(final String role)
    {
        // Checked before the loop because role.equals(...) would otherwise throw a
        // NullPointerException.
        if (role == null)
        {
            throw new IllegalArgumentException("Argument 'role' must not be null.");
        }

        // Scans in the order getAssociationEnds() returns. The first end whose Role equals the
        // argument wins, so a later end with the same role is never returned. An end without a
        // Role never matches.
        for (IODataAssociationEnd associationEnd : getAssociationEnds())
        {
            if (role.equals(associationEnd.getRole()))
            {
                return associationEnd;
            }
        }
        return null;
    }

    /**
     * Get association ends.
     *
     * @return Existing association ends or an empty list.
     */
    public List<IODataAssociationEnd> getAssociationEnds()
    {
        // Each call builds a new list of new wrappers, so results from two calls are never the
        // same objects.
        final List<IParserDocument> endNodes = getDocuments("End");
        final List<IODataAssociationEnd> resultList = new ArrayList<IODataAssociation.IODataAssociationEnd>();

        for (IParserDocument element : endNodes)
        {
            // The cast relies on getDocuments returning ParserDocument nodes, which the copy
            // constructor requires.
            final IODataAssociationEnd associationEnd = new ODataAssociationEnd((ParserDocument) element);
            resultList.add(associationEnd);
        }
        return resultList;
    }

}
