/*
 * Wraps a parsed service-document collection element and answers queries on it by reading prefixed
 * attributes, child values and child elements. Each prefixed name is built from prefixMapping, so
 * lookups depend on the prefix that map holds for each namespace URI. The baseUrl field is the one
 * piece of state beyond the element itself: getUrl resolves the href against it, and the link
 * getters copy it into each link they return so relative link hrefs can be resolved too. write and
 * read persist baseUrl as one extra line after the superclass state, so both must run in the same
 * order.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * OData Collection Object. Should be derived from SDMParserDocument.
 */
public class SDMODataCollection extends SDMParserDocument implements ISDMODataCollection
{
    private static final long serialVersionUID = -8196002621053814850L;

    /**
     * Base URL used to resolve relative link href.
     */
    protected String baseUrl;

    /**
     * Constructor for internal local creation.
     */
    public SDMODataCollection()
    {
        // The tag name is the prefix held for the Atom Publishing Protocol namespace plus
        // "collection", so a new element uses the same prefixed name as parsed collection
        // elements.
        super(prefixMapping.get("http://www.w3.org/2007/app") + ":" + "collection");
    }

    /**
     * Internal constructor.
     * @param index           The route to this {@link SDMParserDocument}.
     * @param nodeChildren     The node children of this object.
     */
    protected SDMODataCollection(final int[] index, final String[] nodeChildren)
    {
        super(index, nodeChildren);
    }

    /**
     * Copy constructor.
     *
     * @param other  The object to copy.
     */
    public SDMODataCollection(final SDMParserDocument other)
    {
        super(other);
    }

    @Override
    public String getTitle()
    {
        return getValue(prefixMapping.get("http://www.w3.org/2005/Atom") + ":" + "title");
    }

    @Override
    public String getMemberTitle()
    {
      return getValue(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "member-title");
    }

