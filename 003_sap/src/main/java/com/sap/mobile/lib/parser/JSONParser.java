package com.sap.mobile.lib.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This parser is used to parse feeds and entries when the format of the underlying data is JSON.
 * 
 */
public class JSONParser {

	/**
	 * These tags are static but not final. Assigning one from this package or a subclass changes
	 * the key that every parser instance looks for.
	 */
	protected static String JSON_TAG_DEFERRED = "__deferred";
	protected static String JSON_TAG_METADATA = "__metadata";
	protected static String JSON_TAG_D = "d";
	protected static String JSON_TAG_RESULTS = "results";
	protected static String JSON_TAG_DELTA = "__delta";
	protected static String JSON_TAG_URI = "uri";
	protected static String JSON_TAG_TYPE = "type";
	protected static String JSON_TAG_DELETED = "__deleted";

	/**
	 * Parses an OData entry list.
	 * 
	 * @param entriesJson
	 *            OData or Atom document describing the entries in the list.
	 * @param collectionId
	 *            Valid collection identifier, specifying the collection to
	 *            which the entries belong, can be <code>null</code>.
	 * @param schema
	 *            OData schema, can be <code>null</code>.
	 * @param feed
	 *            Feed that also takes the delta link ("__delta") and the ids of the deleted
	 *            entries ("__deleted" items' "__metadata" uri), can be <code>null</code>.
	 * @return List containing the entries from the parsed collection.
	 * @throws ParserException
	 */
	protected List<IODataEntry> parseODataEntries(String entriesJson, String collectionId, IODataSchema schema, ODataFeed feed) throws ParserException {
		// Nothing in this method is caught. Malformed JSON, a top level that is not an object, or
		// a missing "d" member reaches the caller as an unchecked Gson exception or a
		// NullPointerException.
		List<IODataEntry> resultList = new ArrayList<IODataEntry>();
		JsonParser jp = new JsonParser();

		JsonObject feedObject;
		feedObject = jp.parse(entriesJson).getAsJsonObject();

		JsonObject dObject = feedObject.get(JSON_TAG_D).getAsJsonObject();

		// Gson returns null when "results" is absent, which selects the single-entity branch
		// below. A "results" value that is not an array fails the cast instead.
		JsonArray entries = dObject.getAsJsonArray(JSON_TAG_RESULTS);

		if (entries != null) {
			for (int i = 0; i < entries.size(); i++) {
				JsonObject properties = entries.get(i).getAsJsonObject();

				ODataEntry oDataEntry = new ODataEntry(properties);
				oDataEntry.setCollectionId(collectionId);
				oDataEntry.setSchema(schema);

				resultList.add(oDataEntry);
			}
		} else {
			// no results array: the document describes a single entity
			ODataEntry oDataEntry = new ODataEntry(dObject);
			oDataEntry.setCollectionId(collectionId);
			oDataEntry.setSchema(schema);

			resultList.add(oDataEntry);
		}

		if (feed != null) {
			if (dObject.has(JSON_TAG_DELTA)) {
				ODataLink deltaLink = new ODataLink();
				deltaLink.putAttribute("delta", "rel");
				deltaLink.putAttribute(dObject.get(JSON_TAG_DELTA).getAsString(), "href");
				feed.getLinks().add(deltaLink);
			}
			JsonArray deletedEntries = dObject.getAsJsonArray(JSON_TAG_DELETED);
			for (int i = 0; deletedEntries != null && i < deletedEntries.size(); i++) {
				feed.getDeletedEntries().add(deletedEntries.get(i).getAsJsonObject().get(JSON_TAG_METADATA)
						.getAsJsonObject().get(JSON_TAG_URI).getAsString());
			}
		}
		return resultList;
	}

