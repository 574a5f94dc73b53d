/*
 * Wraps a parsed EntitySet element and reads its name and capability flags from prefixed
 * attributes. The flags use two defaults: creatable, updatable and deletable are true only when
 * the attribute equals "true" ignoring case, so a missing attribute means false. Searchable is
 * false only when the attribute equals "false", so a missing attribute means true.
 * SDMODataCollection.setEntitySet copies these four flags onto a collection.
 */
package com.sap.mobile.lib.sdmparser;

/**
 * OData Entity Set Object. Should be derived from SDMParserDocument.
 */
public class SDMODataEntitySet extends SDMParserDocument implements ISDMODataEntitySet
{
    private static final long serialVersionUID = 8650200159751271381L;

    /**
     * Constructor for internal local creation.
     */
    public SDMODataEntitySet()
    {
        super("EntitySet");
    }

    /**
     * Internal constructor.
     * @param index           The route to this {@link SDMParserDocument}.
     * @param nodeChildren     The node children of this object.
     */
    protected SDMODataEntitySet(final int[] index, final String[] nodeChildren)
    {
        super(index, nodeChildren);
    }

    /**
     * Copy constructor.
     *
     * @param other  The object to copy.
     */
    public SDMODataEntitySet(final SDMParserDocument other)
    {
        super(other);
    }

    @Override
    public String getName()
    {
        return getAttribute("Name");
    }

    @Override
    public boolean isCreatable()
    {
        // "TRUE" or "True" also count as true; a missing attribute or any other text gives false.
        return Boolean.TRUE.toString().equalsIgnoreCase(
                getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "creatable"));
    }

    @Override
    public boolean isUpdatable()
    {
        return Boolean.TRUE.toString().equalsIgnoreCase(
                getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "updatable"));
    }

    @Override
    public boolean isDeletable()
    {
        return Boolean.TRUE.toString().equalsIgnoreCase(
                getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "deletable"));
    }

    @Override
    public boolean isSearchable()
    {
        // Here a missing attribute gives true, the opposite default of the three flags above.
        return ! Boolean.FALSE.toString().equalsIgnoreCase(
                getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "searchable"));
    }

    @Override
    public boolean isSearchable(final String searchAttributeName)
    {
        if (searchAttributeName == null)
        {
            throw new IllegalArgumentException("Argument 'searchAttributeName' must not be null.");
        }

        // Same rule for a caller-chosen attribute name, which must already carry any prefix it
        // needs; an absent attribute counts as searchable.
        return ! Boolean.FALSE.toString().equalsIgnoreCase(getAttribute(searchAttributeName));
    }

}
