package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Implementation of the {@link ISDMParserDocument} by using fast and flexible structure for storing data.
 */
public class SDMParserDocument implements ISDMParserDocument {
	
	static Map<String, String> prefixMapping = new HashMap<String, String>(); 
	static List<String> nameMap;
	
	static {
		prefixMapping.put("http://www.w3.org/2007/app", "app");
		prefixMapping.put("http://www.w3.org/2005/Atom", "atom");
		prefixMapping.put("http://schemas.microsoft.com/ado/2007/08/dataservices", "d");
		prefixMapping.put("http://schemas.microsoft.com/ado/2007/06/edmx", "edmx");
		prefixMapping.put("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", "m");
		prefixMapping.put("http://www.sap.com/Protocols/SAPData", "sap");
		prefixMapping.put("http://www.sap.com/Protocols/SAPData/GenericPlayer", "gp");

		nameMap = new ArrayList<String>();
		// Slot 0 holds null so that id 0 can mean "not found" in getNameId and never clashes with
		// a negated closing id. Slots 1 and 2 must stay in this order so that the marker ids
		// resolve to VALUE_STRING and ATTRIBUTE_STRING.
		nameMap.add(null); nameMap.add(SDMParserDocument.VALUE_STRING); nameMap.add(SDMParserDocument.ATTRIBUTE_STRING);
	}
	
	public static void writeNameMap(BufferedWriter writer) throws IOException {
		int i;
		// Writer.write(int) emits a single character whose code is the count. readNameMap reads it
		// back with a single reader.read(), so the two must change together.
		writer.write(prefixMapping.size());
		for(Entry<String, String> prefixMapEntry: prefixMapping.entrySet()) {
			writer.write(prefixMapEntry.getKey());
			writer.write('\n');
			writer.write(prefixMapEntry.getValue());
			writer.write('\n');
		}
		// ignore null, ', and "
		for(i=3; i<nameMap.size(); i++) {
			writer.write(nameMap.get(i));
			writer.write('\n');
		}
	}

	public static void readNameMap(BufferedReader reader) throws IOException {
		int prefxMapSize;
		prefixMapping = new HashMap<String, String>();
		prefxMapSize = reader.read();
		for(int i= 0; i<prefxMapSize; i++) {
			prefixMapping.put(reader.readLine(), reader.readLine());
		}

		// The fixed slots are rebuilt here because writeNameMap leaves them out. Document ids read
		// afterwards index this new list.
		nameMap = new ArrayList<String>();
		nameMap.add(null); 
		nameMap.add(VALUE_STRING); 
		nameMap.add(ATTRIBUTE_STRING);
		String string = reader.readLine();
		// Every remaining line is taken as a name, so the name map must come last in the stream.
		while(string != null) {
			nameMap.add(string);
			string = reader.readLine();
		}
	}

	public static Map<String, String> getPrefixMapping() {
		return prefixMapping;
	}

	/**
	 * This replaces the mapping shared by all documents, and toXMLString writes it as namespace
	 * declarations.
	 */
	public static void setPrefixMapping(Map<String, String> prefixMapping) {
		SDMParserDocument.prefixMapping = prefixMapping;
	} 

	/**
	 * An unknown URI gives null.
	 */
	public static String getPrefix(String uri) {
		return prefixMapping.get(uri);
	}
	
	public static String resolveUrl(String baseUrl, String url) {
		if(baseUrl == null || baseUrl.trim().length() == 0 || url.contains(URL_PROTOCOL_PREFIX)) {
			return url;
		}
		if(!baseUrl.endsWith("/")) {
			baseUrl = baseUrl + "/";
		}
		if(!url.startsWith("/")) {
			return baseUrl + url;
		}
		// A url with a leading slash keeps the base only up to the first slash after "://".
		// Without "://" in the base, the search starts at index 0.
		int start, end;
		start = baseUrl.indexOf(URL_PROTOCOL_PREFIX);
		start = start > -1 ? start + URL_PROTOCOL_PREFIX.length() : 0;
		end = baseUrl.indexOf('/', start);
		if(end == baseUrl.length() - 1) {
			return (baseUrl + url.substring(1));	
		}
		return (baseUrl.substring(0, end + 1) + url.substring(1));	
	}

	public String getPrefixForUri(String uri) {
		return getPrefix(uri);
	}

	/**
	 * This replaces the list shared by all documents, and routes already built are then resolved
	 * against the new list.
	 */
	public static void setNameMap(List<String> nameMap) {
		SDMParserDocument.nameMap = nameMap;
	}

	public static List<String> getNameMap() {
		return nameMap;
	}

	/**
	 * Looks up the id of a name in {@link SDMParserDocument#nameMap}. If <code>addIfNotExist</code> is true,
	 * it also add new name to the {@link SDMParserDocument#nameMap}. Used by functions
	 * related with name of elements. 
	 * 
	 * @param name					Element name.
	 * @param checkWithoutPrefix	Also matches names that differ only by their prefix.
	 * @param addIfNotExist			Adds name.
	 * @return Last Id of name.
	 */
	static int getNameId(String name, boolean checkWithoutPrefix, boolean addIfNotExist) {
		String mapName; 
		// The search runs from the end of the shared list. The name must not be null.
		for(int i=nameMap.size()-1; i>=0; i--) { 
			mapName = nameMap.get(i);
			if(name.equals(mapName)) {
				return i; 
			}
		}
		// Only a name without a prefix of its own may match a prefixed entry by its local part.
		if(checkWithoutPrefix && name.indexOf(':') < 0) {
			int found = -1;
			// The loop stops above 0 because slot 0 holds null.
			for(int i=nameMap.size()-1; i>0; i--) { 
				mapName = nameMap.get(i);
				int prefixPos = mapName.indexOf(':');  
				// An entry ending in ':' has no local part and is passed over.
				if(prefixPos >= 0 && mapName.length() != prefixPos + 1) {
					mapName = mapName.substring(prefixPos + 1);
					if(name.equals(mapName)) {
						if(found > -1) {
							throw new IllegalArgumentException(name + " is + ambigous; it can be matched with several prefixes.");
						} else {
							found = i;
						}
					}
					if(found > -1) {
						return found;
					}
				}
			}
		}
		// 0 is the null slot, so it never equals an element's id.
		if(!addIfNotExist) {
			return 0;
		}
		// The list is static, so a name added here is visible to every document.
		nameMap.add(name);
		return nameMap.size()-1;
	}
	
	/**
	 * We always create a XML document. Here we create a minimalistic XML Document with "ROOT".
	 */
	public SDMParserDocument() {
		this("ROOT");
	}
	
	/**
	 * Creates an XML Document with given string.
	 * 
	 * @param name	Document name
	 */
	public SDMParserDocument(String name) {
		if(name == null) {
			throw new IllegalArgumentException("Argument 'name' must not be null.");
		}
		
		// A new document is an empty root. For example, id 3 gives routes {3, -3} and no strings.
		int nameId = getNameId(name, false, true);
		routes = new int[2];
		routes[0] = nameId;
		routes[1] = -1 * nameId;
		this.strings = new String[0];
	}

	/**
	 * Copy constructor.
	 * 
	 * @param document	Document to copy from
	 */
	public SDMParserDocument(SDMParserDocument document) {
		if(document == null) {
			throw new IllegalArgumentException("Argument 'document' must not be null.");
		}
		
		// The arrays are copied so that edits do not reach the source. Extensions are not carried
		// over.
		this.routes = document.routes.clone();
		this.strings = document.strings.clone();
	}

	/**
	 * Protected constructor which creates new instance from given <code>routes</code> and <code>values</code>.
	 * @param routes	Identifiers of elements and corresponding values which are building blocks of xmlDocument.
	 * @param values	String values of XML doc
	 */
	protected SDMParserDocument(int[] routes, String[] values) {
		if(routes == null) {
			throw new IllegalArgumentException("Argument 'routes' must not be null.");
		}
		
		if(values == null) {
			throw new IllegalArgumentException("Argument 'values' must not be null.");
		}
		// The arrays are kept, not copied, so callers must pass arrays they no longer change.
		this.routes = routes;
		this.strings = values;
	}
	
