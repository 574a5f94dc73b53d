package com.sap.mobile.lib.parser;

import android.util.Log;

import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Externalizable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A document is two parallel arrays. In routes, a positive name id opens an element and the same
 * id negated closes it. The marker VALUE_ID (1) stands for one text value, and ATTRIBUTE_ID (2)
 * stands for one attribute value. strings holds those values in the order their markers appear.
 * Example: <ROOT a="x">t</ROOT>, with ROOT as id 3 and a as id 4, is routes [3, 4, 2, -4, 1, -3]
 * and strings ["x", "t"].
 */
public class ParserDocument implements IParserDocument, Externalizable {

	private static final long serialVersionUID = 1L;
	private static final String LOG_TAG = ParserDocument.class.getName();

	boolean isJson = false;
	boolean isComplexEntity = false;
	static Map<String, String> prefixMapping;

	// Zuordnung Namensraum-URI -> Prefix, wird u.a. fuer die xmlns-Deklarationen in toXMLString verwendet.

	static {
		prefixMapping = new HashMap<String, String>();
		prefixMapping.put("http://www.w3.org/2007/app", "app");
		prefixMapping.put("http://www.w3.org/2005/Atom", "atom");
		prefixMapping.put("http://schemas.microsoft.com/ado/2007/08/dataservices", "d");
		prefixMapping.put("http://schemas.microsoft.com/ado/2007/06/edmx", "edmx");
		prefixMapping.put("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata", "m");
		prefixMapping.put("http://www.sap.com/Protocols/SAPData", "sap");
		prefixMapping.put("http://www.sap.com/Protocols/SAPData/GenericPlayer", "gp");
	}

	// Repraesentiert das "routes" array. Es besteht aus den Werten
	// <code>routes[];</code>. Es werden nur ganze Zahlen verwendet.
	// <code>routes[n]</code> ist ein positiver Wert, wenn es den <code>name[n]</code> repraesentiert.
	// <code>routes[n]</code> ist ein negativer Wert, wenn es den latzten Wert der <code>name[n]</code> Reihe
	// repraesentiert.
	// <br>
	// Der absolute Wert des <code>routes[n]</code> ist der Index von <code>name[]</code>
	protected int[] routes;

	// Repraesentiert das "strings" array. Es besteht aus den Werten <code>strings[]</code>.
	protected String[] strings;

	// Extensions (id -> Wert).
	protected Map<String, String> extensions;

	protected static final String URL_PROTOCOL_PREFIX = "://";

	/**
	 * Konverteirt aus URL, die ggf. relativen URLs enthaelt, eine absolute URL. Relative URLs sollten ein Slash am Ende
	 * oder am Anfang enthalten.
	 * 
	 * @param baseUrl
	 *            URL-String von dem relative URLs starten (http://host:port/data)
	 * @param url
	 *            URL-String (/services/data/NWBC)
	 * @return Liefert die url als gueltige absulute URL
	 */
	public static String resolveUrl(String baseUrl, String url) {
		// url is returned unchanged when it already contains "://" or when no usable base exists.
		// A null url throws NullPointerException.
		if (baseUrl == null || baseUrl.trim().length() == 0 || url.contains(URL_PROTOCOL_PREFIX)) {
			return url;
		}
		if (!baseUrl.endsWith("/")) {
			baseUrl += "/";
		}
		if (!url.startsWith("/")) {
			return baseUrl + url;
		}
		// For a url with a leading slash, the base is cut after the first slash that follows the
		// scheme and authority, and url is appended there.
		int start = 0;
		int protocolPosition = baseUrl.indexOf(URL_PROTOCOL_PREFIX);
		if (protocolPosition > -1) {
			start = protocolPosition + URL_PROTOCOL_PREFIX.length();
		}
		int end = baseUrl.indexOf('/', start);
		if (end == baseUrl.length() - 1) {
			return baseUrl + url.substring(1);
		}
		return baseUrl.substring(0, end + 1) + url.substring(1);
	}

	/**
	 * Setzt eine Hash-Map zuweisung für Uri == Prefix.
	 * 
	 * @param prefixMapping
	 *            - Hash-Map Uri -> Prefix zuweisungen.
	 */
	public static void setPrefixMapping(Map<String, String> prefixMapping) {
		// The map is shared, not copied. toXMLString adds one xmlns declaration to the root for
		// each entry.
		ParserDocument.prefixMapping = prefixMapping;
	}

	/**
	 * Liefer Prefi für entsprechende Uri.
	 * 
	 * @param uri
	 *            URI
	 * @return Liefert den Prefix für die URI, wenn kein Zuweisung vorhanden ist, null.
	 */
	public String getPrefixForUri(String uri) {
		return prefixMapping.get(uri);
	}

	/**
	 * Liefer Prefi für ene Uri.
	 * 
	 * @param uri
	 *            URI
	 * @return Liefert den Prefix für die URI, wenn kein Zuweisung vorhanden ist, null.
	 */
	public static String getPrefix(String uri) {
		return prefixMapping.get(uri);
	}

	public static Map<String, String> getPrefixMapping() {
		return prefixMapping;
	}

	// Liefert die returned list mit den Strings der Namenzuordnungen
	// <code>nameMap[]</code>
	static List<String> nameMap = new ArrayList<String>();
	static {
		// Index 0, 1 and 2 are fixed. 0 means "no name", and 1 and 2 equal VALUE_ID and
		// ATTRIBUTE_ID. Real names therefore start at id 3 and can never collide with the markers
		// in routes.
		nameMap.add(null); // Reserviert fuer 0 Zuordnung
		nameMap.add("'"); // Reserviert fuer VALUE_STRING Zuordnung
		nameMap.add("\""); // Reserviert fuer ATTRIBUTE_STRING Zuordnung
	}

	/**
	 * volatile makes a file name set by one thread visible to getNameId in another. PERSIST_LOCK
	 * also guards changes to nameMap.
	 */
	static volatile String NAMEMAP_ABSOLUTE_FILENAME = null;
	static Object PERSIST_LOCK = new Object();

	/**
	 * Setzt die namenMap, die die Namenzuordnungen beinhaltet. Diese Funktion vermeidet die Daten zu kopieren. Das
	 * Programm sollte allerings sicherstellen, dass inputNameMap nicht von Aussen installert wird.
	 * 
	 * @param inputNameMap
	 *            - NAmenzuordnung list
	 */
	public static void setNameMap(List<String> inputNameMap) {
		// The list is adopted as-is and shared by all documents. Ids already stored in routes keep
		// their meaning only if the new list has the same entries at the same indexes, including
		// the three reserved ones.
		nameMap = inputNameMap;
	}

	/**
	 * Liefert die Liste die zu der Namenzuordnung <code>nameMap[]</code> gehoert. Diese Funktion vermeidet das Kopieren
	 * der Daten. Das Programm sollte allerings sicherstellen, dass das gelieferte Array nicht veraendert wird.
	 * 
	 * @return Liefert die Hole Liste
	 */
	public static List<String> getNameMap() {
		return nameMap;
	}

	// Kostante ueber den Wert mit dem Textzusammenhang
	final static transient String VALUE_STRING = "'";
	final static transient String ATTRIBUTE_STRING = "\"";
	final static transient String ANY_STRING = "\\";

	// Kostante ueber den Wert
	final static transient int VALUE_ID = 1;
	final static transient int ATTRIBUTE_ID = 2;

	/**
	 * Ids are indexes into the shared nameMap, and every document stores them in routes. Entries
	 * must therefore never be reordered or removed, only appended. The whole lookup and append
	 * runs under PERSIST_LOCK, so two threads cannot give different ids to the same name.
	 */
	static int getNameId(String name, boolean checkWithoutPrefix, boolean addIfNotExist) {
		int nameMapSize = 0;
		synchronized (PERSIST_LOCK) {
			nameMapSize = nameMap.size();
			for (int idx = nameMapSize - 1; idx >= 0; idx--) {
				String mapName = nameMap.get(idx);
				if (name.equals(mapName)) {
					return idx;
				}
			}

			// The fallback matches a name without a prefix against the local part of stored
			// prefixed names. For example, "Name" finds "d:Name". Index 0 holds null, so this loop
			// stops before it.
			if (checkWithoutPrefix && name.indexOf(':') < 0) {
				// if checkWithoutPrefix is set, name is the local name without namespace prefix.
				int idx = -1;
				// index 0 is reserved (null)
				for (int i = nameMap.size() - 1; i > 0; i--) {
					String mapName = nameMap.get(i);
					int prefixPos = mapName.indexOf(':');
					if (prefixPos < 0 || mapName.length() == prefixPos + 1) {
						continue;
					}
					mapName = mapName.substring(prefixPos + 1);
					if (name.equals(mapName)) {
						if (idx > -1) {
							throw new IllegalArgumentException(name + " is "
									+ "+ ambigous; it can be matched with several prefixes.");
						}
						idx = i;
						if (idx > -1) {
							return idx;
						}
					}
				}
			}

			// 0 is the reserved null slot, so a caller can tell "not found" apart from any real
			// id.
			if (!addIfNotExist) {
				// nicht hinzufuegen wenn dies nicht angewiesen wurde
				return 0;
			}

			// Hinzufuegen zu nameMap
			nameMap.add(name);
			// The full map is rewritten on every new name. A write failure is only logged, and the
			// new id is still returned and used.
			try {
				persistNameMap();
			} catch (IOException e) {
				Log.e(LOG_TAG, "Unable to persist changed name map.");
			}
			return nameMap.size() - 1;

		}

	}

	ParserDocument() {
		this("ROOT");
	}

	ParserDocument(boolean imcomingFlag) {
		this("ROOT");
		this.isComplexEntity = imcomingFlag;
	}

	/**
	 * Instantiiert ein ParserDocument mit dem Wurzel-Namen <code>name</code>. Dieses ist das Wurzel-Elemenet "Wurzel".
	 * <code>strings[]</code> ist leer.
	 * 
	 * @param name
	 *            Name des Wurzel-Elements
	 * @exception IllegalArgumentException
	 *                laesst eine IllegalArgumentException in dem Fall auf, wenn <code>name</code> null ist.
	 */

	public ParserDocument(String name) {
		if (name == null) {
			throw new IllegalArgumentException("Argument 'name' must not be null.");
		}
		// A new document is just the opening and closing id of its root, with no strings. The name
		// is registered in nameMap if it is new.
		int id = getNameId(name, false, true);
		routes = new int[] { id, -1 * id };
		strings = new String[0];
	}

