/*
 * Wraps a parsed Property element and turns its EDM and SAP attributes into typed answers:
 * strings, booleans with fixed defaults, and integers that fall back to 0. SAP-specific attributes
 * are looked up under the prefix that prefixMapping holds for the SAP namespace URI. isComplex
 * sorts out complex types, whose nested Property children can be added with putChildPropertyData
 * and read back, each wrapped in a new SDMODataProperty. The two inner comparators sort properties
 * by their display order for list and detail views.
 */
package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Representation of an OData property (&lt;Property&gt;-element)
 * 
 */
public class SDMODataProperty extends SDMParserDocument implements ISDMODataProperty {

	private static final long serialVersionUID = 2788236361666405931L;

	/**
	 * Comparator for the definition of properties in lists.
	 *
	 */
	public class ListDisplayOrderComparator
			implements
				Comparator<ISDMODataProperty> {

		/**
		 * Sorts in ascending order of list display order, with null properties placed after
		 * non-null ones; when both are null the first check returns -1. For example, orders 3 and
		 * 1 give 2, so the second property comes first.
		 */
		public int compare(ISDMODataProperty arg0, ISDMODataProperty arg1) {
			if (arg1 == null) {
				return -1;
			}

			if (arg0 == null) {
				return 1;
			}

			return arg0.getListDisplayOrder() - arg1.getListDisplayOrder();
		}

	}

	/**
	 * Comparator for the definition of properties in details.
	 *
	 */
	public class DetailDisplayOrderComparator
			implements
				Comparator<ISDMODataProperty> {

		/**
		 * Follows the same rules as the list comparator, but uses getDetailDisplayOrder.
		 */
		public int compare(ISDMODataProperty arg0, ISDMODataProperty arg1) {
			if (arg1 == null) {
				return -1;
			}

			if (arg0 == null) {
				return 1;
			}

			return arg0.getDetailDisplayOrder() - arg1.getDetailDisplayOrder();
		}

	}

	/**
	 * Creates a new instance
	 */
	public SDMODataProperty() {
		super("Property");
	}

	protected SDMODataProperty(int[] elementIds, String[] attributeNames) {
		super(elementIds, attributeNames);
	}

