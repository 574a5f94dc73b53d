package com.sap.mobile.lib.parser;

import java.util.List;

/**
 * Saves schema of an OData service.
 * 
 */
public interface IODataSchema extends IParserDocument {
    /**
     * Lookups by name return null for unknown names. getAssociations and getAssociationSets return
     * an empty list rather than null.
     */
    public static final String ATTRIBUTE_NAME = "Name";
    /**
     * On an EntitySet this names the type of its entries. getEntityTypeForCollection follows it
     * and returns null for an unknown set. ELEMENT_ENTITYTYPE has the same text but names the
     * element.
     */
    public static final String ATTRIBUTE_ENTITYTYPE = "EntityType";
    public static final String ATTRIBUTE_ENTITYSET = "EntitySet";
    /**
     * The Namespace value qualifies names such as ReturnType and Relationship.
     */
    public static final String ATTRIBUTE_NAMESPACE = "Namespace";

    /**
     * Documents nest as Edmx, then DataServices, then Schema.
     */
    public static final String ELEMENT_EDMX = "Edmx";
    public static final String ELEMENT_DATASERVICES = "DataServices";
    public static final String ELEMENT_SCHEMA = "Schema";

    /**
     * EntityContainer holds the EntitySet and FunctionImport elements.
     */
    public static final String ELEMENT_ENTITYCONTAINER = "EntityContainer";
    public static final String ELEMENT_ENTITYSET = "EntitySet";
    /**
     * This has the same text as IODataFunctionImport.ATTRIBUTE_ACTION_FOR; a function import
     * names here the collection it acts on.
     */
    public static final String ACTION_FOR = "action-for";

    public static final String ELEMENT_FUNCTIONALIMPORT = "FunctionImport";

    /**
     * These have the same values as the element constants on IODataComplexType and
     * IODataEntityType.
     */
    public static final String ELEMENT_COMPLEXTYPE = "ComplexType";

    public static final String ELEMENT_ENTITYTYPE = "EntityType";

    /**
     * Returns the corresponding service document object.
     * 
     * @return the corresponding service document object.
     */
    public IODataServiceDocument getServiceDocument();

    /**
     * Sets the corresponding service document object.
     * 
     * @param document
     *            The service document.
     */
    public void setServiceDocument(IODataServiceDocument document);

    /**
     * Returns the entity set with the provided name or null if the entity set with such name does not exist.
     * 
     * @param entitySetShortName
     *            The name of the entity set.
     * @return The entity set with the provided name or null if the entity set with such name does not exist.
     */
    public IODataEntitySet getEntitySet(String entitySetShortName);

    /**
     * Returns the entity type with the provided name or null if the entity type with such name does not exist.
     * 
     * @param entityTypeShortName
     *            The name of the entity type.
     * @return the entity type with the provided name or null if the entity type with such name does not exist.
     */
    public IODataEntityType getEntityType(String entityTypeShortName);

    /**
     * Returns the entity type related to the provided entity set.
     * 
     * @param collectionId
     *            The name of the entity set.
     * @return The entity type related to the provided entity set or null if
     *         no entity set with the provided name exists.
     */
    public IODataEntityType getEntityTypeForCollection(String collectionId);

    /**
     * Returns the list of all function imports.
     * 
     * @return The list of all function imports.
     */
    public List<IODataFunctionImport> getFunctionImports();

    /**
     * Gets the list of all cumplex types.
     * 
     * @return the list of all cumplex types.
     */
    public List<IODataComplexType> getComplexTypes();

    /**
     * Gets the complex type definition with the provided name.
     * 
     * @param complexTypeShortName
     *            The name of the complex type. (Namespace prefixed.)
     * @return The complex type with the provided name or null if no complex type with such name exists.
     */
    public IODataComplexType getComplexType(String complexTypeShortName);

    /**
     * Returns the list of function imports of the corresponding collection.
     * 
     * @param collectionId
     *            The Id of the collection which corresponds with an <em>EntitySet</em>.
     * @return The list of function imports of the corresponding collection.
     */
    public List<IODataFunctionImport> getFunctionImportsForCollection(String collectionId);

    /**
     * The method returns the corresponging association for the provided Association name.
     * 
     * @param associationShortName
     *            The short name of the Association.
     * @return The Association with the provided name or null.
     */
    public IODataAssociation getAssociation(String associationShortName);

    /**
     * The method returns the corresponging AssociationSet for the provided AssociationSet name.
     * 
     * @param associationSetShortName
     *            The short name of the AssociationSet.
     * @return The AssociationSet with the provided name or null.
     */
    public IODataAssociationSet getAssociationSet(String associationSetShortName);

    /**
     * Returns list of AssociationSet objects.
     * 
     * @return The list of AssociationSet objects or empty list.
     */
    public List<IODataAssociationSet> getAssociationSets();

    /**
     * Returns the list of Association objects.
     * 
     * @return The list of Association objects or empty list.
     */
    public List<IODataAssociation> getAssociations();

    /**
     * Returns the ID of the collection related by the navigation property of the provided entry type.
     * 
     * @param entryTypeName
     *            The name of the entry type.
     * @param refCollectionId
     *            The collection referenced by the navigation property.
     * @return The ID of the referenced collection.
     */
    public String getTargetCollectionIdForNavigationProperty(String entryTypeName, String refCollectionId);

}
