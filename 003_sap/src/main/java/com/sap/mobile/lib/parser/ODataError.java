package com.sap.mobile.lib.parser;

/**
 * OData Error Object. Should be derived from ParserDocument.
 */
public class ODataError extends ParserDocument implements IODataError
{
    private static final long serialVersionUID = -8723858353107411388L;

    /**
     * Constructor for internal local creation.
     */
    public ODataError()
    {
        super("error");
    }

    /**
     * Internal constructor.
     * @param index           The route to this {@link ParserDocument}.
     * @param nodeChildren     The node children of this object.
     */
    protected ODataError(final int[] index, final String[] nodeChildren)
    {
        super(index, nodeChildren);
    }

    /**
     * Copy constructor.
     *
     * @param other  The object to copy.
     */
    public ODataError(final ParserDocument other)
    {
        super(other);
    }

    @Override
    public String getMessage()
    {
        // Text of the message child element; getLang() reads xml:lang from that same element.
        return getValue("message");
    }

    @Override
    public String getLang()
    {
        // The attribute name is literally "xml:lang", not taken from the prefix mapping.
        return getAttribute("message", "xml:lang");
    }

    @Override
    public String getErrorCode()
    {
        // Text of the code child element, kept as a string.
        return getValue("code");
    }
}
