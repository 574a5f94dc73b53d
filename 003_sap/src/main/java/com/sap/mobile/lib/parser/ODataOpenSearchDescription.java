/*
 * Models an OpenSearchDescription element, reading its ShortName and Description child values and
 * wrapping each Url child in an ODataURL. A base URL set within the package is passed to every
 * ODataURL it creates. Persistence stores that base URL as one extra line after the parent's data,
 * and read takes it back in the same order.
 */
package com.sap.mobile.lib.parser;

import com.sap.mobile.lib.persistence.PersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Representation of an OpenSearchDescription-element
 * 
 */
public class ODataOpenSearchDescription extends ParserDocument
		implements
			IODataOpenSearchDescription {

	private static final long serialVersionUID = -7621960122795275006L;

	protected String baseUrl;

	/**
	 * Creates a new instance
	 */
	public ODataOpenSearchDescription() {
		super("OpenSearchDescription");
	}

	protected ODataOpenSearchDescription(int[] elementIds, String[] attributeNames) {
		super(elementIds, attributeNames);
	}

	/**
	 * Copy constructor
	 * 
	 * @param openSearchDescription
	 */
	public ODataOpenSearchDescription(ParserDocument openSearchDescription) {
		super(openSearchDescription);
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataOpenSearchDescription#getShortName()
	 */
	@Override
	public String getShortName() {
		return getValue("ShortName");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataOpenSearchDescription#getDescription()
	 */
	@Override
	public String getDescription() {
		return getValue("Description");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.parser.IODataOpenSearchDescription#getUrls()
	 */
	@Override
	public List<IODataURL> getUrls() {
		// The list is rebuilt on every call, so changing baseUrl later affects only URLs fetched
		// afterwards.
		List<IParserDocument> urlList = getDocuments("Url");
		List<IODataURL> resultList = new ArrayList<IODataURL>();
		for (IParserDocument url : urlList) {
			ODataURL dataUrl = new ODataURL((ParserDocument) url);
			dataUrl.setBaseUrl(baseUrl);
			resultList.add(dataUrl);
		}

		return resultList;
	}

	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public void write(BufferedWriter writer) throws PersistenceException {
		super.write(writer);
		try {
			// A null base URL is stored as an empty line and therefore reads back as an empty
			// string, not null.
			writer.write(baseUrl == null ? "" : baseUrl);
			writer.newLine();
		} catch (IOException e) {
			throw new PersistenceException(e);
		}
	}

	@Override
	public void read(BufferedReader reader) throws PersistenceException {
		super.read(reader);
		try {
			baseUrl = reader.readLine();
		} catch (IOException e) {
			throw new PersistenceException(e);
		}
	}

}
