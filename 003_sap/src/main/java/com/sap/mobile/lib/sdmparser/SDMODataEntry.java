/*
 * Wraps an OData Atom entry as a parser document and reads or writes its id, title, summary,
 * author, property values and links by building element paths from namespace prefixes. An entry
 * built from a JSON object starts unmaterialized. Most getters first call materialize, which
 * copies the JSON fields into the element tree through putId, putComplexPropertyValue,
 * putPropertyValue and putDocument. Property lookups test once whether properties sit under
 * content/properties or directly under properties, and keep the answer in
 * arePropertiesUnderContent, which putDocument resets. Typed values, key values, filter URLs,
 * property metadata and link base URLs need a schema and a collection id; the collection id is
 * parsed on demand from the last segment of the entry id. write and read persist the collection id
 * as one extra line after the superclass content.
 */
package com.sap.mobile.lib.sdmparser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Entry document whose root element is named after the Atom prefix; it keeps per-entry schema,
 * collection id and cache bookkeeping beside the inherited element tree.
 */
public class SDMODataEntry extends SDMParserDocument implements ISDMODataEntry {
	private static final long serialVersionUID = 1L;
	/**
	 * Source data for a lazily built entry; materialize is the only code that reads it.
	 */
	protected JsonObject jsonObject;
	/**
	 * True for every constructor except the JSON one, so only JSON-built entries ever run the body
	 * of materialize.
	 */
	private boolean isMaterialized = true;
	/**
	 * These three pieces are joined by getFilterUrl into a query such as $filter=Id eq '5' and
	 * Year eq '2'.
	 */
	protected final static String FILTER = "$filter";
	protected final static String FILTER_EQ = " eq ";
	protected final static String FILTER_AND = " and ";
	protected final static int TRUE = 1;
	protected final static int FALSE = -1;
	protected final static int NOT_TESTED = 0;
	protected ISDMODataSchema schema;
	/**
	 * Set explicitly, parsed from the id by parseCollectionId, or restored by read; write persists
	 * it.
	 */
	protected String collectionId;
	/**
	 * These three fields are held per entry instance.
	 */
	protected cacheState Cachestate = null;
	protected boolean isLocalEntry = false;
	/**
	 * Only stored and returned by the cache accessors; nothing in this class interprets it.
	 */
	protected Long cache_timestamp = null;
	/**
	 * Layout cache for property lookups: 0 means not yet tested, 1 means properties live under
	 * content/properties, and -1 means a properties element sits directly under the entry.
	 */
	private int arePropertiesUnderContent = 0;
	
		/**
		 * Written as the type attribute of the content element whenever property values are placed
		 * under content.
		 */
		private final String content_type = "application/atom+xml;type=entry";
	
	/**
	 * Renames the element from plain entry to the Atom-prefixed form, so the root name follows
	 * whatever prefix prefixMapping holds for the Atom namespace.
	 */
	public SDMODataEntry() {
		super("entry");
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		setElementName(atomPrefix+":"+ "entry");
	}
	
	public SDMODataEntry(boolean isComplex) {
		super(isComplex);
	}
	
	protected SDMODataEntry(int[] elementPath, String[] childrenElements) {
		super(elementPath, childrenElements);
	}
	
	/**
	 * Uses the default constructor for naming, so the entry starts empty but can already resolve
	 * schema lookups.
	 */
	public SDMODataEntry(ISDMODataSchema schema) {
		this();
		this.schema = schema;
	}
	
	public SDMODataEntry(SDMParserDocument childDocument) {
		super(childDocument);
	}
	
	public SDMODataEntry(SDMParserDocument childDocument, ISDMODataSchema schema) {
		this(childDocument);
		
		this.schema = schema;
	}
	
	/**
	 * Stores the JSON object without reading it; the fields only reach the element tree on the
	 * first call that runs materialize.
	 */
	public SDMODataEntry(JsonObject jsonValue) {
		super("entry",true);
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		setElementName(atomPrefix+":"+ "entry");
		jsonObject = jsonValue;
		isMaterialized = false;
	}
	
	/**
	 * Reads the attribute under the literal m: prefix rather than the mapped metadata prefix, and
	 * does not materialize first.
	 */
	public String getEtag() {
		return getAttribute("m:etag");
	}
	
	/**
	 * Parses lazily; when the id is missing the field stays null, so every later call tries the
	 * parse again.
	 */
	public String getCollectionId() {
		if (collectionId == null) {
			parseCollectionId();
		}
		return collectionId;
	}
	
	@Override
	public void setCollectionId(String entryCollectionId) {
		collectionId = entryCollectionId;
	}
	
	public String getId() {
		materialize();
		
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		return (String) getValue(atomPrefix + ":" +
				"id");
	}
	
	/**
	 * Does not call materialize, which lets materialize itself use it to store the JSON metadata
	 * uri.
	 */
	public void putId(String id) {
		if (id == null) {
			throw new IllegalArgumentException("Argument 'id' must not be null.");
		}
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		putValue(id, atomPrefix + ":" +
				"id");
	}
	
	public String getTitle() {
		materialize();
		
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		return (String) getValue(atomPrefix + ":" +
				"title");
	}
	
	public String getSummary() {
		materialize();
		
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		return (String) getValue(atomPrefix + ":" +
				"summary");
	}
	
