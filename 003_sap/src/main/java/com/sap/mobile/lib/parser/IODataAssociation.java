/*
 * Describes a parsed Association element as a name plus its End elements, each End giving a role,
 * type, entity set and multiplicity; IODataAssociationSet reuses this shape for association sets.
 */
package com.sap.mobile.lib.parser;

import java.util.List;

public interface IODataAssociation extends IParserDocument {
    public static final String ELEMENT_ASSOCIATION = "Association";
    public static final String ATTRIBUTE_NAME = "Name";
    /**
     * Same text as ELEMENT_ASSOCIATION but read as an attribute; an AssociationSet returns its
     * value from getAssociation.
     */
    public static final String ATTRIBUTE_ASSOCIATION = "Association";

    public static final String ELEMENT_ASSOCIATIONEND = "End";

    public String getName();

    public List<IODataAssociationEnd> getAssociationEnds();

    /**
     * Picks one end by the value of its Role attribute.
     */
    public IODataAssociationEnd getAssociationEnd(String role);

    public static interface IODataAssociationEnd {
        public static final String ATTRIBUTE_ROLE = "Role";
        public static final String ATTRIBUTE_TYPE = "Type";
        public static final String ATTRIBUTE_ENTITYSET = "EntitySet";
        public static final String ATTRIBUTE_MULTIPLICITY = "Multiplicity";

        public String getRole();

        public String getType();

        /**
         * Returns the relative URL part of EntitySet.
         * 
         * @return The relative URL part of the EntitySet.
         */
        public String getCollectionId();

        /**
         * Returns the EntitySet.
         */
        public String getEntitySet();

        public String getMultiplicity();
    }

}
