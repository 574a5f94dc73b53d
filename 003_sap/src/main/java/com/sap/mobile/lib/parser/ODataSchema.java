/*
 * Wraps a parsed EDMX metadata document and answers lookups by walking element paths under the
 * edmx-prefixed DataServices element and its Schema children. The edmx prefix is looked up in
 * prefixMapping by namespace URI on each call. Matching parsed elements are wrapped in typed view
 * objects. Qualified references such as "NS.Name" are split at the last dot: the first Schema
 * whose Namespace matches is searched by Name, while unqualified references search across all
 * Schemas. getTargetCollectionIdForNavigationProperty chains several of these lookups, and the
 * function-import queries read the base URL from the attached service document.
 */
package com.sap.mobile.lib.parser;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class ODataSchema extends ParserDocument implements IODataSchema, Externalizable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Used by the function-import queries for the base URL; it is dereferenced for each function
	 * import found, so it must be set before those calls when any exist.
	 */
	protected IODataServiceDocument serviceDocument;

	public ODataSchema()
	{
		// Names the root element "Schema".
		super("Schema");
	}

	protected ODataSchema(int[] routes, String[] values)
	{
		super(routes, values);
	}

	public ODataSchema(ParserDocument document)
	{
		super(document);
	}

	public ODataEntitySet getEntitySet(String collectionId)
	{
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		if (collectionId == null)
		{
			throw new IllegalArgumentException("Argument 'collectionId' must not be null.");
		}
		// Entity sets are read from every EntityContainer of every Schema, and the first one whose
		// Name equals collectionId is returned.
		List<IParserDocument> entitySets = getDocuments(prefix + ":" + "DataServices", "Schema", "EntityContainer", "EntitySet");
		for (IParserDocument document : entitySets)
		{
			if (collectionId.equals(document.getAttribute("Name")))
			{
				return new ODataEntitySet((ParserDocument) document);
			}
		}
		return null;
	}

	public ODataEntityType getEntityType(String entityTypeReference)
	{
		if (entityTypeReference == null)
		{
			throw new IllegalArgumentException("Argument 'entityTypeReference' must not be null.");
		}
		// For "NS.Customer" the dot is at index 2, giving namespace "NS" and name "Customer"; a
		// reference with no dot or ending in a dot takes the else branch with the whole string as
		// the name.
		int lastPointIndex = entityTypeReference.lastIndexOf('.');
		String edmxprefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		if (lastPointIndex >= 0 && lastPointIndex < entityTypeReference.length() - 1)
		{
			String nameSpace = entityTypeReference.substring(0, lastPointIndex);
			String name = entityTypeReference.substring(lastPointIndex + 1);
			List<IParserDocument> schemaElementDocuments = getDocumentsWithAttribute("Namespace", nameSpace, new String[] { edmxprefix + ":" + "DataServices", "Schema" });
			if (schemaElementDocuments.isEmpty())
			{
				return null;
			}
			// Only the first Schema with a matching Namespace is searched, even if several share
			// it.
			List<IParserDocument> resultDocuments = schemaElementDocuments.get(0).getDocumentsWithAttribute("Name", name, new String[] { "EntityType" });
			if (resultDocuments.isEmpty())
			{
				return null;
			}
			ODataEntityType entityType = new ODataEntityType((ParserDocument) resultDocuments.get(0));
			// Only this qualified branch attaches the schema to the returned entity type; the
			// unqualified branch below returns it without one.
			entityType.setSchema(this);
			return entityType;
		}
		else
		{
			List<IParserDocument> documents = getDocumentsWithAttribute("Name", entityTypeReference, new String[] { edmxprefix + ":" + "DataServices", "Schema", "EntityType" });
			if (documents.isEmpty())
			{
				return null;
			}
			return new ODataEntityType((ParserDocument) documents.get(0));
		}
	}

	public ODataEntityType getEntityTypeForCollection(String collectionId)
	{
		if (collectionId == null)
		{
			throw new IllegalArgumentException("Argument 'collectionId' must not be null.");
		}
		ODataEntitySet entitySet = getEntitySet(collectionId);
		if (entitySet == null)
		{
			return null;
		}
		// The entity set's EntityType attribute holds the type reference, qualified or not, which
		// getEntityType resolves.
		String entityTypeReference = entitySet.getAttribute("EntityType");
		if (entityTypeReference == null)
		{
			return null;
		}
		return getEntityType(entityTypeReference);
	}

	@Override
	public List<IODataFunctionImport> getFunctionImports()
	{
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		List<IParserDocument> actionDocuments = getDocuments(prefix + ":" + "DataServices", "Schema", "EntityContainer", "FunctionImport");
		List<IODataFunctionImport> resultList = new ArrayList<IODataFunctionImport>();
		for (IParserDocument actionDocument : actionDocuments)
		{
			ODataFunctionImport functionImport = new ODataFunctionImport((ParserDocument) actionDocument);
			// Each wrapper gets the service document's base URL.
			functionImport.setBaseUrl(serviceDocument.getBaseUrl());
			resultList.add(functionImport);
		}
		return resultList;
	}

	@Override
	public List<IODataFunctionImport> getFunctionImportsForCollection(String collectionId)
	{
		if (collectionId == null)
		{
			throw new IllegalArgumentException("Argument 'collectionId' must not be null.");
		}
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		String sap_prefix = prefixMapping.get("http://www.sap.com/Protocols/SAPData");
		List<IParserDocument> documents = getDocuments(prefix + ":" + "DataServices", "Schema", "EntityContainer", "FunctionImport");
		List<IODataFunctionImport> resultList = new ArrayList<IODataFunctionImport>();
		for (IParserDocument document : documents)
		{
			// A function import matches when either its EntitySet attribute or its SAP-prefixed
			// action-for attribute equals collectionId.
			if(collectionId.equals(document.getAttribute("EntitySet")) || collectionId.equals(document.getAttribute(sap_prefix + ":" + "action-for")))
			{
				ODataFunctionImport functionImport = new ODataFunctionImport((ParserDocument) document);
				functionImport.setBaseUrl(serviceDocument.getBaseUrl());
				resultList.add(functionImport);
			}
		}
		return resultList;
	}

	public List<IODataComplexType> getComplexTypes()
	{
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		List<IParserDocument> complexDocuments = getDocuments(prefix + ":" + "DataServices", "Schema", "ComplexType");
		List<IODataComplexType> resultList = new ArrayList<IODataComplexType>();
		for (IParserDocument complexDocument : complexDocuments)
		{
			resultList.add(new ODataComplexType((ParserDocument) complexDocument));
		}
		return resultList;
	}

	public ODataComplexType getComplexType(String complexTypeReference)
	{
		if (complexTypeReference == null)
		{
			throw new IllegalArgumentException("Argument 'complexTypeReference' must not be null.");
		}
		int lastPointIndex = complexTypeReference.lastIndexOf('.');
		String edmxprefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		if (lastPointIndex >= 0 && lastPointIndex < complexTypeReference.length() - 1)
		{
			String nameSpace = complexTypeReference.substring(0, lastPointIndex);
			String name = complexTypeReference.substring(lastPointIndex + 1);
			List<IParserDocument> schemaElementDocuments = getDocumentsWithAttribute("Namespace", nameSpace, new String[] { edmxprefix + ":" + "DataServices", "Schema" });
			if (schemaElementDocuments.isEmpty())
			{
				return null;
			}
			List<IParserDocument> resultDocuments = schemaElementDocuments.get(0).getDocumentsWithAttribute("Name", name, new String[] { "ComplexType" });
			if (resultDocuments.isEmpty())
			{
				return null;
			}
			return new ODataComplexType((ParserDocument) resultDocuments.get(0));
		}
		else
		{
			List<IParserDocument> documents = getDocumentsWithAttribute("Name", complexTypeReference, new String[] { edmxprefix + ":" + "DataServices", "Schema", "ComplexType" });
			if (documents.isEmpty())
			{
				return null;
			}
			return new ODataComplexType((ParserDocument) documents.get(0));
		}
	}

	public String getTargetCollectionIdForNavigationProperty(String sourceCollectionId, String navigationPropertyName)
	{
		if (sourceCollectionId == null)
		{
			throw new IllegalArgumentException("Argument 'sourceCollectionId' must not be null.");
		}
		if (navigationPropertyName == null)
		{
			throw new IllegalArgumentException("Argument 'navigationPropertyName' must not be null.");
		}
		// Follows collection to entity type to navigation property, then its relationship to
		// association to association set, and finally the end named by ToRole. Any missing link
		// returns null.
		IODataEntityType entityType = getEntityTypeForCollection(sourceCollectionId);
		if (entityType == null)
		{
			return null;
		}
		IODataNavigationProperty navProperty = entityType.getNavigationProperty(navigationPropertyName);
		if (navProperty == null)
		{
			return null;
		}
		String toRole = navProperty.getToRole();
		if (toRole == null)
		{
			return null;
		}
		String relationShip = navProperty.getRelationship();
		if (relationShip == null)
		{
			return null;
		}
		IODataAssociation association = getAssociation(relationShip);
		if (association == null)
		{
			return null;
		}
		// The association set is keyed by the qualified association name, so the relationship's
		// namespace is put back in front; for "NS.Assoc_1" with name "Assoc_1" the lookup key is
		// "NS.Assoc_1". A leading dot at index 0 adds nothing.
		String assocName = association.getName();
		int lastPointIndex = relationShip.lastIndexOf('.');
		if (lastPointIndex > 0)
		{
			assocName = relationShip.substring(0, lastPointIndex + 1) + assocName;
		}
		IODataAssociationSet associationSet = getAssociationSet(assocName);
		if (associationSet == null)
		{
			return null;
		}
		IODataAssociation.IODataAssociationEnd associationEnd = associationSet.getAssociationEnd(toRole);
		if (associationEnd == null)
		{
			return null;
		}
		return associationEnd.getCollectionId();
	}

	public List<IODataAssociation> getAssociations()
	{
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		List<IParserDocument> associationDocuments = getDocuments(prefix + ":" + "DataServices", "Schema", "Association");
		List<IODataAssociation> resultList = new ArrayList<IODataAssociation>();
		for (IParserDocument associationDocument : associationDocuments)
		{
			resultList.add(new ODataAssociation((ParserDocument) associationDocument));
		}
		return resultList;
	}

	public List<IODataAssociationSet> getAssociationSets()
	{
		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		List<IParserDocument> associationSetDocuments = getDocuments(prefix + ":" + "DataServices", "Schema", "EntityContainer", "AssociationSet");
		List<IODataAssociationSet> resultList = new ArrayList<IODataAssociationSet>();
		for (IParserDocument associationSetDocument : associationSetDocuments)
		{
			resultList.add(new ODataAssociationSet((ParserDocument) associationSetDocument));
		}
		return resultList;
	}

	public ODataAssociationSet getAssociationSet(String associationName)
	{
		if (associationName == null)
		{
			throw new IllegalArgumentException("Argument 'associationName' must not be null");
		}

		String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		// The first AssociationSet whose Association attribute equals associationName is returned,
		// or null if none matches.
		IParserDocument document =  getDocumentWithAttribute("Association", associationName, new String[] { prefix + ":" + "DataServices", "Schema", "EntityContainer", "AssociationSet" });
		return document == null ? null : new ODataAssociationSet((ParserDocument) document);
	}

	public ODataAssociation getAssociation(String relationShip)
	{
		if (relationShip == null)
		{
			throw new IllegalArgumentException("Argument 'relationShip' must not be null.");
		}
		int lastPointIndex = relationShip.lastIndexOf('.');
		String edmxprefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/06/edmx");
		// Uses the same namespace split as getEntityType, but searches Association elements.
		if (lastPointIndex >= 0 && lastPointIndex < relationShip.length() - 1)
		{
			String nameSpace = relationShip.substring(0, lastPointIndex);
			String name = relationShip.substring(lastPointIndex + 1);
			List<IParserDocument> schemaElementDocuments = getDocumentsWithAttribute("Namespace", nameSpace, new String[] { edmxprefix + ":" + "DataServices", "Schema" });
			if (schemaElementDocuments.isEmpty())
			{
				return null;
			}
			List<IParserDocument> resultDocuments = schemaElementDocuments.get(0).getDocumentsWithAttribute("Name", name, new String[] { "Association" });
			if (resultDocuments.isEmpty())
			{
				return null;
			}
			return new ODataAssociation((ParserDocument) resultDocuments.get(0));
		}
		else
		{
			List<IParserDocument> documents = getDocumentsWithAttribute("Name", relationShip, new String[] { edmxprefix + ":" + "DataServices", "Schema", "Association" });
			if (documents.isEmpty())
			{
				return null;
			}
			return new ODataAssociation((ParserDocument) documents.get(0));
		}
	}

	public IODataServiceDocument getServiceDocument()
	{
		return serviceDocument;
	}

	public void setServiceDocument(IODataServiceDocument serviceDocument)
	{
		this.serviceDocument = serviceDocument;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		// The service document is written after the base document state; readExternal must read in
		// the same order.
		out.writeObject(serviceDocument);
		out.flush();
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		serviceDocument = (IODataServiceDocument) in.readObject();
	}
}
