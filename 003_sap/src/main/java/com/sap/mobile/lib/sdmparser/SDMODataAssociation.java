package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.List;

/**
 * OData association
 */
public class SDMODataAssociation extends SDMParserDocument implements ISDMODataAssociation {
	/**
	 * Creates a new instance of this association.
	 */
	public SDMODataAssociation() {
		super("Association");
	}

	/**
	 * Creates a new instance of this association, inheriting the routes and the
	 * attribute list from the specified route/attribute parents document.
	 * 
	 * @param routes
	 *            Inherited routes, not <code>null</code>.
	 * @param values
	 *            Inherited attribute set, not <code>null</code>.
	 */
	protected SDMODataAssociation(int[] routes, String[] values) {
		super(routes, values);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param document
	 *            Document to copy the attributes and the routes from, not
	 *            <code>null</code>.
	 */
	public SDMODataAssociation(SDMParserDocument document) {
		super(document);
	}

	/**
	 * Creates a new instance of this association with the given element name.
	 * 
	 * @param elementAssociationset
	 *            Element name of the document.
	 */
	protected SDMODataAssociation(String elementAssociationset) {
		super(elementAssociationset);
	}

	/**
	 * OData association end
	 */
	public static class SDMODataAssociationEnd extends SDMParserDocument implements ISDMODataAssociationEnd {
		/**
		 * Creates a new instance of this association end.
		 */
		public SDMODataAssociationEnd() {
			// The element name must stay "End", because getAssociationEnds looks up children by
			// that name.
			super("End");
		}

		/**
		 * Creates a new instance of this association end, inheriting the
		 * routes and the attribute list from the specified route/attribute
		 * parents document.
		 * 
		 * @param routes
		 *            Inherited routes, not <code>null</code>.
		 * @param values
		 *            Inherited attribute set, not <code>null</code>.
		 */
		protected SDMODataAssociationEnd(int[] routes, String[] values) {
			super(routes, values);
		}

		/**
		 * Copy constructor.
		 * 
		 * @param document
		 *            Document to copy the attributes and the routes from, not
		 *            <code>null</code>.
		 */
		public SDMODataAssociationEnd(SDMParserDocument document) {
			super(document);
		}

		@Override
		public String getRole() {
			return getAttribute("Role"); //$NON-NLS-1$
		}

		public String getType() {
			return getAttribute("Type"); //$NON-NLS-1$
		}

		@Override
		public String getCollectionId() {
			// The collection an end belongs to is identified by its EntitySet attribute.
			return getEntitySet();
		}

		public String getEntitySet() {
			return getAttribute("EntitySet"); //$NON-NLS-1$
		}

		public String getMultiplicity() {
			return getAttribute("Multiplicity"); //$NON-NLS-1$
		}
	}

	@Override
	public String getName() {
		return getAttribute("Name"); //$NON-NLS-1$
	}

	public ISDMODataAssociationEnd getAssociationEnd(String role) {
		// Check role
		if (role == null) {
			throw new IllegalArgumentException("Argument 'role' must not be null."); //$NON-NLS-1$
		}

		List<ISDMODataAssociationEnd> ends = getAssociationEnds();
		for (ISDMODataAssociationEnd end : ends) {
			// Roles are compared exactly and case-sensitively. The first matching end wins, and an
			// end without a Role never matches.
			if (role.equals(end.getRole())) {
				return end;
			}
		}
		return null;
	}

	public List<ISDMODataAssociationEnd> getAssociationEnds() {
		List<ISDMParserDocument> endDocuments = getDocuments("End"); //$NON-NLS-1$
		List<ISDMODataAssociationEnd> resultList = new ArrayList<ISDMODataAssociationEnd>();
		for (ISDMParserDocument endDocument : endDocuments) {
			// Each call builds new wrapper objects, so ends from separate calls are not the same
			// instances.
			resultList.add(new SDMODataAssociationEnd((SDMParserDocument) endDocument));
		}
		return resultList;
	}
}