    @Override
    public String getSemantics()
    {
        return getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "semantics");
    }

    @Override
    public String getId()
    {
        // Only an absolute href, one containing "://", is cut down to its last path segment; an
        // href whose last segment is Items gives "Items". A relative href is returned unchanged,
        // and so is an absolute one ending in "/", because then the last slash is the final
        // character.
        String id = getAttribute("href");
        if (id.contains("://"))
        {
            final int offset = id.lastIndexOf('/');
            if (offset > -1 && offset < id.length() - 1)
            {
                id = id.substring(offset + 1);
            }
        }
        return id;
    }

    @Override
    public String getHref()
    {
        return getAttribute("href");
    }

    @Override
    public String getUrl()
    {
        return resolveUrl(baseUrl, getHref());
    }

    @Override
    public boolean isCreatable()
    {
        // The same rule holds for all five capability flags: the result is false only when the
        // attribute equals "false", ignoring case. A missing attribute or any other value such as
        // "no" gives true, because equalsIgnoreCase(null) is false.
        return ! Boolean.FALSE.toString().equalsIgnoreCase(
                getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "creatable"));
    }

    @Override
    public boolean isUpdatable()
    {
        return ! Boolean.FALSE.toString().equalsIgnoreCase(
                getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "updatable"));
    }

    @Override
    public boolean isDeletable()
    {
        return ! Boolean.FALSE.toString().equalsIgnoreCase(
                getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "deletable"));
    }

    @Override
    public boolean isSearchable()
    {
        return ! Boolean.FALSE.toString().equalsIgnoreCase(
                getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "searchable"));
    }

    @Override
    public boolean isFilterable()
    {
        return ! Boolean.FALSE.toString().equalsIgnoreCase(
                getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "filterable"));
    }

    @Override
    public int getDisplayOrder()
    {
        try
        {
            // A missing attribute makes parseInt throw on null, and a non-numeric value such as
            // "abc" throws as well; both end in the catch and give 0.
            return Integer.parseInt(getAttribute(
                    prefixMapping.get("http://www.sap.com/Protocols/SAPData/GenericPlayer") + ":" + "display-order"));
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    @Override
    public void setEntitySet(final ISDMODataEntitySet entitySet)
    {
        if (entitySet == null)
        {
            throw new IllegalArgumentException("Argument 'entitySet' must not be null");
        }

        // Copies the entity set's four flags onto this collection as "true" or "false" text. The
        // entity set reads its own flags with a default of false, so an entity set without them
        // marks the collection as not creatable, updatable or deletable, even though this class
        // would read the missing attribute as true.
        putAttribute(
                Boolean.toString(entitySet.isSearchable()),
                prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":"
                + "searchable");
        putAttribute(
                Boolean.toString(entitySet.isDeletable()),
                prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":"
                + "deletable");
        putAttribute(
                Boolean.toString(entitySet.isUpdatable()),
                prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":"
                + "updatable");
        putAttribute(
                Boolean.toString(entitySet.isCreatable()),
                prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":"
                + "creatable");
    }

    @Override
    public List<ISDMODataLink> getLinks()
    {
        final List<ISDMParserDocument> linkList =
                getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom") + ":"
                        + "link");
        final List<ISDMODataLink> undecoratedLinkList = new ArrayList<ISDMODataLink>();

        for (final ISDMParserDocument element : linkList)
        {
            // Each child link is rewrapped as a new SDMODataLink and given this collection's
            // baseUrl, so any later URL resolution on the link uses the same base as getUrl.
            final ISDMODataLink link = new SDMODataLink((SDMParserDocument) element);
            ((SDMODataLink) link).setBaseUrl(baseUrl);
            undecoratedLinkList.add(link);
        }
        return undecoratedLinkList;
    }

    @Override
    public List<ISDMODataIcon> getIcons()
    {
        final List<ISDMParserDocument> iconList =
                getDocuments(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":"
                        + "icon");
        final List<ISDMODataIcon> undecoratedIconList = new ArrayList<ISDMODataIcon>();

        for (final ISDMParserDocument element : iconList)
        {
            final ISDMODataIcon icon = new SDMODataIcon((SDMParserDocument) element);
            undecoratedIconList.add(icon);
        }
        return undecoratedIconList;
    }

    @Override
    public ISDMODataLink getSubscriptionLink()
    {
        final List<ISDMParserDocument> linkList =
                getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom") + ":"
                        + "link");

        for (final ISDMParserDocument element : linkList)
        {
            final ISDMODataLink link = new SDMODataLink((SDMParserDocument) element);
            final String rel = link.getRel();
            // Returns the first link whose rel ends with "rel#subscribe", so a rel given as a full
            // URI ending in that fragment matches. Only the returned link gets the baseUrl.
            if (rel != null && rel.endsWith("rel#subscribe"))
            {
                ((SDMODataLink) link).setBaseUrl(baseUrl);
                return link;
            }
        }
        return null;
    }

    @Override
    public ISDMODataLink getSearchLink()
    {
        final List<ISDMParserDocument> linkList =
                getDocuments(prefixMapping.get("http://www.w3.org/2005/Atom") + ":"
                        + "link");

        for (final ISDMParserDocument element : linkList)
        {
            final ISDMODataLink link = new SDMODataLink((SDMParserDocument) element);
            final String rel = link.getRel();
            // Unlike the subscription lookup, rel must equal "search" exactly; the first matching
            // link wins, and null comes back when there is none.
            if (rel != null && "search".equals(rel))
            {
                ((SDMODataLink) link).setBaseUrl(baseUrl);
                return link;
            }
        }
        return null;
    }

    /**
     * Set base URL used to resolve relative link href.
     *
     * @param baseUrl base URL used to resolve relative link href.
     */
    protected void setBaseUrl(final String baseUrl)
    {
        // Affects getUrl and the links handed out after this call; links returned earlier keep the
        // base they were given.
        this.baseUrl = baseUrl;
    }

    @Override
    public void write(final BufferedWriter bufferedWriter) throws SDMPersistenceException
    {
        // The superclass state is written first and baseUrl follows as one line, which is the
        // layout read expects.
        super.write(bufferedWriter);

        try
        {
            // A null baseUrl is written as an empty line, so after a round trip through read it
            // comes back as "" rather than null.
            bufferedWriter.write(baseUrl == null ? "" : baseUrl);
            bufferedWriter.newLine();
        }
        catch (final IOException e)
        {
            throw new SDMPersistenceException(e);
        }
    }

    @Override
    public void read(final BufferedReader bufferedReader) throws SDMPersistenceException
    {
        // Must mirror write: the superclass state is read first, then the next line becomes
        // baseUrl.
        super.read(bufferedReader);

        try
        {
            // readLine returns null at end of stream, so a stream that stops after the superclass
            // state leaves baseUrl null.
            baseUrl = bufferedReader.readLine();
        }
        catch (final IOException e)
        {
            throw new SDMPersistenceException(e);
        }
    }

}
