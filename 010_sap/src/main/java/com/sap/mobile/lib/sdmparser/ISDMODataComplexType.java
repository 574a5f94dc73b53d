/*
 * Describes a named complex type from a schema document, exposing its name and the list of its
 * Property child elements.
 */
package com.sap.mobile.lib.sdmparser;

import java.util.List;

public interface ISDMODataComplexType extends ISDMParserDocument {
    public static final String ELEMENT_COMPLEXTYPE = "ComplexType";
    public static final String ATTRIBUTE_NAME = "Name";

    public static final String ELEMENT_PROPERTY = "Property";

    public String getName();

    public List<ISDMODataProperty> getProperties();

}
