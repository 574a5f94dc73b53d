/*
 * Wraps a parsed FunctionImport element, which describes a service operation, and reads its name,
 * return type, HTTP method, entity set and Parameter children. baseUrl, set through setBaseUrl, is
 * what getExecutionUrl resolves the function name against before appending the encoded query
 * parameters. getReturnTypeEnum classifies the result from the EntitySet and ReturnType
 * attributes. Parameter children are rewrapped as SDMODataParameter, and their Mode splits them
 * into input and output names. write and read persist baseUrl as one line after the superclass
 * state, so the two must stay in the same order.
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

/**
 * OData Function Import Object. Should be derived from SDMParserDocument.
 */
public class SDMODataFunctionImport extends SDMParserDocument implements ISDMODataFunctionImport
{
    private static final long serialVersionUID = -1620887895768635265L;

    /**
     * Base URL used to resolve function import name to URL for execution.
     */
    protected String baseUrl;

    /**
     * Constructor for internal local creation.
     */
    public SDMODataFunctionImport()
    {
        super("FunctionImport");
    }

    /**
     * Internal constructor.
     * @param index           The route to this {@link SDMParserDocument}.
     * @param nodeChildren     The node children of this object.
     */
    protected SDMODataFunctionImport(final int[] index, final String[] nodeChildren)
    {
        super(index, nodeChildren);
    }

    /**
     * Copy constructor.
     *
     * @param other  The object to copy.
     */
    public SDMODataFunctionImport(final SDMParserDocument other)
    {
        super(other);
    }

    @Override
    public String getName()
    {
        return getAttribute("Name");
    }

    @Override
    public String getReturnType()
    {
        String returnTypeVal = getAttribute("ReturnType");
        
        return returnTypeVal;
    }

    @Override
    public String getHTTPMethod()
    {
        final String prefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
        return getAttribute(prefix + ":"
                + "HttpMethod");
    }

    @Override
    public String getCollectionId()
    {
        return getAttribute("EntitySet");
    }

    @Override
    public String getActionFor()
    {
        final String prefix = prefixMapping.get("http://www.sap.com/Protocols/SAPData");
        return getAttribute(prefix + ":"
                + "action-for");
    }

    @Override
    public String getExecutionUrl(final Map<String, String> parameters)
    {
        // Builds "&key=value" for each map entry in the map's iteration order. Entries with a null
        // key are dropped, and a null value becomes an empty value, as in "&k=".
        final StringBuffer parametersSuffix = new StringBuffer();
        for (final Map.Entry<String, String> parameterEntry : parameters.entrySet())
        {
            final String key = parameterEntry.getKey();
            if (key == null)
            {
                continue;
            }
            String value = parameterEntry.getValue();
            if (value == null)
            {
                value = "";
            }
            parametersSuffix.append('&');
            // URLEncoder.encode uses the platform default charset and turns a space into "+", so
            // the value "x y" becomes "x+y".
            parametersSuffix.append(URLEncoder.encode(key));
            parametersSuffix.append('=');
            parametersSuffix.append(URLEncoder.encode(value));
        }

        // The name is resolved against baseUrl, and when that URL has no "?", the leading "&"
        // becomes "?". For name Run with parameters a=1 and b=x y, the result ends in
        // "Run?a=1&b=x+y". If the URL already has a query, the "&" stays and the pairs are added
        // to it.
        String url = resolveUrl(baseUrl, getName());
        if (! url.contains("?") &&
                parametersSuffix.length() > 0)
        {
            parametersSuffix.setCharAt(0, '?');
        }
        return url + parametersSuffix.toString();
    }

    @Override
    public List<ISDMODataParameter> getParameters()
    {
        final List<ISDMParserDocument> parameterNodes = getDocuments("Parameter");

        final List<ISDMODataParameter> resultList = new ArrayList<ISDMODataParameter>();
        for (final ISDMParserDocument element : parameterNodes)
        {
            final ISDMODataParameter parameter = new SDMODataParameter((SDMParserDocument) element);
            resultList.add(parameter);
        }
        return resultList;
    }

