/*
 * Wraps a parsed icon element, giving its width and height attributes as integers and its text
 * value as a URL resolved against a base URL. The owner sets the base URL through setBaseUrl, and
 * it is held in a field of its own. For that reason write and read add it as one extra line after
 * the superclass data, and the two calls must use the same order.
 */
package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Representation of an OData icon (&lt;icon&gt;-element)
 * 
 */
public class SDMODataIcon extends SDMParserDocument implements ISDMODataIcon {

	protected String baseUrl;

	/**
	 * Creates a new instance
	 */
	public SDMODataIcon() {
		super("icon");
	}

	protected SDMODataIcon(int[] elementIds, String[] attributeNames) {
		super(elementIds, attributeNames);
	}

	/**
	 * Copy constructor
	 * 
	 * @param icon
	 */
	public SDMODataIcon(SDMParserDocument icon) {
		super(icon);
	}

	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public int getWidth() {
		try {
			// A missing or non-numeric attribute makes parseInt throw, and the catch turns that
			// into 0; for example "32" gives 32 and "abc" gives 0.
			return Integer.parseInt(getAttribute("width"));
		} catch (Exception ex) {
			return 0;
		}
	}

	public int getHeight() {
		try {
			return Integer.parseInt(getAttribute("height"));
		} catch (Exception ex) {
			return 0;
		}
	}

	public String getUrl() {
		String value = getValue();
		return SDMParserDocument.resolveUrl(baseUrl, value);
	}

	@Override
	public void write(BufferedWriter writer) throws SDMPersistenceException {
		super.write(writer);
		try {
			// The line is written even when baseUrl is null so that read always finds it at this
			// position; a null base URL comes back from read as an empty string.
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