	@Override
	public ISDMParserDocument getPropertiesDocument() {
		materialize();
		
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		
		ISDMParserDocument testPropertiesDocument;
		if (arePropertiesUnderContent == 0) {
			testPropertiesDocument = (ISDMParserDocument) getDocument(
					atomPrefix + ":" +
					"content",
					mPrefix + ":" +
					"properties");
			if (testPropertiesDocument != null) {
				arePropertiesUnderContent = 1;
				return testPropertiesDocument;
			} else {
				arePropertiesUnderContent = -1;
			}
		}
		if (arePropertiesUnderContent == 1) {
			return (ISDMParserDocument) getDocument(atomPrefix + ":" +
					"content",
					mPrefix + ":" +
					"properties");
		} else {
			return (ISDMParserDocument) getDocument(mPrefix + ":" +
					"properties");
		}
	}
	
	/**
	 * Null or empty paths are skipped without a placeholder, so with three paths of which one is
	 * empty the result has two values and positions no longer line up with the input.
	 */
	public List<String> getPropertyValues(List<String[]> propertyPathes) {
		materialize();
		
		List<String> result = new ArrayList<String>();
		ISDMParserDocument propertyDoc = getPropertiesDocument();
		for (String[] propertyPath : propertyPathes) {
			if (propertyPath == null || propertyPath.length == 0) {
				continue;
			}
			result.add(propertyDoc.getValue(propertyPath));
		}
		return result;
	}
	
	/**
	 * Complex entities return before the empty-path check, so an empty path only throws for
	 * ordinary entries.
	 */
	public String getPropertyValue(String... propertyPath) {
		materialize();
		
		if (propertyPath == null) {
			throw new IllegalArgumentException("Argument 'propertyPath' must not be null.");
		}
		// IOT of Function Import, Properties returned are under Entity code 
		if(isComplexEntity){
			return getFunctionImportComplexPropertyValue(propertyPath);
		}
		if (propertyPath.length==0) {
			throw new IllegalArgumentException("Argument 'propertyPath' must contain at least one property name.");
		}
		
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		String[] propertyDocumentPath = null;
		int propertyPathLength = propertyPath.length;
		
		if (arePropertiesUnderContent == 0) {
			ISDMParserDocument testPropertiesDocument = (ISDMParserDocument) getDocument(
					atomPrefix + ":" +
					"content",
					mPrefix + ":" +
					"properties");
			
			arePropertiesUnderContent = (testPropertiesDocument != null) ? 1 : -1;
		}
		
		// For the path Address, City this yields content, properties, Address, City with the
		// mapped prefixes on the first two; the other layout yields properties, Address, City.
		if (arePropertiesUnderContent == 1) {
			// atom solution:
			propertyDocumentPath = new String[propertyPathLength+2];
			propertyDocumentPath[0] = atomPrefix + ":" +
				"content"; 
			propertyDocumentPath[1] = mPrefix + ":" +
				"properties";
			
			System.arraycopy(propertyPath, 0, propertyDocumentPath, 2, propertyPathLength);
		} else {
			// old (not-compatible with ODATA 2.0) solution:
			propertyDocumentPath = new String[propertyPathLength+1];
			propertyDocumentPath[0] = mPrefix + ":" + "properties";
			System.arraycopy(propertyPath, 0, propertyDocumentPath, 1, propertyPathLength);
		}
		
		return getValue(propertyDocumentPath);
	}
	
