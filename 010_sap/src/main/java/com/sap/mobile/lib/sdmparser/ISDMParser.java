package com.sap.mobile.lib.sdmparser;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

/**
 * Interface of the central parser which implements all methods to read data from
 * and write data to the OData XML files.
 * 
 */
public interface ISDMParser {
    /**
     * The parsing logic takes the XML string and creates the object structure to which the interface get* methods
     * support access.
     * 
     * @return The service document object.
     * @throws SDMParserException
     *             if no service document can be created from the provided
     *             string
     */
    public ISDMODataServiceDocument parseSDMODataServiceDocumentXML(String serviceDocumentXML) throws SDMParserException,
            IllegalArgumentException;

    /**
     * The parsing logic takes the XML from the InputStream and creates the
     * object structure to which the interface get* methods support access.
     * 
     * @return The data of the parsed service document.
     * @throws SDMParserException
     *             if no service document can be created from the provided stream
     */
    public ISDMODataServiceDocument parseSDMODataServiceDocumentXML(InputStream serviceDocumentXMLIS)
            throws SDMParserException, IllegalArgumentException;

    /**
     * 
     * @param xml
     *            the data to parse
     * @param serviceDocument
     *            The service document.
     * @return Schema object
     * @throws SDMParserException
     *             if no schema document can be created from the provided string
     */
    public ISDMODataSchema parseSDMODataSchemaXML(String xml, ISDMODataServiceDocument serviceDocument)
            throws SDMParserException, IllegalArgumentException;

    /**
     * 
     * @param xmlStream
     *            the data to parse
     * @param serviceDocument
     *            The service document.
     * @return Schema object
     * @throws SDMParserException
     *             if no schema document can be created from the provided stream
     */
    public ISDMODataSchema parseSDMODataSchemaXML(InputStream xmlStream, ISDMODataServiceDocument serviceDocument)
            throws SDMParserException, IllegalArgumentException;

    /**
     * Turns XML String to parsed data structure.
     * 
     * @param xml
     *            the data to parse
     * @param collectionId
     *            The collection ID.
     * @param schemaDocument
     *            The schema document.
     * @throws SDMParserException
     */
    public List<ISDMODataEntry> parseSDMODataEntriesXML(String xml, String collectionId, ISDMODataSchema schemaDocument)
            throws SDMParserException, IllegalArgumentException;

    /**
     * 
     * @param xmlStream
     *            the data to parse
     * @param collectionId
     *            The collection ID.
     * @param schemaDocument
     *            The schema document.
     * @throws SDMParserException
     */
    public List<ISDMODataEntry> parseSDMODataEntriesXML(InputStream xmlStream, String collectionId,
            ISDMODataSchema schemaDocument) throws SDMParserException, IllegalArgumentException;

    /**
     * 
     * @param xml
     *            the data to parse
     * @return Open Search Description object
     * @throws SDMParserException
     *             if no Open Search Description document can be created from the provided string
     */
    public ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(String xml, String collectionId,
            ISDMODataServiceDocument serviceDocument) throws SDMParserException, IllegalArgumentException;

    /**
     * 
     * @param xmlStream
     *            the data to parse
     * @return Open Search Description object
     * @throws SDMParserException
     *             if no Open Search Description document can be created from the provided stream
     */
    public ISDMODataOpenSearchDescription parseSDMODataOpenSearchDescriptionXML(InputStream xmlStream,
            String collectionId, ISDMODataServiceDocument serviceDocument) throws SDMParserException,
            IllegalArgumentException;

    /**
     * 
     * @param xml
     *            the data to parse
     * @return Error object
     */
    public ISDMODataError parseSDMODataErrorXML(String xml) throws SDMParserException, IllegalArgumentException;

    /**
     * 
     * @param xmlStream
     *            the data to parse
     * @return Error object
     */
    public ISDMODataError parseSDMODataErrorXML(InputStream xmlStream) throws SDMParserException,
            IllegalArgumentException;

    /**
     * Writes most relevant changes of an entry document to the XML string
     * 
     * @param updatedEntryDocument
     *            The entry document.
     */
    public String buildSDMODataEntryXML(ISDMODataEntry updatedEntryDocument) throws SDMParserException,
            IllegalArgumentException;

    /**
     * Method takes a SDMODataDocument which is a:
     * {@link ISDMODataServiceDocument}, {@link ISDMODataEntry} or {@link ISDMODataSchema} document
     * and builds a XML string out of the structured data
     * 
     * @param document
     *            corresponds with a {@link ISDMODataServiceDocument}, {@link ISDMODataEntry} or {@link ISDMODataSchema} document
     * @return the complete XML related to the document instance.
     */
    public String buildSDMODataDocumentXML(ISDMParserDocument document) throws SDMParserException,
            IllegalArgumentException;

    /**
     * Most general parsing logic which can be used to parse any of the available XML documents
     * 
     * @param xml
     *            Data to parse
     * @return The parsed document.
     * @throws SDMParserException
     *             if no document can be created from the provided
     *             string
     */
    public ISDMParserDocument parseXML(String xml) throws SDMParserException, IllegalArgumentException;

    /**
     * Most general parsing logic which can be used to parse any of the available XML documents
     * 
     * @param xml
     *            InputStream to read the XML data from
     * @return The parsed document.
     * @throws SDMParserException
     *             if no document can be created from the provided stream
     */
    public ISDMParserDocument parseXML(InputStream xml) throws SDMParserException, IllegalArgumentException;

    /**
     * Turns XML String to parsed data structure.
     * 
     * @param data
     *            the data to parse
     * @param functionImport
     *            Function import data
     * @param schemaDocument
     *            The schema document.
     * @return the result of the function import parsed according to the description in the schema document
     * @throws SDMParserException
     */
    public List<ISDMODataEntry> parseFunctionImportResultXML(String data, ISDMODataFunctionImport functionImport,
            ISDMODataSchema schemaDocument) throws SDMParserException, IllegalArgumentException;

    /**
     * 
     * @param xmlStream
     *            the data to parse
     * @param functionImport
     *            Function import data
     * @param schemaDocument
     *            The schema document.
     * @return the result of the function import parsed according to the description in the schema document
     * @throws SDMParserException
     */
    public List<ISDMODataEntry> parseFunctionImportResultXML(InputStream xmlStream,
            ISDMODataFunctionImport functionImport, ISDMODataSchema schemaDocument) throws SDMParserException,
            IllegalArgumentException;

    /**
     * Enables or disables the parser's performance log.
     * 
     * @param enable
     *            if true: enable performance monitor; if false: disable performance monitor
     * @param context
     *            the Android context
     */
    public void enableParserPerformanceLog(boolean enable, Context context);
}