    @Override
    public List<String> getInputParameterNames()
    {
        final List<ISDMParserDocument> parameterNodes = getDocuments("Parameter");

        final List<String> resultList = new ArrayList<String>();
        for (final ISDMParserDocument element : parameterNodes)
        {
            final ISDMODataParameter parameter = new SDMODataParameter((SDMParserDocument) element);
            // Only parameters whose Mode is exactly "Out" are skipped, so "InOut" and parameters
            // with no Mode count as inputs.
            if ("Out".equals(parameter.getMode()))
            {
                continue;
            }
            resultList.add(parameter.getName());
        }
        return resultList;
    }

    @Override
    public List<String> getOutputParameterNames()
    {
        final List<ISDMParserDocument> parameterNodes = getDocuments("Parameter");

        final List<String> resultList = new ArrayList<String>();
        for (final ISDMParserDocument element : parameterNodes)
        {
            final ISDMODataParameter parameter = new SDMODataParameter((SDMParserDocument) element);
            // Only "In" parameters are skipped, so "InOut" and parameters with no Mode appear in
            // both this list and the input list.
            if ("In".equals(parameter.getMode()))
            {
                continue;
            }
            resultList.add(parameter.getName());
        }
        return resultList;
    }

    @Override
    public String getEntitySet()
    {
        return getAttribute("EntitySet");
    }

    @Override
    public RETURNTYPE_ENUM getReturnTypeEnum()
    {
        // When an entity set is given, the result is an entity: a feed when ReturnType starts with
        // "Collection(", otherwise a single entry.
        if (getEntitySet() != null)
        {
            if (getReturnType().startsWith("Collection("))
            {
                return RETURNTYPE_ENUM.RETURNTYPE_FEED;
            }
            return RETURNTYPE_ENUM.RETURNTYPE_ENTRY;
        }
        // Without a ReturnType attribute the import returns nothing, so there is no type to report.
        if (getReturnType() == null)
        {
            return null;
        }
        // The upper-cased type is compared case-insensitively. "Edm.String" becomes "EDM.STRING"
        // and counts as simple through the "EDM." prefix.
        final String returnType = getReturnType().toUpperCase();
        if (returnType.startsWith("EDM."))
        {
            return RETURNTYPE_ENUM.RETURNTYPE_SIMPLE;
        }
        try
        {
            // Without that prefix, the name counts as simple only if it matches an EDMSIMPLETYPES
            // constant. valueOf throws for any other name, which is then treated as complex.
            ISDMParserDocument.EDMSIMPLETYPES.valueOf(returnType);
            return RETURNTYPE_ENUM.RETURNTYPE_SIMPLE;
        }
        catch (Exception ex)
        {
            return RETURNTYPE_ENUM.RETURNTYPE_COMPLEX;
        }
    }

    /**
     * Set base URL used to resolve the function import name to its execution URL.
     *
     * @param baseUrl base URL.
     */
    public void setBaseUrl(final String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    @Override
    public void write(final BufferedWriter bufferedWriter) throws SDMPersistenceException
    {
        super.write(bufferedWriter);

        try
        {
            // A null baseUrl is written as an empty line, so read later sets it to "" rather than
            // null.
            bufferedWriter.write(baseUrl == null ? "" : baseUrl);
            bufferedWriter.newLine();
        }
        catch (final IOException e)
        {
            throw new SDMPersistenceException(e);
        }
    }

    @Override
    public void read(final BufferedReader bufferedReader) throws SDMPersistenceException
    {
        super.read(bufferedReader);

        try
        {
            // Reads the line that write added after the superclass state; at end of stream
            // readLine gives null.
            baseUrl = bufferedReader.readLine();
        }
        catch (final IOException e)
        {
            throw new SDMPersistenceException(e);
        }
    }
}
