package com.sap.mobile.lib.parser;

import com.sap.mobile.lib.persistence.IPersistable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser Document interface definition.
 */
public interface IParserDocument extends IPersistable {

	/**
	 * Fixed name for root documents with no real document representation
	 */
	public static String ROOT_DOCUMENT_NAME = "ROOT";
	
	/**
	 * Default prefix mapping
	 */
	public static Map<String, String> DEFAULT_PREFIXMAPPING = new HashMap<String, String>();
	
	/**
	 * The XML feed element name
	 */
	public static String ELEMENT_FEED = "feed";

	/**
	 * The XML id element name
	 */
	public static String ELEMENT_ID = "id";
	
	/**
	 * The Entity Tag attribute name
	 */
	public static String ATTRIBUTE_ETAG = "m:etag";
 	
	/**
	 * Atom Namespace uri
	 */
	public static String XMLNS_ATOM_URI = "http://www.w3.org/2005/Atom";
	
	/**
	 * GenericPlayer Namespace uri
	 */
	public static String XMLNS_GENERICPLAYER_URI = "http://www.sap.com/Protocols/SAPData/GenericPlayer";
	
	/**
	 * SAP Namespace uri
	 */
	public static String XMLNS_SAP_URI = "http://www.sap.com/Protocols/SAPData";

	/**
	 * EDM Namespace uri
	 */
	public static String XMLNS_EDM_URI = "http://schemas.microsoft.com/ado/2007/05/edm";
	
	/**
	 * EDMX Namespace uri
	 */
	public static String XMLNS_EDMX_URI = "http://schemas.microsoft.com/ado/2007/06/edmx";

	/**
	 * Metadata Namespace uri
	 */
	public static String XMLNS_METADATA_URI = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
	
	/**
	 * Dataservices Namespace uri
	 */
	public static String XMLNS_DATASERVICES_URI = "http://schemas.microsoft.com/ado/2007/08/dataservices";

	/**
	 * Application Namespace uri
	 */
	public static String XMLNS_APPLICATION_URI = "http://www.w3.org/2007/app";
	
	/**
	 * EDM type value prefix
	 */
	public static String ATTRIBUTE_VALUEPREFIX_EDMTYPE = "EDM.";

	/**
	 * EDM time string pattern
	 */
	public static String EDMTIME_PATTERN = "P((\\d+)Y)?((\\d+)M)?((\\d+)D)?(T((\\d+)H)?((\\d+)M)?((\\d+)(\\.(\\d+))?S)?)?";
	
