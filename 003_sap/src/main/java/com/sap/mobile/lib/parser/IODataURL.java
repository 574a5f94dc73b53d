package com.sap.mobile.lib.parser;

import java.util.List;
import java.util.Map;

/**
 * Interface with the document with the Url element data.
 * 
 */
public interface IODataURL extends IParserDocument {
    public static final String ELEMENT_URL = "Url";

    /**
     * The template attribute holds an OpenSearch template, where {name} marks a mandatory
     * parameter and {name?} an optional one. For example, "q={searchTerms}&p={startPage?}" gives
     * mandatory [searchTerms] and optional [startPage], and getTemplateParameters returns both.
     * getUrlFromTemplate needs a non-empty value for every parameter, optional ones included, or
     * it throws.
     */
    public static final String ATTRIBUTE_TEMPLATE = "template";
    public static final String ATTRIBUTE_TYPE = "type";

    /**
     * The <em>string</em> of the url template obtained from the <em>ATTRIBUTE_TEMPLATE</em> attribute.
     * 
     * @return Url template string
     */
    public String getTemplate();

    /**
     * The <em>string</em> of the url type obtained from the <em>ATTRIBUTE_TYPE</em> attribute.
     * 
     * @return Url type string
     */
    public String getType();

    /**
     * The <em>string</em> of the full valid Url obtained by inserting the template parameters.
     * 
     * @return String - the URL extracted from the template.
     */
    public String getUrl();

    /**
     * The list all <em>mandatory</em> template parameters.
     * 
     * @return All mandatory parameters in the url template (the braces are removed).
     */
    public List<String> getMandatoryTemplateParameters();

    /**
     * The list all <em>optional</em> template parameters.
     * 
     * @return All optional parameters in the url template (the braces are removed).
     */
    public List<String> getOptionalTemplateParameters();

    /**
     * The list all mandatory and optional template parameters.
     * 
     * @return All parameters in the url template (the braces and question marks are removed).
     */
    public List<String> getTemplateParameters();

    /**
     * Returns full valid URL extracted from the template by inserting all given template parameters (mandatory and optional).
     * 
     * @return String - the URL extracted from the template.
     * @param parameterValueList
     *             List of pairs with parameter values (Name, Value). All mandatory and optional parameters must be included, otherwise an exception is thrown.
     *             Any missing mandatory/optional parameter, also an empty value of a parameter, is an error.
     * @throws IllegalArgumentException
     *             If at least one parameter was not found in the template or if not all mandatory/optional parameters where provided.
     */
    public String getUrlFromTemplate(Map<String, String> parameterValueList);
}
