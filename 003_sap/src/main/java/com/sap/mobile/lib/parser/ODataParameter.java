package com.sap.mobile.lib.parser;

/**
 * Representation of an OData Parameter element
 * 
 */
public class ODataParameter extends ParserDocument implements IODataParameter {

	private static final long serialVersionUID = 5243137282858654707L;

	/**
	 * Creates a new instance
	 */
	public ODataParameter() {
		super("Parameter");
	}

	protected ODataParameter(int[] elementIds, String[] attributeNames) {
		super(elementIds, attributeNames);
	}

	/**
	 * Copy constructor
	 * 
	 * @param parameter
	 */
	public ODataParameter(ParserDocument parameter) {
		super(parameter);
	}

    /* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataParameter#getName()
	 */
    public String getName() {
        return getAttribute("Name");
    }

    /* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataParameter#getType()
	 */
    public String getType() {
        return getAttribute("Type");
    }

    /* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataParameter#getMode()
	 */
    public String getMode() {
        // Mode is returned as given; ODataLink compares it case-sensitively with "In" and
        // "Out", and a missing Mode counts as both input and output there.
        return getAttribute("Mode");
    }
}
