package com.sap.mobile.lib.parser;

/**
 * Representation of the OData NavigationProperty element
 * 
 */
public class ODataNavigationProperty extends ParserDocument implements
		IODataNavigationProperty {

	/**
	 * Creates a new instance
	 */
	public ODataNavigationProperty() {
		// The element name is unprefixed, unlike the Atom link element.
		super("NavigationProperty");
	}

	protected ODataNavigationProperty(int[] elementIds, String[] attributeNames) {
		super(elementIds, attributeNames);
	}

	/**
	 * Copy constructor
	 * 
	 * @param property
	 */
	public ODataNavigationProperty(ParserDocument property) {
		super(property);
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataNavigationProperty#getName()
	 */
	@Override
	public String getName() {
		return getAttribute("Name");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataNavigationProperty#getRelationship()
	 */
	@Override
	public String getRelationship() {
		// Relationship, FromRole and ToRole come back as raw attribute strings; no association
		// lookup happens here.
		return getAttribute("Relationship");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataNavigationProperty#getFromRole()
	 */
	@Override
	public String getFromRole() {
		return getAttribute("FromRole");
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataNavigationProperty#getToRole()
	 */
	@Override
	public String getToRole() {
		return getAttribute("ToRole");
	}
}
