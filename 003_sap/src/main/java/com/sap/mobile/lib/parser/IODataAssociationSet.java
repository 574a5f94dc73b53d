package com.sap.mobile.lib.parser;

/**
 * An AssociationSet binds an Association to entity sets. It has the association's ends, each
 * naming its EntitySet, and refers to the association by its qualified name.
 */
public interface IODataAssociationSet extends IODataAssociation {
    public static final String ELEMENT_ASSOCIATIONSET = "AssociationSet";

    /**
     * Returns the qualified name of the association this set binds.
     *
     * @return The value of the Association attribute.
     */
    public String getAssociation();
}
