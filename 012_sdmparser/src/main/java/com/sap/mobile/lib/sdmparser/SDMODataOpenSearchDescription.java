/*
 * Wraps a parsed OpenSearchDescription element, giving the text of its ShortName and Description
 * children and its Url children. Each Url is wrapped in an SDMODataURL that receives this object's
 * base URL, so setBaseUrl or read must run before getUrls for the URLs to resolve against it. The
 * base URL is stored as one extra line after the superclass data, so write and read must use the
 * same order.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Representation of an OpenSearchDescription-element
 * 
 */
public class SDMODataOpenSearchDescription extends SDMParserDocument
		implements
			ISDMODataOpenSearchDescription {

	private static final long serialVersionUID = -7621960122795275006L;

	protected String baseUrl;

	/**
	 * Creates a new instance
	 */
	public SDMODataOpenSearchDescription() {
		super("OpenSearchDescription");
	}

	protected SDMODataOpenSearchDescription(int[] elementIds, String[] attributeNames) {
		super(elementIds, attributeNames);
	}

	/**
	 * Copy constructor
	 * 
	 * @param openSearchDescription
	 */
	public SDMODataOpenSearchDescription(SDMParserDocument openSearchDescription) {
		super(openSearchDescription);
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataOpenSearchDescription#getShortName()
	 */
	@Override
	public String getShortName() {
		return getValue("ShortName");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataOpenSearchDescription#getDescription()
	 */
	@Override
	public String getDescription() {
		return getValue("Description");
	}

	/* (non-Javadoc)
	 * @see com.sap.mobile.lib.sdmparser.ISDMODataOpenSearchDescription#getUrls()
	 */
	@Override
	public List<ISDMODataURL> getUrls() {
		// A new wrapper list is built on each call, and the base URL held at that moment is copied
		// into each SDMODataURL. A later setBaseUrl does not change URLs that were already
		// returned.
		List<ISDMParserDocument> urlList = getDocuments("Url");
		List<ISDMODataURL> resultList = new ArrayList<ISDMODataURL>();
		for (ISDMParserDocument url : urlList) {
			SDMODataURL dataUrl = new SDMODataURL((SDMParserDocument) url);
			dataUrl.setBaseUrl(baseUrl);
			resultList.add(dataUrl);
		}

		return resultList;
	}

	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public void write(BufferedWriter writer) throws SDMPersistenceException {
		super.write(writer);
		try {
			// A null base URL is written as an empty line so that read stays aligned, and it comes
			// back as an empty string.
			writer.write(baseUrl == null ? "" : baseUrl);
			writer.newLine();
		} catch (IOException e) {
			throw new SDMPersistenceException(e);
		}
	}

	@Override
	public void read(BufferedReader reader) throws SDMPersistenceException {
		super.read(reader);
		try {
			baseUrl = reader.readLine();
		} catch (IOException e) {
			throw new SDMPersistenceException(e);
		}
	}

}
