package com.sap.mobile.lib.parser;

/**
 * Interface for the parameter element.
 * 
 */
public interface IODataParameter extends IParserDocument {
    public static final String ELEMENT_PARAMETER = "Parameter";

    /**
     * These values are compared with the Mode attribute to build the input and output name lists
     * on IODataFunctionImport and IODataLink.
     */
    public static final String VALUE_MODE_IN = "In";
    public static final String VALUE_MODE_OUT = "Out";

    /**
     * The Name, Type and Mode attributes are each returned as raw text by their getters.
     */
    public static final String ATTRIBUTE_NAME = "Name";
    public static final String ATTRIBUTE_TYPE = "Type";
    public static final String ATTRIBUTE_MODE = "Mode";

    /**
     * The <em>Name</em> attribute valu obtained from the <em>Parameter</em>
     * element.
     * 
     * @return The <em>Name</em> attribute valu obtained from the
     *         <em>Parameter</em> element.
     */
    public String getName();

    /**
     * The <em>Type</em> attribute value obtained from the <em>Parameter</em>
     * element.
     * 
     * @return The <em>Type</em> attribute value obtained from the
     *         <em>Parameter</em> element.
     */
    public String getType();

    /**
     * The <em>Mode</em> attribute value obtained from the <em>Parameter</em>
     * element.
     * 
     * @return The <em>Mode</em> attribute value obtained from the
     *         <em>Parameter</em> element.
     */
    public String getMode();

}