	/**
	 * Reads the raw string first and returns null for a missing value before any schema check; it
	 * then walks the schema property tree along the same path and converts the string according to
	 * the leaf's EDM type.
	 */
	public <T> T getPropertyValueParsed(String... propertyPath) throws ClassCastException {
		materialize();
		
		if (propertyPath == null) {
			throw new IllegalArgumentException("Argument 'propertyPath' must not be null!");
		}
		
		int pathLength = propertyPath.length;
		
		if (pathLength == 0) {
			throw new IllegalArgumentException("Argument 'propertyPath' must not be empty!");
		}
		
		String propertyValue = getPropertyValue(propertyPath);
		
		if (propertyValue == null) {
			return null;
		}
		
		String propertyName = propertyPath[0];
		if (propertyName == null) {
			throw new IllegalArgumentException("Argument 'propertyPath' must contain null!");
		}
		
		ISDMODataProperty propertyData = null;
		
		if (schema == null) {
			// Throws an Error rather than an exception, so callers catching Exception will not see
			// it.
			throw new IllegalAccessError("Invalid state, schema is not set for the entry.");
		}
		ISDMODataEntityType complexType = null;
		// Uses the collectionId field as currently set, without calling parseCollectionId.
		complexType = schema.getEntityTypeForCollection(collectionId);
		if (complexType == null) {
			throw new IllegalAccessError("Invalid state, invalid schema or collectionId is set for the entry.");
		}
		propertyData = complexType.getProperty(propertyName);
		if (propertyData == null) {
			return null;
		}
		
		// in order to get all the property values, we need to call fillPropertyData
		fillPropertyData(propertyData);

		for (int i=1; i<pathLength; i++) {
			propertyName = propertyPath[i];
			if (propertyName == null) {
				throw new IllegalArgumentException("Argument 'propertyPath' must contain null!");
			}
			
			propertyData = propertyData.getChildPropertyData(propertyName);
			if (propertyData == null) {
				return null;
			}
		}
		
		// A complex leaf is returned as the property object itself, so T must then be a property
		// type.
		if (propertyData.isComplex()) {
			return (T) propertyData;
		}
		
		String type = propertyData.getType();
		if (type == null) {
			return (T) propertyValue;
		}
		
		// Normalises the type name for the enum lookup, for example Edm.Int32 becomes EDM.INT32
		// and then INT32.
		type = type.toUpperCase();
		if (type.startsWith("EDM.")) {
			type = type.substring("EDM.".length());
		}
		
		// Every failure inside, including an unknown type name rejected by valueOf, a malformed
		// number or an unparseable date, is rethrown as ClassCastException.
		try {
			ISDMParserDocument.EDMSIMPLETYPES ediType = ISDMParserDocument.EDMSIMPLETYPES.valueOf(type);
			switch (ediType) {
			case BOOLEAN: {
				return (T) Boolean.valueOf(Boolean.parseBoolean(propertyValue));
			}
			case INT16: {
				return (T) Short.valueOf(Short.parseShort(propertyValue));
			}
			case INT32: {
				return (T) Integer.valueOf(Integer.parseInt(propertyValue));
			}
			case INT64: {
				return (T) Long.valueOf(Long.parseLong(propertyValue));
			}
			case DOUBLE: {
				return (T) Double.valueOf(Double.parseDouble(propertyValue));
			}
			case SINGLE: 
			case FLOAT: {
				return (T) Float.valueOf(Float.parseFloat(propertyValue));
			}
			case DECIMAL: {
				return (T) new BigDecimal(propertyValue);
			}
			case BYTE: 
			case SBYTE: {
				return (T) Byte.valueOf(Byte.parseByte(propertyValue));
			}
			case BINARY: {
				// The text is encoded to UTF-8 bytes as it stands; no base64 or hex decoding
				// happens.
				return (T) propertyValue.getBytes(Charset.forName("UTF-8"));
			}
			case DATETIME: {
				// Patterns are tried in order and the first that parses wins;
				// SimpleDateFormat.parse accepts a matching leading part, so the order of the
				// pattern list decides which format is taken.
				for (String pattern : EDMDATETIME_PATTERNS) {
					DateFormat df = null;
					try {
						df = new SimpleDateFormat(pattern);
						return (T) df.parse(propertyValue);
					} catch (Exception ex) {
						// eat it up
					}
				}
				// Caught by the enclosing catch and surfaces to the caller as ClassCastException.
				throw new org.apache.http.ParseException("DateTime value could not be parsed.");
			}
			case DATETIMEOFFSET: {
				for (String pattern : EDMDATETIMEOFFSET_PATTERNS) {
					DateFormat df = null;
					try {
						df = new SimpleDateFormat(pattern);
						return (T) df.parse(propertyValue);
					} catch (Exception ex) {
						// eat it up
					}
				}
				throw new org.apache.http.ParseException("DateTimeOffset value could not be parsed.");
			}
			case TIME: {
				// oData TIME is formattted as ISO8601 duration - PnnYnnMnnDTnnHnnMnnS with all parameters optional.
				// examples: P1Y2M3D, PT1H2M3S, P1Y3DT1H2M3S etc.
				// we will try to parse it in a following way 
				long actTime = parseEdmTime(propertyValue);				
				return (T) Long.valueOf(actTime);
			}
			default: {
				return (T) propertyValue;
			}
			}
		} catch (Exception ex) {
			throw new ClassCastException("Property value could not cast to the expected type");
		}
	}
	
	/**
	 * Matches the duration pattern and adds each captured number to an epoch Date through a
	 * calendar, returning the total milliseconds; for PT1H2M3S the groups give 1, 2 and 3, and the
	 * result is 3,723,000.
	 */
	protected long parseEdmTime(String timeString) {
		final String patternStr = "P((\\d+)Y)?((\\d+)M)?((\\d+)D)?(T((\\d+)H)?((\\d+)M)?((\\d+)(\\.(\\d+))?S)?)?"; 

		// Group numbers count every opening parenthesis in the pattern, including the optional
		// wrapper groups, which is why the captured digits sit at the even and odd positions
		// listed.
		final int YEAR_GROUP = 2;
		final int MONTH_GROUP = 4;
		final int DAY_GROUP = 6;
		final int HOUR_GROUP = 9;
		final int MINUTE_GROUP = 11;
		final int SECONDS_GROUP = 13;
		final int MILLISECONDS_GROUP = 15;

		Date result = new Date(0);
		// verify whether we have similar pattern
		Pattern pat = Pattern.compile(patternStr);
		Matcher match = pat.matcher(timeString);
		// find searches anywhere in the string and every part is optional, so any text containing
		// P matches and surrounding characters are ignored; text with no P throws.
		if(match.find()) {
			String year = match.group(YEAR_GROUP);
			String month = match.group(MONTH_GROUP);
			String day = match.group(DAY_GROUP);
			String hour = match.group(HOUR_GROUP);
			String minute = match.group(MINUTE_GROUP);
			String second = match.group(SECONDS_GROUP);
			// The digits after the dot are parsed as a whole integer and added as milliseconds, so
			// 3.250S adds 3 seconds and 250 milliseconds.
			String millisecond = match.group(MILLISECONDS_GROUP);
			// form a date from those values now
			result = addToDateField(result,Calendar.YEAR, year);
			result = addToDateField(result,Calendar.MONTH, month);
			result = addToDateField(result,Calendar.DATE, day);
			result = addToDateField(result,Calendar.HOUR_OF_DAY, hour);
			result = addToDateField(result,Calendar.MINUTE, minute);
			result = addToDateField(result,Calendar.SECOND, second);
			result = addToDateField(result,Calendar.MILLISECOND, millisecond);
		} else {
			// we were not ale to match the string
			throw new org.apache.http.ParseException();
		}
		// return amount of milliseconds since 1970
		
		
		return result.getTime();
		
		
	}
	