	/**
	 * Parses an OData feed: its entries, delta link and deleted entries.
	 */
	protected IODataFeed parseODataFeed(String feedJson, String collectionId, IODataSchema schema) throws ParserException {
		ODataFeed feed = new ODataFeed();
		feed.setSchema(schema);
		feed.setEntries(parseODataEntries(feedJson, collectionId, schema, feed));
		return feed;
	}

	/**
	 * Parses an OData error: {"error": {"code": ..., "message": {"lang": ..., "value": ...}}}.
	 */
	protected ODataError parseOdataError(String errorJson) {
		JsonObject errorObject = new JsonParser().parse(errorJson).getAsJsonObject().get("error").getAsJsonObject();
		JsonObject messageObject = errorObject.get("message").getAsJsonObject();
		ODataError error = new ODataError();
		error.putValue(errorObject.get("code").getAsString(), "code");
		error.putValue(messageObject.get("value").getAsString(), "message");
		error.putAttribute(messageObject.get("lang").getAsString(), "message", "xml:lang");
		return error;
	}

	/**
	 * Parses an OData document describing the list of collections.
	 * 
	 * @param serviceDocumentXML
	 *            OData service document, not <code>null</code>.
	 * @return Parsed OData service document.
	 */
	protected IODataServiceDocument parseODataServiceDocument(String serviceDocumentXML) {
		JsonParser jp = new JsonParser();
		// This stays null if anything below throws. The exception is only printed, so callers must
		// check for null.
		IODataServiceDocument serviceDoc = null;
		try {
			JsonObject jsonObject = jp.parse(serviceDocumentXML).getAsJsonObject();

			JsonObject dObject = jsonObject.get(JSON_TAG_D).getAsJsonObject();

			serviceDoc = new ODataServiceDocument(dObject);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return serviceDoc;
	}

	/**
	 * Parses an OData entry document.
	 * 
	 * @param entryJson
	 *            OData entry document.
	 * @param collectionId
	 *            Optional collection identifier which can be <code>null</code>.
	 * @param schema
	 *            OData schema, can be <code>null</code>.
	 * @return Parsed OData entry.
	 */
	protected List<IODataEntry> parseODataEntry(String entryJson, String collectionId, IODataSchema schema) {
		List<IODataEntry> resultList = new ArrayList<IODataEntry>();
		JsonParser jParser = new JsonParser();
		JsonElement entryElement;
		// On failure the list keeps every entry added before the exception, so a caller can
		// receive a partial list with no error signal.
		try {
			JsonObject feedObject = jParser.parse(entryJson).getAsJsonObject();

			entryElement = feedObject.get(JSON_TAG_D);

			// The "d" member may hold an array of entries or a single entry object; both produce a
			// list.
			if (entryElement.isJsonArray()) {
				for (int i = 0; i < entryElement.getAsJsonArray().size(); i++) {
					IODataEntry oDataEntry = new ODataEntry();
					populateODataEntry((ODataEntry) oDataEntry, entryElement
							.getAsJsonArray().get(i).getAsJsonObject());
					resultList.add(oDataEntry);
				}

			} else {
				IODataEntry oDataEntry = new ODataEntry();
				populateODataEntry((ODataEntry) oDataEntry, entryElement
						.getAsJsonObject());
				resultList.add(oDataEntry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultList;
	}

	/**
	 * Populates the fields of a OData entry document with the data.
	 * 
	 * @param oDataEntry
	 *            OData entry document.
	 * @param properties
	 *            JsonObject containing the data.
	 */
	protected void populateODataEntry(ODataEntry oDataEntry, JsonObject properties) {

		Set<Map.Entry<String, JsonElement>> propertiesSet = properties.entrySet();
		Iterator<Map.Entry<String, JsonElement>> iterator = propertiesSet.iterator();
		while (iterator.hasNext()) {

			Map.Entry<String, JsonElement> property = iterator.next();
			// Metadata is matched ignoring case. Its uri becomes the entry id and its type becomes
			// the title, and a metadata object lacking either member throws.
			if (property.getKey().equalsIgnoreCase(JSON_TAG_METADATA)) {
				oDataEntry.putId(property.getValue().getAsJsonObject().get(JSON_TAG_URI).getAsString());
				oDataEntry.setTitle(property.getValue().getAsJsonObject().get(JSON_TAG_TYPE).getAsString());
			} else {
				// Object values with neither __metadata nor __deferred add nothing to the entry.
				if (property.getValue().isJsonObject()) {
					String propertyName = property.getKey();
					JsonObject tempObj = property.getValue().getAsJsonObject();
					if (tempObj.has(JSON_TAG_METADATA)) {
						// Complex type property
						Set<Map.Entry<String, JsonElement>> complexPropertiesSet = tempObj.entrySet();
						Iterator<Map.Entry<String, JsonElement>> it = complexPropertiesSet.iterator();
						while (it.hasNext()) {
							Map.Entry<String, JsonElement> entry = it.next();
							if (entry.getKey().equalsIgnoreCase(JSON_TAG_METADATA)) {
								continue;
							}
							// Each member is stored under the outer property name and its own key,
							// a JSON null as an empty string. A nested object throws from getAsString.
							oDataEntry.putComplexPropertyValue(entry.getValue().isJsonNull() ? "" : entry.getValue()
									.getAsString(), propertyName, entry.getKey());
						}
					} else if (tempObj.has(JSON_TAG_DEFERRED)) {
						// Navigation Link
						JsonObject linkObj = tempObj.get(JSON_TAG_DEFERRED).getAsJsonObject();
						String href = linkObj.get(JSON_TAG_URI).getAsString();
						// The link title is the JSON property name: "Items": {"__deferred":
						// {"uri": "..."}} gives a link titled Items.
						String title = propertyName;
						IODataLink link = new ODataLink();
						link.putAttribute(href, new String[] { "href" });
						link.putAttribute(title, new String[] { "title" });
						oDataEntry.putDocument(link
								.getDocument(new String[] {}));

					}
				} else {
					// Simple values are stored as strings, a JSON null as an empty string.
					oDataEntry.putPropertyValue(property.getKey(), property.getValue().isJsonNull() ? "" : property.getValue().getAsString());
				}
			}
		}
	}

	/**
	 * Parses a Function Import response whose return type is a Complex Type.
	 * 
	 * @param entryJson
	 *            JSON document returned by the Function Import.
	 * @param functionImport
	 *            Name of the Function Import.
	 * @param schema
	 *            OData schema containing the return Complex Type description.
	 * @param returnType
	 *            Name of the returned Complex Type.
	 * @return List containing the IODataEntries that describe complex types.
	 */
	protected List<IODataEntry> parseFunctionImportComplexType(String entryJson, String functionImport, IODataSchema schema, String returnType) {
		List<IODataEntry> resultList = new ArrayList<IODataEntry>();
		try {
			// Only the first parsed entry is used. An empty result makes get(0) throw, which the
			// catch below turns into an empty list.
			List<IODataEntry> oDataEntries = parseODataEntry(entryJson, null, null);
			IODataEntry oDataEntry = oDataEntries.get(0);

			IODataComplexType complexType = schema == null ? null : schema.getComplexType(returnType);
			// These checks throw IllegalArgumentException, which is passed on to the caller for an
			// invalid or null schema.
			if (complexType == null) {
				throw new IllegalArgumentException(
						"Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
			}
			String typeName = complexType.getName();
			if (typeName == null) {
				throw new IllegalArgumentException(
						"Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
			}
			List<IODataProperty> properties = new ArrayList<IODataProperty>();
			IODataProperty property = new ODataProperty();
			property.putAttribute(typeName, new String[] { "Name" });
			property.putAttribute(returnType, new String[] { "Type" });
			properties.add(property);
			// The cast requires the schema to hold the ODataComplexType implementation. Any
			// other implementation fails here and yields an empty list.
			ODataReturnTypeEntry complexEntry = new ODataReturnTypeEntry(true, new ODataReturnTypeEntry.ODataReturnSchema(
					properties, (ODataComplexType) complexType));

			IParserDocument document = oDataEntry.getPropertiesDocument().getDocument(
					new String[] { functionImport });
			complexEntry.putDocument(document);
			resultList.add(complexEntry);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}

	protected List<IODataEntry> parseComplexEntry(String complexEntryXml, String functionImport, IODataSchema schema, String returnType) {
		List<IODataEntry> resultList = new ArrayList<IODataEntry>();
		List<IODataEntry> complexEntries = new ArrayList<IODataEntry>();
		JsonParser jParser = new JsonParser();
		JsonElement jsonEntity;
		// Parsing happens outside the try, so malformed JSON, a missing "d", or a missing
		// "results" (null at the isJsonArray call) propagates to the caller. A "results" value
		// that is not an array gives an empty list.
		jsonEntity = jParser.parse(complexEntryXml).getAsJsonObject()
				.get(JSON_TAG_D).getAsJsonObject().get(JSON_TAG_RESULTS);
		if (jsonEntity.isJsonArray()) {
			JsonArray complexEntryObjs = jsonEntity.getAsJsonArray();
			for (int i = 0; i < complexEntryObjs.size(); i++) {
				IODataEntry entry = new ODataEntry();
				populateComplexEntry(complexEntryObjs.get(i).getAsJsonObject(), (ODataEntry) entry, functionImport);
				complexEntries.add(entry);
			}
		}

		try {
			// An invalid schema is reported to the caller. Any other failure on an entry stops the
			// loop, and the entries already converted are returned.
			for (IODataEntry ioDataEntry : complexEntries) {
				IODataComplexType complexType = schema.getComplexType(returnType);
				if (complexType == null) {
					throw new IllegalArgumentException(
							"Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
				}
				String typeName = complexType.getName();
				if (typeName == null) {
					throw new IllegalArgumentException(
							"Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
				}
				List<IODataProperty> properties = new ArrayList<IODataProperty>();
				IODataProperty property = new ODataProperty();
				property.putAttribute(typeName, new String[] { "Name" });
				property.putAttribute(returnType, new String[] { "Type" });
				properties.add(property);
				ODataReturnTypeEntry complexEntry = new ODataReturnTypeEntry(true, new ODataReturnTypeEntry.ODataReturnSchema(
						properties, (ODataComplexType) complexType));

				// populateComplexEntry stored every value with functionImport in the position
				// where populateODataEntry puts the complex property name, so the same name
				// selects them here.
				IParserDocument document = ioDataEntry.getPropertiesDocument().getDocument(
						new String[] { functionImport });
				complexEntry.putDocument(document);
				resultList.add(complexEntry);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}

	private void populateComplexEntry(JsonElement jsonElement,
			ODataEntry oDataEntry, String functionImport) {

		Set<Map.Entry<String, JsonElement>> propertiesSet = ((JsonObject) jsonElement).entrySet();
		Iterator<Map.Entry<String, JsonElement>> iterator = propertiesSet.iterator();
		String complexEntityType = null;
		while (iterator.hasNext()) {
			Map.Entry<String, JsonElement> property = iterator.next();
			if (property.getKey().equalsIgnoreCase(JSON_TAG_METADATA)) {
				complexEntityType = property.getValue().getAsJsonObject()
						.get(JSON_TAG_TYPE).getAsString();
				if (complexEntityType.contains(".")) {
					complexEntityType = complexEntityType.substring(complexEntityType.indexOf(".") + 1);
				}
			} else {
				// Every member other than __metadata becomes a string value, a JSON null an empty
				// string. A nested object throws and reaches parseComplexEntry's caller, because
				// that call sits outside the try.
				oDataEntry.putComplexPropertyValue(property.getValue().isJsonNull() ? "" : property.getValue().getAsString(), functionImport, property.getKey());
			}

		}
	}
}
