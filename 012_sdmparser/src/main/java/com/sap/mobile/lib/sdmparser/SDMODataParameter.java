package com.sap.mobile.lib.sdmparser;

/**
 * Representation of an OData Parameter element
 * 
 */
public class SDMODataParameter extends SDMParserDocument implements ISDMODataParameter {

	private static final long serialVersionUID = 5243137282858654707L;

	/**
	 * Creates a new instance
	 */
	public SDMODataParameter() {
		super("Parameter");
	}

	protected SDMODataParameter(int[] elementIds, String[] attributeNames) {
		super(elementIds, attributeNames);
	}

	/**
	 * Copy constructor
	 * 
	 * @param parameter
	 */
	public SDMODataParameter(SDMParserDocument parameter) {
		super(parameter);
	}

    /* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataParameter#getName()
	 */
    public String getName() {
        return getAttribute("Name");
    }

    /* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataParameter#getType()
	 */
    public String getType() {
        return getAttribute("Type");
    }

    /* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataParameter#getMode()
	 */
    public String getMode() {
        // Mode is returned as given; SDMODataLink compares it case-sensitively with "In" and
        // "Out", and a missing Mode counts as both input and output there.
        return getAttribute("Mode");
    }
}
