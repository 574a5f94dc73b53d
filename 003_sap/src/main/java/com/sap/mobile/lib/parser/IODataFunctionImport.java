package com.sap.mobile.lib.parser;

import java.util.List;
import java.util.Map;

/**
 * getExecutionUrl builds the call URL from a map keyed by parameter name. getInputParameterNames
 * and getOutputParameterNames split the parameters by Mode In and Out.
 */
public interface IODataFunctionImport extends IParserDocument {
    /**
     * getReturnTypeEnum sorts the namespace-prefixed ReturnType into one of these five kinds,
     * while getReturnType keeps the raw text.
     */
    public static enum RETURNTYPE_ENUM {
        RETURNTYPE_SIMPLE, RETURNTYPE_COMPLEX, RETURNTYPE_ENTRY, RETURNTYPE_FEED, RETURNTYPE_COMPLEX_COLLECTION
    }

    /**
     * This has the same value as IODataSchema.ELEMENT_FUNCTIONALIMPORT.
     */
    public static final String ELEMENT_FUNCTIONALIMPORT = "FunctionImport";
    public static final String ELEMENT_PARAMETER = "Parameter";

    public static final String ATTRIBUTE_NAME = "Name";
    /**
     * The attribute holds a collection id, which getActionFor returns when the function acts on a
     * collection. It has the same text as IODataSchema.ACTION_FOR.
     */
    public static final String ATTRIBUTE_ACTION_FOR = "action-for";
    public static final String ATTRIBUTE_RETURNTYPE = "ReturnType";
    public static final String ATTRIBUTE_HTTPMETHOD = "HttpMethod";
    /**
     * This names an EntitySet defined in the EntityContainer, and getEntitySet returns that name.
     */
    public static final String ATTRIBUTE_ENTITYSET = "EntitySet";

    /**
     * @return name of the Functional Import in the Metadata Document
     */
    public String getName();

    /**
     * Returns the value of the ReturnType. The value corresponds to namespace prefixed name of a type
     * 
     * @return raw ReturnType value which corresponds with a namespace prefixed name of a type
     */
    public String getReturnType();

    /**
     * Returns the HTTP Method used for the Function Import
     * 
     * @return The Value of the HTTPMethod attribute
     */
    public String getHTTPMethod();

    /**
     * Returns collection id of the collection related to this function import.
     * 
     * @return The collection ID the collection related to this function import.
     */
    public String getCollectionId();

    /**
     * Returns name of the EntitySet which is defined within the EntityContainer
     * 
     * @return The name of the EntitySet which is defined within the EntityContainer
     */
    public String getEntitySet();

    /**
     * @return enumeration with the Type of the ReturnType
     */
    public RETURNTYPE_ENUM getReturnTypeEnum();

    /**
     * Returns list of all parameter objects inside the Functional Import Object
     * 
     * @return list of all parameter objects inside the Functional Import Object
     */
    public List<IODataParameter> getParameters();

    /**
     * Returns list of names of parameters with mode="Out"
     * 
     * @return list of names of parameters with mode="Out"
     */
    public List<String> getOutputParameterNames();

    /**
     * Returns list of names of parameters with mode "In"
     * 
     * @return list of names of parameters with mode "In"
     */
    public List<String> getInputParameterNames();

    /**
     * If the function is an action on a collection and the collection id is specified in the {@code action-for} attribute then the method returns the value of the attribute.
     * 
     * @return
     *         If the function is an action on a collection and the collection id is specified in the {@code action-for} attribute then the method returns the value of the attribute.
     */
    public String getActionFor();

    /**
     * Builds the complete execution url for the function supplemented with the method parameter values
     * 
     * @param parameterValueMap
     *            The map with the parameter values.
     * @return the complete url for invoking the function
     */
    public String getExecutionUrl(Map<String, String> parameterValueMap);

}
