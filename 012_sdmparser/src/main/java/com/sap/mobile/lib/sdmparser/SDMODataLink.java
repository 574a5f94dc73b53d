/*
 * Wraps a parsed Atom link element, giving its href, rel, title and SAP semantics attributes, an
 * href resolved against a base URL, any entries inlined under it, and the parameters from its
 * ParameterSet. Callers set the target collection id and the schema first, because
 * getInlineEntries copies both onto each entry it builds. getUrlWithParameters joins getUrl with
 * getInputParameterNames to build a call URL from a name-to-value map. The base URL is stored as
 * one extra line after the superclass data, so write and read must stay in step.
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
 * Representation of an OData link (&lt;link&gt;-element)
 * 
 */
public class SDMODataLink extends SDMParserDocument implements ISDMODataLink {

	private static final long serialVersionUID = -6630272059964503635L;

	protected String targetCollectionId;

	protected String baseUrl;

	protected ISDMODataSchema schema;

	/**
	 * Creates a new instance
	 */
	public SDMODataLink() {
		// The element name is the prefix mapped to the Atom namespace followed by ":link".
		super(prefixMapping.get("http://www.w3.org/2005/Atom") + ":"
				+ "link");
	}

	protected SDMODataLink(int[] elementIds, String[] attributeNames) {
		super(elementIds, attributeNames);
	}

	/**
	 * Copy constructor
	 * 
	 * @param link
	 */
	public SDMODataLink(SDMParserDocument link) {
		super(link);
	}

	public String getHref() {
		return getAttribute("href");
	}

	public String getRel() {
		return getAttribute("rel");
	}

	public String getTitle() {
		return getAttribute("title");
	}

	public String getTargetCollectionId() {
		return this.targetCollectionId;
	}

	public ISDMODataSchema getSchema() {
		return this.schema;
	}

	public void setTargetCollectionId(String targetCollectionId) {
		this.targetCollectionId = targetCollectionId;
	}

	public void setSchema(ISDMODataSchema schema) {
		this.schema = schema;
	}

	public String getSemantics() {
		return getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData")
				+ ":" + "semantics");
	}

	public List<ISDMODataEntry> getInlineEntries() {
		// Prefixes come from this document's own mapping, so inline lookups use whatever prefixes
		// the parsed source declared.
		String mPrefx = this
				.getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		String atomPrefx = this.getPrefix("http://www.w3.org/2005/Atom");

		ISDMParserDocument document = getDocument(mPrefx + ":" + "inline");
		List<ISDMODataEntry> resultList = new ArrayList<ISDMODataEntry>();
		// With no inline child the method returns an empty list, never null.
		if (document == null) {
			return resultList;
		}

		ISDMParserDocument feed = document
				.getDocument(new String[] { atomPrefx + ":" + "feed" });
		List<ISDMParserDocument> entries = null;
		if (feed == null) {
			/*
			 * The feed element is optional; entries may be direct children
			 */
			entries = document.getDocuments(new String[] { atomPrefx + ":"
					+ "entry" });
		} else {
			entries = feed.getDocuments(new String[] { atomPrefx + ":"
					+ "entry" });
		}

		// Each raw entry is copied into an SDMODataEntry that takes this link's schema and target
		// collection id, so both must be set before this call for the entries to carry them.
		for (ISDMParserDocument entry : entries) {
			ISDMODataEntry dataEntry = new SDMODataEntry(
					(SDMParserDocument) entry);
			dataEntry.setSchema(this.schema);
			dataEntry.setCollectionId(targetCollectionId);
			resultList.add(dataEntry);
		}
		return resultList;
	}

	protected void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * The href is resolved against baseUrl, which stays null until setBaseUrl or read assigns it.
	 */
	public String getUrl() {
		String href = getHref();
		return SDMParserDocument.resolveUrl(baseUrl, href);
	}

	@Override
	public void write(BufferedWriter writer) throws SDMPersistenceException {
		super.write(writer);
		try {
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

	public List<ISDMODataParameter> getParameters() {
		List<ISDMParserDocument> docList = getDocuments("ParameterSet",
				"Parameter");
		List<ISDMODataParameter> resultList = new ArrayList<ISDMODataParameter>();
		for (ISDMParserDocument parameter : docList) {
			resultList.add(new SDMODataParameter((SDMParserDocument) parameter));
		}
		return resultList;
	}

	public List<String> getInputParameterNames() {
		List<ISDMParserDocument> docList = getDocuments("ParameterSet",
				"Parameter");
		List<String> resultList = new ArrayList<String>();
		for (ISDMParserDocument parameter : docList) {
			ISDMODataParameter p = new SDMODataParameter(
					(SDMParserDocument) parameter);
			// Only parameters whose Mode is exactly "Out" are skipped, so a parameter with Mode
			// "InOut" or with no Mode counts as input. An "InOut" parameter therefore appears in
			// both this list and the output list.
			if ("Out".equals(p.getMode())) {
				continue;
			}
			resultList.add(p.getName());
		}

		return resultList;
	}

	public List<String> getOutputParameterNames() {
		List<ISDMParserDocument> docList = getDocuments("ParameterSet",
				"Parameter");
		List<String> resultList = new ArrayList<String>();
		for (ISDMParserDocument parameter : docList) {
			ISDMODataParameter p = new SDMODataParameter(
					(SDMParserDocument) parameter);
			// Only Mode "In" is skipped, so "Out", "InOut" and parameters with no Mode all count
			// as output.
			if ("In".equals(p.getMode())) {
				continue;
			}
			resultList.add(p.getName());
		}

		return resultList;
	}

	public String getUrlWithParameters(Map<String, String> parameter) {
		String resultUrl = getUrl();
		// A null URL returns null before the map is checked, so a null map only raises the
		// exception when a URL exists.
		if (resultUrl == null) {
			return null;
		}

		if (parameter == null) {
			throw new IllegalArgumentException(
					"Argument 'parameter' must not be null");
		}

		char conChar = '?';
		// If the resolved URL already has a query, the first parameter is joined with '&' instead
		// of '?'.
		if (resultUrl.indexOf('?') > -1) {
			conChar = '&';
		}

		// Only input parameter names are looked up, and the URL keeps their declared order. Names
		// missing from the map or mapped to null are skipped, and extra map keys are ignored.
		for (String name : getInputParameterNames()) {
			String value = parameter.get(name);
			if (value == null) {
				continue;
			}

			// encode value
			value = URLEncoder.encode(value);

			resultUrl += conChar + name + "=" + value;
			if (conChar == '?') {
				conChar = '&';
			}
		}

		return resultUrl;
	}
}