	/**
	 * Clones document.
	 * 
	 * @return Copy of an XMLDocument object.
	 */
	@Override
	public SDMParserDocument clone() {
		final SDMParserDocument clone;
		// The clone shares no arrays with this document, and its extensions start empty.
		clone = new SDMParserDocument(routes.clone(), strings.clone());
		return clone;
	}

	////////// Name functions //////////
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public String getElementName() {
		// routes[0] is always the root's opening id.
		return nameMap.get(routes[0]);
	}

	////////// Value functions //////////
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public String getValue(String... xmlPath) {
		String[] eRoute;
		List<Integer> valuePositions;
		int routeLength;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		// The route starts with the root name because matching begins at routes[0], and it ends
		// with VALUE_STRING to reach the text marker. Path {a} becomes {root, a, '}.
		eRoute = new String[routeLength + 2];

		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[0] = getElementName();
		eRoute[routeLength + 1] = VALUE_STRING;
		
		valuePositions = getStringPositions(eRoute, 1, false, false);
		if(valuePositions.isEmpty()) {
			return null;
		}
		return this.strings[valuePositions.get(0)]; 
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<String> getValues(String... xmlPath) {
		String[] eRoute;
		List<Integer> valuePositions;
		List<String> resultList;
		int routeLength, valuePosition;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		eRoute = new String[routeLength + 2];

		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[0] = getElementName();
		eRoute[routeLength + 1] = VALUE_STRING;
		
		valuePositions = getStringPositions(eRoute, -1, false, false);
		
		resultList = new ArrayList<String>();
		for(Integer pos: valuePositions) {
			valuePosition = pos;
			resultList.add(this.strings[valuePosition]);
		}
		
		return resultList; 
	}

	////////// Extension functions //////////
	
	/**
	 * Extensions are not a part of XML Document, they are not stored in the document. Extensions are associated with a document as an object
	 * but they should be used and managed externally. This function and the following three ones are intended for this purpose.
	 * 
	 * @param extensionId	Name of the extension
	 * @return				Value of the given extension
	 */
	public String getExtension(String extensionId) {
		// extensions stays null until the first putExtension or a read with entries.
		if(extensions == null) {
			return null;
		}
		return extensions.get(extensionId);		
	}

	/**
	 * See: {@link SDMParserDocument#getExtension(String)}
	 */
	public void putExtension(String extensionId, String extensionValue) {
		if(extensions == null) {
			extensions = new HashMap<String, String>();
		}
		extensions.put(extensionId, extensionValue);
	}

	/**
	 * See: {@link SDMParserDocument#getExtension(String)}
	 */
	public void removeExtension(String extensionId) {
		if(extensions == null) {
			return;
		}
		extensions.remove(extensionId);		
	}

	////////// Attribute functions //////////
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public String getAttribute(String... xmlPath) {
		String[] eRoute;
		List<Integer> valuePositions;
		int routeLength;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		eRoute = new String[routeLength + 2];

		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[0] = getElementName();
		eRoute[routeLength + 1] = ATTRIBUTE_STRING;
		
		valuePositions = getStringPositions(eRoute, 1, false, false);
		if(valuePositions.isEmpty()) {
			return null;
		}
		return this.strings[valuePositions.get(0)]; 
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<String> getAttributes(String... xmlPath) {
		String[] eRoute;
		List<Integer> valuePositions;
		List<String> resultList;
		int routeLength, valuePosition;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		if(routeLength == 0) {
			return getChildAttributes();
		}
		
		eRoute = new String[routeLength + 2];

		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[0] = getElementName();
		eRoute[routeLength + 1] = ATTRIBUTE_STRING;
		
		valuePositions = getStringPositions(eRoute, -1, false, false);
		
		resultList = new ArrayList<String>();
		for(Integer pos: valuePositions) {
			valuePosition = pos;
			resultList.add(this.strings[valuePosition]);
		}
		
		return resultList; 
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public Map<String, String> getChildAttributeMap(String... xmlPath) {
		String[] eRoute;
		List<Integer> fieldElements;
		Map<String, String> resultMap;
		int routeLength;
		int elementId, fieldPosition;
		int fieldElementCount;

		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		eRoute = new String[routeLength + 3];

		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[0] = getElementName();
		// ANY_STRING followed by ATTRIBUTE_STRING selects every attribute entry directly under the
		// target element.
		eRoute[routeLength + 1] = ANY_STRING;
		eRoute[routeLength + 2] = ATTRIBUTE_STRING;
		
		fieldElements = getStringPositions(eRoute, -1, true, false);
		
		resultMap = new LinkedHashMap<String, String>();
		fieldElementCount = fieldElements.size();
		// Entries come as pairs of name id and string position, so i advances twice per turn. A
		// repeated attribute name keeps its first place in the map but holds the last value.
		for(int i=0; i < fieldElementCount; i++) {
			elementId = fieldElements.get(i++);
			fieldPosition = fieldElements.get(i);
			resultMap.put(nameMap.get(elementId), this.strings[fieldPosition]);
		}
		
		return resultMap; 
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<String> getChildAttributes(String... xmlPath) {
		String[] eRoute;
		List<Integer> fieldsPositions;
		List<String> resultList;
		int routeLength, fieldPosition;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		eRoute = new String[routeLength + 3];

		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[0] = getElementName();
		eRoute[routeLength + 1] = ANY_STRING;
		eRoute[routeLength + 2] = ATTRIBUTE_STRING;
		
		fieldsPositions = getStringPositions(eRoute, -1, false, false);
		
		resultList = new ArrayList<String>();
		for(Integer pos: fieldsPositions) {
			fieldPosition = pos;
			resultList.add(this.strings[fieldPosition]);
		}
		
		return resultList; 
	}
	
	////////// Document functions //////////

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public SDMParserDocument getDocument(String... xmlPath) {
		String[] eRoute;
		List<int[]> documentsPositions;
		int[] documentPositions;
		int routeLength, newRoutesLength, newValuesLength;
		String[] newValues;
		int[] newRoutes;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		// An empty path returns this same instance, not a copy, so changes made through the result
		// change this document.
		if(routeLength == 0) {
			return this;
		}
		
		eRoute = new String[routeLength + 1];

		eRoute[0] = getElementName();
		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		
		documentsPositions = getDocumentPositions(eRoute, 1, false, true);
		if(documentsPositions.isEmpty()) {
			return null;
		}

		documentPositions = documentsPositions.get(0);
		// The ranges are inclusive, hence the +1. A subtree without strings yields an empty values
		// array.
		newValuesLength = documentPositions[3] - documentPositions[2] + 1;
		newValues = new String[newValuesLength];
		System.arraycopy(this.strings, documentPositions[2], newValues, 0, newValuesLength);

		newRoutesLength = documentPositions[1] - documentPositions[0] + 1; 
		newRoutes = new int[newRoutesLength];
		System.arraycopy(this.routes, documentPositions[0], newRoutes, 0, newRoutesLength);
		
		return new SDMParserDocument(newRoutes, newValues);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<ISDMParserDocument> getChildDocuments(String... xmlPath) {
		String[] eRoute;
		List<int[]> documentsPositions;
		int[] documentPositions;
		List<ISDMParserDocument> resultList;
		int routeLength, newRoutesLength, newValuesLength;
		String[] newValues;
		int[] newRoutes;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		eRoute = new String[routeLength + 2];

		eRoute[0] = getElementName();
		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		// ANY_STRING selects every direct child, and attribute entries are left out because
		// skipAttributes is true.
		eRoute[routeLength + 1] = ANY_STRING;
		
		documentsPositions = getDocumentPositions(eRoute, -1, false, true);
		
		resultList = new ArrayList<ISDMParserDocument>();
		for(int[] position: documentsPositions) {
			documentPositions = position;
		
			newValuesLength = documentPositions[3] - documentPositions[2] + 1;
			newValues = new String[newValuesLength];
			System.arraycopy(this.strings, documentPositions[2], newValues, 0, newValuesLength);

			newRoutesLength = documentPositions[1] - documentPositions[0] + 1; 
			newRoutes = new int[newRoutesLength];
			System.arraycopy(this.routes, documentPositions[0], newRoutes, 0, newRoutesLength);
			
			resultList.add(new SDMParserDocument(newRoutes, newValues));
		}
		return resultList; 
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<ISDMParserDocument> getChildDocumentsWithAttribute(String fieldName, String fieldValue, String... xmlPath) {
		return getChildDocumentsWithAttribute(fieldName, fieldValue, false, xmlPath);
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<ISDMParserDocument> getChildDocumentsWithAttribute(String fieldName, String fieldValue, boolean addByDefault, String... xmlPath) {
		List<ISDMParserDocument> documentList;
		ISDMParserDocument document;
		String attributeValue;
		int documentCount;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		if(fieldName == null) {
			throw new IllegalArgumentException("Argument 'fieldName' must not be null.");
		}
		
		if(fieldValue == null) {
			throw new IllegalArgumentException("Argument 'fieldValue' must not be null.");
		}

		documentList = getChildDocuments(xmlPath);
		documentCount = documentList.size();
		for(int i=0; i<documentCount; i++) {
			document = documentList.get(i);
			attributeValue = document.getAttribute(new String[] {fieldName});
			// This keeps documents whose attribute equals fieldValue and, when addByDefault is
			// set, those that lack the attribute. After a removal, i and the count step back so
			// the next entry is not skipped.
			if(!fieldValue.equals(attributeValue) && (attributeValue != null || !addByDefault)) {
				documentList.remove(i--);
				documentCount--;
			}
		}
		
		return documentList; 
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<ISDMParserDocument> getDocuments(String... xmlPath) {
		String[] eRoute;
		List<int[]> documentsPositions;
		int[] documentPositions;
		List<ISDMParserDocument> resultList;
		int routeLength, newRoutesLength, newValuesLength;
		String[] newValues;
		int[] newRoutes;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		if(routeLength == 0) {
			// An empty path gives the root's children, not the root itself.
			return getChildDocuments();
		}

		eRoute = new String[routeLength + 1];

		eRoute[0] = getElementName();
		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		
		documentsPositions = getDocumentPositions(eRoute, -1, false, true);
		
		resultList = new ArrayList<ISDMParserDocument>();
		for(int[] position: documentsPositions) {
			documentPositions = position;
		
			newValuesLength = documentPositions[3] - documentPositions[2] + 1;
			newValues = new String[newValuesLength];
			System.arraycopy(this.strings, documentPositions[2], newValues, 0, newValuesLength);

			newRoutesLength = documentPositions[1] - documentPositions[0] + 1; 
			newRoutes = new int[newRoutesLength];
			System.arraycopy(this.routes, documentPositions[0], newRoutes, 0, newRoutesLength);
			
			resultList.add(new SDMParserDocument(newRoutes, newValues));
		}
		return resultList; 
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<ISDMParserDocument> getDocumentsWithAttribute(String fieldName, String fieldValue, String... xmlPath) {
		return getDocumentsWithAttribute(fieldName, fieldValue, false, xmlPath);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<ISDMParserDocument> getDocumentsWithAttribute(String fieldName, String fieldValue, boolean addByDefault, String... xmlPath) {
		List<ISDMParserDocument> documentList;
		ISDMParserDocument document;
		String attributeValue;
		int documentCount;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		if(fieldName == null) {
			throw new IllegalArgumentException("Argument 'fieldName' must not be null.");
		}
		
		if(fieldValue == null) {
			throw new IllegalArgumentException("Argument 'fieldValue' must not be null.");
		}

		documentList = getDocuments(xmlPath);
		documentCount = documentList.size();
		for(int i=0; i<documentCount; i++) {
			document = documentList.get(i);
			attributeValue = document.getAttribute(new String[] {fieldName});
			if(!fieldValue.equals(attributeValue) && (attributeValue != null || !addByDefault)) {
				documentList.remove(i--);
				documentCount--;
			}
		}
		
		return documentList; 
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public ISDMParserDocument getDocumentWithAttribute(String fieldName, String fieldValue, String... xmlPath) {
		return getDocumentWithAttribute(fieldName, fieldValue, false, xmlPath);
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public ISDMParserDocument getDocumentWithAttribute(String fieldName, String fieldValue, boolean addByDefault, String... xmlPath) {
		List<ISDMParserDocument> documentList;

		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		if(fieldName == null) {
			throw new IllegalArgumentException("Argument 'fieldName' must not be null.");
		}
		
		if(fieldValue == null) {
			throw new IllegalArgumentException("Argument 'fieldValue' must not be null.");
		}

		documentList = getDocumentsWithAttribute(fieldName, fieldValue, addByDefault, xmlPath);

		if(documentList.isEmpty()) {
			return null;
		}
		// The first match in document order wins.
		return documentList.get(0);
	}

	////////// Setter functions //////////
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void setElementName(String name, String... xmlPath) {
		String[] eRoute;
		List<int[]> documentsPositions;
		int[] documentPositions;
		int routeLength, nameId;
		
		if(name == null) {
			throw new IllegalArgumentException("Argument 'name' must not be null.");
		}
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		eRoute = new String[routeLength + 1];

		eRoute[0] = getElementName();
		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		
		documentsPositions = getDocumentPositions(eRoute, 1, false, true);
		if(documentsPositions.isEmpty()) {
			return;
		}
		
		nameId = getNameId(name, false, true);
		documentPositions = documentsPositions.get(0);
		// Both the opening and closing ids change so the pair stays balanced. An empty path
		// renames the root.
		this.routes[documentPositions[0]] = nameId;
		this.routes[documentPositions[1]] = -1 * nameId;
	}
	
	/**
	 * {@inheritDoc} 
	 */
	public void setValue(String value, String... xmlPath) throws IllegalArgumentException {
		String[] eRoute;
		int routeLength;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		eRoute = new String[routeLength + 2];

		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[0] = getElementName();
		eRoute[routeLength + 1] = VALUE_STRING;
		
		setString(value, eRoute);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public boolean removeAttribute(String... xmlPath) {
		String[] eRoute;
		int routeLength;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		// No marker is appended, so the last path name is the attribute itself, and its whole
		// triple is cut together with its string. skipAttributes is false so that attribute
		// entries can be found.
		eRoute = new String[routeLength + 1];

		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[0] = getElementName();
		
		return removeString(eRoute);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public boolean removeAttributes(String... xmlPath) {
		String[] eRoute;
		int routeLength;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		eRoute = new String[routeLength + 1];

		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[0] = getElementName();
		
		return removeStrings(eRoute);
	}
	
	/**
	 * Removes all values which are available in locations {@code eRoute}.
	 * @param eRoute	Full path including name of document.
	 */
	protected boolean removeStrings(String... eRoute) {
		int documentStart, documentEnd, stringsStart, stringsEnd;
		int routePosChange, valuePosChange;
		List<int[]> documentsPositions;
		
		documentsPositions = getDocumentPositions(eRoute, -1, false, false);
		if(documentsPositions.isEmpty()) {
			return false;
		}

		routePosChange = 0;
		valuePosChange = 0;
		for(int[] position: documentsPositions) {
			documentStart = position[0];
			documentEnd = position[1];
			stringsStart = position[2];
			stringsEnd = position[3];
			
			// All positions were computed before any removal, so each one is shifted by the slots
			// already cut. Removing triples at 2..4 and 8..10 cuts 2..4 first, then 5..7.
			removeRoutesPositions(documentStart + routePosChange, documentEnd + routePosChange);
			routePosChange = routePosChange - (documentEnd - documentStart + 1);
			removeStringsPositions(stringsStart + valuePosChange, stringsEnd + valuePosChange);
			valuePosChange = valuePosChange - (stringsEnd - stringsStart + 1);
		}
		return true;
	}

	/**
	 * Removes first {@code String} from {@link SDMParserDocument#strings} which is available in location {@code eRoute}.
	 * @param eRoute	Full path including name of document.
	 */
	protected boolean removeString(String... eRoute) {
		List<int[]> documentsPositions;
		int[] documentPositions;
		
		documentsPositions = getDocumentPositions(eRoute, 1, false, false);
		if(documentsPositions.isEmpty()) {
			return false;
		}
		
		documentPositions = documentsPositions.get(0);
		removeRoutesPositions(documentPositions[0], documentPositions[1]);
		removeStringsPositions(documentPositions[2], documentPositions[3]);
		return true;
	}
		
	/**
	 * {@inheritDoc} 
	 */
	public void setAttribute(String value, String... xmlPath) throws IllegalArgumentException {
		String[] eRoute;
		int routeLength;
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		eRoute = new String[routeLength + 2];

		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[0] = getElementName();
		eRoute[routeLength + 1] = ATTRIBUTE_STRING;
		
		setString(value, eRoute);
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void setValues(List<String> values, String... xmlPath) throws IllegalArgumentException {
		String[] eRoute;
		int routeLength;
		
		if(values == null) {
			throw new IllegalArgumentException("Argument 'values' must not be null.");
		}
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		eRoute = new String[routeLength + 2];

		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[0] = getElementName();
		eRoute[routeLength + 1] = VALUE_STRING;
		
		setStrings(values, eRoute);
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void setAttributes(List<String> values, String... xmlPath) throws IllegalArgumentException {
		String[] eRoute;
		int routeLength;
		
		if(values == null) {
			throw new IllegalArgumentException("Argument 'values' must not be null.");
		}
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		eRoute = new String[routeLength + 2];

		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[0] = getElementName();
		eRoute[routeLength + 1] = ATTRIBUTE_STRING;
		
		setStrings(values, eRoute);
	}

	/**
	 * Replaces first {@code String} that is available in location {@code eRoute} with {@code value}.
	 * 
	 * @param value		Value to set.
	 * @param eRoute	Route of XML document's data.
	 */
	protected void setString(String value, String... eRoute) {
		List<Integer> valuePositions;
		
		valuePositions = getStringPositions(eRoute, 1, false, false);
		if(valuePositions.isEmpty()) {
			return;
		}
		// A null value becomes an empty string because write() calls contains on every string. A
		// path without a match changes nothing; putValue and putAttribute are the ones that add
		// entries.
		this.strings[valuePositions.get(0)] = (value != null) ? value : ""; 
	}
	
	/**
	 * Replaces values of {@code String}s which are available in locations {@code eRoute} with given {@code values}.
	 * 
	 * @param values		Values to set.
	 * @param eRoute	Route of XML document's data.
	 */
	protected void setStrings(List<String> values, String... eRoute) {
		String value;
		List<Integer> valuePositions;
		int valuePosition, valuesSize;
		int i = 0;
		
		valuePositions = getStringPositions(eRoute, -1, false, false);
		valuesSize = values.size();
		if(valuesSize == 0) {
			return;
		}
		// Values go to matches in document order. Extra matches keep their strings, and extra
		// values are dropped.
		for(Integer pos: valuePositions) {
			valuePosition = pos;
			value = values.get(i);
			this.strings[valuePosition] = (value != null) ? value : ""; 
			i++;
			if(i == valuesSize) {
				break;
			}
		}
	}
	
	////////// XML Document functions //////////

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public boolean removeDocument(String... xmlPath) throws IllegalArgumentException {
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		return setDocument(null, xmlPath);
	}
	
	/**
	 * {@inheritDoc} 
	 */
	public boolean setDocument(ISDMParserDocument document, String... xmlPath) throws IllegalArgumentException {
		SDMParserDocument sDocument;
		String[] eRoute;
		List<int[]> documentsPositions;
		int[] documentPositions;
		int routeLength;

		// A null document is allowed and means the match is removed.
		if(document != null && !(document instanceof SDMParserDocument)) {
			throw new IllegalArgumentException("Argument 'document' must be an " + SDMParserDocument.class.getSimpleName() + " object.");
		}
		sDocument = (SDMParserDocument)document;

		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		eRoute = new String[routeLength + 1];

		eRoute[0] = getElementName();
		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		
		documentsPositions = getDocumentPositions(eRoute, -1, false, true);
		if(documentsPositions.isEmpty()) {
			return false;
		}

		// Only the first match is replaced or removed, even though all matches were collected.
		documentPositions = documentsPositions.get(0);
		if(sDocument == null) {
			removeRoutesPositions(documentPositions[0], documentPositions[1]);
			removeStringsPositions(documentPositions[2], documentPositions[3]);
			return true;
		}

		replaceRoutesPositions(documentPositions[0], documentPositions[1], sDocument.routes);
		replaceStringsPositions(documentPositions[2], documentPositions[3], sDocument.strings);
		return true;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void setDocuments(List<ISDMParserDocument> documents, String... xmlPath) throws IllegalArgumentException {
		ISDMParserDocument iDocument;
		SDMParserDocument document;
		String[] eRoute;
		List<int[]> documentsPositions;
		int[] documentPositions;;
		int routeLength;
		int documentStart, documentEnd, stringsStart, stringsEnd;
		int[] savedRoutes;
		String[] savedStrings;
		int i, routePosChange, valuePosChange, documentsSize;

		if(documents == null) {
			throw new IllegalArgumentException("Argument 'documents' must not be null.");
		}
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		documentsSize = documents.size();
		routeLength = xmlPath.length;
		
		eRoute = new String[routeLength + 1];

		eRoute[0] = getElementName();
		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		
		documentsPositions = getDocumentPositions(eRoute, -1, false, true);

		// These copies let the arrays be restored in full when an entry has the wrong type.
		// Removals and replacements already done in this loop are undone along with it.
		savedRoutes = this.routes.clone();
		savedStrings = this.strings.clone();
		
		i = 0;
		routePosChange = 0;
		valuePosChange = 0;
		for(int[] position: documentsPositions) {
			// Documents beyond the number of matches are ignored. Matches beyond the number of
			// documents keep their content.
			if(i == documentsSize) {
				return;
			}
			documentPositions = position;
		
			iDocument = documents.get(i++);
			documentStart = documentPositions[0];
			documentEnd = documentPositions[1];
			stringsStart = documentPositions[2];
			stringsEnd = documentPositions[3];
			// A null entry removes the matched element together with its strings.
			if(iDocument == null) {
				removeRoutesPositions(documentStart + routePosChange, documentEnd + routePosChange);
				routePosChange = routePosChange - (documentEnd - documentStart + 1);
				removeStringsPositions(stringsStart + valuePosChange, stringsEnd + valuePosChange);
				valuePosChange = valuePosChange - (stringsEnd - stringsStart + 1);
				continue;
			}
			if(!(iDocument instanceof SDMParserDocument)) {
				routes = savedRoutes;
				strings = savedStrings;
				
				throw new IllegalArgumentException("Argument 'documents' must contain only " + SDMParserDocument.class.getSimpleName() + " objects.");
			}
			document = (SDMParserDocument)iDocument;
			// The replace methods return the change in array length, which moves the later
			// positions that were computed on the unchanged arrays.
			routePosChange += replaceRoutesPositions(documentStart + routePosChange, documentEnd + routePosChange, document.routes);
			valuePosChange += replaceStringsPositions(stringsStart + valuePosChange, stringsEnd + valuePosChange, document.strings);
		}
	}

	////////// Put functions //////////

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void putValue(String value, String... xmlPath) throws IllegalArgumentException {
		String[] eRoute;
		List<Integer> stringPositions;
		int routeLength, stringPositionsSize;

		if(value == null) {
			throw new IllegalArgumentException("Argument 'value' must not be null.");
		}
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		eRoute = new String[routeLength + 2];
		eRoute[0] = getElementName();
		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[routeLength + 1] = VALUE_STRING;
		
		stringPositions = getStringPositions(eRoute, -1, false, true);
		stringPositionsSize = stringPositions.size();
		// With addMaxRoutePos set, the last entry is maxRoutePos, not a string position. More than
		// one entry means the full path exists, so every match except that trailing entry is
		// overwritten and nothing is inserted.
		if(stringPositionsSize > 1) {
			for(int i=0; i<(stringPositionsSize-1); i++) {
				this.strings[stringPositions.get(i)] = value;
			}
			return;
		}
		
		eRoute = new String[routeLength + 1];
		eRoute[0] = getElementName();
		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		// Here the only entry is maxRoutePos, and adding 1 turns it into the count of leading
		// route names that exist. With root r, path {a, b} and only r/a present, maxRoutePos is 1
		// and existLength is 2, so each r/a gets {b, VALUE_ID, -b} holding the new value.
		putString(1, value, stringPositions.get(0)+1, eRoute);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void putAttribute(String value, String... xmlPath) throws IllegalArgumentException {
		String[] eRoute;
		List<Integer> stringPositions;
		int routeLength, stringPositionsSize;

		if(value == null) {
			throw new IllegalArgumentException("Argument 'value' must not be null.");
		}
		
		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		eRoute = new String[routeLength + 2];
		eRoute[0] = getElementName();
		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		eRoute[routeLength + 1] = ATTRIBUTE_STRING;
		
		stringPositions = getStringPositions(eRoute, -1, false, true);
		stringPositionsSize = stringPositions.size();
		if(stringPositionsSize > 1) {
			for(int i=0; i<(stringPositionsSize-1); i++) {
				this.strings[stringPositions.get(i)] = value;
			}
			return;
		}
		
		eRoute = new String[routeLength + 1];
		eRoute[0] = getElementName();
		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		putString(2, value, stringPositions.get(0)+1, eRoute);
	}
	
	/**
	 * Adds new xmlnames to the document according to full xml path {@code eRoute} and existLength.
	 * @param stringId		Id of the type of new {@code String}.
	 * @param value			Value of new {@code String}.
	 * @param existLength	Length of the {@code eRoute} that exists already in the document. 
	 * @param eRoute		Full path for incoming XML fragment.
	 */
	protected void putString(int stringId, String value, int existLength, String... eRoute) {
		List<int[]> documentsPositions;
		int[] subRoutes;
		int routeLength, nameId, notExistLength, subRouteLength, subRoutesLength, subDocStart;
		int documentStart, documentEnd;
		int[] documentPositions;
		int i;
		int routePosChange, valuePosChange;
		
		routeLength = eRoute.length;
		String[] existRoute = new String[existLength];
		System.arraycopy(eRoute, 0, existRoute, 0, existLength);
		
		documentsPositions = getDocumentPositions(existRoute, -1, false, true);
		
		notExistLength = routeLength - existLength; 
		// The new branch holds the missing names, the marker, and then the closing ids in reverse
		// order.
		subRouteLength = notExistLength * 2 + 1;
		subRoutes = new int[subRouteLength];
		for(i=0; i<notExistLength; i++) {
			nameId = getNameId(eRoute[existLength + i], false, true);
			subRoutes[i] = nameId;
			subRoutes[subRouteLength - i - 1] = -1 * nameId;
		}
		// After the loop, i equals notExistLength, which is the middle slot. Names {b, c} with
		// stringId 1 give {b, c, 1, -c, -b}.
		subRoutes[i] = stringId;
		subRoutesLength = subRoutes.length;
		
		routePosChange = 0;
		valuePosChange = 0;
		for(int[] position: documentsPositions) {
			documentPositions = position;
			documentStart = documentPositions[0];
			documentEnd = documentPositions[1];
			// The positions from getDocumentPositions refer to the arrays as they were before this
			// loop, so each one is shifted by what earlier turns inserted. The new branch goes
			// right after the element's attributes, before its other children.
			subDocStart = getAttributesEndPosition(this.routes, documentStart + routePosChange, documentEnd + routePosChange);
			insertRoutesPositions(documentStart + subDocStart + routePosChange, subRoutes);
			routePosChange += subRoutesLength;
			// subDocStart is always 1 plus 3 per leading attribute, and each attribute owns one
			// string. Dividing by 3 therefore gives the number of strings to skip: two attributes
			// give 7 / 3 = 2.
			insertStringsPositions(documentPositions[2] + (subDocStart / 3) + valuePosChange, new String[] {value});
			valuePosChange++;
		}
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void putDocument(ISDMParserDocument document, String... xmlPath) throws IllegalArgumentException {
		SDMParserDocument sDocument;
		String[] eRoute;
		List<int[]> documentsPositions;
		int[] documentPositions;
		int[] subRoutes;
		int routeLength, nameId, notExistLength, subRoutesLength, subStringsLength, subDocStart;
		int documentStart, documentEnd;
		int i, routePosChange, valuePosChange;

		if(document == null) {
			throw new IllegalArgumentException("Argument 'document' must not be null.");
		}

		if(document != null && !(document instanceof SDMParserDocument)) {
			throw new IllegalArgumentException("Argument 'document' must be an " + SDMParserDocument.class.getSimpleName() + " object.");
		}
		sDocument = (SDMParserDocument)document;

		if(xmlPath == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		
		routeLength = xmlPath.length;
		
		eRoute = new String[routeLength + 1];

		eRoute[0] = getElementName();
		System.arraycopy(xmlPath, 0, eRoute, 1, routeLength);
		
		int existLength;
		int documentsPositionsSize;
		
		documentsPositions = getDocumentPositions(eRoute, -1, true, true);
			
		documentsPositionsSize = documentsPositions.size();
		// More than one entry means the full path matched at least once: the trailing maxRoutePos
		// is dropped and the document goes into every match. Otherwise the only entry is
		// {maxRoutePos}, and the existing prefix is looked up again so its matches receive the
		// missing elements.
		if(documentsPositionsSize > 1) {
			existLength = eRoute.length;
			documentsPositions.remove(documentsPositionsSize-1);
		} else {
			existLength = documentsPositions.get(0)[0]+1;
		
			String[] neRoute = new String[existLength];
			System.arraycopy(eRoute, 0, neRoute, 0, existLength);
		
			documentsPositions = getDocumentPositions(neRoute, -1, false, true);
		}
		// routeLength excludes the root name, so this equals eRoute.length - existLength. When the
		// full path is present it is 0 and the document is inserted without wrappers. With root r,
		// path {a, b} and only r/a present, one wrapper is built, giving {b, document routes, -b}.
		notExistLength = routeLength - existLength + 1; 
		subRoutesLength = notExistLength * 2;
		subRoutes = new int[subRoutesLength];
		for(i=0; i<notExistLength; i++) {
			nameId = getNameId(eRoute[existLength + i], false, true);
			subRoutes[i] = nameId;
			subRoutes[subRoutesLength - i - 1] = -1 * nameId;
		}
		// The document's routes go between the opening and closing halves of the wrappers; at this
		// point i equals notExistLength.
		subRoutes = insertRoutePositions(subRoutes, i, sDocument.routes);
		
		subRoutesLength = subRoutes.length;
		subStringsLength = sDocument.strings.length;
		
		routePosChange = 0;
		valuePosChange = 0;
		for(int[] position: documentsPositions) {
			documentPositions = position;
			documentStart = documentPositions[0];
			documentEnd = documentPositions[1];
			subDocStart = getAttributesEndPosition(this.routes, documentStart + routePosChange, documentEnd + routePosChange);
			insertRoutesPositions(documentStart + subDocStart + routePosChange, subRoutes);
			routePosChange += subRoutesLength;
			insertStringsPositions(documentPositions[2] + (subDocStart / 3) + valuePosChange, sDocument.strings);
			valuePosChange += subStringsLength;
		}
	}
	
	/**
	 * Removes portion between start and end positions from {@link SDMParserDocument#routes}.
	 * @param start	Start position
	 * @param end	End Position
	 */
	protected void removeRoutesPositions(int start, int end) {
		routes = removeRoutesPositions(routes, start, end);
	}

	/**
	 * Removes portion between start and end positions from the array.
	 * @param array	Array of names.
	 * @param start	Start position
	 * @param end	End Position
	 */
	protected int[] removeRoutesPositions(int[] array, int start, int end) {
		// end is inclusive and is moved one past the range for arraycopy. Removing 2..4 from 10
		// entries leaves 7.
		end++;

		int[] newRoutes;
		int routesLength;
		
		routesLength = array.length;
		newRoutes = new int[routesLength - (end - start)];
		System.arraycopy(array, 0, newRoutes, 0, start);
		System.arraycopy(array, end, newRoutes, start, routesLength - end);

		return newRoutes;
	}

	/**
	 * Removes portion between start and end positions from {@link SDMParserDocument#strings}.
	 * @param start	Start position
	 * @param end	End Position
	 */
	protected void removeStringsPositions(int start, int end) {
		strings = removeStringsPositions(strings, start, end);
	}

	/**
	 * Removes portion between start and end positions from the array.
	 * @param array	Array of strings.
	 * @param start	Start position
	 * @param end	End Position
	 */
	protected String[] removeStringsPositions(String[] array, int start, int end) {
		end++;

		String[] newStrings;
		int stringsLength;
		
		stringsLength = array.length;
		newStrings = new String[stringsLength - (end - start)];
		System.arraycopy(array, 0, newStrings, 0, start);
		System.arraycopy(array, end, newStrings, start, stringsLength - end);

		return newStrings;
	}
	
	/**
	 * Removes portion between start and end positions from {@link SDMParserDocument#routes} and adds subRoutes
	 * into the array.
	 * @param start		Start position
	 * @param end		End Position
	 * @param subRoutes		Routes to add
	 * @return Change of the array length.
	 */
	protected int replaceRoutesPositions(int start, int end, int[] subRoutes) {
		int[] newRoutes;
		int	ret;
		
		newRoutes = replaceRoutesPositions(routes, start, end, subRoutes);
		ret = newRoutes.length - routes.length;
		routes = newRoutes;
		return ret;
	}

	/**
	 * Removes portion between start and end positions from the array and inserts subRoutes instead.
	 * @param array		Array of names.
	 * @param start		Start position
	 * @param end		End Position
	 * @param subRoutes		Names to be added
	 */
	protected int[] replaceRoutesPositions(int[] array, int start, int end, int[] subRoutes) {
		int[] newRoutes;
		int routesLength, subRoutesLength;
		
		end++;
		routesLength = array.length;
		subRoutesLength = subRoutes.length;
		newRoutes = new int[routesLength - (end - start) + subRoutesLength];
		System.arraycopy(array, 0, newRoutes, 0, start);
		System.arraycopy(subRoutes, 0, newRoutes, start, subRoutesLength);
		System.arraycopy(array, end, newRoutes, start + subRoutesLength, routesLength - end);
		
		return newRoutes;
	}

	/**
	 * Removes portion between start and end positions from {@link SDMParserDocument#strings} and adds subStrings
	 * into the array.
	 * @param start		Start position
	 * @param end		End Position
	 * @param subStrings	Strings to be added
	 * @return Change of the array length.
	 */
	protected int replaceStringsPositions(int start, int end, String[] subStrings) {
		String[] newStrings;
		int ret;
		
		newStrings = replaceStringsPositions(strings, start, end, subStrings);
		ret = newStrings.length - strings.length;
		strings = newStrings;
		return ret;
	}

	/**
	 * Removes portion between start and end positions from the array and inserts subStrings instead.
	 * @param array		Array of names.
	 * @param start		Start position
	 * @param end		End Position
	 * @param subStrings	Names to be added
	 */
	protected String[] replaceStringsPositions(String[] array, int start, int end, String[] subStrings) {
		String[] newStrings;
		int stringsLength, subStringsLength;
		
		end++;
		stringsLength = array.length;
		subStringsLength = subStrings.length;
		newStrings = new String[stringsLength - (end - start) + subStringsLength];
		System.arraycopy(array, 0, newStrings, 0, start);
		System.arraycopy(subStrings, 0, newStrings, start, subStringsLength);
		System.arraycopy(array, end, newStrings, start + subStringsLength, stringsLength - end);
		
		return newStrings;
	}

	/**
	 * Inserts subRoutes into the {@link SDMParserDocument#routes} at given start position.
	 * @param start		Start position
	 * @param subRoutes		Names to be added
	 */
	protected void insertRoutesPositions(int start, int[] subRoutes) {
		routes = insertRoutePositions(routes, start, subRoutes);
	}

	/**
	 * Inserts subRoutes into array at given start position.
	 * @param array		Array of names.
	 * @param start		Start position
	 * @param subRoutes		Names to be added
	 */
	protected int[] insertRoutePositions(int[] array, int start, int[] subRoutes) {
		int[] newRoutes;
		int routesLength, subRoutesLength;
		
		routesLength = array.length;
		subRoutesLength = subRoutes.length;
		newRoutes = new int[routesLength + subRoutesLength];
		System.arraycopy(array, 0, newRoutes, 0, start);
		System.arraycopy(subRoutes, 0, newRoutes, start, subRoutesLength);
		System.arraycopy(array, start, newRoutes, subRoutesLength + start, routesLength - start);
		
		return newRoutes;
	}

	/**
	 * Inserts subStrings into the {@link SDMParserDocument#strings} at given start position.
	 * @param start		Start position
	 * @param subStrings	Names to be added
	 */
	protected void insertStringsPositions(int start, String[] subStrings) {
		strings = insertStringsPositions(strings, start, subStrings);
	}

	/**
	 * Inserts subStrings into array at given start position.
	 * @param array		Array of names.
	 * @param start		Start position
	 * @param subStrings	Names to be added
	 */
	protected String[] insertStringsPositions(String[] array, int start, String[] subStrings) {
		String[] newStrings;
		int stringsLength, subStringsLength;
		
		stringsLength = array.length;
		subStringsLength = subStrings.length;
		newStrings = new String[stringsLength + subStringsLength];
		System.arraycopy(array, 0, newStrings, 0, start);
		System.arraycopy(subStrings, 0, newStrings, start, subStringsLength);
		System.arraycopy(array, start, newStrings, subStringsLength + start, stringsLength - start);
		
		return newStrings;
	}

	/**
	 * Finds the end of the attributes in the array.
	 * @param array		Array of names.
	 * @param start		Start position
	 * @param end		End Position
	 */
	protected int getAttributesEndPosition(int[] array, int start, int end) {
		int pos, elementId;
		boolean started;
		
		// The result is an offset from start: 1 skips the opening id, and each leading attribute
		// adds 3, so two attributes give 7.
		pos = 1;
		started = false;
		for (int i=start+1; i<end; i++) {
			elementId = array[i];
//			an attribute entry takes three positions; skip over it
			if(ATTRIBUTE_ID == elementId) {
				pos = pos + 3;
				i = i + 2;
				continue;
			}
			if(VALUE_ID == elementId) {
				return pos;
			}
			if(elementId > 0) {
				if(started) {
					return pos;
				} else {
					started = true;
				}
			}
			if(elementId < 0) {
				started = false;
			}
		}
		return pos;
	}

	/**
	 * Returns list of int array which contains start and end positions of sub documents of current document which fulfill the path's criteria.
	 * @param route			Path in form of element names of XML Document. 
	 * @param resultCount	Number of results to return. 
	 * @param addMaxRoutePos Returns maximum route position as the last item of return list.
	 * @param skipAttributes Skips XMLnames with ATTRIBUTE_STRING. 
	 * @return Start and end position of documents
	 */
	protected List<int[]> getDocumentPositions(String[] route, int resultCount, boolean addMaxRoutePos, boolean skipAttributes) {
		List<int[]> resultList = new ArrayList<int[]>();
		int maxRoutePos, textStylePathLength, nextElementId, currentElementEndId, elementId;
		int textStylePos, skipCount, documentStart, valueStart, valuePos, skipUntil;
		int[] intRoute;
		int routesLength;
		
		textStylePathLength = route.length;
		if(textStylePathLength == 0) {
			int[] thisPositions = new int[4];
			thisPositions[0] = 0;
			thisPositions[1] = this.routes.length - 1;
			thisPositions[2] = 0;
			thisPositions[3] = this.strings.length - 1;
			resultList.add(thisPositions);
			if(addMaxRoutePos) {
				resultList.add(new int[] {0});
			}
			return resultList;
		}

		intRoute = new int[textStylePathLength];
		
		skipCount = 0;
		maxRoutePos = 0;
		valueStart = -1;
		documentStart = -1;
		valuePos = 0;

		textStylePos = 0;
		nextElementId = -1;
		currentElementEndId = -1;
		skipUntil = 0;

		routesLength = this.routes.length;
		for(int treePos=0; treePos<routesLength; treePos++) {
			elementId = this.routes[treePos];

			// While a non-matching element is being skipped, a reopening of the same id is
			// counted, so only that element's own closing id ends the skip. Markers inside still
			// advance valuePos to keep string positions aligned.
			if(skipUntil != 0 && elementId == -1 * skipUntil) {
				skipCount++;
				continue;
			}
			if(skipUntil != 0 && elementId != skipUntil) {
				if(elementId == VALUE_ID || elementId == ATTRIBUTE_ID) {
					valuePos++;
				}
				continue;
			}
			
//			we have the document. so look for the end of document
//			and save started positions and add it to output list.
			if(skipUntil != 0) {
				if(skipCount > 0) {
					skipCount--;
					continue;
				}
				if(documentStart != -1) {
					// With skipAttributes set, an element whose first child is ATTRIBUTE_ID is an
					// attribute entry, not a document, and it is not reported.
					if(!skipAttributes || this.routes[documentStart + 1] != ATTRIBUTE_ID) {  
						// Each entry is the inclusive range {routeStart, routeEnd, stringStart,
						// stringEnd}. A subtree without strings gets stringEnd = stringStart - 1,
						// which callers turn into a copy of length 0.
						resultList.add(new int[] {documentStart, treePos, valueStart, valuePos-1});
						if(resultCount == resultList.size()) {
							if(addMaxRoutePos) {
								resultList.add(new int[] {maxRoutePos});
							}
							return resultList;
						}
					}
					documentStart = -1;
					valueStart = -1;
					skipUntil = 0;
				} else {
					skipUntil = 0;
					if(elementId == VALUE_ID || elementId == ATTRIBUTE_ID) {
						valuePos++;
					}
				}
				continue;
			}

//			when we found the current elementId which means that the current document ends
			if(elementId == currentElementEndId) {
				if(textStylePos == 0) {
					if(addMaxRoutePos) {
						resultList.add(new int[] {maxRoutePos});
					}
					return resultList;
				}
				textStylePos--;
				nextElementId = intRoute[textStylePos];
				currentElementEndId = (textStylePos != 0) ?  -1 * intRoute[textStylePos - 1] : -1;
				continue;
			}

//			check the elementId with current route and if matched move to upper level in route.
//			if we are skipping xml file we have to check next elemnetId if we found the same tree position 
//			to update textStylePos and put it into the intRoute array.
			if((nextElementId == 0 && elementId > -1) || nextElementId == elementId || (nextElementId < 0 && isMatched(nameMap.get(elementId), route[textStylePos]))) {
				if(maxRoutePos < textStylePos) {
					maxRoutePos = textStylePos;
					intRoute[textStylePos] = ANY_STRING.equals(route[textStylePos]) ? 0 : elementId;
				}
				
//				if we reached at the end of path length we found the result. 
//				put it in result list and count the number of founded results.
				if(textStylePos == (textStylePathLength-1)) {
					documentStart = treePos;
					valueStart = valuePos; 
					skipUntil = -1 * elementId;
					continue;
				}
				
//				we have to upper level in route tree and add check next lelement.
//				move currentElementEndId to end of the elementId.
				currentElementEndId = -1 * elementId;
				if(++textStylePos <= maxRoutePos) {
					nextElementId = intRoute[textStylePos];
				} else {
					nextElementId = -1;
				}
				continue;
			}

//			we have to reset the skipUntil when we found new route from first level but 
//			first counter should be incremented if it's XMLChar. 
			if(elementId == VALUE_ID || elementId == ATTRIBUTE_ID) {
				valuePos++;
				continue;
			}

//			skip until the curret document ends.
			skipUntil = -1 * elementId;
		}
		if(addMaxRoutePos) {
			resultList.add(new int[] {maxRoutePos});
		}
		return resultList;
	}

	/**
	 * Returns list of positions of strings in {@link SDMParserDocument#strings} the XML path matches the name of XMLnames of the current document.
	 * If <code>addMaxRoutePos</code> is set, last item of return list contains the maximum route position.
	 * @param route		XML Fragment path
	 * @param resultCount	Number of results to return. <code>-1</code> means return all results.
	 * @param addFieldId	Returns the id of the element in {@link SDMParserDocument#nameMap} right before the string.
	 * @param addMaxRoutePos Returns maximum route position as the last item of return list.
	 * @return Positions of values in {@link SDMParserDocument#strings} list.
	 */
	protected List<Integer> getStringPositions(String[] route, int resultCount, boolean addFieldId, boolean addMaxRoutePos) {
		List<Integer> resultList;
		int maxRoutePos, textStylePathLength, nextElementId, currentElementEndId, elementId;
		int textStylePos, skipCount, valuePos, skipUntil;
		int[] intRoute;
		
		resultList = new ArrayList<Integer>();
		if(addFieldId) {
			// Because results come in pairs here, the limit doubles. A limit of -1 becomes -2,
			// which no size can equal, so all results are returned.
			resultCount = 2 * resultCount;
		}
		textStylePathLength = route.length;
		intRoute = new int[textStylePathLength];
		
		maxRoutePos = -1;
		valuePos = 0;

		textStylePos = 0;
		nextElementId = -1;
		currentElementEndId = -1;
		skipUntil = 0;
		skipCount = 0;
		for(int treePos: this.routes) {
			elementId = treePos;

			if(skipUntil != 0 && elementId == -1 * skipUntil) {
				skipCount++;
				continue;
			}
			if(skipUntil != 0 && elementId != skipUntil) {
				if(elementId == VALUE_ID|| elementId == ATTRIBUTE_ID) {
					valuePos++;
				}
				continue;
			}
			
//			we have the document. so look for the end of document
//			and save started positions and add it to output list.
			if(skipUntil != 0) {
				if(skipCount > 0) {
					skipCount--;
					continue;
				}
				skipUntil = 0;
				if(elementId == VALUE_ID || elementId == ATTRIBUTE_ID) {
					valuePos++;
				}
				continue;
			}

//			when we found the current elementId which means that the current document ends
			if(elementId == currentElementEndId) {
				if(textStylePos == 0) {
					if(addMaxRoutePos) {
						resultList.add(maxRoutePos);
					}
					return resultList;
				}
				textStylePos--;
				nextElementId = intRoute[textStylePos];
				currentElementEndId = (textStylePos != 0) ?  -1 * intRoute[textStylePos - 1] : -1;
				continue;
			}

//			check the elementId with current route and if matched move to upper level in route.
//			if we are skipping xml file we have to check next elemnetId if we found the same tree position 
//			to update textStylePos and put it into the intRoute array.
			if((nextElementId == 0 && elementId > -1) || nextElementId == elementId || (nextElementId < 0 && isMatched(nameMap.get(elementId), route[textStylePos]))) {
				if(maxRoutePos < textStylePos) {
					maxRoutePos = textStylePos;
					intRoute[textStylePos] = ANY_STRING.equals(route[textStylePos]) ? 0 : elementId;
				}
				
//				if we reached at the end of path length we found the result. 
//				put it in result list and count the number of founded results.
				if(textStylePos == (textStylePathLength-1)) {
					// With addFieldId set, each hit first adds the parent's id, the attribute or
					// element name, so results come as pairs.
					if(addFieldId) {
						resultList.add(-1 * currentElementEndId);
					}
					resultList.add(valuePos++);
					if(resultCount == resultList.size()) {
						if(addMaxRoutePos) {
							resultList.add(maxRoutePos);
						}
						return resultList;
					}
					// After a hit, the rest of the parent element is skipped up to its closing id,
					// so at most one string is taken per matching parent.
					skipUntil = currentElementEndId;
				
//					move up level in route tree path and check next element.
					textStylePos--;
					nextElementId = intRoute[textStylePos];
					currentElementEndId = (textStylePos != 0) ?  -1 * intRoute[textStylePos -1] : -1;
					continue;
				}
				
//				we have to upper level in route tree and add check next lelement.
//				move currentElementEndId to end of the elementId.
				currentElementEndId = -1 * elementId;
				if(++textStylePos <= maxRoutePos) {
					nextElementId = intRoute[textStylePos];
				} else {
					nextElementId = -1;
				}
				continue;
			}

//			we have to reset the skipUntil when we found new route from first level but 
//			first counter should be incremented if it's XMLChar. 
			if(elementId == VALUE_ID || elementId == ATTRIBUTE_ID) {
				valuePos++;
				continue;
			}

//			skip until the curret document ends.
			skipUntil = -1 * elementId;
		}
		if(addMaxRoutePos) {
			resultList.add(maxRoutePos);
		}
		return resultList;
	}

//	Checks if routeName matches xmlName.
//	Returns false if routeName contains a prefix but doesn't match xmlName exactly.
//	A routeName without prefix matches any prefix in the document.
	protected boolean isMatched(String xmlName, String routeName) {
		int prefixPos;
		
		if(xmlName == null) {
			return routeName == null;
		}
		// The full name is compared ignoring case, but the part after a prefix is compared
		// exactly. For "d:Name", the route name "Name" matches, while "name" and "m:Name" do not.
		// A name ending in ':' is not split.
		if(xmlName.equalsIgnoreCase(routeName)) {
			return true;
		}
		if(ANY_STRING.equalsIgnoreCase(routeName)) {
			return true;
		}
		if(routeName.indexOf(':') > -1) {
			return false;
		}
		if(((prefixPos = xmlName.indexOf(':')) >= 0) && (prefixPos != xmlName.length() - 1)) {
			return xmlName.substring(prefixPos + 1).equals(routeName);
		}
		return false;
	}
	
	/**
	 * Writes this document into given writer.
	 * 
	 * @param writer	Buffer writer to use for writing the document.
	 * @throws SDMPersistenceException
	 */
	@Override
	public void write(BufferedWriter writer) throws SDMPersistenceException {
		try {
			// Each section starts with its count. read() expects routes, then strings, then
			// extension pairs, in this order.
			writer.write(Integer.toString(this.routes.length));
			writer.newLine();
			for(int v: this.routes) {
				writer.write(Integer.toString(v));
				writer.newLine();
			}
			
			writer.write(Integer.toString(this.strings.length));
			writer.newLine();
			for(String v: this.strings) {
				//avoid newline characters in string
				if (v.contains("\n")) 
				{
					v = v.replace("\n", "");
				}
				if (v.contains("\r")) 
				{
					v = v.replace("\r", "");
				}
				writer.write(v);
				writer.newLine();
			}
			
			if(extensions == null) {
				writer.write(Integer.toString(0));
				writer.newLine();
			} else {
				writer.write(Integer.toString(extensions.size()));
				writer.newLine();
				
				for(Entry<String, String> extensionEntry: extensions.entrySet()) {
					writer.write(extensionEntry.getKey());
					writer.newLine();
					writer.write(extensionEntry.getValue());
					writer.newLine();
				}
			}
			
		} catch(IOException e) {			
			throw new SDMPersistenceException(254004, "Writing document has failed.", e);
		}
	}

	/**
	 * Reads a document from reader.
	 * 
	 * @param reader	Buffer reader to use for reading the document.
	 * @throws SDMPersistenceException
	 */
	@Override
	public void read(BufferedReader reader) throws SDMPersistenceException {
		int elementId, routeLength;
		int valuesLength, extensionLength;
		try {
			
			routeLength = Integer.parseInt(reader.readLine().trim());
			this.routes = new int[routeLength];
			for(int i=0; i<routeLength; i++) {
				elementId = Integer.parseInt(reader.readLine().trim());
				// Values above 32768 are taken as the unsigned 16-bit form of a negative closing
				// id, so 65531 becomes -5. 32768 itself stays positive.
				this.routes[i] = (elementId > 32768) ? elementId - 65536 : elementId;
			}
			
			valuesLength = Integer.parseInt(reader.readLine().trim());
			this.strings = new String[valuesLength];
			for(int i=0; i<valuesLength; i++) {
				this.strings[i] = reader.readLine();
			}

			extensionLength = Integer.parseInt(reader.readLine().trim());
			// A count of zero leaves extensions as it was before the read.
			if(extensionLength > 0) {
				extensions = new HashMap<String, String>();
				for(int i=0; i<extensionLength; i++) {
					extensions.put(reader.readLine(), reader.readLine());
				}
				
			}
			
		} catch(IOException e) {			
			throw new SDMPersistenceException(254005, "Reading document has failed.", e);
		}		
	} 
	
	/**
	 * This returns the internal array, so writing into it changes the document.
	 */
	public String[] getStrings() {
		return strings;
	}

	public String toXMLString() {
		StringBuffer buffer = new StringBuffer();
		int routesPos, valuePos;
		boolean isAttribute, isOpen;
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		valuePos= 0;
		routesPos= 0;
		isAttribute = false;
		isOpen = false;
		for(int i: routes) {
			if(i == VALUE_ID) {
				// Text first closes a pending open tag.
				if(isOpen) {
					buffer.append(">");
					isOpen = false;
					isAttribute = false;
				} 
				buffer.append(getXMLEncodedString(strings[valuePos++]));
			} else if(i == ATTRIBUTE_ID) {
				buffer.append("=\"");
				buffer.append(getXMLEncodedString(strings[valuePos++]));
				buffer.append("\"");
			} else if(i > 0) {
				// An id followed directly by ATTRIBUTE_ID is an attribute name and is written
				// inside the open tag. Its closing id then only clears isAttribute.
				if(routes[routesPos+1] == ATTRIBUTE_ID) {
					isAttribute = true;
					buffer.append(" ");
					buffer.append(nameMap.get(i));
				} else {
					isAttribute = false;
					if(isOpen) {
						buffer.append(">\n");
					}
					buffer.append("<");
					isOpen = true;
					buffer.append(nameMap.get(i));
					// Namespace declarations from the static prefixMapping are written on the root
					// element only.
					if(routesPos == 0) {
						for(Entry<String, String> prefixEntry: prefixMapping.entrySet()) {
							buffer.append(" xmlns:");
							buffer.append(prefixEntry.getValue());
							buffer.append("=\"");
							buffer.append(prefixEntry.getKey());
							buffer.append("\"");
						} 
					}
				}
			} else if(i < 0) {
				if(!isAttribute) {
					if(isOpen) {
						buffer.append(">");
						isOpen = false;
					} 
					buffer.append("</");
					buffer.append(nameMap.get(-1 * i));
					buffer.append(">");
					buffer.append("\n");
				} else {
					isAttribute = false;
				}
			}
			routesPos++;
		}
		return buffer.toString();
	}
	
	private String getXMLEncodedString(String xmlStr) {
		if(xmlStr.contains("&")) {
			xmlStr = xmlStr.replaceAll("&", "&amp;");
		}
		if(xmlStr.contains("\"")) {
			xmlStr = xmlStr.replaceAll("\"", "&quot;");
		}
		if(xmlStr.contains("<")) {
			xmlStr = xmlStr.replaceAll("<", "&lt;");
		}
		if(xmlStr.contains(">")) {
			xmlStr = xmlStr.replaceAll(">", "&gt;");
		}
		if(xmlStr.contains("'")) {
			xmlStr = xmlStr.replaceAll("'", "&apos;");
		}	
		return xmlStr;
	}

	/**
	 * The two marker strings sit at nameMap indexes 1 and 2. These equal VALUE_ID and
	 * ATTRIBUTE_ID, so a route ending in VALUE_STRING or ATTRIBUTE_STRING matches a marker entry
	 * by name. In a route, ANY_STRING matches any element at its level.
	 */
	static final String VALUE_STRING = "'";
	static final String ATTRIBUTE_STRING = "\"";
	static final String ANY_STRING = "\\";
	static final int VALUE_ID = 1;
	static final int ATTRIBUTE_ID = 2;
	
	/**
	 * Each element is stored as its positive nameMap id, then its children, then the negated id. A
	 * VALUE_ID or ATTRIBUTE_ID marker stands alone and takes the next entry of strings, in routes
	 * order. An attribute is a triple of name id, ATTRIBUTE_ID and negated name id. For example,
	 * {5, 7, 2, -7, 1, -5} is element 5 holding attribute 7 and a text value, with strings
	 * {attribute value, text}.
	 */
	protected int[] routes; // The structure of this document
	protected String[] strings;
	protected Map<String, String> extensions;

	protected static final String URL_PROTOCOL_PREFIX = "://";
}