	/**
	 * EDM datetime string patterns (ordered)
	 */
	public static String[] EDMDATETIME_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZZ", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ssZZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mmZZ", "yyyy-MM-dd'T'HH:mm"}; 
	
	/**
	 * EDM datetimeoffset string patterns (ordered)
	 */
	public static String[] EDMDATETIMEOFFSET_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS0000ZZ", "yyyy-MM-dd'T'HH:mm:ss.SSS0000", "yyyy-MM-dd'T'HH:mm:ssZZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mmZZ", "yyyy-MM-dd'T'HH:mm"};
	
	/** 
	 * Supported simple datatypes.
	 * Extensions are just a subset of unlimited possible extensions.
	 * Used to serialize/deserialize values to string.
	 */
	public static enum EDMSIMPLETYPES {
	    /**
	     * Declaration order fixes ordinal() and the order of values(). Add new types at the end if
	     * anything stores or compares ordinals, because inserting in the middle shifts every later
	     * ordinal.
	     */
	    BINARY, BOOLEAN, DATETIME, TIME, DATETIMEOFFSET, DECIMAL, FLOAT, DOUBLE, GUID, SBYTE, INT16, INT32, INT64, BYTE, STRING, SINGLE
	}
	
	/**
	 * Returns the first element name. For document representations of text nodes
	 * it returns the fixed value "<code>ROOT</code>".
	 * 
	 * @return the first element name
	 */
	public String getElementName();

	/**
	 * Sets the element name for this document structure. This document
	 * structure will be the first element and the names followed will define
	 * the hierarchical structure of this document. The names accept checked
	 * <b>FlatXPaths</b>. The set name will be prepared for XML writing in
	 * <code>toXMLString()</code> by setting default prefixes for undefined ("<code>[a-zA-Z0-9]+\\:[a-zA-Z0-9]+</code>")
	 * prefixes and adding quotes for names with spaces and three backslashes for
	 * one backslash in the name. The former XML struktur of this document will
	 * be deleted in the persistence. Specialties are the "<code>feed</code>" name which will
	 * be prepared for XML especially with default prefix settings and "<code>ROOT</code>" 
	 * which will just be ignored in the persistence. Setting both firmly as a
	 * default. Throws a <code>IllegalArgumentException</code> if the set name is an empty String.
	 * 
	 * @param strElementName
	 *            the new element name
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure where
	 *            the new document should be put
	 * @throws IllegalArgumentException
	 *             if strDocumentName is a empty String or contains forbidden
	 *             characters
	 */
	public void setElementName(String strElementName,
			String... astrDocumentAddress) throws IllegalArgumentException;

	/**
	 * Returns a string representing a hierarchical ordered value based on the
	 * position of structure identifiers or indices in its document address. The
	 * address accepts checked <b>FlatXPath</b> representation. If no optional
	 * position is given the compound of values is given at position 0. If the
	 * position does not exist a MalformedXPath Error is thrown. The value of an
	 * adresses XMLElement automatically be decoded in its return, encoded in
	 * its persistence process. For attributes a value alias
	 * <code>@<i>XML_Attributes_Name</i></code> is used as last name in
	 * the document address structure identifier. The values for
	 * <code>ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>,
	 * as root document childname, especially with default XMLNS.
	 * 
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure where
	 *            the requested documents should be found
	 * @return string representing the content of the document
	 * @throws IllegalArgumentException
	 *             for xpaths.length <0 or invalid arguments
	 */
	public String getValue(String... astrDocumentAddress)
			throws IllegalArgumentException;

	/**
	 * Returns a string list of all values found on the position of structure
	 * identifiers or indices. The address accepts checked <b>FlatXPath</b>
	 * representation.<b> Attributes and elements identically on the same
	 * hierarchical level will falsify the order of the returned values. </b> If
	 * no optional position is given the list of values is taken from position
	 * 0. If the position does not exist a
	 * IllegalArgumentExeption is thrown. The value of an addresses XMLElements automatically
	 * be decoded in its return, encoded in its persistence process. For
	 * attributes a value alias <code>@<i>XML_Attributes_Name</i></code> is
	 * used as last name in the document address structure identifier. The
	 * values for <code>ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>, as root
	 * document childname, especially with default XMLNS.
	 * 
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure from
	 *            where the requested values should be found
	 * @return list of string containing the content of the values found the
	 *         referenced positions
	 * @throws IllegalArgumentException
	 *             for xpaths.length <0 or invalid arguments
	 */
	public List<String> getValues(String... astrDocumentAddress)
			throws IllegalArgumentException;

	/**
	 * Returns a string representing a hierarchical ordered value based on the
	 * position of structure identifiers or indices in its document address. The
	 * address accepts checked <b><i>XML_Attributes_Name</i></b> representation as
	 * last address name. No other attributes except the last one of the address
	 * are taken into account. If no optional position is given the value is
	 * taken from position 0. If the position does not exist a
	 * MalformedXPathException is thrown. The value of an adresses attribute
	 * automatically be decoded in its return, encoded in its persistence
	 * process. The values for <code>ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>,
	 * as root document childname, especially with default XMLNS.
	 * 
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure where
	 *            the requested documents should be found
	 * @return string representing the value in the attribute
	 * @throws IllegalArgumentException
	 *             for xpaths.length <0, invalid arguments or attribute alias not
	 *             found as last name
	 */
	public String getAttribute(String... astrDocumentAddress)
			throws IllegalArgumentException;

	/**
	 * Returns a string list of all attribute values found on the position of
	 * structure identifiers or indices. The address accepts checked <b><i>XML_Attributes_Name</i></b>
	 * representation as last address name. No other attributes except the last
	 * one of the address are taken into account.<b> Attributes and elements
	 * identically on the same hierarchical level will falsify the order of the
	 * returned values. </b> If no optional position is given the list of values
	 * is taken from position 0. If the position does not exist a
	 * IllegalArgumentExeption is thrown. The value of an adresses attribute
	 * automatically be decoded in its return, encoded in its persistence
	 * process. The values for <code>ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>,
	 * as root document childname, especially with default XMLNS.
	 * 
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure from
	 *            where the requested values should be found
	 * @return list of string containing all attribute values found the
	 *         referenced positions
	 * @throws IllegalArgumentException
	 *             for xpaths.length <0, invalid arguments or attribute alias not
	 *             found as last name
	 */
	public List<String> getAttributes(String... astrDocumentAddress)
			throws IllegalArgumentException;

	/**
	 * Returns the document found on the position of
	 * structure identifiers or indices. The address accepts checked <b>FlatXPath</b>
	 * representation.<b> Attributes and elements identically on the same
	 * hierarchical level will falsify the order of the returned values. </b> If no
	 * optional position is given, the document at position 0 is returned. If
	 * the position does not exist an IllegalArgumentExeption is thrown.
	 * Documents named "<code>ROOT</code>" and "<code>feed</code>"
	 * for this document are represented by the name values constants <code>ROOT_DOCUMENT_NAME</code>
	 * and <code>ELEMENT_FEED</code>.
	 * 
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure from
	 *            where the requested values should be found
	 * @return the document found at the referenced position
	 * @throws IllegalArgumentException
	 *             for xpaths.length <0 or invalid arguments
	 */
	public IParserDocument getDocument(String... astrDocumentAddress)
			throws IllegalArgumentException;

	/**
	 * Returns a list of all documents found on the position of
	 * structure identifiers or indices. The address accepts checked <b>FlatXPath</b>
	 * representation.<b> Attributes and elements identically on the same
	 * hierarchical level will falsify the order of the returned values. </b>If no
	 * optional position is given, at position 0 the list of documents is returned. If
	 * the position does not exist an IllegalArgumentExeption is thrown.
	 * 
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure from
	 *            where the requested documents should be found
	 * @return list of documents found the referenced positions
	 * @throws IllegalArgumentException
	 *             for xpaths.length <0 or invalid arguments
	 */
	public List<IParserDocument> getDocuments(String... astrDocumentAddress)
			throws IllegalArgumentException;
	
	
	/**
	 * Returns the first document found on the position of
	 * structure identifiers or indices with the attribute with the  name <code>strAttributeName</code> and value
	 * <code>strAttributeValue</code>. The address accepts checked <b>FlatXPath</b>
	 * representation.<b> Attributes and elements identically on the same
	 * hierarchical level will falsify the order of the returned values. </b>If no
	 * optional position is given, at position 0 the document is returned.
	 * 
	 * @param strAttributeName
	 *            the attribute name to be searched
	 * @param strAttributeValue
	 *            the attribute value to be searched
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure from
	 *            where the requested documents should be found
	 * @return the document found at the referenced position which satisfies the constraints
	 */
	public IParserDocument getDocumentWithAttribute(String strAttributeName,
			String strAttributeValue, String... astrDocumentAddress);
	
	/**
	 * Returns the first document found on the position of
	 * structure identifiers or indices with the attribute with the  name <code>strAttributeName</code> and value
	 * <code>strAttributeValue</code>. The address accepts checked <b>FlatXPath</b>
	 * representation.<b> Attributes and elements identically on the same
	 * hierarchical level will falsify the order of the returned values. </b>If no
	 * optional position is given, at position 0 the document is returned.
	 * 
	 * @param strAttributeName
	 *            the attribute name to be searched
	 * @param strAttributeValue
	 *            the attribute value to be searched
	 * @param boIgnoreCase
	 *            indicates if the attribute value should search case insensitive
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure from
	 *            where the requested documents should be found
	 * @return the document found at the referenced position which satisfies the constraints
	 * @throws IllegalArgumentException
	 *             for xpaths.length <0 or invalid arguments
	 */
	public IParserDocument getDocumentWithAttribute(String strAttributeName,
			String strAttributeValue, boolean boIgnoreCase, String... astrDocumentAddress);
	
	/**
	 * Returns a list of all documents found on the position of
	 * structure identifiers or indices with the attribute with the  name <code>strAttributeName</code> and value
	 * <code>strAttributeValue</code>. The address accepts checked <b>FlatXPath</b>
	 * representation.<b> Attributes and elements identically on the same
	 * hierarchical level will falsify the order of the returned values. </b>If no
	 * optional position is given, at position 0 the list of documents is returned.
	 * 
	 * @param strAttributeName
	 *            the attribute name to be searched
	 * @param strAttributeValue
	 *            the attribute value to be searched
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure from
	 *            where the requested values should be found
	 * @return list of documents found at positions satisfying the constraints
	 */
	public List<IParserDocument> getDocumentsWithAttribute(String strAttributeName,
			String strAttributeValue, String... astrDocumentAddress);
	
	/**
	 * Returns a list of all documents found on the position of
	 * structure identifiers or indices with the attribute with the  name <code>strAttributeName</code> and value
	 * <code>strAttributeValue</code>. The address accepts checked <b>FlatXPath</b>
	 * representation.<b> Attributes and elements identically on the same
	 * hierarchical level will falsify the order of the returned values. </b>If no
	 * optional position is given, at position 0 the list of documents is returned.
	 * 
	 * @param strAttributeName
	 *            the attribute name to be searched
	 * @param strAttributeValue
	 *            the attribute value to be searched
	 * @param boIgnoreCase
	 *            indicates if the attribute value should search case insensitive
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure from
	 *            where the requested values should be found
	 * @return list of documents found at positions satisfying the constraints
	 * @throws IllegalArgumentException
	 *             for xpaths.length <0 or invalid arguments
	 */
	public List<IParserDocument> getDocumentsWithAttribute(String strAttributeName,
			String strAttributeValue, boolean boIgnoreCase, String... astrDocumentAddress);
	
	/**
	 * Returns a string list of all child attribute values found on the position of
	 * structure identifiers or indices. The position accepts optional checked <b>FlatXPath</b>
	 * representation.<b> Also further "orderers" like sorting, sampling and counting
	 * are supported to determine the order of the returned values and simple
	 * statistically functions. </b> If no optional position is given the list
	 * of values is taken from position 0. If the position does not exist a
	 * java.lang.IllegalArgumentException is thrown. Parameters to the Orderers
	 * are given by metaorders (additional parameter lists <b>Orderer Alias::
	 * Value</b> per Orderer). For the <b>order</b> operation by values in
	 * <b>live sequence</b> the metaorder parameter must contain the value
	 * <i><b>FIFO</b></i> (first in first out) or <i><b>LIFO</b></i><b></b> (last
	 * in first out). The value has to be isolated as list element. For <b>order
	 * by value</b> additionally a <i>boolean value</i> can be set to decide
	 * between ascending (higher values in the ranking, default) and descending
	 * (lower values in the ranking). If this boolean value is missing <b>
	 * ascending</b> sorting is taken as default. For order by
	 * <b>attributes</b> additionally the attributes name must be set as last
	 * element of the <b>metaorder</b> list preceded by the attribute alias(As
	 * long as no other alias was given for the special featured order) otherwise
	 * the order operation will affect the elements values. The order per
	 * attribute will only take the first of equal named attribute instances of
	 * an given element. The values for <code>ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>,
	 * as root document childname, especially with default XMLNS.
	 * 
	 * @param szXPath
	 *            optional <b>LocalXPath</b> which represent the structure from
	 *            where the requested values should be found
	 * @return list of string containing all attribute values found at the
	 *         referenced positions
	 * @throws IllegalArgumentException
	 *             for xpaths.length <0 or invalid arguments
	 */
	public List<String> getChildAttributes(String... szXPath)
			throws IllegalArgumentException;
	
	/**
	 * Returns a String map of all child attributes with their key-name and values found on the position of
	 * structure identifiers or indices.  The position accepts optional checked <b>FlatXPath</b>
	 * representation.<b> Also further "orderers" like sorting, sampling and counting
	 * are supported to determine the order of the returned values and simple
	 * statistically functions. </b> If no optional position is given the list
	 * of values is taken from position 0. If the position does not exist a
	 * java.lang.IllegalArgumentException is thrown. The values for <code>ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>,
	 * as root document childname, especially with default XMLNS.
	 * 
	 * @param szXPath
	 *            optional <b>LocalXPath</b> which represent the structure from
	 *            where the requested values should be found
	 * @return map containing all attribute values found at the
	 *         referenced positions as key-value
	 * @throws IllegalArgumentException
	 *             for xpaths.length <0 or invalid arguments
	 */
	public Map<String, String> getChildAttributeMap(String... szXPath)
			throws IllegalArgumentException;

	/**
	 * Returns a list of all child documents found on the position of
	 * structure identifiers or indices. The address accepts checked <b>FlatXPath</b>
	 * representation.<b> Attributes and elements identically on the same
	 * hierarchical level will falsify the order of the returned values. </b> If no
	 * optional position is given, at position 0 the list of documents is returned. If
	 * the position does not exist an IllegalArgumentExeption is thrown.
	 * Documents named "<code>ROOT</code>" and "<code>feed</code>"
	 * for this document are represented by the name values constants <code>ROOT_DOCUMENT_NAME</code>
	 * and <code>ELEMENT_FEED</code>.
	 * 
	 * @param szXPath
	 *            optional <b>LocalXPaths</b> which represent the structure from
	 *            where the requested documents should be found
	 * @return list of documents with addresses found the referenced positions
	 * @throws IllegalArgumentException
	 */
	public List<IParserDocument> getChildDocuments(String... szXPath)
			throws IllegalArgumentException;

	/**
	 * Returns a list of all child documents containing the attribute with the  name <code>strAttributeName</code>
	 * and value <code>strAttributeValue</code> found on the position of
	 * structure identifiers or indices. The positions accept optional checked <b>FlatXPath</b>
	 * representation.<b> Also further "orderers" like sorting, sampling and counting
	 * are supported to determine the order of the returned values and simple
	 * statistically functions. </b> If no optional position is given the list
	 * of values is taken from position 0. If the position does not exist an
	 * IllegalArgumentException is thrown. The values for <code>ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>,
	 * as root document childname, especially with default XMLNS.
	 * 
	 * @param strAttributeName
	 *            the attribute name to be searched
	 * @param strAttributeValue
	 *            the attribute value to be searched
	 * @param szXPath
	 *            optional <b>LocalXPath</b> which represent the structure from
	 *            where the requested values should be found
	 * @return list of documents found the referenced positions
	 * @throws IllegalArgumentException
	 *             for xpaths.length <0 or invalid arguments
	 */
	public List<IParserDocument> getChildDocumentsWithAttribute(String strAttributeName,
			String strAttributeValue, String... szXPath)
			throws IllegalArgumentException;
	
	/**
	 * Returns a list of all child documents containing the attribute with the  name <code>strAttributeName</code>
	 * and value <code>strAttributeValue</code> found on the position of
	 * structure identifiers or indices. The positions accept optional checked <b>FlatXPath</b>
	 * representation.<b> Also further "orderers" like sorting, sampling and counting
	 * are supported to determine the order of the returned values and simple
	 * statistically functions. </b> If no optional position is given the list
	 * of values is taken from position 0. If the position does not exist an
	 * IllegalArgumentException is thrown. The values for <code>ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>,
	 * as root document childname, especially with default XMLNS.
	 * 
	 * @param strAttributeName
	 *            the attribute name to be searched
	 * @param strAttributeValue
	 *            the attribute value to be searched
	 * @param boIgnoreCase
	 *            indicates if the attribute value should search case insensitive
	 * @param szXPath
	 *            optional <b>LocalXPath</b> which represent the structure from
	 *            where the requested values should be found
	 * @return list of documents with addresses found the referenced positions
	 * @throws IllegalArgumentException
	 *             for xpaths.length <0 or invalid arguments
	 */
	public List<IParserDocument> getChildDocumentsWithAttribute(String strAttributeName,
			String strAttributeValue, boolean boIgnoreCase, String... szXPath);

	/**
	 * Sets the value for a new first or every further instance of the last
	 * addresses element/attribute in the addressed document. If an instance of
	 * an element/attribute referenced by the document address is already
	 * existing all its values were replaced. Additional instances on
	 * hierarchical level of the last element/attribute are deleted.
	 * Element values are set in two XMLElements <b><element>value</element></b>
	 * whereas attribute values are set in one <b><element attribute=
	 * "value"/></b> The set value is prepared for XML with also set <b>XMLNS</b> 
	 * features of the parser and the document elementnames of type
	 * QName are prepared automatically for XML writing in
	 * <code>toXMLString()</code> by setting default prefixes for <code>[a-zA-Z0-9]+\\:[a-zA-Z0-9]+</code>
	 * prefixes and adding quotes for names with spaces and three backslashes for
	 * the simple backslash. Neither the document addresses nor the strings names will be
	 * adapted. It just ignores document addresses <b>ATTRIBUTE</b> aliases at any
	 * address position except the last. Throws an IllegalArgumentException if the
	 * document address <b>FlatXPath</b> or and the value itself is invalid.  The
	 * values for <code>ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>, as root
	 * document childname, especially with default XMLNS.
	 * 
	 * @param astrValues
	 *            values which may be set as described above
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure where
	 *            the documents values should be changed
	 * @throws IllegalArgumentException
	 *             if the document address is invalid or in conflict with the
	 *             document structure
	 *             
	 */
	public void setValues(List<String> astrValues,
			String... astrDocumentAddress) throws IllegalArgumentException;

	/**
	 * Puts documents in a new first or every further structure position. 
	 * If an instance of an element referenced by the document address is already
	 * existing the document replaces the former existing ones.
	 * Element value are set in two XMLElements <b><element>value</element></b>.
	 * The set documents structure identifier name is the one set by calling the
	 * documents <code>setElementName</code> method. The set value is prepared
	 * for XML with also set <b>XMLNS</b> features of the parser and const 
	 * values for zthe document addresses are used automatically, neither the
	 * document addresses nor the strings names will be adapted.  The values for
	 * <code>ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>, as root
	 * document childname, especially with default XMLNS.
	 * 
	 * @param docs
	 *            documents which should be set as part of this document
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure
	 *            where the documents should be put
	 * @throws IllegalArgumentException
	 *             if the document address is invalid, in conflict with the
	 *             document structure, a getXPathSegmentAlternative equal document
	 *             with this position already exists or the value length is 0
	 */
	public void setDocuments(List<IParserDocument> docs,
			String... astrDocumentAddress) throws IllegalArgumentException;
	
	/**
	 * Sets the value for a new first or every further instance of the last
	 * addresses element/attribute in the addressed document. If an instance of
	 * an element/attribute referenced by the document address is already
	 * existing all its values were replaced. Additional instances on
	 * hierarchical level of the last element/attribute are deleted.
	 * Element values are set in two XMLElements <b><element>value</element></b>
	 * whereas attribute values are set in one <b><element attribute=
	 * "value"/></b> The set value is prepared for XML with also set <b>XMLNS</b> 
	 * features of the parser and the document elementnames of type
	 * QName are prepared automatically for XML writing in
	 * <code>toXMLString()</code> by setting default prefixes for <code>[a-zA-Z0-9]+\\:[a-zA-Z0-9]+</code>
	 * prefixes and adding quotes for names with spaces and three backslashes for
	 * the simple backslash. Neither the document addresses nor the strings names will be
	 * adapted. It just ignores document addresses <b>ATTRIBUTE</b> aliases at any
	 * address position except the last. Throws an IllegalArgumentException if the
	 * document address <b>FlatXPath</b> or and the value itself is invalid.  The
	 * values for <code>ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>, as root
	 * document childname, especially with default XMLNS.
	 * 
	 * @param strValue
	 *            value which may be set as described above
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure where
	 *            the documents values should be changed
	 * @throws IllegalArgumentException
	 *             if the document address is invalid or in conflict with the
	 *             document structure
	 *             
	 */
	public void putValue(String strValue,
			String... astrDocumentAddress) throws IllegalArgumentException;
	
	/**
	 * Puts a document in a new first or every further structure position. 
	 * If an instance of an element referenced by the document address is already
	 * existing the document replaces the former existing ones.
	 * Element value are set in two XMLElements <b><element>value</element></b>.
	 * The set documents structure identifier name is the one set by calling the
	 * documents <code>setElementName</code> method. The set value is prepared
	 * for XML with also set <b>XMLNS</b> features of the parser and const 
	 * values for zthe document addresses are used automatically, neither the
	 * document addresses nor the strings names will be adapted.  The values for
	 * <code>ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>, as root
	 * document childname, especially with default XMLNS.
	 * 
	 * @param doc
	 *            document which should be set as part of this document
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure
	 *            where the documents should be put
	 * @throws IllegalArgumentException
	 *             if the document address is invalid, in conflict with the
	 *             document structure, a getXPathSegmentAlternative equal document
	 *             with this position already exists or the value length is 0
	 */
	public void putDocument(IParserDocument doc,
			String... astrDocumentAddress) throws IllegalArgumentException;
	
	/**
	 * Sets a values as attribute in the first element found in every address
	 * position. The address positions accept optional checked <b>FlatXPath</b>
	 * representation. If no position is given the attribute is set in the first
	 * element of this document. If no element is existing in the address
	 * position an IllegalArgumentException is thrown. For every element found
	 * in every position an new attribute instances was set in order. <b> An
	 * attribute alias is not necessary in the positions</b>, if there are
	 * several attributes with the same name the first is chosen. Throws an
	 * IllegalArgumentException if a document address position is invalid and or
	 * the value itself is empty or invalid.  The values for <code>ELEMENT_FEED</code>
	 * root document namens or <code>ELEMENT_ID</code>, as root document
	 * childname, especially with default XMLNS.
	 * 
	 * @param astrValues
	 *            value to be set as attributes value at the first element found
	 *            at the address position
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure where
	 *            the first element in every position should get the attributes
	 *            set
	 * @throws IllegalArgumentException
	 *             if the document address is invalid or in conflict with the
	 *             document structure or the value is invalid
	 */
	public void setAttributes(List<String> astrValues,
			String... astrDocumentAddress) throws IllegalArgumentException;
	
	/**
	 * Sets a value as attribute in the first element found in every address
	 * position. The address positions accept optional checked <b>FlatXPath</b>
	 * representation. If no position is given the attribute is set in the first
	 * element of this document. If no element is existing in the address
	 * position an IllegalArgumentException is thrown. For every element found
	 * in every position an new attribute instances was set in order. <b> An
	 * attribute alias is not necessary in the positions</b>, if there are
	 * several attributes with the same name the first is chosen. Throws an
	 * IllegalArgumentException if a document address position is invalid and or
	 * the value itself is empty or invalid.  The values for <code>ELEMENT_FEED</code>
	 * root document namens or <code>ELEMENT_ID</code>, as root document
	 * childname, especially with default XMLNS.
	 * 
	 * @param strValue
	 *            value to be set as attributes value at the first element found
	 *            at the address position
	 * @param astrDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure where
	 *            the first element in every position should get the attributes
	 *            set
	 * @throws IllegalArgumentException
	 *             if the document address is invalid or in conflict with the
	 *             document structure or the value is invalid
	 */
	public void putAttribute(String strValue,
			String... astrDocumentAddress) throws IllegalArgumentException;

	/**
	 * Removes the last position element/document from its parent document.
	 * 
	 * @param strDocumentAddress
	 *            optional <b>LocalXPaths</b> which represent the structure from
	 *            where the requested document should be removed
	 * @return true if deletion was successful, false if not
	 * @throws IllegalArgumentException
	 *             if the document address is invalid or in conflict with the
	 *             document structure
	 */
	public boolean removeDocument(String... strDocumentAddress)
			throws IllegalArgumentException;

	/**
	 * Removes the attribute at last position of the attribute address and every
	 * element on own position. For attributes a value alias <code>@<i>XML_Attributes_Name</i></code>
	 * is used as last name in the attribute address structure identifier. The addresses for <code>
	 * ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>, as root document childname,
	 * especially with default XMLNS.
	 * 
	 * @param strAttributeAddress
	 *            optional <b>LocalXPaths</b> which represent the structure where
	 *            every element in every position should get the attributes
	 *            removed
	 * @return true (on successful removal) or false
	 */
	public boolean removeAttribute(String... strAttributeAddress);
	
	/**
	 * Removes the attributes at last position of the attributes address and every
	 * element on own position. For attributes a value alias <code>@<i>XML_Attributes_Name</i></code>
	 * is used as last name in the attributes address structure identifier. The addresses for <code>
	 * ELEMENT_FEED</code> root document namens or <code>ELEMENT_ID</code>, as root document childname,
	 * especially with default XMLNS.
	 * 
	 * @param strAttributeAddress
	 *            optional <b>LocalXPaths</b> which represent the structure where
	 *            every element in every position should get the attributes
	 *            removed
	 * @return true (on successful removal) or false
	 */
	public boolean removeAttributes(String... strAttributeAddress);

	/**
	 * Creates a deep copied clone of this parser document.
	 * 
	 * @return IParserDocument, a deep copied clone of this parser document
	 */
	public IParserDocument clone() throws CloneNotSupportedException;

	/**
	 * The String returned represents the state of the parser document converted
	 * into a XML-Format according to the ATOM specification. The writing
	 * process starts with XML-Declaration and writes the documents string
	 * element element names prepared for XML with also set <b>XMLNS</b> features of the
	 * parser. The documents addresses and attributes alias and the default XMLNS
	 * values are written like they are set. The documents  <b>ETAG</b> tag
	 * is written as attribute in every childs root element which is the
	 * hierarchical first element of the child document. The values for  <code>ELEMENT_FEED</code> root document
	 * namens or <code>ELEMENT_ID</code>, as root document childname,
	 * especially with default XMLNS.
	 * 
	 * @return the internal document format converted to ATOM-XML.
	 */
	public String toXMLString();

	/**
	 * Returns the prefix for the set uri.
	 * 
	 * @param strURI
	 *            the uri for which the prefix should be set
	 * @return the prefix set for the strURI
	 * @throws IllegalArgumentException
	 */
	public String getPrefixForUri(String strURI) throws IllegalArgumentException;
	
	/**
	 * Retuns the string array of all strings in the documents hierarchy.
	 * 
	 * @return the string array of all strings in the documents hierarchy
	 */
	public String[] getStrings();
}
