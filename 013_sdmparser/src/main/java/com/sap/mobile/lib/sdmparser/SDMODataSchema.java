/*
 * Resolves lookups against an OData metadata (EDMX) document held as a parsed tree: entity sets,
 * entity types, complex types, associations, association sets and function imports. Every query
 * walks paths that begin at the DataServices element, whose prefix is looked up from the EDMX
 * namespace in the inherited prefix mapping. Typed wrappers are built around the matching
 * subdocuments. Navigation targets are found by chaining several of these lookups. The service
 * document set through setServiceDocument is shared state: function import lookups read its base
 * URL, so it must be set before they are called.
 */
package com.sap.mobile.lib.sdmparser;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SDMODataSchema extends SDMParserDocument implements ISDMODataSchema
{

	/**
	 * Fixed serialization id, so serialized instances stay compatible as long as this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1862727521467763505L;
	/**
	 * Owner of this schema; its base URL is copied into every function import built here.
	 */
	protected ISDMODataServiceDocument serviceDocument;

	public SDMODataSchema()
	{
		// Names the root element "Schema" for an empty document.
		super("Schema");
	}

	protected SDMODataSchema(int[] routes, String[] values)
	{
		super(routes, values);
	}

	public SDMODataSchema(SDMParserDocument document)
	{
		super(document);
	}

	@Override
	public SDMODataEntitySet getEntitySet(String collectionId)
	{
		// The prefix comes from the inherited prefix mapping for the EDMX namespace; the element
		// path below depends on it.
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		if (collectionId == null)
			throw new IllegalArgumentException("Argument 'collectionId' must not be null.");
		// Gathers EntitySet elements from every EntityContainer under every Schema, so the first
		// match wins if names repeat across containers.
		List<ISDMParserDocument> entitySets = getDocuments(prefix + ":" + "DataServices", "Schema", "EntityContainer", "EntitySet");
		for (ISDMParserDocument document : entitySets)
		{
			// Compares against the Name attribute exactly; when no entity set matches, the method
			// returns null rather than throwing.
			if (collectionId.equals(document.getAttribute(new String[] { "Name" })))
				return new SDMODataEntitySet((SDMParserDocument) document);
		}
		return null;
	}

	@Override
	public SDMODataEntityType getEntityType(String entityTypeReference)
	{
		if (entityTypeReference == null)
			throw new IllegalArgumentException("Argument 'entityTypeReference' must not be null.");
		// The last dot splits a qualified reference: "NS.Sub.Customer" gives namespace "NS.Sub"
		// and name "Customer".
		int lastPointIndex = entityTypeReference.lastIndexOf('.');
		String edmxprefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		// No dot, or a dot as the final character (as in "NS."), means the whole string is treated
		// as an unqualified Name and searched across all schemas.
		if (lastPointIndex < 0 || lastPointIndex >= entityTypeReference.length() - 1)
		{
			List<ISDMParserDocument> documents = getDocumentsWithAttribute("Name", entityTypeReference, new String[] { edmxprefix + ":" + "DataServices", "Schema", "EntityType" });
			if (documents.isEmpty())
				return null;
			SDMODataEntityType entityType = new SDMODataEntityType((SDMParserDocument) documents.get(0));
			// Links the entity type back to this schema so it can resolve further references
			// through it.
			entityType.setSchema(this);
			return entityType;
		} else
		{
			String nameSpace = entityTypeReference.substring(0, lastPointIndex);
			String name = entityTypeReference.substring(lastPointIndex + 1);
			List<ISDMParserDocument> schemaElementDocuments = getDocumentsWithAttribute("Namespace", nameSpace, new String[] { edmxprefix + ":" + "DataServices", "Schema" });
			if (schemaElementDocuments.isEmpty())
				return null;
			// Only the first schema whose Namespace matches is searched, so a name held in a later
			// schema with the same namespace is not found.
			List<ISDMParserDocument> resultDocuments = ((ISDMParserDocument) schemaElementDocuments.get(0)).getDocumentsWithAttribute("Name", name, new String[] { "EntityType" });
			if (resultDocuments.isEmpty())
				return null;
			else
			{
				SDMODataEntityType entityType = new SDMODataEntityType((SDMParserDocument) resultDocuments.get(0));
				entityType.setSchema(this);
				return entityType;
			}
		}
	}

	@Override
	public SDMODataEntityType getEntityTypeForCollection(String collectionId)
	{
		if (collectionId == null)
			throw new IllegalArgumentException("Argument 'collectionId' must not be null.");
		SDMODataEntitySet entitySet = getEntitySet(collectionId);
		if (entitySet == null)
			return null;
		// The entity set's EntityType attribute holds a type reference, often namespace-qualified,
		// that getEntityType splits.
		String entityTypeReference = entitySet.getAttribute("EntityType");
		if (entityTypeReference == null)
			return null;
		else
			return getEntityType(entityTypeReference);
	}

	@Override
	public List<ISDMODataFunctionImport> getFunctionImports()
	{
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		List<ISDMParserDocument> actionDocuments = getDocuments(prefix + ":" + "DataServices", "Schema", "EntityContainer", "FunctionImport");
		List<ISDMODataFunctionImport> resultList = new ArrayList<ISDMODataFunctionImport>();
		for (ISDMParserDocument actionDocument : actionDocuments)
		{
			SDMODataFunctionImport functionImport = new SDMODataFunctionImport((SDMParserDocument) actionDocument);
			// Requires serviceDocument to be set first, because its base URL is read for each
			// import.
			functionImport.setBaseUrl(serviceDocument.getBaseUrl());
			resultList.add(functionImport);
		}

		return resultList;
	}

	@Override
	public List<ISDMODataFunctionImport> getFunctionImportsForCollection(String collectionId)
	{
		if (collectionId == null)
			throw new IllegalArgumentException("Argument 'collectionId' must not be null.");
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		String sap_prefix = prefixMapping.get("http://www.sap.com/Protocols/SAPData");
		List<ISDMParserDocument> documents = getDocuments(prefix + ":" + "DataServices", "Schema", "EntityContainer", "FunctionImport");
		List<ISDMODataFunctionImport> resultList = new ArrayList<ISDMODataFunctionImport>();
		for (ISDMParserDocument document : documents)
			if (collectionId.equals(document.getAttribute(new String[] { "EntitySet" })) || collectionId.equals(document.getAttribute(new String[] { sap_prefix + ":" + "action-for" })))
			{
				SDMODataFunctionImport functionImport = new SDMODataFunctionImport((SDMParserDocument) document);
				functionImport.setBaseUrl(serviceDocument.getBaseUrl());
				resultList.add(functionImport);
			}

		return resultList;
	}

	@Override
	public List<ISDMODataComplexType> getComplexTypes()
	{
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		List<ISDMParserDocument> complexDocuments = getDocuments(prefix + ":" + "DataServices", "Schema", "ComplexType");
		List<ISDMODataComplexType> resultList = new ArrayList<ISDMODataComplexType>();
		for (ISDMParserDocument complexDocument : complexDocuments)
			resultList.add(new SDMODataComplexType((SDMParserDocument) complexDocument));

		return resultList;
	}

	@Override
	public SDMODataComplexType getComplexType(String complexTypeReference)
	{
		if (complexTypeReference == null)
			throw new IllegalArgumentException("Argument 'complexTypeReference' must not be null.");
		int lastPointIndex = complexTypeReference.lastIndexOf('.');
		String edmxprefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		// Follows the same qualified and unqualified split as getEntityType, but the result is not
		// linked back to this schema.
		if (lastPointIndex < 0 || lastPointIndex >= complexTypeReference.length() - 1)
		{
			List<ISDMParserDocument> documents = getDocumentsWithAttribute("Name", complexTypeReference, new String[] { edmxprefix + ":" + "DataServices", "Schema", "ComplexType" });
			if (documents.isEmpty())
				return null;
			return new SDMODataComplexType((SDMParserDocument) documents.get(0));
		}
		String nameSpace = complexTypeReference.substring(0, lastPointIndex);
		String name = complexTypeReference.substring(lastPointIndex + 1);
		List<ISDMParserDocument> schemaElementDocuments = getDocumentsWithAttribute("Namespace", nameSpace, new String[] { edmxprefix + ":" + "DataServices", "Schema" });
		if (schemaElementDocuments.isEmpty())
			return null;
		List<ISDMParserDocument> resultDocuments = ((ISDMParserDocument) schemaElementDocuments.get(0)).getDocumentsWithAttribute("Name", name, new String[] { "ComplexType" });
		if (resultDocuments.isEmpty())
			return null;
		else
			return new SDMODataComplexType((SDMParserDocument) resultDocuments.get(0));
	}

	@Override
	public String getTargetCollectionIdForNavigationProperty(String sourceCollectionId, String navigationPropertyName)
	{
		if (sourceCollectionId == null)
			throw new IllegalArgumentException("Argument 'sourceCollectionId' must not be null.");
		if (navigationPropertyName == null)
			throw new IllegalArgumentException("Argument 'navigationPropertyName' must not be null.");
		// Resolves the chain collection → entity type → navigation property → association →
		// association set → end; any missing link ends the chain with null.
		ISDMODataEntityType entityType = getEntityTypeForCollection(sourceCollectionId);
		if (entityType == null)
			return null;
		ISDMODataNavigationProperty navProperty = entityType.getNavigationProperty(navigationPropertyName);
		if (navProperty == null)
			return null;
		String toRole = navProperty.getToRole();
		if (toRole == null)
			return null;
		String relationShip = navProperty.getRelationship();
		if (relationShip == null)
			return null;
		ISDMODataAssociation association = getAssociation(relationShip);
		if (association == null)
			return null;
		String assocName = association.getName();
		if (assocName == null)
			return null;
		// Qualify the association name with the relationship's namespace
		int lastPointIndex = relationShip.lastIndexOf('.');
		// Example: relationship "NS.FK_Order_Customer" with association name "FK_Order_Customer"
		// becomes "NS.FK_Order_Customer". A dot at index 0 is not treated as a namespace
		// separator.
		if (lastPointIndex > 0)
			assocName = relationShip.substring(0, lastPointIndex + 1) + assocName;
		ISDMODataAssociationSet associationSet = getAssociationSet(assocName);
		if (associationSet == null)
			return null;
		// The navigation property's ToRole picks which end of the set to use; that end supplies
		// the target collection id.
		ISDMODataAssociation.ISDMODataAssociationEnd associationEnd = associationSet.getAssociationEnd(toRole);
		if (associationEnd == null)
			return null;
		else
			return associationEnd.getCollectionId();
	}

	@Override
	public List<ISDMODataAssociation> getAssociations()
	{
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		List<ISDMParserDocument> associationDocuments = getDocuments(prefix + ":" + "DataServices", "Schema", "Association");
		List<ISDMODataAssociation> resultList = new ArrayList<ISDMODataAssociation>();
		for (ISDMParserDocument associationDocument : associationDocuments)
			resultList.add(new SDMODataAssociation((SDMParserDocument) associationDocument));

		return resultList;
	}

	@Override
	public List<ISDMODataAssociationSet> getAssociationSets()
	{
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		List<ISDMParserDocument> associationSetDocuments = getDocuments(prefix + ":" + "DataServices", "Schema", "EntityContainer", "AssociationSet");
		List<ISDMODataAssociationSet> resultList = new ArrayList<ISDMODataAssociationSet>();
		for (ISDMParserDocument associationSetDocument : associationSetDocuments)
			resultList.add(new SDMODataAssociationSet((SDMParserDocument) associationSetDocument));

		return resultList;
	}

	@Override
	public SDMODataAssociationSet getAssociationSet(String associationName)
	{
		if (associationName == null)
			throw new IllegalArgumentException("Argument 'associationName' must not be null");
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		// Matches association sets by their Association attribute, which must equal the qualified
		// name, not the set's own Name.
		ISDMParserDocument document = getDocumentWithAttribute("Association", associationName, new String[] { prefix + ":" + "DataServices", "Schema", "EntityContainer", "AssociationSet" });
		return document == null ? null : new SDMODataAssociationSet((SDMParserDocument) document);
	}

	@Override
	public SDMODataAssociation getAssociation(String relationShip)
	{
		if (relationShip == null)
			throw new IllegalArgumentException("Argument 'relationShip' must not be null.");
		int lastPointIndex = relationShip.lastIndexOf('.');
		String edmxprefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		// Uses the same namespace and name split as the entity and complex type lookups.
		if (lastPointIndex < 0 || lastPointIndex >= relationShip.length() - 1)
		{
			List<ISDMParserDocument> documents = getDocumentsWithAttribute("Name", relationShip, new String[] { edmxprefix + ":" + "DataServices", "Schema", "Association" });
			if (documents.isEmpty())
				return null;
			return new SDMODataAssociation((SDMParserDocument) documents.get(0));
		}
		String nameSpace = relationShip.substring(0, lastPointIndex);
		String name = relationShip.substring(lastPointIndex + 1);
		List<ISDMParserDocument> schemaElementDocuments = getDocumentsWithAttribute("Namespace", nameSpace, new String[] { edmxprefix + ":" + "DataServices", "Schema" });
		if (schemaElementDocuments.isEmpty())
			return null;
		List<ISDMParserDocument> resultDocuments = ((ISDMParserDocument) schemaElementDocuments.get(0)).getDocumentsWithAttribute("Name", name, new String[] { "Association" });
		if (resultDocuments.isEmpty())
			return null;
		else
			return new SDMODataAssociation((SDMParserDocument) resultDocuments.get(0));
	}

	@Override
	public ISDMODataServiceDocument getServiceDocument()
	{
		return serviceDocument;
	}

	@Override
	public void setServiceDocument(ISDMODataServiceDocument serviceDocument)
	{
		this.serviceDocument = serviceDocument;
	}
}