	/**
	 * A null or empty value returns the date unchanged; a value that does not fit an int, such as
	 * a very long digit run, makes parseInt fail and is rethrown as ParseException.
	 */
	private static Date addToDateField(Date  date, int calendarField, String withValue) {
		if(withValue != null && withValue.length() > 0) {
			try {
				int val = Integer.parseInt(withValue);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(calendarField, val);
				return cal.getTime();
			} catch (Exception ex) {
				// value could not be parsed
				throw new org.apache.http.ParseException();
			}
		}
		// add nothing, just return date
		return date;
	}
	
	/**
	 * Flattens all schema properties into one map keyed by space-joined paths, for example Address
	 * City for the City child of Address.
	 */
	public Map<String, String> getPropertyValues() {
		materialize();
		
		Map<String, String> result = new HashMap<String, String>();
		
		List<ISDMODataProperty> propertiesData = getPropertiesData();
		
		for (ISDMODataProperty propertyData : propertiesData) {
			addPropertyValues(propertyData, result, "");
		}
		
		return result;
	}
	
	/**
	 * Recurses through complex properties and stores only simple leaves; a key reached twice keeps
	 * the value written last.
	 */
	protected void addPropertyValues(ISDMODataProperty propertyData, Map<String, String> result, String pathString) {
		if (pathString.length() > 0) {
			pathString = pathString + " ";
		}
		pathString = pathString + propertyData.getName();
		
		if (!propertyData.isComplex()) {
			result.put(pathString, propertyData.getValue());
			
			return;
		}
		
		List<ISDMODataProperty> childProperties = propertyData.getChildPropertiesData();
		for (ISDMODataProperty childPropertyData : childProperties) {
			addPropertyValues(childPropertyData, result, pathString);
		}
	}
	
	/**
	 * Returns an empty map when there is no schema or no entity type for the collection; a key
	 * whose element is absent maps to null.
	 */
	public Map<String, String> getKeyPropertyValues() {
		materialize();
		
		if (schema == null) {
			return new HashMap<String, String>();
		}
		
		if (collectionId == null) {
			parseCollectionId();
		}
		
		ISDMODataEntityType entityType = schema.getEntityTypeForCollection(collectionId);
		if (entityType == null) {
			return new HashMap<String, String>();
		}
		
		List<String> keyPropertyNames = entityType.getKeyPropertyNames();
		
		Map<String, String> result = new HashMap<String, String>();
		for (String keypropertyName : keyPropertyNames) {
			result.put(keypropertyName, getPropertyValue(keypropertyName));
		}
		return result;
	}
	
	/**
	 * Creates filter url to return the same entry.
	 * 
	 * @return the filter url built from the key property values
	 */
	public String getFilterUrl() {
		// The schema must be set, since its service document supplies the base URL.
		materialize();
		
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		StringBuffer url = new StringBuffer(baseUrl);
		// Ensures one slash between base and collection, so a base of svc and collection Orders
		// gives svc/Orders?$filter=Id eq '5'.
		if (!baseUrl.endsWith("/")) {
			url.append('/');
		}
		url.append(getCollectionId());
		url.append('?');
		url.append(FILTER);
		url.append('=');
		
		boolean first = true;
		Map<String, String> keyProperties = getKeyPropertyValues();
		// Keys come from a HashMap, so with several key properties their order in the filter
		// follows hash iteration, not schema order.
		for (Map.Entry<String, String> propertyEntry : keyProperties.entrySet()) {
			String name = propertyEntry.getKey();
			String value = propertyEntry.getValue();
			// A missing key value is written as the text null between quotes.
			if (value == null) {
				value = "null";
			}
			if (first) {
				first = false;
			} else {
				url.append(FILTER_AND);
			}
			url.append(name).append(FILTER_EQ)
				.append('\'')
				.append(value)
				.append('\'');
		}
		
		return url.toString();
	}
	
	@Override
	public List<ISDMODataProperty> getPropertiesData() {
		materialize();
		
		if (schema == null) {
			throw new IllegalArgumentException("SDMOData schema should be set by setSchema method to use this method");
		}
		
		if (collectionId == null) {
			parseCollectionId();
		}
			
		if ((schema != null)&&(collectionId != null)) {
			ISDMODataEntityType complexType = schema.getEntityTypeForCollection(collectionId);
			if (complexType == null) {
				return new ArrayList<ISDMODataProperty>();
			}
			List<ISDMODataProperty> properties = complexType.getProperties();
			for (ISDMODataProperty propertyData : properties) {
				fillPropertyData(propertyData);
			}
			return properties;
		}
		return new ArrayList<ISDMODataProperty>();
	}
	
