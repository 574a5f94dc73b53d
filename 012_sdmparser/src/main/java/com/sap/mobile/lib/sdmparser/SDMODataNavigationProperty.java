package com.sap.mobile.lib.sdmparser;

/**
 * Representation of the OData NavigationProperty element
 * 
 */
public class SDMODataNavigationProperty extends SDMParserDocument implements
		ISDMODataNavigationProperty {

	/**
	 * Creates a new instance
	 */
	public SDMODataNavigationProperty() {
		// The element name is unprefixed, unlike the Atom link element.
		super("NavigationProperty");
	}

	protected SDMODataNavigationProperty(int[] elementIds, String[] attributeNames) {
		super(elementIds, attributeNames);
	}

	/**
	 * Copy constructor
	 * 
	 * @param property
	 */
	public SDMODataNavigationProperty(SDMParserDocument property) {
		super(property);
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataNavigationProperty#getName()
	 */
	@Override
	public String getName() {
		return getAttribute("Name");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataNavigationProperty#getRelationship()
	 */
	@Override
	public String getRelationship() {
		// Relationship, FromRole and ToRole come back as raw attribute strings; no association
		// lookup happens here.
		return getAttribute("Relationship");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataNavigationProperty#getFromRole()
	 */
	@Override
	public String getFromRole() {
		return getAttribute("FromRole");
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataNavigationProperty#getToRole()
	 */
	@Override
	public String getToRole() {
		return getAttribute("ToRole");
	}
}
