/*
 * Wraps a parsed service document held in the app (Atom publishing) namespace. It exposes its base
 * URL, entity tag, language, workspaces and collections, and builds the metadata URL by resolving
 * "$metadata" against the base URL. It also holds the schema and a lazily created map of open
 * search descriptions keyed by collection id. write and read extend the inherited persistence:
 * after the base document, they store and restore that map in the same fixed order.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDMODataServiceDocument extends SDMParserDocument implements ISDMODataServiceDocument
{
	/**
	 * Set from outside through setSchema; nothing in this class fills it.
	 */
	protected ISDMODataSchema													schema;
	/**
	 * Null until the first description is stored or a read restores at least one entry.
	 */
	protected Map<String, ISDMODataOpenSearchDescription>	openSearchDescriptions;

	/**
	 * Constructs an instance.
	 */
	public SDMODataServiceDocument()
	{
		super("service");
	}

	protected SDMODataServiceDocument(int[] routes, String[] values)
	{
		super(routes, values);
	}

	public SDMODataServiceDocument(SDMParserDocument document)
	{
		super(document);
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
		// Relies on the base URL from the xml:base attribute; the combining is done by resolveUrl.
		return SDMParserDocument.resolveUrl(getBaseUrl(), "$metadata");
	}

	@Override
	public String getLanguage() 
	{
		return this.getAttribute("xml:lang");
	}
	
	@Override
	public List<ISDMODataCollection> getAllCollections()
	{
		String prefix = prefixMapping.get("http://www.w3.org/2007/app");
		// Only collections nested in workspaces are returned, each given the document's base URL
		// so relative hrefs can be resolved.
		List<ISDMParserDocument> collectionDocuments = getDocuments(prefix + ":" + "workspace", prefix + ":" + "collection");
		List<ISDMODataCollection> resultList = new ArrayList<ISDMODataCollection>();
		String baseUrl = getBaseUrl();
		for (ISDMParserDocument collectionDocument : collectionDocuments)
		{
			SDMODataCollection collection = new SDMODataCollection((SDMParserDocument) collectionDocument);
			collection.setBaseUrl(baseUrl);
			resultList.add(collection);
		}

		return resultList;
	}

	@Override
	public List<ISDMODataWorkspace> getWorkspaces()
	{
		String prefix = prefixMapping.get("http://www.w3.org/2007/app");
		List<ISDMParserDocument> documents = getDocuments(prefix + ":" + "workspace");
		List<ISDMODataWorkspace> resultList = new ArrayList<ISDMODataWorkspace>();
		String baseUrl = getBaseUrl();
		for (ISDMParserDocument document : documents)
		{
			SDMODataWorkspace workspace = new SDMODataWorkspace((SDMParserDocument) document);
			workspace.setBaseUrl(baseUrl);
			resultList.add(workspace);
		}
		
		return resultList;
	}

	@Override
	public ISDMODataSchema getSchema() 
	{
		return schema;
	}

	@Override
	public void setSchema(ISDMODataSchema schema) 
	{
		this.schema = schema;
	}

	@Override
	public void setOpenSearchDescription(String collectionId, ISDMODataOpenSearchDescription openSearchDescription) 
	{
		if (openSearchDescription == null)
			throw new IllegalArgumentException("Argument 'openSearchDescription' must not be null");
		if (collectionId == null)
			throw new IllegalArgumentException("Argument 'collectionId' must not be null");
		if (openSearchDescriptions == null)
			openSearchDescriptions = new HashMap<String, ISDMODataOpenSearchDescription>();
		// A second call for the same collection id replaces the earlier description.
		openSearchDescriptions.put(collectionId, openSearchDescription);
	}

	@Override
	public ISDMODataOpenSearchDescription getOpenSearchDescription(String collectionId) 
	{
		if (collectionId == null)
			throw new IllegalArgumentException("Argument 'collectionId' must not be null");
		if (openSearchDescriptions == null)
			return null;
		else
			return openSearchDescriptions.get(collectionId);
	}

	@Override
	public void write(BufferedWriter writer) throws SDMPersistenceException 
	{
		super.write(writer);
		try 
		{
			// Writer.write(int) emits one character, so the entry count is stored as a single
			// character code and read back with reader.read().
			if (openSearchDescriptions == null)
				writer.write(0);
			else
			{
				writer.write(openSearchDescriptions.size());
				for (Map.Entry<String, ISDMODataOpenSearchDescription> entry : openSearchDescriptions.entrySet())
				{
					// Each entry is written as key line, implementing class name line, then the
					// description's own data; read must consume it in exactly this order.
					writer.write(entry.getKey());
					writer.newLine();
					ISDMODataOpenSearchDescription openSearchDescription = entry.getValue();
					writer.write(openSearchDescription.getClass().getName());
					writer.newLine();
					openSearchDescription.write(writer);
				}
			}
		} 
		catch (IOException e) { throw new SDMPersistenceException(e); }
	}

	@Override
	public void read(BufferedReader reader) throws SDMPersistenceException 
	{
		super.read(reader);
		try
		{
			// A count of zero, or -1 at end of stream, reads no entries and leaves any existing
			// map unchanged.
			int openSearchDescriptionCount = reader.read();
			if (openSearchDescriptionCount > 0)
			{
				this.openSearchDescriptions = new HashMap<String, ISDMODataOpenSearchDescription>();
				for (int i=0; i<openSearchDescriptionCount; i++)
				{
					String collectionId = reader.readLine();
					// The class is created reflectively from the stored name, so each description
					// class needs an accessible no-argument constructor.
					ISDMODataOpenSearchDescription openSearchDescription = (ISDMODataOpenSearchDescription) Class.forName(reader.readLine()).newInstance();
					openSearchDescription.read(reader);
					this.openSearchDescriptions.put(collectionId, openSearchDescription);
				}
			}
		}
		catch (Exception e) { throw new SDMPersistenceException(254008, "Reading Open Search Sescriptions for SDMODataServiceDcoument failed", e); }
	}

}