	public List<ISDMODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue) {
		return getPropertiesDataWithAttribute(attributeName, attributeValue, false);
	}
	
	/**
	 * Keeps only top-level properties whose attribute equals attributeValue ignoring case, so a
	 * property without the attribute is never kept; kept simple properties are not given values
	 * here, only complex ones are filled.
	 */
	public List<ISDMODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue, boolean mustHaveAttribute) {
		materialize();

		if (attributeName == null) {
			throw new IllegalArgumentException("Argument 'attributeName' must not be null.");
		}
		if (attributeValue == null) {
			throw new IllegalArgumentException("Argument 'attributeValue' must not be null.");
		}
		if (schema == null) {
			throw new IllegalArgumentException("SDMOData schema should be set by setSchema method to use this method");
		}
		
		if (collectionId == null) {
			parseCollectionId();
		}
			
		if ((schema != null)&&(collectionId != null)) {
			ISDMODataEntityType complexType = schema.getEntityTypeForCollection(collectionId);
			if (complexType == null) {
				// Returns null when the collection has no entity type, whereas a missing
				// collection id gives an empty list.
				return null;
			}
			List<ISDMODataProperty> properties = complexType.getProperties();
			List<ISDMODataProperty> attributeProperties = new ArrayList<ISDMODataProperty>();
			int length = properties.size();
			for (int i=0; i<length; i++) {
				ISDMODataProperty propertyData = properties.get(i);
				String propertyAttributeValue = propertyData.getAttribute(attributeName);
				if (attributeValue.equalsIgnoreCase(propertyAttributeValue) && (!mustHaveAttribute || propertyAttributeValue != null)) {
					if (propertyData.isComplex()) {
						fillPropertyDataWithAttribute(propertyData, attributeName, attributeValue, true);
					}
					attributeProperties.add(propertyData);
				}
			}
			return attributeProperties;
		}
		return new ArrayList<ISDMODataProperty>();
	}
	
	/**
	 * Every child of a complex property is attached, but a simple child is skipped for filling
	 * when its attribute differs; with mustHaveAttribute true a child that lacks the attribute is
	 * still filled, while one set to false is skipped.
	 */
	protected void fillPropertyDataWithAttribute(ISDMODataProperty propertyData, String attributeName, String attributeValue, boolean mustHaveAttribute, String... parentPath) {
		int parentPathLength = parentPath.length;
		String[] fullPath = new String[parentPathLength+1];
		System.arraycopy(parentPath, 0, fullPath, 0, parentPathLength);
		
		if (!propertyData.isComplex()) {
			fullPath[parentPathLength] = propertyData.getName();
			String propertyValue = getPropertyValue(fullPath);
			propertyData.setValue(propertyValue);
			
			return;
		}
		
		ISDMODataComplexType complexType = schema.getComplexType(propertyData.getType());
		// A complex type missing from the schema, or one without a name, leaves the property
		// without children or values.
		if (complexType == null) {
			return;
		}
		String complexTypeName = complexType.getName();
		if (complexTypeName == null) {
			return;
		}
		
		fullPath[parentPathLength] = propertyData.getName();
		List<ISDMODataProperty> complexProperties = complexType.getProperties();
		int complexPropertiesSize = complexProperties.size();
		for (int i=0; i<complexPropertiesSize; i++) {
			ISDMODataProperty propertyChildData = complexProperties.get(i);
			propertyData.putChildPropertyData(propertyChildData);
			if (!propertyChildData.isComplex()) {
				String propertyAttributeValue = propertyChildData.getAttribute(attributeName);
				if (!attributeValue.equalsIgnoreCase(propertyAttributeValue) && (!mustHaveAttribute || propertyAttributeValue != null)) {
					continue;
				}
			}
			fillPropertyDataWithAttribute(propertyChildData, attributeName, attributeValue, mustHaveAttribute,  fullPath);
		}
	}
	
	/**
	 * This method searches the name of the propertyName wrapping complex type in the schema and fills the data of
	 * this wrapping complex type.
	 * @param propertyData
	 */
	protected void fillPropertyData(ISDMODataProperty propertyData, String... parentPath) {
		// Builds the full path by appending this property's name to the parent path, so Address
		// then City reads getPropertyValue(Address, City).
		int parentPathLength = parentPath.length;
		String[] fullPath = new String[parentPathLength+1];
		System.arraycopy(parentPath, 0, fullPath, 0, parentPathLength);
		fullPath[parentPathLength] = propertyData.getName();
		
		if (!propertyData.isComplex()) {
			String propertyValue = getPropertyValue(fullPath);
			propertyData.setValue(propertyValue);
			
			return;
		}
		
		ISDMODataComplexType complexType = schema.getComplexType(propertyData.getType());
		if (complexType == null) {
			return;
		}
		
		List<ISDMODataProperty> complexProperties = complexType.getProperties();
		// Each child is filled before it is attached, so the parent only ever holds populated
		// children.
		for (ISDMODataProperty propertyChildData : complexProperties) {
			fillPropertyData(propertyChildData, fullPath);
			propertyData.putChildPropertyData(propertyChildData);
		}
	}
	
	@Override
	public List<ISDMODataLink> getLinks() {
		materialize();
		
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		List<ISDMParserDocument> linkDocuments = getDocuments(atomPrefix + ":" +
				"link");
		List<ISDMODataLink> resultList = new ArrayList<ISDMODataLink>();
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		for (ISDMParserDocument document : linkDocuments) {
			SDMODataLink link = new SDMODataLink((SDMParserDocument) document);
			link.setBaseUrl(baseUrl);
			resultList.add(link);
		}
		
		return resultList;
	}
	
	public List<ISDMODataIcon> getIcons() {
		materialize();
		
		String prefix = prefixMapping.get("http://www.sap.com/Protocols/SAPData");
		List<ISDMParserDocument> documents = getDocuments(prefix + ":" +
				"icon");
		List<ISDMODataIcon> resultList = new ArrayList<ISDMODataIcon>();
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		for (ISDMParserDocument document : documents) {
			SDMODataIcon icon = new SDMODataIcon((SDMParserDocument) document);
			icon.setBaseUrl(baseUrl);
			resultList.add(icon);
		}
		
		return resultList;
	}
	
	/**
	 * Keeps only links whose rel contains /related/, resolves their target collection through the
	 * schema and passes on schema and base URL.
	 */
	public List<ISDMODataLink> getRelatedDataLinks() {
		materialize();
		
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		List<ISDMParserDocument> linkDocuments = getDocuments(atomPrefix + ":" +
				"link");
		List<ISDMODataLink> resultList = new ArrayList<ISDMODataLink>();
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		for (ISDMParserDocument document : linkDocuments) {
			SDMODataLink link = new SDMODataLink((SDMParserDocument) document);
			
			String rel = link.getRel();
			if (rel != null && rel.contains("/related/")) {
				resolveTargetCollection(link);
				link.setSchema(schema);
				link.setBaseUrl(baseUrl);
				
				resultList.add(link);
			}
		}
		
		return resultList;
	}
	
	public List<ISDMODataLink> getActionLinks() {
		materialize();
		
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		String sapPrefix = prefixMapping.get("http://www.sap.com/Protocols/SAPData");
		// Selects Atom link elements whose SAP semantics attribute equals action.
		List<ISDMParserDocument> linkDocuments = getDocumentsWithAttribute(
				sapPrefix + ":" + "semantics",
				"action",
				atomPrefix + ":" + "link"
				);
		List<ISDMODataLink> resultList = new ArrayList<ISDMODataLink>();
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		for (ISDMParserDocument document : linkDocuments) {
			SDMODataLink link = new SDMODataLink((SDMParserDocument) document);
			link.setBaseUrl(baseUrl);
			
			resultList.add(link);
		}
		
		return resultList;
	}
	
	/**
	 * Takes the navigation property name after the last slash of rel, so a rel ending in
	 * /related/Items gives Items; a rel ending in a slash returns null without setting a target.
	 */
	protected String resolveTargetCollection(ISDMODataLink link) {
		String rel = link.getRel();
		if ((rel == null) || (!rel.contains("/related/"))) {
			return null;
		}
		
		int lastSlashIndex = rel.lastIndexOf('/');
		if ((lastSlashIndex < 0) || (lastSlashIndex >= rel.length() - 1)) {
			return null;
		}
		String navigationPropertyName = rel.substring(lastSlashIndex+1);
		String targetCollectionId = schema.getTargetCollectionIdForNavigationProperty(getCollectionId(), navigationPropertyName); 
		link.setTargetCollectionId(targetCollectionId);
		
		return targetCollectionId;
	}

	/**
	 * A self link is preferred over an edit link wherever each appears in the list; rel is
	 * compared ignoring case, and null means neither exists.
	 */
	public ISDMODataLink getSelfLink() {
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		List<ISDMParserDocument> linkDocuments = getDocuments(atomPrefix + ":" +
				"link");
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		for (ISDMParserDocument document : linkDocuments) {
			SDMODataLink link = new SDMODataLink((SDMParserDocument) document);
			
			String rel = link.getRel();
			if ((rel == null) || (!rel.equalsIgnoreCase("self"))) {
				continue;
			}
			
			link.setBaseUrl(baseUrl);
			
			return link;
		}
		
		for (ISDMParserDocument document : linkDocuments) {
			SDMODataLink link = new SDMODataLink((SDMParserDocument) document);
			
			String rel = link.getRel();
			if ((rel == null) || (!rel.equalsIgnoreCase("edit"))) {
				continue;
			}
			
			link.setBaseUrl(baseUrl);
			
			return link;
		}
		
		return null;
	}
	
	public ISDMODataLink getSubscriptionLink() {
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		List<ISDMParserDocument> linkDocuments = getDocuments(atomPrefix + ":" +
				"link");
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		for (ISDMParserDocument document : linkDocuments) {
			SDMODataLink link = new SDMODataLink((SDMParserDocument) document);
			
			String rel = link.getRel();
			// Matches only rel values ending in rel#subscribe; the first such link is returned.
			if ((rel == null) || (!rel.endsWith("rel#subscribe"))) {
				continue;
			}
			
			link.setBaseUrl(baseUrl);
			
			return link;
		}
		
		return null;
	}
	
	/**
	 * Unlike the typed property parser, a value no pattern accepts gives null instead of an
	 * exception.
	 */
	public Date getLastUpdated() {
		materialize();
		
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		String lastUpdated = (String) getValue(atomPrefix + ":" +
				"updated");
		if (lastUpdated == null) {
			return null;
		}
		
		for (String pattern : EDMDATETIME_PATTERNS) {
			DateFormat df = null;
			try {
				df = new SimpleDateFormat(pattern);
				return df.parse(lastUpdated);
			} catch (Exception ex) {
				// eat it up
			}
		}
		return null;
	}
	
	public String getAuthorName() {
		materialize();
		
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		return (String) getValue(atomPrefix + ":" +
				"author", atomPrefix + ":" +
				"name");
	}
	
	public void setTitle(String title) {
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		putValue(title, atomPrefix + ":" +
				"title");
	}
	
	public void setSummary(String summary) {
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		putValue(summary, atomPrefix + ":" +
				"summary");
	}
	
	public void setAuthorName(String authorName) {
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		putValue(authorName, atomPrefix + ":" +
				"author", atomPrefix + ":" +
				"name");
	}
	
	public void putPropertyValue(String propertyName, String propertyValue) {
		putPropertyValue(propertyName, propertyValue, true);
	}
	
	/**
	 * With addPrefix, a name without a colon gets the dataservices prefix; names already prefixed
	 * are kept as given.
	 */
	public void putPropertyValue(String propertyName, String propertyValue, boolean addPrefix) {
		if (propertyName == null) {
			throw new IllegalArgumentException("Argument 'propertyName' must not be null.");
		}
		if (propertyValue == null) {
			throw new IllegalArgumentException("Argument 'propertyValue' must not be null.");
		}
		
		if (addPrefix) {
			int prefSepPos = propertyName.indexOf(":");
				if(prefSepPos<0)
				{
					String propertyPrefix = getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices");
					propertyName = propertyPrefix + ":" + propertyName;
				}
		}
			String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
			String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
			ISDMParserDocument testPropertiesDocument = (ISDMParserDocument) getDocument(
					mPrefix + ":" +
					"properties");
			
			// An existing direct properties element receives the value there; otherwise the value
			// goes under content/properties and the content type attribute is set.
			if (testPropertiesDocument != null) {
				// old (not-compatible with ODATA 2.0) solution:
				putValue(propertyValue, mPrefix + ":" +
						"properties", propertyName);
			} else {
				// atom solution:
				putValue(propertyValue, atomPrefix + ":" +
					"content", mPrefix + ":" +
					"properties", propertyName);
				putAttribute(content_type, atomPrefix + ":" +
						"content", "type");
			}
	}
	
	// support for complex type
	public void putComplexPropertyValue(String PropertyValue, String...propertyName) {
		
		if (propertyName == null) {
			throw new IllegalArgumentException("Argument 'propertyName' must not be null.");
		}
		if (PropertyValue == null) {
			throw new IllegalArgumentException("Argument 'propertyValue' must not be null.");
		}

		getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices");
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		ISDMParserDocument testPropertiesDocument = (ISDMParserDocument) getDocument(
				mPrefix + ":" +
				"properties");
		int length=propertyName.length;
		int m=0;
		
		ArrayList<String>properties=new ArrayList<String>();
		if (testPropertiesDocument != null)
		// old (not-compatible with ODATA 2.0) solution:
			properties.add(mPrefix + ":" + "properties");
		else
		{// atom solution:  	
			properties.add(atomPrefix + ":" +"content");           									
			properties.add(mPrefix + ":" +"properties");
			putAttribute(content_type, atomPrefix + ":" +
					"content", "type");			
		}
		for(String property:propertyName){
			if (property.indexOf("content") >-1 || property.indexOf("properties") >-1){
				int index;
				if(property.indexOf("content") >-1)
					index =property.indexOf("content");
			}
			else
			{
				int prefSepPos = property.indexOf(":");
				if(prefSepPos<0)
				{
					String dataServiceNSPrefx = getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices");
					property = dataServiceNSPrefx + ":" + property;
				}
				properties.add(property);
			}
		}		
		String[] m_properties = new String[properties.size()];
		m_properties=properties.toArray(m_properties);
		putValue(PropertyValue,m_properties);
	
	}
	
	/**
	 * Takes the last slash-separated segment of the id and cuts it at the first parenthesis, so an
	 * id ending in Orders('42') gives Orders; a segment without a parenthesis is used whole.
	 */
	protected void parseCollectionId() {
		String id = getId();
		if (id == null) {
			return;
		}
		
		String[] splittedId = id.split("/");
		int splittedLength = splittedId.length;
		if (splittedLength == 0) {
			return;
		}
		
		String lastSplitedPart = splittedId[splittedLength-1];
		
		int collectionPostPos = lastSplitedPart.indexOf('(');
		if (collectionPostPos < 0) {
			collectionId = lastSplitedPart;
			return;
		}
		
		collectionId = lastSplitedPart.substring(0, collectionPostPos);
	}

	public ISDMODataSchema getSchema() {
		return schema;
	}
	
	@Override
	public void setSchema(ISDMODataSchema schema) {
		this.schema = schema;
	}
	
	@Override
	public void write(BufferedWriter writer) throws SDMPersistenceException {
		try {
			super.write(writer);
			if (collectionId != null) {
				writer.write(collectionId);
			}
			writer.newLine();
		} catch (IOException ex) {
			throw new SDMPersistenceException(254004,
					"Writing document has failed.", ex);
		}
	}
	
	@Override
	public void read(BufferedReader inReader) throws SDMPersistenceException {
		// The collection id is read as the line following the superclass content, so read must
		// mirror write's order; an empty line comes back as an empty string, not null.
		BufferedReader reader = new BoundedBufferedReader(inReader);
		try {
			super.read(inReader);
			collectionId = reader.readLine();
		} catch (IOException ex) {
			throw new SDMPersistenceException(254005,
				"Reading document has failed.", ex);
		}
	}
	
	/**
	 * This and the three methods below filter by one SAP attribute equal to true, with
	 * mustHaveAttribute set so nested children lacking the flag are still filled.
	 */
	public List<ISDMODataProperty> getGPVisibleInListPropertiesData() {
		String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
		String gpAttributeName = gpPrefix + ":" + "visible-in-list";
		
		return getPropertiesDataWithAttribute(gpAttributeName, Boolean.TRUE.toString(), true);
	}
	
	public List<ISDMODataProperty> getGPVisibleInDetailPropertiesData() {
		String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
		
		String gpAttributeName = gpPrefix + ":" + "visible-in-detail";
		
		return getPropertiesDataWithAttribute(gpAttributeName, Boolean.TRUE.toString(), true);
	}
	
	public List<ISDMODataProperty> getSAPSearchablePropertiesData() {
		String prefix = getPrefix("http://www.sap.com/Protocols/SAPData");
		String attributeName = prefix + ":" + "searchable";
		
		return getPropertiesDataWithAttribute(attributeName, Boolean.TRUE.toString(), true);
	}
	
	public List<ISDMODataProperty> getGPUseInSearchPropertiesData() {
		String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
		String gpAttributeName = gpPrefix + ":" + "use-in-search";
		
		return getPropertiesDataWithAttribute(gpAttributeName, Boolean.TRUE.toString(), true);
	}
	@Override
	public void putDocument(ISDMParserDocument document, String... xmlPath) throws IllegalArgumentException {
		arePropertiesUnderContent = 0;
		super.putDocument(document, xmlPath);
	}
	
	/** This method populates all the properties & links of this entry when it is created as Lazy_Entry. <br>
	 *  It calls 'putPropertyValue' and 'putDocument' methods to insert the properties.
	 */
	protected void materialize() {
		// The flag is set only after the loop, so if a field throws, the next getter starts over
		// from the first field.
		if(isMaterialized)
			return;
		
		Set<Map.Entry<String, JsonElement>> property = jsonObject.entrySet();
		Iterator<Map.Entry<String, JsonElement>> iterator = property.iterator();
		while(iterator.hasNext())
		{
			Map.Entry<String, JsonElement> entry = iterator.next();
			// The metadata object's uri becomes the Atom id, from which parseCollectionId later
			// derives the collection.
			if(entry.getKey().equalsIgnoreCase("__metadata"))		
				putId(entry.getValue().getAsJsonObject().get("uri").getAsString());	
			else
			{
				if(entry.getValue().isJsonObject())
				{
					String localName = entry.getKey();
					JsonObject obj = entry.getValue().getAsJsonObject();
					// A nested object with its own metadata is a complex value: each field except
					// metadata is written under the outer property name through
					// putComplexPropertyValue.
					if(obj.has("__metadata"))
					{
						Set<Map.Entry<String, JsonElement>> complexProperty = obj.entrySet();	
						for (Map.Entry<String, JsonElement> entry2 : complexProperty) 
						{
							if(entry2.getKey().equalsIgnoreCase("__metadata"))
								continue;
							else
							{
								String value = entry2.getValue().getAsString();
								// A JSON date such as /Date(0)/ is stripped to its digit count and
								// reformatted through getDate; a suffix such as an offset makes
								// parseLong throw.
								if(value.contains(("/Date(")))
								{
									value = value.replace("/Date(","");
									value = value.replace(")/", "");
		 							value = getDate(Long.parseLong(value), "yyyy-MM-dd'T'HH:mm:ss");
								}
								putComplexPropertyValue(value,localName,entry2.getKey());
							} 
						}
					}
					else if(obj.has("__deferred"))
					{
						JsonObject linkObj = obj.get("__deferred").getAsJsonObject();
						String href = linkObj.get("uri").getAsString();
						String title = localName;
						ISDMODataLink link = new SDMODataLink();
						link.putAttribute(href, new String[]{"href"});
						link.putAttribute(title, new String[]{"title"});
						putDocument(link.getDocument());
					}			
				}
			
				else
				{
					// Scalar fields are stored as simple properties with the dataservices prefix
					// added by putPropertyValue.
					String propertyValue = entry.getValue().getAsString();
					if(propertyValue.contains(("/Date(")))
					{
						propertyValue = propertyValue.replace("/Date(","");
						propertyValue = propertyValue.replace(")/", "");
						propertyValue = getDate(Long.parseLong(propertyValue), "yyyy-MM-dd'T'HH:mm:ss");
						
					}
					putPropertyValue(entry.getKey(), propertyValue);
				}
		  }
		}
		
		isMaterialized = true;

		
	}

	public Long getCacheTimestamp() {
		return cache_timestamp;
	}

	public void setCacheTimestamp(Long timestamp) {
		cache_timestamp= timestamp;
		
	}

	public cacheState getCachestate() {
		return Cachestate;
	}

	public void setCachestate(cacheState state) {
		Cachestate = state;
		
	}

	public boolean getIsLocal() {
		return isLocalEntry;
	}

	public void setIsLocal(boolean tag) {
		isLocalEntry =tag;
	}
	/**
	 * Converts a time in milliseconds to a string in the given date format.
	 * @param milliSeconds time in milliseconds since 1970
	 * @param dateFormat pattern for SimpleDateFormat
	 * @return the formatted date
	 */
	private static String getDate(long milliSeconds, String dateFormat)
	{


	    // Formats in the default time zone, since both the calendar and the formatter use the JVM
	    // defaults.
	    DateFormat formatter = new SimpleDateFormat(dateFormat);


	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(milliSeconds);
	    return formatter.format(calendar.getTime());
	}
}