	/**
	 * Initialisiert ein Objekt als Kopie der Routen und Strings des Dokuments.
	 * 
	 * @param document
	 *            Zu kopierendes dokument
	 * @exception IllegalArgumentException
	 *                laesst eine IllegalArgumentException in dem Fall auf, wenn <code>document</code> null ist.
	 */

	public ParserDocument(ParserDocument document) {
		if (document == null) {
			throw new IllegalArgumentException("Argument 'document' must not be null.");
		}
		routes = document.routes.clone();
		strings = document.strings.clone();
	}

	/**
	 * Initialisiert ein Objekt mit den Feldern.
	 * 
	 * @param route
	 *            Array, welches die Route repraesentiert.
	 * @param values
	 *            Werte-Array.
	 * @exception IllegalArgumentException
	 *                laesst eine IllegalArgumentException in dem Fall auf, wenn <code>route</code> oder
	 *                <code>values</code> null ist.
	 */
	protected ParserDocument(int[] route, String[] values) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'routes' must not be null.");
		}
		if (values == null) {
			throw new IllegalArgumentException("Argument 'values' must not be null.");
		}
		// Neither array is copied. The route array is used as given, and values are decoded in
		// place, so the caller's array is changed.
		this.routes = route;
		int i = 0;
		for (String value : values) {
			values[i++] = getXMLDecodedString(value);
		}
		this.strings = values;
	}

	/**
	 * Instantiates a Parser Document with the root name <code>name</code> and indicates the type if its json. This is
	 * the root Element of the object. <code>strings[]</code> is empty.
	 * 
	 * @param name
	 *            Name des Wurzel-Elements
	 * @param isjsonFormat
	 *            indicates if the incoming format of the document is json or xml
	 * @exception IllegalArgumentException
	 *                laesst eine IllegalArgumentException in dem Fall auf, wenn <code>name</code> null ist.
	 */

	protected ParserDocument(String name, boolean isjsonFormat) {
		this.isJson = isjsonFormat;
		if (name == null) {
			throw new IllegalArgumentException("Argument 'name' must not be null.");
		}

		int id = getNameId(name, false, true);
		routes = new int[] { id, -1 * id };
		strings = new String[0];
	}

	/**
	 * Liefert ein Klon an dem Objekt. Die Strings werden ebenfalls geklont.
	 * 
	 * @exception CloneNotSupportedException
	 *                Laesst eine CloneNotSupportedException in dem Fall auf, wenn ein Fehler waherned der Klonoperation
	 *                stattfindet.
	 * @return Liefert ein Klon von dem Objekt
	 */

	public ParserDocument clone() throws CloneNotSupportedException {
		// Copies are passed because the constructor adopts the route array and rewrites the
		// strings array.
		ParserDocument clone = new ParserDocument(routes.clone(), strings.clone());
		return clone;
	}

	/**
	 * routes[0] is always the root's opening id, so the root name needs no search.
	 */
	public String getElementName() {
		return nameMap.get(routes[0]);
	}

	private String getFunctionName() {
		return nameMap.get(routes[1]);
	}

	/**
	 * Liefert den Wert, der von der Route repraesentiert wird.
	 * 
	 * @param route
	 *            Route zum Element
	 * @return Liefert den Wert oder null, wenn es nicht exisitiert
	 */
	public String getValue(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		// Searches are always anchored at this document's root. Example: getValue("a") searches
		// [root, "a", VALUE_STRING].
		String[] eRoute = new String[lenVal + 2];
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[0] = getElementName();
		eRoute[lenVal + 1] = VALUE_STRING;

		List<Integer> valuePositions = getStringPositions(eRoute, 1, false, false);
		if (valuePositions.isEmpty()) {
			return null;
		}
		return getXMLDecodedString(strings[valuePositions.get(0)]);
	}

	public String getFunctionImportComplexPropertyValue(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 3];
		System.arraycopy(route, 0, eRoute, 2, lenVal);
		// The first element is the literal "ROOT", not the current root name. routes[1] is the
		// first entry after the root's opening id.
		eRoute[0] = "ROOT";
		eRoute[1] = getFunctionName();
		eRoute[lenVal + 2] = VALUE_STRING;

		List<Integer> valuePositions = getStringPositions(eRoute, 1, false, false);
		if (valuePositions.isEmpty()) {
			return null;
		}
		return getXMLDecodedString(strings[valuePositions.get(0)]);
	}

	/**
	 * Liefert die Werte, die von der Route repraesentiert werden.
	 * 
	 * @param route
	 *            Route zum Element
	 * @return Liefert List von Werten
	 */
	public List<String> getValues(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 2];
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[0] = getElementName();
		eRoute[lenVal + 1] = VALUE_STRING;
		List<Integer> valuePositions = getStringPositions(eRoute, -1, false, false);
		List<String> resultList = new ArrayList<String>();
		for (int valuePosition : valuePositions) {
			resultList.add(getXMLDecodedString(strings[valuePosition]));
		}
		return resultList;
	}

	/**
	 * Liefert den Wert fuer eine extension id, oder null, wenn der nicht exisitiert.
	 * 
	 * @param extensionId
	 *            id zur Extension
	 * @return Liefert den Wert oder null, wenn es nicht exisitiert
	 */
	public String getExtension(String extensionId) {
		if (extensions == null) {
			return null;
		}
		return extensions.get(extensionId);
	}

	/**
	 * Installiert(t) einen Wert fuer eine Extension Id.
	 * 
	 * @param extensionId
	 *            id zur Extension
	 * @param extensionValue
	 *            Wert zur Extension
	 * 
	 */
	public void putExtension(String extensionId, String extensionValue) {
		if (extensions == null) {
			extensions = new HashMap<String, String>();
		}
		extensions.put(extensionId, extensionValue);
	}

	/***************************************************************************
	 * Entfernt den Wert der extension fuer die Id.
	 * 
	 * @Param <code>extensionId</code> Id, fuer die der Extension Wert entfernt wird
	 * 
	 **************************************************************************/
	public void removeExtension(String extensionId) {
		if (extensions == null) {
			return;
		}
		extensions.remove(extensionId);
	}

	/**
	 * Liefert den Wert, der von der Route repraesentiert wird.
	 * 
	 * @param route
	 *            Route zum Element
	 * @return Liefert den Wert oder null, wenn es nicht exisitiert
	 */
	public String getAttribute(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 2];
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[0] = getElementName();
		eRoute[lenVal + 1] = ATTRIBUTE_STRING;
		List<Integer> valuePositions = getStringPositions(eRoute, 1, false, false);
		if (valuePositions.isEmpty()) {
			return null;
		}
		return getXMLDecodedString(strings[valuePositions.get(0)]);
	}

	/**
	 * Liefert die Attributwerte, die von der Route repraesentiert werden.
	 * 
	 * @param route
	 *            Route zum Element
	 * @return Liefert List der Attributwerte
	 */
	public List<String> getAttributes(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		if (lenVal == 0) {
			return getChildAttributes();
		}
		String[] eRoute = new String[lenVal + 2];
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[0] = getElementName();
		eRoute[lenVal + 1] = ATTRIBUTE_STRING;
		List<Integer> valuePositions = getStringPositions(eRoute, -1, false, false);
		List<String> resultList = new ArrayList<String>();
		for (int valuePosition : valuePositions) {
			resultList.add(getXMLDecodedString(strings[valuePosition]));
		}
		return resultList;
	}

	/**
	 * Liefert eine map mit den Wertenamen (keys) und den zugehoerigen Werten. Die Attribute liegen auf dem Level
	 * <code>route</code>.
	 * 
	 * @param route
	 *            Route zum Element
	 * @return Liefert Map
	 */
	public Map<String, String> getChildAttributeMap(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 3];
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[0] = getElementName();
		eRoute[lenVal + 1] = ANY_STRING;
		eRoute[lenVal + 2] = ATTRIBUTE_STRING;

		// addFieldId returns pairs of (attribute name id, string position). The loop below takes
		// two entries per pass.
		List<Integer> fieldElements = getStringPositions(eRoute, -1, true, false);

		Map<String, String> resultMap = new LinkedHashMap<String, String>();
		int fieldElementCount = fieldElements.size();
		for (int i = 0; i < fieldElementCount; i++) {
			// The index is advanced twice per pass to read the pair. LinkedHashMap keeps document
			// order, and a repeated attribute name keeps its first position with the last value.
			int elementId = fieldElements.get(i++);
			int fieldPosition = fieldElements.get(i);
			resultMap.put(nameMap.get(elementId), strings[fieldPosition]);
		}

		return resultMap;
	}

	/**
	 * Liefert die Werte der folgenden Attribute. Die Attribute liegen auf dem Level <code>route</code>.
	 * 
	 * @param route
	 *            Route zum Element
	 * @return List von Attributwerten
	 */
	public List<String> getChildAttributes(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 3];
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[0] = getElementName();
		eRoute[lenVal + 1] = ANY_STRING;
		eRoute[lenVal + 2] = ATTRIBUTE_STRING;
		List<Integer> fieldsPositions = getStringPositions(eRoute, -1, false, false);
		List<String> resultList = new ArrayList<String>();
		for (int fieldPosition : fieldsPositions) {
			resultList.add(strings[fieldPosition]);
		}
		return resultList;
	}

	/**
	 * Liefert das Teilde kument, das von der Route repraesentiert wird.
	 * 
	 * @param route
	 *            Route zum Teildokument
	 * @return Liefert das Teilde kument oder null, wenn es nicht exisitiert
	 */
	public ParserDocument getDocument(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		if (lenVal == 0) {
			return this;
		}
		String[] eRoute = new String[lenVal + 1];
		eRoute[0] = getElementName();
		System.arraycopy(route, 0, eRoute, 1, lenVal);

		List<int[]> documentsPositions = getDocumentPositions(eRoute, 1, false, true);

		if (documentsPositions.isEmpty()) {
			return null;
		}
		int[] documentPositions = documentsPositions.get(0);

		// Inclusive ranges. A match without strings gives end = start - 1 and a length of 0.
		int newValuesLength = documentPositions[3] - documentPositions[2] + 1;
		String[] newValues = new String[newValuesLength];
		System.arraycopy(strings, documentPositions[2], newValues, 0, newValuesLength);

		// decoding all loaded string values
		int i = 0;
		for (String value : newValues) {
			newValues[i++] = getXMLDecodedString(value);
		}

		int newRoutesLength = documentPositions[1] - documentPositions[0] + 1;
		int[] newRoutes = new int[newRoutesLength];
		System.arraycopy(routes, documentPositions[0], newRoutes, 0, newRoutesLength);

		return new ParserDocument(newRoutes, newValues);

	}

	/**
	 * Liefert die Teildokumente, die von der Route repraesentiert werden. Die Teildokumente liegen auf dem Level
	 * <code>route</code>.
	 * 
	 * @param route
	 *            Route zum Teildokument (leer bedeutet die Wurzel)
	 * @return List von Teildokumnmenten
	 */
	public List<IParserDocument> getChildDocuments(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 2];
		eRoute[0] = getElementName();
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[lenVal + 1] = ANY_STRING;

		List<int[]> documentsPositions = getDocumentPositions(eRoute, -1, false, true);
		List<IParserDocument> resultList = new ArrayList<IParserDocument>();
		for (int[] documentPositions : documentsPositions) {

			int newValuesLength = documentPositions[3] - documentPositions[2] + 1;
			String[] newValues = new String[newValuesLength];
			System.arraycopy(strings, documentPositions[2], newValues, 0, newValuesLength);
			// decoding all loaded string values
			int i = 0;
			for (String value : newValues) {
				newValues[i++] = getXMLDecodedString(value);
			}

			int newRoutesLength = documentPositions[1] - documentPositions[0] + 1;
			int[] newRoutes = new int[newRoutesLength];
			System.arraycopy(routes, documentPositions[0], newRoutes, 0, newRoutesLength);

			resultList.add(new ParserDocument(newRoutes, newValues));
		}
		return resultList;
	}

	/**
	 * Liefert die Teildokumente, die von der Route repraesentiert werden und die ein bestimmtes Attribut besitzen.
	 * 
	 * @param route
	 *            Route zum Teildokument
	 * @param fieldName
	 *            Name des Attributs
	 * @param fieldValue
	 *            Wert des Attributs
	 * @return List von Teildokumnmenten
	 */
	public List<IParserDocument> getChildDocumentsWithAttribute(String fieldName, String fieldValue, String... route) {
		return getChildDocumentsWithAttribute(fieldName, fieldValue, false, route);
	}

	/**
	 * Liefert die Teildokumente, die von der Route repraesentiert werden und die ein bestimmtes Attribut besitzen.
	 * 
	 * @param route
	 *            Route zum Teildokument
	 * @param fieldName
	 *            Name des Attributs
	 * @param fieldValue
	 *            Wert des Attributs
	 * @param addByDefault
	 *            Flag fuer Teildokumente ohne das Attribut
	 * @return List von Teildokumnmenten
	 */
	public List<IParserDocument> getChildDocumentsWithAttribute(String fieldName, String fieldValue,
			boolean addByDefault, String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		if (fieldName == null) {
			throw new IllegalArgumentException("Argument 'fieldName' must not be null.");
		}
		if (fieldValue == null) {
			throw new IllegalArgumentException("Argument 'fieldValue' must not be null.");
		}

		List<IParserDocument> documentList = getChildDocuments(route);
		int documentCount = documentList.size();

		for (int i = 0; i < documentCount; i++) {
			IParserDocument document = documentList.get(i);
			String attributeValue = document.getAttribute(fieldName);
			if (!fieldValue.equals(attributeValue) || (addByDefault && attributeValue == null)) {
				// remove document from list when attribute is not equal or not set
				documentList.remove(i--);
				documentCount--;
			}
		}

		return documentList;
	}

	/**
	 * Liefert die Teildokumente, die von der Route repraesentiert werden. Die Teildokumente liegen auf jedem Level ab
	 * <code>route</code>.
	 * 
	 * @param route
	 *            Route zum Teildokument (leer bedeutet die Wurzel)
	 * @return List von Teildokumnmenten
	 */
	public List<IParserDocument> getDocuments(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		} else if (route.length == 0) {
			return getChildDocuments();
		}
		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 1];
		eRoute[0] = getElementName();

		System.arraycopy(route, 0, eRoute, 1, lenVal);
		List<int[]> documentsPositions = getDocumentPositions(eRoute, -1, false, true);

		List<IParserDocument> resultList = new ArrayList<IParserDocument>();

		for (int[] documentPositions : documentsPositions) {

			int newValuesLength = documentPositions[3] - documentPositions[2] + 1;
			String[] newValues = new String[newValuesLength];
			System.arraycopy(strings, documentPositions[2], newValues, 0, newValuesLength);

			int newRoutesLength = documentPositions[1] - documentPositions[0] + 1;
			int[] newRoutes = new int[newRoutesLength];
			System.arraycopy(routes, documentPositions[0], newRoutes, 0, newRoutesLength);

			resultList.add(new ParserDocument(newRoutes, newValues));
		}
		return resultList;
	}

	/**
	 * Liefert die Teildokumente, die von der Route repraesentiert werden und die ein bestimmtes Attribut besitzen. Die
	 * Teildokumente liegen auf jedem Level ab <code>route</code>.
	 * 
	 * @param route
	 *            Route zum Teildokument
	 * @param fieldName
	 *            Name des Attributs
	 * @param fieldValue
	 *            Wert des Attributs
	 * @return List von Teildokumnmenten
	 */
	public List<IParserDocument> getDocumentsWithAttribute(String fieldName, String fieldValue, String... route) {
		return getDocumentsWithAttribute(fieldName, fieldValue, false, route);
	}

	/**
	 * Liefert die Teildokumente, die von der Route repraesentiert werden und die ein bestimmtes Attribut besitzen. Die
	 * Teildokumente liegen auf jedem Level ab <code>route</code>.
	 * 
	 * @param route
	 *            Route zum Teildokument
	 * @param fieldName
	 *            Name des Attributs
	 * @param fieldValue
	 *            Wert des Attributs
	 * @param addByDefault
	 *            Flag, ob Teildokumente ohne das Attribut beibehalten werden
	 * @return List von Teildokumnmenten
	 */
	public List<IParserDocument> getDocumentsWithAttribute(String fieldName, String fieldValue,
			boolean addByDefault, String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		if (fieldName == null) {
			throw new IllegalArgumentException("Argument 'fieldName' must not be null.");
		}
		if (fieldValue == null) {
			throw new IllegalArgumentException("Argument 'fieldValue' must not be null.");
		}

		List<IParserDocument> documentList = getDocuments(route);
		int documentCount = documentList.size();

		for (int i = 0; i < documentCount; i++) {
			IParserDocument document = documentList.get(i);
			String attributeValue = document.getAttribute(fieldName);
			if (!fieldValue.equals(attributeValue) && (!addByDefault || attributeValue != null)) {
				// remove document from list when attribute is not equal,
				// unless the attribute is not set and addByDefault is TRUE
				documentList.remove(i--);
				documentCount--;
			}
		}

		return documentList;
	}

	public IParserDocument getDocumentWithAttribute(String fieldName, String fieldValue, String... route) {
		return getDocumentWithAttribute(fieldName, fieldValue, false, route);
	}

	/**
	 * Liefert ein Dokument, das mit Route bei einem bestimmnte Attribut-Wert repraesentiert wird. Die Teildokumente
	 * liegen auf jedem Level ab <code>route</code>.
	 * 
	 * @param route
	 *            Route zum Element
	 * @param fieldName
	 *            Attribut Name
	 * @param fieldValue
	 *            Attribute Wert
	 * @return Liefert das Dokument oder null, wenn es nicht exisitiert
	 */
	public IParserDocument getDocumentWithAttribute(String fieldName, String fieldValue, boolean addByDefault,
			String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		if (fieldName == null) {
			throw new IllegalArgumentException("Argument 'fieldName' must not be null.");
		}
		if (fieldValue == null) {
			throw new IllegalArgumentException("Argument 'fieldValue' must not be null.");
		}
		List<IParserDocument> documentList = getDocumentsWithAttribute(fieldName, fieldValue, addByDefault, route);
		return documentList.isEmpty() ? null : documentList.get(0);
	}

	/**
	 * Setzt den Namenspositions Wert bei der Route.
	 * 
	 * @param route
	 *            Route zu dem Wert
	 * @param name
	 *            Wert
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn die route oder der name null ist.
	 */
	public void setElementName(String name, String... route) {
		if (name == null) {
			throw new IllegalArgumentException("Argument 'name' must not be null.");
		}
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 1];
		eRoute[0] = getElementName();
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		List<int[]> documentsPositions = getDocumentPositions(eRoute, 1, false, true);
		if (documentsPositions.isEmpty()) {
			return;
		}
		int id = getNameId(name, false, true);
		int[] documentPositions = documentsPositions.get(0);
		// The opening and closing ids are rewritten together so the pair stays matched. Only the
		// first match is renamed.
		routes[documentPositions[0]] = id;
		routes[documentPositions[1]] = -1 * id;
	}

	/**
	 * Setzt den Wert bei der Position. Es wird keine IllegalArgumentException gefeuert, wenn der Wert in der Route
	 * nicht exisitiert.
	 * 
	 * @param route
	 *            Route zu dem Wert
	 * @param value
	 *            Wert
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn die route gleich null ist.
	 */
	public void setValue(String value, String... route) throws IllegalArgumentException {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 2];
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[0] = getElementName();
		eRoute[lenVal + 1] = VALUE_STRING;

		setString(value, eRoute);
	}

	/**
	 * Entfernt den Attributewert. Es ist kein Fehler, wenn keine Daten entfernt wurden.
	 * 
	 * @param route
	 *            Route zu dem Wert
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn die route gleich null ist.
	 */
	public boolean removeAttribute(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;

		String[] eRoute = new String[lenVal + 1];
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[0] = getElementName();
		return removeString(eRoute);
	}

	/**
	 * Entfernt die zur Route gehoerenden Attributwerte. Enthaelt Route den Platzhalter ANY_STRING so werden alle
	 * Attribute des Teildokumentes mit dem Namen der davor stehenden Route entfernt. Es ist kein Fehler, wenn keine
	 * Daten entfernt wurden.
	 * 
	 * @param route
	 *            Route zu der Attributwerte
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn die route gleich null ist.
	 */
	public boolean removeAttributes(String... route) {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;

		String[] eRoute = new String[lenVal + 1];
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[0] = getElementName();
		return removeStrings(eRoute);
	}

	/**
	 * Entfernt die zur Route gehoerenden Strings. Ein Teildokument, das einen String besitzt wird auch entfernt. Enhaelt
	 * Route den Platzhalter ANY_STRING werden alle Strings des Teildokumentes mit dem Namen der davor stehenden Route
	 * entfernt. Ein Teildokument, das einen der String besitzt wird auch entfernt.
	 * 
	 * @param route
	 *            Route zu dem String
	 * @return Liefert ein Flag, ob ein String entfernt wurde
	 */

	protected boolean removeStrings(String... route) {

		List<int[]> documentsPositions = getDocumentPositions(route, -1, false, false);

		if (documentsPositions.isEmpty()) {
			return false;
		}

		int routePosChange = 0;
		int valuePosChange = 0;
		for (int[] documentPositions : documentsPositions) {
			int documentStart = documentPositions[0];
			int documentEnd = documentPositions[1];
			int stringsStart = documentPositions[2];
			int stringsEnd = documentPositions[3];

			// Route aus routes netfernen
			removeRoutesPositions(documentStart + routePosChange, documentEnd + routePosChange);
			// Each removal shortens the arrays, and positions in later matches were computed
			// beforehand. The negative running offsets move them back. Example: removing 4..6 and
			// then a match found at 10..12 really removes 7..9.
			routePosChange -= (documentEnd - documentStart + 1);

			// Werte aus Strings netfernen
			removeStringsPositions(stringsStart + valuePosChange, stringsEnd + valuePosChange);
			valuePosChange -= (stringsEnd - stringsStart + 1);
		}

		return true;
	}

	/**
	 * Entfernt des zur Route gehoerenden String. Ein Teildokument, das der Strings besitzt wird auch entfernt
	 * 
	 * @param route
	 *            Route zu dem String
	 * @return Liefert ein Flag, ob ein String entfernt wurde
	 */

	protected boolean removeString(String... route) {

		List<int[]> documentsPositions = getDocumentPositions(route, 1, false, false);

		if (documentsPositions.isEmpty()) {
			return false;
		}
		int[] documentPositions = documentsPositions.get(0);

		// Route aus routes netfernen
		removeRoutesPositions(documentPositions[0], documentPositions[1]);

		// Werte aus Strings netfernen
		removeStringsPositions(documentPositions[2], documentPositions[3]);

		return true;
	}

	/**
	 * Setzt das Wert-Attribut bei der Position. Wenn das Werte-Attribut nicht exisitiert, wird keine
	 * IllegalArgumentException gefeuert.
	 * 
	 * @param route
	 *            Route zu dem Wert
	 * @param value
	 *            Wert
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn die route gleich null ist.
	 */
	public void setAttribute(String value, String... route) throws IllegalArgumentException {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 2];
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[0] = getElementName();
		eRoute[lenVal + 1] = ATTRIBUTE_STRING;

		setString(value, eRoute);
	}

	/**
	 * Setzt die zur Route gehoerenden Werte. Die Werte werden in der Reihenfolge wie sie im Dokument auftreten gesetzt.
	 * Enthaelt route den Platzhalter ANY_STRING so werden alle Werte des Teildokumentes mit dem Namen der davor
	 * stehenden Route gesetzt. Es ist kein Fehler, wenn nicht genug Werte exisitieren.
	 * 
	 * @param route
	 *            Route zu den Werten
	 * @param values
	 *            Liste mit den Werten
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn die route oder values gleich null ist.
	 */
	public void setValues(List<String> values, String... route) throws IllegalArgumentException {
		if (values == null) {
			throw new IllegalArgumentException("Argument 'values' must not be null.");
		}
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 2];
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[0] = getElementName();
		eRoute[lenVal + 1] = VALUE_STRING;

		setStrings(values, eRoute);
	}

	/**
	 * Setzt die zur Route gehoerenden Werte. Die Werte werden in der Reihenfolge wie sie im Dokument auftreten gesetzt.
	 * Enthaelt route den Platzhalter ANY_STRING so werden alle Werte des Teildokumentes mit dem Namen der davor
	 * stehenden Route gesetzt. Es ist kein Fehler, wenn nicht genug Werte exisitieren.
	 * 
	 * @param route
	 *            Route zu den Attributen
	 * @param values
	 *            Liste mit den Attributwerten
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn die route oder values gleich null ist.
	 */
	public void setAttributes(List<String> values, String... route) throws IllegalArgumentException {
		if (values == null) {
			throw new IllegalArgumentException("Argument 'values' must not be null.");
		}
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 2];
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[0] = getElementName();
		eRoute[lenVal + 1] = ATTRIBUTE_STRING;

		setStrings(values, eRoute);
	}

	/**
	 * Setzt den Wert fuer das String-Array über die Route.
	 * 
	 * @param route
	 *            Route zu dem Element
	 * @param value
	 *            Wert
	 */
	protected void setString(String value, String... route) {

		List<Integer> valuePositions = getStringPositions(route, 1, false, false);
		if (valuePositions.isEmpty()) {
			return;
		}
		// Stored strings must never be null, because write(), writeExternal and XML encoding and
		// decoding call methods on every entry. A null value is stored as "".
		strings[valuePositions.get(0)] = (value != null) ? value : "";
	}

	/**
	 * Setzt die Werte fuer das String-Array ueber die Route.
	 * 
	 * @param values
	 *            Liste mit den Werten
	 * @param route
	 *            Route zu dem Element
	 */
	protected void setStrings(List<String> values, String... route) {
		List<Integer> valuePositions = getStringPositions(route, -1, false, false);

		int i = 0;
		// Values are assigned in document order until either list runs out.
		int valuesSize = values.size();
		if (valuesSize == 0) {
			return;
		}
		for (int valuePosition : valuePositions) {
			String value = values.get(i);
			strings[valuePosition] = (value != null) ? value : "";
			if (++i == valuesSize) {
				break;
			}
		}
	}

	/**
	 * Entfernt das Teildokument bei der Posiiton.
	 * 
	 * @param route
	 *            Route zu dem Teildokument, das entfernt werden soll
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn die route gleich null ist.
	 */
	public boolean removeDocument(String... route) throws IllegalArgumentException {
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		return setDocument(null, route);
	}

	/**
	 * Setzt das Teildokument bei der Position.
	 * 
	 * @param document
	 *            Teildokument das hinzugefuegt werden soll
	 * @param route
	 *            Route zu dem Teildokument, welches ersetzt werden soll. Ein Teildokument null entfernt das vorhandene
	 *            Teildokument.
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn das document nicht zum Typ "ParserDocument"
	 *                gehoert oder wenn die route gleich null ist.
	 */

	public boolean setDocument(IParserDocument document, String... route) throws IllegalArgumentException {

		if (document != null && !(document instanceof ParserDocument)) {
			throw new IllegalArgumentException("Argument 'document' must be an " + ParserDocument.class.getSimpleName()
					+ " object.");
		}
		// The cast is checked on the line above, and a null document stays null, which means
		// removal below.
		ParserDocument sDocument = (ParserDocument) document;
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 1];
		eRoute[0] = getElementName();
		System.arraycopy(route, 0, eRoute, 1, lenVal);

		List<int[]> documentsPositions = getDocumentPositions(eRoute, -1, false, true);
		if (documentsPositions.isEmpty()) {
			return false;
		}

		int[] documentPositions = documentsPositions.get(0);

		// Null Document entfernt den Routing-Path und
		// untergeordnetes
		if (sDocument == null) {
			// Route entfernen
			removeRoutesPositions(documentPositions[0], documentPositions[1]);
			// Werte entfernen
			removeStringsPositions(documentPositions[2], documentPositions[3]);

		} else {
			// Route ersetzen
			replaceRoutesPositions(documentPositions[0], documentPositions[1], sDocument.routes);
			// Werte ersetzten
			replaceStringsPositions(documentPositions[2], documentPositions[3], sDocument.strings);
		}

		return true;
	}

	/**
	 * Setzt die zur Route gehoerenden Teildokumente. Die Dokumente werden in der Reihenfolge wie sie im Dokument
	 * auftreten gesetzt. Es ist kein Fehler, wenn nicht genug Teildokumente exisitieren.
	 * 
	 * @param documents
	 *            List mit Dokumenten, wobei die vorhandenen Dokumente ersetzt werden. Ein Eintrag null entfernt das
	 *            vorhandene Dokument.
	 * @param route
	 *            Route zu den Teildokumenten, die ersetzt werden
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn ein document nicht zum Typ "ParserDocument"
	 *                gehoert oder wenn die route oder documents gleich null ist.
	 */

	public void setDocuments(List<IParserDocument> documents, String... route) throws IllegalArgumentException {
		if (documents == null) {
			throw new IllegalArgumentException("Argument 'documents' must not be null.");
		}
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int documentsSize = documents.size();

		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 1];
		eRoute[0] = getElementName();
		System.arraycopy(route, 0, eRoute, 1, lenVal);

		List<int[]> documentsPositions = getDocumentPositions(eRoute, -1, false, true);
		int i = 0;

		// Copies are taken so that a list entry that is not a ParserDocument restores both arrays
		// unchanged before the exception is thrown.
		int[] savedRoutes = routes.clone();
		String[] savedStrings = strings.clone();
		int routePosChange = 0;
		int valuePosChange = 0;
		for (int[] documentPositions : documentsPositions) {
			// Ende der Documents
			if (i == documentsSize) {
				return;
			}

			// get new Document
			IParserDocument iDocument = documents.get(i++);
			int documentStart = documentPositions[0];
			int documentEnd = documentPositions[1];
			int stringsStart = documentPositions[2];
			int stringsEnd = documentPositions[3];

			if (iDocument == null) {
				// Route entfernen
				removeRoutesPositions(documentStart + routePosChange, documentEnd + routePosChange);
				routePosChange -= (documentEnd - documentStart + 1);
				// Werte entfernen
				removeStringsPositions(stringsStart + valuePosChange, stringsEnd + valuePosChange);
				valuePosChange -= (stringsEnd - stringsStart + 1);
			} else {
				if (!(iDocument instanceof ParserDocument)) {
					routes = savedRoutes;
					strings = savedStrings;
					throw new IllegalArgumentException("Argument 'documents' must contain only "
							+ ParserDocument.class.getSimpleName() + " objects.");
				}
				// The replace methods return the length difference, which moves every later match.
				// Example: replacing 3 route entries with 5 adds 2.
				ParserDocument document = (ParserDocument) iDocument;
				// Route ersetzen
				routePosChange += replaceRoutesPositions(documentStart + routePosChange, documentEnd + routePosChange,
						document.routes);
				// Werte ersetzten
				valuePosChange += replaceStringsPositions(stringsStart + valuePosChange, stringsEnd + valuePosChange,
						document.strings);
			}
		}
	}

	/**
	 * Setzt (aehnlich wie put) den Weert entlang des Pfades.
	 * 
	 * @param value
	 *            Zu setzender Wert
	 * @param route
	 *            Route zu dem Wert
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn die route oder value gleich null ist.
	 */

	public void putValue(String value, String... route) throws IllegalArgumentException {
		if (value == null) {
			throw new IllegalArgumentException("Argument 'value' must not be null.");
		}
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}
		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 2];
		eRoute[0] = getElementName();
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[lenVal + 1] = VALUE_STRING;

		List<Integer> stringPositions = getStringPositions(eRoute, -1, false, true);
		int stringPositionsSize = stringPositions.size();
		// More than one entry means real positions followed by the max-route entry. Every existing
		// value is overwritten, and the last entry is skipped.
		if (stringPositionsSize > 1) {
			for (int i = 0; i < stringPositionsSize - 1; i++) {
				strings[stringPositions.get(i)] = value;
			}
			return;
		}
		// Wert exisitiert nicht und muss in die jeweilige Route eingebunden werden
		eRoute = new String[lenVal + 1];
		eRoute[0] = getElementName();
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		// Only the max-route entry came back, so no value exists yet. maxRoutePos + 1 is how many
		// route elements, root included, already exist. putString creates the rest. Example: for
		// route ("a", "b") where only a exists, maxRoutePos is 1, so only b is added.
		putString(VALUE_ID, value, stringPositions.get(0) + 1, eRoute);
	}

	/**
	 * Setzt den (aehnlich wie put) Wert entlang des Pfades.
	 * 
	 * @param value
	 *            Zu setzender Wert
	 * @param route
	 *            Route zu dem Wert
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn die route oder value gleich null ist.
	 */

	public void putAttribute(String value, String... route) throws IllegalArgumentException {
		if (value == null) {
			throw new IllegalArgumentException("Argument 'value' must not be null.");
		}
		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 2];
		eRoute[0] = getElementName();
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		eRoute[lenVal + 1] = ATTRIBUTE_STRING;

		List<Integer> stringPositions = getStringPositions(eRoute, -1, false, true);
		int stringPositionsSize = stringPositions.size();
		if (stringPositionsSize > 1) {
			for (int i = 0; i < stringPositionsSize - 1; i++) {
				strings[stringPositions.get(i)] = value;
			}
			return;
		}
		eRoute = new String[lenVal + 1];
		eRoute[0] = getElementName();
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		putString(ATTRIBUTE_ID, value, stringPositions.get(0) + 1, eRoute);
	}

	/**
	 * Fuegt einen neuen String ein. Die noch nicht vorhandenen Teile der Route werden dabei angelegt.
	 * 
	 * @param stringId
	 *            Art des Strings (VALUE_ID oder ATTRIBUTE_ID)
	 * @param value
	 *            Zu setzender Wert
	 * @param stringStartPos
	 *            Laenge des bereits vorhandenen Teils der Route
	 * @param route
	 *            Route zu dem String
	 */

	protected void putString(int stringId, String value, int stringStartPos, String... route) {

		int lenVal = route.length;
		// Vorhandene routes ermitteln
		String[] eRoute = new String[stringStartPos];
		System.arraycopy(route, 0, eRoute, 0, stringStartPos);
		List<int[]> documentsPositions = getDocumentPositions(eRoute, -1, false, true);

		// Builds the missing route part as names, then the marker, then the closing ids. Example:
		// one missing name with id 7 and VALUE_ID gives [7, 1, -7], a size of 2 * 1 + 1.
		int routesStartLen = lenVal - stringStartPos;
		int notExistRouteSize = (routesStartLen) * 2 + 1;
		int[] notExistRoute = new int[notExistRouteSize];

		int i;
		for (i = 0; i < routesStartLen; i++) {
			int id = getNameId(route[stringStartPos + i], false, true);
			notExistRoute[i] = id;
			notExistRoute[notExistRouteSize - i - 1] = -1 * id;
		}
		notExistRoute[i] = stringId;

		int notExistRouteLen = notExistRoute.length;

		int routePosChange = 0;
		int valuePosChange = 0;

		// dokument
		for (int[] documentPositions : documentsPositions) {
			int documentStart = documentPositions[0];
			int documentEnd = documentPositions[1];
			int subDocStart = getAttributesEndPosition(routes, documentStart + routePosChange, documentEnd
					+ routePosChange);

			// routes-> Fuehrt an der ermittelten Position den neuen Route-String ein
			insertRoutesPositions(documentStart + subDocStart + routePosChange, notExistRoute);
			// Each earlier insertion moves the later matches right by the inserted length. The
			// running offsets keep their positions valid.
			routePosChange += notExistRouteLen;

			// Value beifuegen
			insertStringsPositions(documentPositions[2] + (subDocStart / 3) + valuePosChange, new String[] { value });
			valuePosChange++;
		}
	}

	/**
	 * Setzt ein Teildokument an einer Position. Erzeugt die noch nicht vorhandenen Teile der Route.
	 * 
	 * @param document
	 *            Teildokument das hinzugefuegt werden soll.
	 * @param route
	 *            Route zu dem Teildokument
	 * @exception IllegalArgumentException
	 *                Eine IllegalArgumentException wird geworfen, wenn das document nicht zum Typ "ParserDocument"
	 *                gehoert oder wenn die route oder document gleich null sind.
	 */

	public void putDocument(IParserDocument document, String... route) throws IllegalArgumentException {
		if (document == null) {
			throw new IllegalArgumentException("Argument 'document' must not be null.");
		}
		if (document != null && !(document instanceof ParserDocument)) {
			throw new IllegalArgumentException("Argument 'document' must be an " + ParserDocument.class.getSimpleName()
					+ " object.");
		}
		ParserDocument sDocument = (ParserDocument) document;

		if (route == null) {
			throw new IllegalArgumentException("Argument 'route' must not be null.");
		}

		int lenVal = route.length;
		String[] eRoute = new String[lenVal + 1];
		eRoute[0] = getElementName();
		System.arraycopy(route, 0, eRoute, 1, lenVal);
		List<int[]> documentsPositions = getDocumentPositions(eRoute, -1, true, true);
		int documentsPositionsSize = documentsPositions.size();

		int routesStartLen;
		// With addMaxRoutePos set, a list longer than one entry means the full route exists. The
		// trailing max entry is removed, and the document goes inside each match.
		if (documentsPositionsSize > 1) {
			// die ganze Route existiert bereits; letzter Eintrag ist die maximale Routenposition
			routesStartLen = eRoute.length;
			documentsPositions.remove(documentsPositionsSize - 1);
		} else {
			// Otherwise the deepest existing prefix is maxRoutePos + 1 elements long. That prefix
			// is searched again to get the positions to insert under.
			routesStartLen = documentsPositions.get(0)[0] + 1;
			String[] neRoute = new String[routesStartLen];
			System.arraycopy(eRoute, 0, neRoute, 0, routesStartLen);
			documentsPositions = getDocumentPositions(neRoute, -1, false, true);
		}
		// One opening and one closing id per missing name. Example: route ("a", "b") with only the
		// root present has 2 missing names and gives [a, b, -b, -a], with the document's routes
		// inserted at index 2. When the whole route exists the size is 0, and only the document's
		// routes are inserted.
		int notExistRouteSize = (lenVal - routesStartLen + 1) * 2;
		int[] notExistRoute = new int[notExistRouteSize];
		int i;
		for (i = 0; i < lenVal - routesStartLen + 1; i++) {
			int id = getNameId(eRoute[routesStartLen + i], false, true);
			notExistRoute[i] = id;
			notExistRoute[notExistRouteSize - i - 1] = -1 * id;
		}

		notExistRoute = insertRoutePositions(notExistRoute, i, sDocument.routes);
		int notExistRouteLen = notExistRoute.length;
		int notExistStringsLen = sDocument.strings.length;

		int routePosChange = 0;
		int valuePosChange = 0;

		// dokument
		for (int[] documentPositions : documentsPositions) {
			int documentStart = documentPositions[0];
			int documentEnd = documentPositions[1];
			int subDocStart = getAttributesEndPosition(routes, documentStart + routePosChange, documentEnd
					+ routePosChange);

			// Fuehrt an der ermittelten Position den neuen Route-String ein
			insertRoutesPositions(documentStart + subDocStart + routePosChange, notExistRoute);
			routePosChange += notExistRouteLen;

			// Value beifuegen
			insertStringsPositions(documentPositions[2] + (subDocStart / 3) + valuePosChange, sDocument.strings);
			valuePosChange += notExistStringsLen;
		}
	}

	/**
	 * Setzt das Route-Array traversals bei dem Start und End Parameter auf.
	 * 
	 * @param start
	 *            Start
	 * @param end
	 *            Ende der Teildokument Route
	 */

	protected void removeRoutesPositions(int start, int end) {
		routes = removeRoutesPositions(routes, start, end);

	}

	/**
	 * Setzt das Route-Array traversals bei dem Start und End Parameter auf.
	 * 
	 * @param array
	 *            Quelle
	 * @param start
	 *            Start
	 * @param end
	 *            Ende
	 * @return Liefert das Array
	 */

	protected int[] removeRoutesPositions(int[] array, int start, int end) {
		// end is inclusive. Example: length 10 with 2..4 removed gives a new array of 7.
		end++;
		int routesLen = array.length;
		// Array fuer die neuen routesUeberschriften
		int[] newRoutes = new int[array.length - (end - start)]; // end Position faengt bei 0 an daher total = end - (start + 1) + 1
		System.arraycopy(array, 0, newRoutes, 0, start);
		System.arraycopy(array, end, newRoutes, start, routesLen - end);
		return newRoutes;
	}

	/**
	 * Setzt das Werte-Array traversals bei dem Start und End Parameter auf.
	 * 
	 * @param start
	 *            Start
	 * @param end
	 *            Ende der Teildokument-Werte-Route
	 */

	protected void removeStringsPositions(int start, int end) {
		strings = removeStringsPositions(strings, start, end);

	}

	/**
	 * Setzt das Werte-Array traversals bei dem Start und End Parameter auf.
	 * 
	 * @param array
	 *            Quelle
	 * @param start
	 *            Start
	 * @param end
	 *            Ende
	 * @return Liefert das Array
	 */

	protected String[] removeStringsPositions(String[] array, int start, int end) {
		end++;
		int stringsLen = array.length;
		// Array fuer die neuen Strings
		String[] newStrings = new String[array.length - (end - start)]; // end Position faengt bei 0 an daher total = end - (start + 1) + 1
		System.arraycopy(array, 0, newStrings, 0, start);
		System.arraycopy(array, end, newStrings, start, stringsLen - end);
		return newStrings;
	}

	/**
	 * Ersetzt Route Elementen zwischen den Start und End Positionen auf.
	 * 
	 * @param start
	 *            Start
	 * @param end
	 *            Ende der Teildokument Route
	 * @param subRoutes
	 *            Route-Array, das eingefuegt werden soll
	 * @return Liefert den Index der Laengenuebereinstimmung zwischen dem alten und dem neuen Array
	 */

	protected int replaceRoutesPositions(int start, int end, int[] subRoutes) {
		int[] newRoutes = replaceRoutesPositions(routes, start, end, subRoutes);
		// Returns how much the array grew or shrank, so callers can move positions that were
		// computed before this change.
		int i = newRoutes.length - routes.length;
		routes = newRoutes;
		return i;
	}

	/**
	 * Ersetzt das Route Array mit dem Teil-Route Array.
	 * 
	 * @param array
	 *            Quelle
	 * @param start
	 *            Start
	 * @param end
	 *            Ende
	 * @param subRoutes
	 *            Zeil-Route
	 * @return Liefert das Array
	 */

	protected int[] replaceRoutesPositions(int[] array, int start, int end, int[] subRoutes) {
		// end is inclusive. The range start..end is replaced by subRoutes, and the new length is
		// length - (end - start + 1) + subRoutes.length.
		end++;
		int routesLen = array.length;
		int subRoutesLen = subRoutes.length;
		// Array fuer die neuen routesUeberschriften
		int[] newRoutes = new int[array.length - (end - start) + subRoutesLen];
		System.arraycopy(array, 0, newRoutes, 0, start);
		System.arraycopy(subRoutes, 0, newRoutes, start, subRoutesLen);
		System.arraycopy(array, end, newRoutes, start + subRoutesLen, routesLen - end);
		return newRoutes;
	}

	/**
	 * Ersetzt Values Elementen zwischen den Start und End Positionen auf.
	 * 
	 * @param start
	 *            Start
	 * @param end
	 *            Ende der Teildokument Route
	 * @param subStrings
	 *            String-Array, das eingefuegt werden soll
	 * @return Liefert den Index der Laengenuebereinstimmung zwischen dem alten und dem neuen Array
	 */

	protected int replaceStringsPositions(int start, int end, String[] subStrings) {
		String[] newStrings = replaceStringsPositions(strings, start, end, subStrings);
		int i = newStrings.length - strings.length;
		strings = newStrings;
		return i;
	}

	/**
	 * Setzt das Werte-Array traversals bei dem Start und End Parameter auf.
	 * 
	 * @param array
	 *            Quelle
	 * @param start
	 *            Start
	 * @param end
	 *            Ende
	 * @param subStrings
	 *            String-Array, das eingefuegt werden soll
	 * @return Liefert das Array
	 */

	protected String[] replaceStringsPositions(String[] array, int start, int end, String[] subStrings) {
		end++;
		int stringsLen = array.length;
		int subStringsLen = subStrings.length;
		// Array fuer die neuen Strings
		String[] newStrings = new String[array.length - (end - start) + subStringsLen];
		System.arraycopy(array, 0, newStrings, 0, start);
		System.arraycopy(subStrings, 0, newStrings, start, subStringsLen);
		System.arraycopy(array, end, newStrings, start + subStringsLen, stringsLen - end);
		return newStrings;
	}

	/**
	 * Fuehgt das Route Array traversals bei dem Start Parameter auf.
	 * 
	 * @param start
	 *            Start
	 * @param subRoutes
	 *            Route-Array, das eingefuegt werden soll
	 */

	protected void insertRoutesPositions(int start, int[] subRoutes) {
		routes = insertRoutePositions(routes, start, subRoutes);
	}

	/**
	 * Fuegt die Route Elemente hinzu.
	 * 
	 * @param array
	 *            Quelle
	 * @param start
	 *            Start
	 * @param subRoutes
	 *            Teilroute
	 * @return Liefert das Route-Array
	 */

	protected int[] insertRoutePositions(int[] array, int start, int[] subRoutes) {
		// start may be at most array.length. Inserting at array.length appends.
		int routesLen = array.length;
		int subRoutesLen = subRoutes.length;
		// Array fuer die neuen routesUeberschriften
		int[] newRoutes = new int[array.length + subRoutesLen];

		System.arraycopy(array, 0, newRoutes, 0, start);
		System.arraycopy(subRoutes, 0, newRoutes, start, subRoutesLen);
		System.arraycopy(array, start, newRoutes, start + subRoutesLen, routesLen - start);
		return newRoutes;
	}

	/**
	 * Fuegt das Werte-Array traversals bei dem Start Parameter auf.
	 * 
	 * @param start
	 *            Start
	 * @param subStrings
	 *            String-Array, das eingefuegt werden soll
	 */

	protected void insertStringsPositions(int start, String[] subStrings) {
		strings = insertStringsPositions(strings, start, subStrings);
	}

	/**
	 * Fuegt Elemente dem String-Array hinzu.
	 * 
	 * @param array
	 *            Quelle
	 * @param start
	 *            Start
	 * @param subStrings
	 *            String-Array, das eingefuegt werden soll
	 * @return Liefert das String-Array
	 */

	protected String[] insertStringsPositions(String[] array, int start, String[] subStrings) {
		int stringsLen = array.length;
		int subStringsLen = subStrings.length;
		// Array fuer die neuen Strings
		String[] newStrings = new String[array.length + subStringsLen];
		System.arraycopy(array, 0, newStrings, 0, start);
		System.arraycopy(subStrings, 0, newStrings, start, subStringsLen);
		System.arraycopy(array, start, newStrings, start + subStringsLen, stringsLen - start);
		return newStrings;
	}

	/**
	 * Liefert die letzte Attributenposition zwischen den Start und End Positionen.
	 * 
	 * @param array
	 *            Quelle
	 * @param start
	 *            Start-Position
	 * @param end
	 *            End-Position
	 * @return Liefert die Anfangsposition zum Hinzufuegen der Auuibute fuer dem Teildokument
	 */

	protected int getAttributesEndPosition(int[] array, int start, int end) {

		boolean started = false;
		int elementId;
		// Returns the offset from start at which new content goes: after the leading attributes (3
		// route entries each) and before the first value marker or child element. With no
		// attributes the result is 1, directly after the opening id.
		int pos = 1;
		for (int i = start + 1; i < end; i++) {
			elementId = array[i];
			if (ATTRIBUTE_ID == elementId) {
				pos = pos + 3;
				i = i + 2; // Attributmarke und Ende des Attributnamens ueberspringen
			} else if (VALUE_ID == elementId) {
				return pos;
			} else if (elementId > 0) {
				if (started) {
					return pos;
				}
				started = true;
			}
			if (elementId < 0) {
				started = false;
			}
		}
		return pos;
	}

	/**
	 * Liefert die Teildokument-Positions zur Route als Array mit den Positionen [start, end route, start, end strings].
	 * Ist addMaxRoutePos gesetzt, wird zusaetzlich die maximal erreichte Routenposition als letztes Element
	 * [max route] in der List geliefert.
	 * 
	 * @param route
	 *            Zu findenede Route
	 * @param resultCount
	 *            Anzahl der zu liefernden Ergebnisse
	 * @param addMaxRoutePos
	 *            Flag, ob die maximal erreichte Routenposition angehaengt wird
	 * @param skipAttributes
	 *            Flag zum Ueberspringen von Attributen
	 * @return Liefert List mit den durch die Route genannten Objekten
	 */

	protected List<int[]> getDocumentPositions(String[] route, int resultCount, boolean addMaxRoutePos,
			boolean skipAttributes) {
		// Returns one entry {route start, route end, strings start, strings end} per match, with
		// both ranges inclusive. A match with no strings has strings end = strings start - 1, so
		// its length comes out as 0. A resultCount of -1 never equals the list size, so every
		// match is collected.
		List<int[]> resultList = new ArrayList<int[]>();

		int lenVal = route.length;
		// An empty route addresses the whole document: routes 0..length-1 and strings 0..length-1.
		if (lenVal == 0) {
			// route ist durch hoechsten Dokumentlevel erreicht worden
			int[] thisPositions = new int[4];
			// Document route positions
			thisPositions[0] = 0;
			thisPositions[1] = routes.length - 1;
			// Document value positions
			thisPositions[2] = 0;
			thisPositions[3] = strings.length - 1;

			resultList.add(thisPositions);
			if (addMaxRoutePos) {
				resultList.add(new int[] { 0 });
			}
			return resultList;
		}

		int elementId;
		int[] intRoute = new int[lenVal];

		int skipCount = 0;
		int maxRoutePos = 0;

		int valueStart = -1;
		int documentStart = -1;
		int valuePos = 0;
		int routePos = 0;
		// nextElementId caches the id expected at the next route depth. 0 stands for ANY_STRING
		// and matches any non-negative id. -1 means no id is cached yet, so the entry's name is
		// compared with isMatched instead.
		int nextElementId = -1;
		int currentElementEndId = -1;
		int skipUntil = 0;
		int routesLen = routes.length;

		for (int treePos = 0; treePos < routesLen; treePos++) {
			elementId = routes[treePos];

			// While skipUntil is set, the scan runs to the closing id of the element being
			// skipped. Every nested reopening of the same id raises skipCount, so the matching
			// close is found and not an inner one. Value and attribute markers are still counted
			// so that valuePos stays aligned with strings.
			if (skipUntil != 0 && elementId == -1 * skipUntil) {
				// Es wird bis zum Dokumentendes ueberspringen
				skipCount++;
			} else if (skipUntil != 0 && elementId != skipUntil) {
				if (elementId == VALUE_ID || elementId == ATTRIBUTE_ID) {
					valuePos++;
				}
			} else if (skipUntil != 0) {
				if (skipCount > 0) {
					skipCount--; // um weiter eine Ebene tiefer
				} else {
					// gefundne Teil-Document
					if (documentStart != -1) {
						// With skipAttributes set, a match whose next entry is ATTRIBUTE_ID is an
						// attribute name, not a child element, so it is left out.
						if (!skipAttributes || (routes[documentStart + 1] != ATTRIBUTE_ID)) {
							// treePos is the index of the matched element's closing id. valuePos -
							// 1 is the last string inside it.
							resultList.add(new int[] { documentStart, treePos, valueStart, valuePos - 1 });
							if (resultCount == resultList.size()) {
								if (addMaxRoutePos) {
									resultList.add(new int[] { maxRoutePos });
								}
								return resultList;
							}
						}
						documentStart = -1;
						valueStart = -1;
						skipUntil = 0;
						continue;
					}
					// documentEnde gefunden
					// Neue Route-Element gefunden
					skipUntil = 0;
					if (elementId == VALUE_ID || elementId == ATTRIBUTE_ID) {
						valuePos++;
					}
				}
			} else if (elementId == currentElementEndId) {
				// Ende des Schluessels ist erreicht
				if (routePos == 0) {
					if (addMaxRoutePos) {
						resultList.add(new int[] { maxRoutePos });
					}
					return resultList;
				}

				routePos--;
				nextElementId = intRoute[routePos];
				currentElementEndId = routePos != 0 ? -1 * intRoute[routePos - 1] : -1;
			} else if ((nextElementId == 0 && elementId > -1) || (nextElementId == elementId)
					|| (nextElementId < 0 && (isMatched(nameMap.get(elementId), route[routePos])))) {
				// Wenn wir nach ANY_STRING suchen ist elementId eine Namenzuordnung zuzuweisen
				if (maxRoutePos < routePos) {
					maxRoutePos = routePos;
					intRoute[routePos] = ANY_STRING.equals(route[routePos]) ? 0 : elementId;
				}

				// Namensvergleich ist gut
				if (routePos == lenVal - 1) {
					// Ende der Route wurde erreicht
					documentStart = treePos;
					valueStart = valuePos;
					skipUntil = -1 * elementId;
				} else {
					// Ende der Route ist noch nicht erreicht
					currentElementEndId = -1 * elementId;
					routePos++;

					if (routePos <= maxRoutePos) {
						nextElementId = intRoute[routePos];
					} else {
						nextElementId = -1;
					}
				}
			} else if (elementId == VALUE_ID || elementId == ATTRIBUTE_ID) {
				valuePos++;
			} else {
				// nicht passendes Element bis zu seinem Ende ueberspringen
				skipUntil = -1 * elementId;
			}
		}
		// The max-route entry is a one-element array placed last. Callers that set addMaxRoutePos
		// must remove it or read it before they use the rest as positions.
		if (addMaxRoutePos) {
			resultList.add(new int[] { maxRoutePos });
		}
		return resultList;
	}

	/**
	 * Liefert die String-Positions zur Route. Ist addMaxRoutePos gesetzt, wird die maximal erreichte Routenposition
	 * als zusaetzliches letztes Element in der List geliefert.
	 * 
	 * @param route
	 *            Zu findenede Route
	 * @param resultCount
	 *            Anzahl der zu liefernden Ergebnisse
	 * @param addFieldId
	 *            Flag zum Hinzufuegen eines Namens zum Ergebnis
	 * @param addMaxRoutePos
	 *            Flag, ob die maximal erreichte Routenposition angehaengt wird
	 * @return List mit den Positionen der Strings
	 */

	protected List<Integer> getStringPositions(String[] route, int resultCount, boolean addFieldId,
			boolean addMaxRoutePos) {
		// Returns indexes into strings for the route, whose last element is VALUE_STRING or
		// ATTRIBUTE_STRING. These names sit at nameMap positions 1 and 2, so isMatched compares
		// them with the markers.
		List<Integer> resultList = new ArrayList<Integer>();
		if (addFieldId) {
			// With addFieldId, each hit adds two entries (the name id of the enclosing element,
			// then the string position). The requested count is therefore doubled.
			resultCount = 2 * resultCount;
		}

		int maxRoutePos = -1;
		int lenVal = route.length;
		int[] intRoute = new int[lenVal];
		int valuePos = 0;
		int routePos = 0;
		int nextElementId = -1;
		int currentElementEndId = -1;
		int skipUntil = 0;
		int skipCount = 0;

		// An id at or beyond nameMap.size() is treated as not matching by the name comparison,
		// instead of being looked up.
		for (int elementId : routes) {

			if (skipUntil != 0 && elementId == -1 * skipUntil) {
				// Es wird bis zum Dokumentendes ueberspringen
				skipCount++;
			} else if (skipUntil != 0 && elementId != skipUntil) {
				if (elementId == VALUE_ID || elementId == ATTRIBUTE_ID) {
					valuePos++;
				}
			} else if (skipUntil != 0) {
				if (skipCount > 0) {
					skipCount--; // um weiter eine Ebene tiefer
				} else {
					// Neue Route-Element gefunden
					skipUntil = 0;
					if (elementId == VALUE_ID || elementId == ATTRIBUTE_ID) {
						valuePos++;
					}
				}
			} else if (elementId == currentElementEndId) {
				// Ende des Schluessels ist erreicht
				if (routePos == 0) {
					if (addMaxRoutePos) {
						resultList.add(maxRoutePos);
					}
					return resultList;
				}
				routePos--;
				nextElementId = intRoute[routePos];
				currentElementEndId = (routePos != 0) ? -1 * intRoute[routePos - 1] : -1;
			} else if ((nextElementId == 0 && elementId > -1) || nextElementId == elementId
					|| (nextElementId < 0 && elementId < nameMap.size() && isMatched(nameMap.get(elementId),
							route[routePos]))) {
				// Wenn wir nach ANY_STRING suchen ist elementId eine Namenzuordnung zuzuweisen
				if (maxRoutePos < routePos) {
					maxRoutePos = routePos;
					intRoute[routePos] = ANY_STRING.equals(route[routePos]) ? 0 : elementId;
				}
				// Namensvergleich ist gut
				if (routePos == lenVal - 1) {
					if (addFieldId) {
						// currentElementEndId is the negated id of the element that holds the
						// marker, so negating it again gives that element's name id.
						resultList.add(-1 * currentElementEndId);
					}
					resultList.add(valuePos++);
					if (resultCount == resultList.size()) {
						if (addMaxRoutePos) {
							resultList.add(maxRoutePos);
						}
						return resultList;
					}
					// After a hit, the scan skips to the end of the element that holds the marker
					// and goes back up one route level. Each enclosing element therefore yields at
					// most one string.
					skipUntil = currentElementEndId;
					routePos--;
					nextElementId = intRoute[routePos];
					currentElementEndId = (routePos != 0) ? -1 * intRoute[routePos - 1] : -1;
				} else {
					// Ende der Route ist noch nicht erreicht
					currentElementEndId = -1 * elementId;
					routePos++;
					if (routePos <= maxRoutePos) {
						nextElementId = intRoute[routePos];
					} else {
						nextElementId = -1;
					}
				}
			} else if (elementId == VALUE_ID || elementId == ATTRIBUTE_ID) {
				valuePos++;
			} else {
				// nicht passendes Element bis zu seinem Ende ueberspringen
				skipUntil = -1 * elementId;
			}
		}
		// maxRoutePos is the deepest route index that matched. It stays -1 when not even the first
		// route element matched.
		if (addMaxRoutePos) {
			resultList.add(maxRoutePos);
		}
		return resultList;
	}

	/**
	 * Vergleicht Routes, die ANY_STRING beinhalten, oder lokale Namen nach lokalen Namen in den Routes, die in den
	 * Mapping-Daten enthalten sind.
	 * 
	 * @param xmlName
	 *            Von dem xml eingelesener Name
	 * @param routeName
	 *            Zu vergleichender Name
	 * @return Liefert das Resultat
	 */
	protected boolean isMatched(String xmlName, String routeName) {
		if (xmlName == null) {
			// A null stored name, such as reserved slot 0, matches only a null route name.
			return routeName == null ? true : false;
		}
		// Full names are compared ignoring case, while the local-name comparison below is
		// case-sensitive.
		if (xmlName.equalsIgnoreCase(routeName)) {
			return true;
		}
		if (ANY_STRING.equalsIgnoreCase(routeName)) {
			return true;
		}

		// Hier wird nur gematcht wenn kein Namensraum vorhanden ist
		// und der Xmlname in lokalen und Namesspaceteil getrennt werden muss
		// Beispiel: xmlName: gp:gpProperty routeName: value
		int prefixPos;
		if (routeName.indexOf(':') > -1) {
			// routeName ist schon mit Namensraum versehen
			return false;
		}
		if ((prefixPos = xmlName.indexOf(':')) < 0 || prefixPos == xmlName.length() - 1) {
			// xmlName ist nicht mit Namenraum versehen
			return false;
		}
		// Example: xmlName "d:Name" matches "Name", but not "m:Name" and not "name".
		return (xmlName.substring(prefixPos + 1).equals(routeName)) ? true : false;
	}

	/**
	 * schreibt das Objekt entsprechend den Instanzdaten sortiert in den Writer
	 * 
	 * @param writer
	 *            , Ausgabestream
	 * @exception PersistenceException
	 *                wird geworfen, wenn das Schreiben scheitert
	 */
	public void write(BufferedWriter writer) throws PersistenceException {
		try {
			// Route Array
			writer.write(Integer.toString(routes.length));
			writer.newLine();
			for (int i : routes) {
				writer.write(Integer.toString(i));
				writer.newLine();
			}
			// Wert Array
			writer.write(Integer.toString(strings.length));
			writer.newLine();
			String[] stringArray = strings;
			for (String v : stringArray) {
				// read() takes exactly one line per string, so line breaks are removed from a
				// value to keep the string count and the line count equal.
				if (v.contains("\n")) {
					v = v.replace("\n", "");
				}
				if (v.contains("\r")) {
					v = v.replace("\r", "");
				}
				writer.write(v);
				writer.newLine();
			}
			// Extensions Map speichern
			if (extensions == null) {
				writer.write(Integer.toString(0));
				writer.newLine();
			} else {
				writer.write(Integer.toString(extensions.size()));
				writer.newLine();
				for (Map.Entry<String, String> extensionEntry : extensions.entrySet()) {
					writer.write(extensionEntry.getKey());
					writer.newLine();
					writer.write(extensionEntry.getValue());
					writer.newLine();
				}
			}
		} catch (IOException e) {
			throw new PersistenceException(254004, "Writing document has failed.", e);
		}
	}

	/**
	 * Liest das Objekt aus dem Reader in den Instanzvariablen
	 * 
	 * @param reader
	 *            , Instanzdatenstream
	 * @exception PersistenceException
	 *                wird geworfen, wenn das Lesen scheitert
	 */
	public void read(BufferedReader inReader) throws PersistenceException {
		// Every line goes through BoundedBufferedReader, and the format is read back in the order
		// write() produces it: route count and ids, string count and strings, extension count and
		// key/value lines.
		BufferedReader reader = new BoundedBufferedReader(inReader);
		try {
			// Route Array
			String line = reader.readLine();
			if (line == null) {
				throw new PersistenceException(254005, "Unexpected end of document");
			}
			// A count or id that is not an integer makes parseInt throw NumberFormatException.
			// Only IOException is turned into PersistenceException here.
			int routeLength = Integer.parseInt(line.trim());
			routes = new int[routeLength];
			for (int i = 0; i < routeLength; i++) {
				line = reader.readLine();
				if (line == null) {
					throw new PersistenceException(254005, "Unexpected end of document");
				}
				int elementId = Integer.parseInt(line.trim());
				// Values above 32768 are taken as negative numbers stored in 16 bits. For example,
				// 65531 is read as 65531 - 65536 = -5, and 32768 itself stays positive.
				routes[i] = elementId > 32768 ? elementId - 65536 : elementId;
			}
			// Wert Array
			line = reader.readLine();
			if (line == null) {
				throw new PersistenceException(254005, "Unexpected end of document");
			}
			int valuesLength = Integer.parseInt(line.trim());
			strings = new String[valuesLength];
			for (int i = 0; i < valuesLength; i++) {
				line = reader.readLine();
				if (line == null) {
					throw new PersistenceException(254005, "Unexpected end of document");
				}
				strings[i] = line;
			}
			// Extensions
			line = reader.readLine();
			if (line == null) {
				throw new PersistenceException(254005, "Unexpected end of document");
			}
			int extensionLength = Integer.parseInt(line.trim());
			if (extensionLength > 0) {
				extensions = new HashMap<String, String>();
				for (int i = 0; i < extensionLength; i++) {
					line = reader.readLine();
					String value = reader.readLine();
					if (line == null || value == null) {
						throw new PersistenceException(254005, "Unexpected end of document");
					}
					extensions.put(line, value);
				}
			}
		} catch (IOException e) {
			throw new PersistenceException(254005, "Reading document has failed.", e);
		}
	}

	/**
	 * Dekodiert die Strings direkt im internen Array und liefert dieses Array zurueck.
	 */
	public String[] getStrings() {
		// decoding all loaded string values
		int i = 0;
		// Decoding replaces the entries of the internal array, and the same array is returned.
		for (String value : strings) {
			strings[i++] = getXMLDecodedString(value);
		}
		return strings;
	}

	@Override
	public String toXMLString() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");

		int valuePos = 0;
		int routesPos = 0;
		boolean isAttribute = false;
		boolean isOpen = false;
		// Elements are recognised by a positive id. Attribute names are told apart only because
		// the next entry is ATTRIBUTE_ID.
		for (int i : routes) {
			if (i == VALUE_ID) {
				if (isOpen) {
					buffer.append(">");
					isOpen = false;
					isAttribute = false;
				}

				int ll = strings.length;
				String[] newArray = new String[ll + 1];
				System.arraycopy(strings, 0, newArray, 0, ll);
				newArray[valuePos] = getXMLEncodedString(newArray[valuePos]);
				buffer.append(newArray[valuePos++]);
			} else if (i == ATTRIBUTE_ID) {
				buffer.append("=\"");
				buffer.append(getXMLEncodedString(strings[valuePos++]));
				buffer.append("\"");
			} else if (i > 0) {
				if (routes[routesPos + 1] == ATTRIBUTE_ID) {
					isAttribute = true;
					buffer.append(" ");
					buffer.append(nameMap.get(i));
				} else {
					isAttribute = false;
					if (isOpen) {
						buffer.append(">\n");
					}
					buffer.append("<");
					isOpen = true;
					buffer.append(nameMap.get(i));
					// Namespace declarations for every entry of prefixMapping are added to the
					// root element only.
					if (routesPos == 0) {
						for (Map.Entry<String, String> prefixEntry : prefixMapping.entrySet()) {
							buffer.append(" xmlns:");
							buffer.append(prefixEntry.getValue());
							buffer.append("=\"");
							buffer.append(prefixEntry.getKey());
							buffer.append("\"");
						}
					}
				}
			} else if (i < 0) {
				if (!isAttribute) {
					if (isOpen) {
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
		if (xmlStr.contains("&")) {
			xmlStr = xmlStr.replaceAll("&", "&amp;");
		}
		if (xmlStr.contains("\"")) {
			xmlStr = xmlStr.replaceAll("\"", "&quot;");
		}
		if (xmlStr.contains("<")) {
			xmlStr = xmlStr.replaceAll("<", "&lt;");
		}
		if (xmlStr.contains(">")) {
			xmlStr = xmlStr.replaceAll(">", "&gt;");
		}
		if (xmlStr.contains("'")) {
			xmlStr = xmlStr.replaceAll("'", "&apos;");
		}
		return xmlStr;
	}

	private String getXMLDecodedString(String xmlStr) {
		if (xmlStr.contains("&amp;")) {
			xmlStr = xmlStr.replaceAll("&amp;", "&");
		}
		if (xmlStr.contains("&quot;")) {
			xmlStr = xmlStr.replaceAll("&quot;", "\"");
		}
		if (xmlStr.contains("&lt;")) {
			xmlStr = xmlStr.replaceAll("&lt;", "<");
		}
		if (xmlStr.contains("&gt;")) {
			xmlStr = xmlStr.replaceAll("&gt;", ">");
		}
		if (xmlStr.contains("&apos;")) {
			xmlStr = xmlStr.replaceAll("&apos;", "'");
		}
		return xmlStr;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// readExternal reads in exactly this order: both flags, routes, the string count and
		// strings, then extensions. write() and read() carry neither flag.
		out.writeBoolean(isJson);
		out.writeBoolean(isComplexEntity);
		out.writeObject(routes);
		if (strings != null) {
			int len = strings.length;
			out.writeInt(len);
			for (int i = 0; i < len; i++) {
				// writeUTF throws UTFDataFormatException for a string whose modified UTF-8 form is
				// longer than 65535 bytes.
				out.writeUTF(strings[i]);
			}
		} else {
			out.writeInt(0);
		}
		// Extensions
		out.writeObject(extensions);
		out.flush();

	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		try {
			isJson = in.readBoolean();
			isComplexEntity = in.readBoolean();
			routes = (int[]) in.readObject();
			int len = in.readInt();
			strings = new String[len];
			for (int i = 0; i < len; i++) {
				strings[i] = in.readUTF();
			}
			// Extensions
			extensions = (HashMap<String, String>) in.readObject();
		} catch (Exception e) {
			// Any failure, including a bad cast or ClassNotFoundException, is reported as
			// IOException, and only its text is kept.
			throw new IOException(e.toString());
		}

	}

	public static void writeNameMap(BufferedWriter writer) throws IOException {
		// Writer.write(int) writes a single character, so the prefix count is stored as one char
		// with no line break. readNameMap reads it back with read(), and the two must stay paired.
		writer.write(prefixMapping.size());

		for (Map.Entry<String, String> prefixMapEntry : prefixMapping.entrySet()) {
			writer.write(prefixMapEntry.getKey());
			writer.write('\n');
			writer.write(prefixMapEntry.getValue());
			writer.write('\n');
		}

		// The three reserved entries are not written because readNameMap recreates them. Every
		// later name keeps its list index, so stored routes still resolve after reading.
		for (int i = 3; i < nameMap.size(); i++) {
			writer.write(nameMap.get(i));
			writer.write('\n');
		}
	}

	static void writeNameMap(String absoluteFileName, BufferedWriter writer) throws IOException {
		NAMEMAP_ABSOLUTE_FILENAME = absoluteFileName;
		writeNameMap(writer);
	}

	/**
	 * Persistence is off while NAMEMAP_ABSOLUTE_FILENAME is null. Otherwise the file is replaced
	 * with the whole current prefix and name map, in UTF-8.
	 */
	private static void persistNameMap() throws IOException {
		if (NAMEMAP_ABSOLUTE_FILENAME == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			File file = new File(NAMEMAP_ABSOLUTE_FILENAME);
			if (!file.exists()) {
				if (!file.exists()) {
					file.createNewFile();
				}
			}
			fos = new FileOutputStream(file);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, Charset.forName("UTF-8")), 16384);
			writeNameMap(writer);
			writer.flush();
		} finally {
			if (null != fos) {
				fos.close();
			}
		}
	}

	public static void readNameMap(BufferedReader inReader) throws IOException {
		BufferedReader reader = new BoundedBufferedReader(inReader);
		prefixMapping = new HashMap<String, String>();
		// The count is one character, read the same way writeNameMap wrote it. After it come key
		// and value line pairs, and then one name per line until the end of input.
		int prefxMapSize = reader.read();

		for (int i = 0; i < prefxMapSize; i++) {
			prefixMapping.put(reader.readLine(), reader.readLine());
		}

		// The list is rebuilt in written order, so each id from a written document maps to the
		// same name again.
		nameMap = new ArrayList<String>();
		nameMap.add(null); // Reserviert fuer 0 Zuordnung
		nameMap.add(VALUE_STRING); // Reserviert fuer VALUE_STRING Zuordnung
		nameMap.add(ATTRIBUTE_STRING); // Reserviert fuer ATTRIBUTE_STRING Zuordnung

		String string = reader.readLine();

		while (null != string) {
			nameMap.add(string);
			string = reader.readLine();
		}
	}
}
