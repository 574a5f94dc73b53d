/*
 * Wraps a Url element, reading its template and type attributes and resolving its text value
 * against a base URL that the owning object sets. Template placeholders take two forms, {name} for
 * mandatory and {name?} for optional parameters, which the parameter methods extract with regular
 * expressions. getUrlFromTemplate fills them with URL-encoded values, fails if a mandatory
 * placeholder remains, and strips leftover optional ones. write and read persist the base URL as
 * one line after the superclass data.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of ISDMODataURL; Wraps a SDMParserDocument instance.
 */
public class SDMODataURL extends SDMParserDocument implements ISDMODataURL {
    /**
     * To maintain version compatibility during object deserialization
     */
    private static final long serialVersionUID = -2546156721880780858L;

    /**
     * Stays null unless setBaseUrl is called; write turns null into an empty line, so after read
     * it comes back as an empty string rather than null.
     */
    protected String baseUrl;

    /**
     * Constructor
     */
    public SDMODataURL() {
        super("Url");
    }

    /**
     * Constructor
     * 
     * @param routes
     *            routing index array
     * @param values
     *            values array
     */
    protected SDMODataURL(int[] routes, String[] values) {
        super(routes, values);
    }

    /**
     * Constructor
     * 
     * @param document
     *            wrapped SDMParserDocument
     */
    public SDMODataURL(SDMParserDocument document) {
        super(document);
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataURL#getTemplate()}
     */
    public String getTemplate() {
        return this.getAttribute("template");
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataURL#getType()}
     */
    public String getType() {
        return this.getAttribute("type");
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataURL#getUrl()}
     */
    public String getUrl() {
        String url = this.getValue();
        // The element text may be relative, so it is resolved against the base URL supplied by the
        // owner.
        return SDMParserDocument.resolveUrl(this.baseUrl, url);
    }

    /**
     * Sets the base URL that is used in {@link #getUrl()}.
     * 
     * @param baseUrl
     *            base URL
     */
    protected void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataURL#getTemplateParameters()}
     */
    public List<String> getTemplateParameters() {
        String template = this.getTemplate();
        List<String> resultList = new ArrayList<String>();
        if (template == null) {
            return resultList;
        }
        int resLen;
        int strLength;
        // Matches one or more word characters in braces with an optional trailing '?', catching
        // both placeholder forms in a single pass.
        Pattern p = Pattern.compile("\\{\\w+\\??\\}");
        Matcher m = p.matcher(template);
        boolean found = m.find();
        while (found) {
            char[] result = m.group().toCharArray();
            resLen = result.length;
            // The braces are always stripped; the '?' is dropped as well. For "{id}" the length is
            // 4, so 2 characters from index 1 give "id"; for "{q?}" result[2] is '?', so 1
            // character gives "q".
            if (result[resLen - 2] == '?') {
                strLength = resLen - 3;
            } else {
                strLength = resLen - 2;
            }
            resultList.add(new String(result, 1, strLength));
            found = m.find();
        }
        return resultList;
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataURL#getMandatoryTemplateParameters()}
     */
    public List<String> getMandatoryTemplateParameters() {
        return getMandatoryTemplateParameters(getTemplate());
    }

    /**
     * See {@link #getMandatoryTemplateParameters()}</br></br>This method is not
     * part of the public Java API
     */
    protected List<String> getMandatoryTemplateParameters(String template) {
        List<String> resultList = new ArrayList<String>();
        if (template == null) {
            return resultList;
        }
        // No '?' is allowed before the closing brace, so "{q?}" is not matched and only mandatory
        // names are returned.
        Pattern p = Pattern.compile("\\{(\\w+)\\}");
        Matcher m = p.matcher(template);
        boolean found = m.find();
        while (found) {
            resultList.add(m.group(1));
            found = m.find();
        }
        return resultList;
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataURL#getOptionalTemplateParameters()}
     */
    public List<String> getOptionalTemplateParameters() {
        return getOptionalTemplateParameters(getTemplate());
    }

    /**
     * See {@link #getOptionalTemplateParameters()}</br></br>This method is not
     * part of the public Java API
     */
    protected List<String> getOptionalTemplateParameters(String template) {
        List<String> resultList = new ArrayList<String>();
        if (template == null) {
            return resultList;
        }
        // Needs the '?', so only optional placeholders are matched; group 1 is the bare name.
        Pattern p = Pattern.compile("\\{(\\w+)\\?\\}");
        Matcher m = p.matcher(template);
        boolean found = m.find();
        while (found) {
            resultList.add(m.group(1));
            found = m.find();
        }
        return resultList;
    }

    /**
     * See {@link com.sap.mobile.lib.sdmparser.ISDMODataURL#getUrlFromTemplate(Map)}
     */
    public String getUrlFromTemplate(Map<String, String> parameters) {
        String template = this.getTemplate();
        // A missing template returns null before the argument check, so a null map is accepted in
        // that case.
        if (template == null) {
            return null;
        }
        if (parameters == null) {
            throw new IllegalArgumentException("Argument 'parameter' must not be null");
        }
        String value;
        String encodedValue;
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            value = parameter.getValue();
            // Null values are skipped, leaving their placeholder in place; a mandatory one then
            // triggers the exception below.
            if (value == null) {
                continue;
            }
            // If key is missing, value will not be replaced
            encodedValue = URLEncoder.encode(value);
            // Both placeholder forms are replaced, so one key fills either a mandatory or an
            // optional slot.
            template = template.replace("{" + parameter.getKey() + "}", encodedValue);
            template = template.replace("{" + parameter.getKey() + "?}", encodedValue);
        }
        // The check runs on the substituted template. Example: "a/{id}/b{q?}" with id=7 becomes
        // "a/7/b{q?}", which has no mandatory placeholder left, so the loop below strips "{q?}"
        // and returns "a/7/b".
        List<String> remainingParameters = getMandatoryTemplateParameters(template);
        if (!remainingParameters.isEmpty()) {
            throw new IllegalArgumentException(
                    "Mandatory parameters missing; Check mandatory parameters before using this method.");
        }
        List<String> remainingOptionalParameters = getOptionalTemplateParameters(template);
        for (String parameterName : remainingOptionalParameters) {
            template = template.replace("{" + parameterName + "?}", "");
        }
        return template;
    }

    @Override
    public void write(BufferedWriter writer) throws SDMPersistenceException {
        super.write(writer);
        try {
            // The line is always written, even when empty, so read can consume exactly one line.
            writer.write(this.baseUrl == null ? "" : this.baseUrl);
            writer.newLine();
        } catch (IOException e) {
            throw new SDMPersistenceException(e);
        }
    }

    @Override
    public void read(BufferedReader reader) throws SDMPersistenceException {
        super.read(reader);
        try {
            // readLine returns null only at end of stream; an empty stored line gives an empty
            // string.
            this.baseUrl = reader.readLine();
        } catch (IOException e) {
            throw new SDMPersistenceException(e);
        }
    }
}