	/**
	 * Copy constructor
	 * 
	 * @param property
	 */
	public SDMODataProperty(SDMParserDocument property) {
		super(property);
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getName()
	 */
	@Override
	public String getName() {
		return getAttribute("Name");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getType()
	 */
	@Override
	public String getType() {
		return getAttribute("Type");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getLabel()
	 */
	@Override
	public String getLabel() {
		// The prefix is looked up in prefixMapping by the SAP namespace URI and joined to "label",
		// so the attribute name follows that mapping.
		String prefix = prefixMapping
				.get("http://www.sap.com/Protocols/SAPData");
		return getAttribute(prefix + ":" + "label");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#isNullable()
	 */
	@Override
	public boolean isNullable() {
		String nullable = getAttribute("Nullable");
		// True unless the attribute equals "false" ignoring case, so a missing or unrecognised
		// value counts as nullable.
		return (!Boolean.FALSE.toString().equalsIgnoreCase(nullable));
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#hasFixedLength()
	 */
	@Override
	public boolean hasFixedLength() {
		String fixedLength = getAttribute("FixedLength");
		// Only a case-insensitive "true" gives true; a missing attribute gives false.
		return (Boolean.TRUE.toString().equalsIgnoreCase(fixedLength));
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#isCreatable()
	 */
	@Override
	public boolean isCreatable() {
		// Creatable, updatable and deletable default to false: only a case-insensitive "true" in
		// the SAP attribute turns them on.
		return Boolean.TRUE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "creatable"));
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#isUpdatable()
	 */
	@Override
	public boolean isUpdatable() {
		return Boolean.TRUE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "updatable"));
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#isDeletable()
	 */
	@Override
	public boolean isDeletable() {
		return Boolean.TRUE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "deletable"));
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#isSearchable()
	 */
	@Override
	public boolean isSearchable() {
		// Searchable and filterable default to true: only a case-insensitive "false" turns them
		// off.
		return !Boolean.FALSE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "searchable"));
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#isFilterable()
	 */
	@Override
	public boolean isFilterable() {
		return !Boolean.FALSE.toString().equalsIgnoreCase(
				getAttribute(prefixMapping
						.get("http://www.sap.com/Protocols/SAPData")
						+ ":" + "filterable"));
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#isUnicode()
	 */
	@Override
	public boolean isUnicode() {
		String unicode = getAttribute("Unicode");
		return Boolean.TRUE.toString().equalsIgnoreCase(unicode);
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getDefaultValue()
	 */
	@Override
	public String getDefaultValue() {
		return getAttribute("DefaultValue");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getPrecision()
	 */
	@Override
	public String getPrecision() {
		return getAttribute("Precision");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getScale()
	 */
	@Override
	public String getScale() {
		return getAttribute("Scale");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getCollation()
	 */
	@Override
	public String getCollation() {
		return getAttribute("Collation");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getSemantics()
	 */
	@Override
	public String getSemantics() {
		return getAttribute(prefixMapping
				.get("http://www.sap.com/Protocols/SAPData")
				+ ":" + "semantics");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getMaxLength()
	 */
	@Override
	public int getMaxLength() {
		try {
			String resultStr = getAttribute("MaxLength");
			// A missing or non-numeric MaxLength makes parseInt throw, and the catch returns 0.
			return Integer.parseInt(resultStr);
		} catch (Exception ex) {
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getListDisplayOrder()
	 */
	@Override
	public int getListDisplayOrder() {
		try {
			// Reads the display-order attribute under the prefix mapped to the GenericPlayer
			// namespace; a missing or unparsable value gives 0, which sorts before positive
			// orders.
			String resultStr = getAttribute(prefixMapping
					.get("http://www.sap.com/Protocols/SAPData/GenericPlayer")
					+ ":" + "display-order");
			return Integer.parseInt(resultStr);
		} catch (Exception ex) {
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getDetailDisplayOrder()
	 */
	@Override
	public int getDetailDisplayOrder() {
		try {
			// Reads the display-order attribute under the GenericPlayer prefix, giving 0 when the
			// value is missing or non-numeric.
			String resultStr = getAttribute(prefixMapping
					.get("http://www.sap.com/Protocols/SAPData/GenericPlayer")
					+ ":" + "display-order");
			return Integer.parseInt(resultStr);
		} catch (Exception ex) {
			return 0;
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#isComplex()
	 */
	@Override
	public boolean isComplex() {
		String propertyType = getAttribute("Type");
		// Check whether it is a simple type: either it carries the 'Edm.'
		// prefix, or (without prefix) it is a member of the EDMSIMPLETYPES enum.
		propertyType = propertyType.toUpperCase();
		if (propertyType.startsWith("EDM.")) {
			return false;
		}
		
		try {
			// valueOf throws IllegalArgumentException when no EDMSIMPLETYPES constant matches the
			// upper-cased name, and that case is reported as complex.
			ISDMParserDocument.EDMSIMPLETYPES.valueOf(propertyType);
			return false;
		} catch (IllegalArgumentException iae) {
			return true;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#putChildPropertyData(com.sap.mobile.lib.sdmparser.ISDMODataProperty)
	 */
	@Override
	public void putChildPropertyData(ISDMODataProperty property) {
		// The child is stored through putDocument, so it can later be found among this element's
		// Property children.
		this.putDocument(property);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getChildPropertyData(java.lang.String)
	 */
	@Override
	public ISDMODataProperty getChildPropertyData(String propertyName) {
		if (propertyName == null) {
			throw new IllegalArgumentException("Argument 'propertyName' must not be null.");
		}
		
		// If several children share the name, only the first match is returned, wrapped in a new
		// SDMODataProperty; with no match the result is null.
		List<ISDMParserDocument> documents = this.getDocumentsWithAttribute("Name", propertyName, "Property");
		if (documents == null || documents.isEmpty()) {
			return null;
		}
		else {
			return new SDMODataProperty((SDMParserDocument)documents.get(0));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getChildPropertiesDataWithAttribute(java.lang.String, java.lang.String)
	 */
	@Override
	public List<ISDMODataProperty> getChildPropertiesDataWithAttribute(String attributeName, String attributeValue) {
		return this.getChildPropertiesDataWithAttribute(attributeName, attributeValue, false);
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getChildPropertiesDataWithAttribute(java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public List<ISDMODataProperty> getChildPropertiesDataWithAttribute(String attributeName, String attributeValue, boolean addByDefault) {
		if (attributeName == null) {
			throw new IllegalArgumentException("Argument 'attributeName' must not be null.");
		}
		
		if (attributeValue == null) {
			throw new IllegalArgumentException("Argument 'attributeValue' must not be null.");
		}
		
		// The addByDefault flag is passed to getDocumentsWithAttribute unchanged. The two-argument
		// overload passes false.
		List<ISDMParserDocument> documents = this.getDocumentsWithAttribute(attributeName, attributeValue, addByDefault, "Property");
		List<ISDMODataProperty> results = new ArrayList<ISDMODataProperty>();
		for (ISDMParserDocument document : documents) {
			results.add(new SDMODataProperty((SDMParserDocument)document));
		}
		return results;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataProperty#getChildPropertiesData()
	 */
	@Override
	public List<ISDMODataProperty> getChildPropertiesData() {
		// Returns every Property child, each copied into a new SDMODataProperty wrapper; with no
		// children the list is empty.
		List<ISDMParserDocument> documents = this.getDocuments("Property");
		List<ISDMODataProperty> results = new ArrayList<ISDMODataProperty>();
		for (ISDMParserDocument document : documents) {
			results.add(new SDMODataProperty((SDMParserDocument)document));
		}
		return results;
	}
	
	@Override
	public String getValue() {
		return super.getValue();
	}
	
	public void setValue(String value) {
		// A null value is ignored and the current value is kept, so this setter cannot clear the
		// value.
		if (value == null) {
			return;
		}
		super.putValue(value);
	}
}
