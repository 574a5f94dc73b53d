package com.sap.mobile.lib.parser;

import android.content.Context;

import java.io.InputStream;
import java.util.List;

/**
 * Parses OData documents (Atom XML, or JSON when the text starts with '{') into parser documents
 * and builds request bodies from entries.
 */
public interface IParser {

    public IParserDocument parse(InputStream stream) throws ParserException;

    public IParserDocument parse(String xml) throws ParserException;

    public IODataServiceDocument parseODataServiceDocument(String serviceDocument) throws ParserException;

    public IODataServiceDocument parseODataServiceDocument(InputStream stream) throws ParserException;

    /**
     * Parses metadata and joins the schema and the service document to each other.
     */
    public IODataSchema parseODataSchema(String schema, IODataServiceDocument serviceDocument) throws ParserException;

    public IODataSchema parseODataSchema(InputStream stream, IODataServiceDocument serviceDocument) throws ParserException;

    public List<IODataEntry> parseODataEntries(String entries, String collectionId, IODataSchema schema) throws ParserException;

    public List<IODataEntry> parseODataEntries(InputStream stream, String collectionId, IODataSchema schema) throws ParserException;

    public IODataFeed parseODataFeed(String feed, String collectionId, IODataSchema schema) throws ParserException;

    public IODataFeed parseODataFeed(InputStream stream, String collectionId, IODataSchema schema) throws ParserException;

    /**
     * With a service document and a collection id, the description is also registered on the
     * service document.
     */
    public IODataOpenSearchDescription parseODataOpenSearchDescription(String openSearchDescription, String collectionId,
            IODataServiceDocument serviceDocument) throws ParserException;

    public IODataOpenSearchDescription parseODataOpenSearchDescription(InputStream stream, String collectionId,
            IODataServiceDocument serviceDocument) throws ParserException;

    public IODataError parseODataError(String error) throws ParserException;

    public IODataError parseODataError(InputStream stream) throws ParserException;

    /**
     * Returns a feed's or entry's entries, or one entry holding a complex or simple result below
     * the result element.
     */
    public List<IODataEntry> parseFunctionImportResult(String document, IODataFunctionImport functionImport,
            IODataSchema schema) throws ParserException;

    public List<IODataEntry> parseFunctionImportResult(InputStream stream, IODataFunctionImport functionImport,
            IODataSchema schema) throws ParserException;

    public String buildODataDocument(IParserDocument document) throws ParserException;

    /**
     * Builds the body for creating or updating the entry: formatType 1 gives Atom XML, any other
     * value JSON.
     */
    public String buildODataEntryRequestBody(IODataEntry entry, String collectionId, IODataSchema schema, int formatType)
            throws ParserException;

    /**
     * Turns timing of each parse method (through the performance-tracing library) on or off.
     */
    public void enableParserPerformanceLog(boolean perflog, Context applicationContext);
}
