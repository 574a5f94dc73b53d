package com.sap.mobile.lib.parser;

import java.util.List;

/**
 * A ComplexType is a named set of Property elements, fetched by name through
 * IODataSchema.getComplexType.
 */
public interface IODataComplexType extends IParserDocument {
    public static final String ELEMENT_COMPLEXTYPE = "ComplexType";
    public static final String ATTRIBUTE_NAME = "Name";

    public static final String ELEMENT_PROPERTY = "Property";

    public String getName();

    public List<IODataProperty> getProperties();

}
