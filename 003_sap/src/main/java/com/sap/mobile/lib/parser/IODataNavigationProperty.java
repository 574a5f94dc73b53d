package com.sap.mobile.lib.parser;

public interface IODataNavigationProperty extends IParserDocument {
    public static final String ELEMENT_NAVIGATIONPROPERTY = "NavigationProperty";
    public static final String ATTRIBUTE_NAME = "Name";
    /**
     * The Relationship value is the namespace-prefixed association name. getName returns only this
     * navigation property's name, not the association's.
     */
    public static final String ATTRIBUTE_RELATIONSHIP = "Relationship";
    /**
     * FromRole and ToRole match IODataAssociationEnd.getRole values of the association named by
     * Relationship.
     */
    public static final String ATTRIBUTE_FROMROLE = "FromRole";
    public static final String ATTRIBUTE_TOROLE = "ToRole";

    public String getName();

    /**
     * Returns the relationship attribute because the navigation property value
     * ({@link #getName()}) is not the name of the association but the name of
     * the navigation property within the association.
     * 
     * @return The namespace prefixed name of the association.
     */
    public String getRelationship();

    public String getFromRole();

    public String getToRole();
}
