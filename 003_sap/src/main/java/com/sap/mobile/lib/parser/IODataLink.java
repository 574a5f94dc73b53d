package com.sap.mobile.lib.parser;

import java.util.List;
import java.util.Map;

/**
 * Interface for the link element / inline part.
 * 
 */
public interface IODataLink extends IParserDocument {
    /**
     * Link href values are relative. getUrl prefixes the service path, and getUrlWithParameters
     * also adds the given parameter values.
     */
    public static final String ELEMENT_LINK = "link";
    /**
     * Entries nested under inline are returned by getInlineEntries. Without an inline section that
     * list is empty, not null.
     */
    public static final String ELEMENT_INLINE = "inline";
    /**
     * Parameter children are split by their Mode attribute into getInputParameterNames and
     * getOutputParameterNames.
     */
    public static final String ELEMENT_PARAMETER = "Parameter";
    public static final String ELEMENT_PARAMETERSET = "ParameterSet";

    /**
     * These are whole rel values, unlike the two fragments below.
     */
    public static final String ATTRIBUTE_REL_VALUE_EDIT = "edit";
    public static final String ATTRIBUTE_REL_VALUE_SELF = "self";

    /**
     * getHref returns the raw relative value, and getUrl returns it combined with the service path
     * prefix.
     */
    public static final String ATTRIBUTE_HREF = "href";
    public static final String ATTRIBUTE_REL = "rel";
    public static final String ATTRIBUTE_TITLE = "title";
    public static final String ATTRIBUTE_SEMANTICS = "semantics";

    /**
     * These are parts of a rel value rather than a full value, unlike edit and self.
     */
    public static final String ATTRIBUTE_VALUEPART_RELATED = "/related/";
    public static final String ATTRIBUTE_VALUESUFFIX_SUBSCRIPTION = "rel#subscribe";

    /**
     * The <em>rel</em> attribute value obtained from the <em>link</em> element.
     * 
     * @return The <em>rel</em> attribute value obtained from the <em>link</em>
     *         element.
     */
    public String getRel();

    /**
     * The <em>title</em> attribute value obtained from the <em>link</em>
     * element.
     * 
     * @return The <em>title</em> attribute value obtained from the
     *         <em>link</em> element.
     */
    public String getTitle();

    /**
     * The <em>String</em> containing the identification of the collection to
     * which the link relates. It contains the collection identification as
     * identified in the whole OData service.
     * 
     * @return The whole path to the collection
     */
    public String getTargetCollectionId();

    /**
     * Sets the whole path/the global part of link to the collection to the
     * {@link String} returned by the getter method
     * {@link #getTargetCollectionId()}.
     * 
     * @param targetCollectionId
     *            The global part of the link from the root of the SAP Gateway
     *            service.
     */
    public void setTargetCollectionId(String targetCollectionId);

    /**
     * The list of {@link IODataEntry}s represented by the child entries of the
     * <em>inlined</em> element.
     * 
     * @return The list of {@link IODataEntry}s in the inline section. If no inline
     *         section exists then an empty list is returned.
     */
    public List<IODataEntry> getInlineEntries();

    /**
     * The value of th <em>semantics attribute</em> obtained from the
     * <em>link</em> element.
     * 
     * @return The value of th <em>semantics attribute</em> obtained from the
     *         <em>link</em> element.
     */
    public String getSemantics();

    /**
     * Returns all <em>Parameter</em> child elements of the <em>link</em>
     * element.
     * 
     * @return All <em>Parameter</em> child elements of the <em>link</em>
     *         element.
     */
    public List<IODataParameter> getParameters();

    /**
     * Returns the names of the child parameter elements with the <em>Mode="In"</em>
     * attribute.
     * 
     * @return The names of the child parameter elements with the <em>Mode="In"</em>
     *         attribute.
     */
    public List<String> getInputParameterNames();

    /**
     * Returns the names of the child parameter elements with the <em>Mode="Out"</em>
     * attribute.
     * 
     * @return The names of the child parameter elements with the <em>Mode="Out"</em>
     *         attribute.
     */
    public List<String> getOutputParameterNames();

    /**
     * Returns the link value extracted from the link definition.
     * 
     * @return The link value extracted from the link definition.
     */
    public String getHref();

    /**
     * Returns string URL of the link. (SAP Gateway service path prefix and the
     * link relative URL are combined.)
     * 
     * @return String - the URL of the link
     */
    public String getUrl();

    /**
     * Returns string URL of the link with added parameters. (SAP Gateway service path prefix and the link relative URL are
     * combined.)
     * 
     * @param parameterValueMap
     *            The map with the parameter values.
     * @return
     *         String - the URL of the link
     */
    public String getUrlWithParameters(Map<String, String> parameterValueMap);

    /**
     * Returns the schema object.
     * 
     * @return the schema object.
     */
    public IODataSchema getSchema();

    /**
     * Sets the schema object.
     * 
     * @param schemaDocument
     *            The schema document
     */
    public void setSchema(final IODataSchema schemaDocument);
}
