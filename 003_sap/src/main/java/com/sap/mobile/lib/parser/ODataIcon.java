/*
 * Models an icon element whose width and height attributes are read as integers and whose text
 * value is resolved into a URL against a base URL. Persistence adds one line holding that base URL
 * after the parent's data, so read must consume exactly what write produced, in the same order.
 */
package com.sap.mobile.lib.parser;

import com.sap.mobile.lib.persistence.PersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Representation of an OData icon (&lt;icon&gt;-element)
 * 
 */
public class ODataIcon extends ParserDocument implements IODataIcon {

	protected String baseUrl;

	/**
	 * Creates a new instance
	 */
	public ODataIcon() {
		super("icon");
	}

	protected ODataIcon(int[] elementIds, String[] attributeNames) {
		super(elementIds, attributeNames);
	}

	/**
	 * Copy constructor
	 * 
	 * @param icon
	 */
	public ODataIcon(ParserDocument icon) {
		super(icon);
	}

	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Any exception while reading or parsing the width, such as non-numeric text, yields 0;
	 * getHeight does the same for the height.
	 */
	public int getWidth() {
		try {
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
		return ParserDocument.resolveUrl(baseUrl, value);
	}

	@Override
	public void write(BufferedWriter writer) throws PersistenceException {
		super.write(writer);
		try {
			// A null base URL is written as an empty line, so after read it comes back as an empty
			// string rather than null.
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
