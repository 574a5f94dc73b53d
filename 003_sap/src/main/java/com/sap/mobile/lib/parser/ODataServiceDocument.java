/*
 * Models an OData service document: its xml:base, language and etag attributes, the workspaces and
 * collections beneath it, and the metadata URL derived from the base. It can also be built from a
 * JSON service document, turning each entity set name into a collection. The base URL is handed to
 * every workspace and collection it wraps, while a schema and per-collection open search
 * descriptions are attached from outside and kept in fields. Persistence appends the open search
 * descriptions after the parent's data, and read must consume them in the layout that write
 * produced.
 */
package com.sap.mobile.lib.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sap.mobile.lib.persistence.PersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ODataServiceDocument extends ParserDocument implements IODataServiceDocument
{
	/**
	 * Set only through setSchema and not included in write or read.
	 */
	protected IODataSchema													schema;
	/**
	 * Keyed by collection id; created on the first setOpenSearchDescription or by read, so it
	 * stays null until then and getOpenSearchDescription returns null meanwhile.
	 */
	protected Map<String, IODataOpenSearchDescription>	openSearchDescriptions;

	/**
	 * Constructs an instance.
	 */
	public ODataServiceDocument()
	{
		super("service");
	}

	protected ODataServiceDocument(int[] routes, String[] values)
	{
		super(routes, values);
	}

	public ODataServiceDocument(ParserDocument document)
	{
		super(document);
	}

	/**
	 * Builds the document from the "d" object of a JSON service document: each name in
	 * "EntitySets" becomes a collection (href and title) of one workspace, in the given order.
	 */
	public ODataServiceDocument(JsonObject serviceDocument)
	{
		this();
		String appPrefix = prefixMapping.get("http://www.w3.org/2007/app");
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		JsonArray entitySets = serviceDocument.getAsJsonArray("EntitySets");
		// putDocument inserts before the existing children, so the sets are taken last to first.
		for (int i = entitySets.size() - 1; i >= 0; i--)
		{
			ODataCollection collection = new ODataCollection();
			// The entity set name serves both as the relative href and as the Atom title of the
			// collection.
			collection.putAttribute(entitySets.get(i).getAsString(), "href");
			collection.putValue(entitySets.get(i).getAsString(), atomPrefix + ":" + "title");
			putDocument(collection, appPrefix + ":" + "workspace");
		}
	}
	
	@Override
	public String getBaseUrl()
	{
		return getAttribute("xml:base");
	}

	@Override
	public String getEtag() {
		return getAttribute("m:etag");
	}
	
	@Override
	public String getSchemaUrl()
	{
		return ParserDocument.resolveUrl(getBaseUrl(), "$metadata");
	}

	@Override
	public String getLanguage() 
	{
		return this.getAttribute("xml:lang");
	}
	
	@Override
	public List<IODataCollection> getAllCollections()
	{
		String prefix = prefixMapping.get("http://www.w3.org/2007/app");
		// Collections from all workspaces are flattened into one list, each given the document's
		// xml:base through setBaseUrl.
		List<IParserDocument> collectionDocuments = getDocuments(prefix + ":" + "workspace", prefix + ":" + "collection");
		List<IODataCollection> resultList = new ArrayList<IODataCollection>();
		String baseUrl = getBaseUrl();
		for (IParserDocument collectionDocument : collectionDocuments)
		{
			ODataCollection collection = new ODataCollection((ParserDocument) collectionDocument);
			collection.setBaseUrl(baseUrl);
			resultList.add(collection);
		}

		return resultList;
	}

	@Override
	public List<IODataWorkspace> getWorkspaces()
	{
		String prefix = prefixMapping.get("http://www.w3.org/2007/app");
		List<IParserDocument> documents = getDocuments(prefix + ":" + "workspace");
		List<IODataWorkspace> resultList = new ArrayList<IODataWorkspace>();
		String baseUrl = getBaseUrl();
		for (IParserDocument document : documents)
		{
			ODataWorkspace workspace = new ODataWorkspace((ParserDocument) document);
			workspace.setBaseUrl(baseUrl);
			resultList.add(workspace);
		}
		
		return resultList;
	}

	@Override
	public IODataSchema getSchema() 
	{
		return schema;
	}

	@Override
	public void setSchema(IODataSchema schema) 
	{
		this.schema = schema;
	}

	@Override
	public void setOpenSearchDescription(String collectionId, IODataOpenSearchDescription openSearchDescription) 
	{
		if (openSearchDescription == null)
			throw new IllegalArgumentException("Argument 'openSearchDescription' must not be null");
		if (collectionId == null)
			throw new IllegalArgumentException("Argument 'collectionId' must not be null");
		if (openSearchDescriptions == null)
			openSearchDescriptions = new HashMap<String, IODataOpenSearchDescription>();
		// A second call with the same collection id replaces the earlier description.
		openSearchDescriptions.put(collectionId, openSearchDescription);
	}

	@Override
	public IODataOpenSearchDescription getOpenSearchDescription(String collectionId) 
	{
		if (collectionId == null)
			throw new IllegalArgumentException("Argument 'collectionId' must not be null");
		if (openSearchDescriptions == null)
			return null;
		else
			return openSearchDescriptions.get(collectionId);
	}

	@Override
	public void write(BufferedWriter writer) throws PersistenceException 
	{
		super.write(writer);
		try 
		{
			// The count goes out through write(int), which writes a single character whose code is
			// the count, with no line break after it; read takes it back with read(), and readLine
			// then picks up the first collection id from the same line.
			if (openSearchDescriptions == null)
				writer.write(0);
			else
			{
				writer.write(openSearchDescriptions.size());
				for (Map.Entry<String, IODataOpenSearchDescription> entry : openSearchDescriptions.entrySet())
				{
					// Each entry is the collection id line, the implementation class name line,
					// then whatever that description's own write produces. HashMap iteration order
					// is unspecified, but read rebuilds a map, so the order does not matter.
					writer.write(entry.getKey());
					writer.newLine();
					IODataOpenSearchDescription openSearchDescription = entry.getValue();
					writer.write(openSearchDescription.getClass().getName());
					writer.newLine();
					openSearchDescription.write(writer);
				}
			}
		} 
		catch (IOException e) { throw new PersistenceException(e); }
	}

	@Override
	public void read(BufferedReader reader) throws PersistenceException 
	{
		super.read(reader);
		try
		{
			int openSearchDescriptionCount = reader.read();
			// A count of 0, or -1 at end of stream, leaves the map null, matching a document
			// written without descriptions.
			if (openSearchDescriptionCount > 0)
			{
				this.openSearchDescriptions = new HashMap<String, IODataOpenSearchDescription>();
				for (int i=0; i<openSearchDescriptionCount; i++)
				{
					String collectionId = reader.readLine();
					// The stored class must be loadable here and have a public no-argument
					// constructor. Any failure while reading is rethrown as
					// PersistenceException 254008.
					IODataOpenSearchDescription openSearchDescription = (IODataOpenSearchDescription) Class.forName(reader.readLine()).newInstance();
					openSearchDescription.read(reader);
					this.openSearchDescriptions.put(collectionId, openSearchDescription);
				}
			}
		}
		catch (Exception e) { throw new PersistenceException(254008, "Reading Open Search Sescriptions for ODataServiceDcoument failed", e); }
	}

}
