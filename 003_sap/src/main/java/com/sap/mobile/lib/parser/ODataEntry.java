/*
 * Represents an OData entry as a parser document, filled either from a parsed Atom tree or lazily
 * from a Gson JsonObject. Most reading methods call materialize first, which on its first
 * successful run turns the JSON members into Atom-style values (id, content type, media and
 * deferred links, properties) through the same put methods callers use. Property lookups find
 * m:properties either under atom:content or directly under the entry, and cache which layout was
 * found in arePropertiesUnderContent until putDocument resets it. Schema-driven methods (typed
 * values, key filters, property data, links) need a schema from a constructor or setSchema, and
 * derive collectionId from the last segment of the atom id. State is kept either as a line-based
 * stream (write/read) or through Externalizable, each with a fixed field order.
 */
package com.sap.mobile.lib.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.ParseException;

public class ODataEntry extends ParserDocument implements IODataEntry, Externalizable, Cloneable{
	private static final long serialVersionUID = 1L;
	/**
	 * Source of a JSON-backed entry. It is read only by materialize, and it is transient, so it is
	 * not part of the Externalizable stream.
	 */
	protected transient JsonObject jsonObject;
	/**
	 * True for every constructor except the JsonObject one. It stays false until materialize has
	 * walked the whole JSON object, so a run that throws partway is repeated from the start on the
	 * next call.
	 */
	private  boolean isMaterialized = true;
	protected final static transient String FILTER = "$filter";
	protected final static transient String FILTER_EQ = " eq ";
	protected final static transient String FILTER_AND = " and ";
	
	/**
	 * Three-state values for arePropertiesUnderContent: TRUE means m:properties sits under
	 * atom:content, FALSE means it sits directly under the entry, and NOT_TESTED means it must be
	 * probed again.
	 */
	protected final static transient int TRUE = 1;
	protected final static transient int FALSE = -1;
	protected final static transient int NOT_TESTED = 0;
	
	protected transient IODataSchema schema;
	protected String collectionId;
	protected cacheState Cachestate = null;
	protected boolean  isLocalEntry = false;
	protected Long  cache_timestamp;
	
	/**
	 * Cached layout probe that getPropertiesDocument and getPropertyValue share, so that only the
	 * first lookup after a document change has to try the atom:content path.
	 */
	private int arePropertiesUnderContent = NOT_TESTED;
	/**
	 * Default type attribute that the put methods write onto atom:content when they create
	 * properties under it.
	 */
	private String content_type = "application/atom+xml;type=entry";

	private static final String defaulDocumentPrefix = "entry";

	/**
	 * The element name is built from whatever prefix prefixMapping holds for the Atom namespace,
	 * so it becomes that prefix followed by ":entry".
	 */
	public ODataEntry(){
		super(defaulDocumentPrefix);
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		setElementName(prefix+":"+defaulDocumentPrefix);
	}

	/**
	 * Keeps the complex-entity flag of the parent class. getPropertyValue checks that flag and
	 * then hands lookups to getFunctionImportComplexPropertyValue.
	 */
	public ODataEntry(boolean isComplex) {
		super(isComplex);
	}


	protected ODataEntry(int[] routes, String[] values) {
		super(routes, values);
	}
	
	/**
	 * The schema given here is what the typed, key, link and property-data methods rely on.
	 */
	public ODataEntry(IODataSchema schema){
		this();
		this.schema = schema;
	}
	
	public ODataEntry(ParserDocument document) {
		super(document);
		 
	}
	public ODataEntry(ParserDocument document, IODataSchema schema) {
		this(document);
		this.schema = schema;
		 
	}
	
	@Override
	public String getEtag() {
		return getAttribute("m:etag");
	}

	/**
	 * Parses lazily from the id. If the id is missing, collectionId stays null, and every later
	 * call tries to parse it again.
	 */
	public String getCollectionId() {
		if (collectionId == null) {
			parseCollectionId();
		}
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	public String getId() {
		materialize();
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		return getValue(prefix+":id");
	}
	
	/**
	 * Writes the atom:id value. materialize relies on this method to store the JSON "uri".
	 */
	public void putId( String id) {
		if (id == null) {
			throw new IllegalArgumentException("Argument 'id' must not be null.");
		}
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		putValue(id ,prefix+":id");
	}
	
	/**
	 * Sets the type attribute on atom:content, which getContentType reads back.
	 */
	public void putContentType( String contentType) {
		if (contentType == null) {
			throw new IllegalArgumentException("Argument 'contentType' must not be null.");
		}
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		putAttribute(contentType ,prefix+":content","type"); 
	}
	
	/**
	 * Sets the src attribute on atom:content, which getMediaSrc reads back.
	 */
	public void putMediaSrc( String mediaSrc) {
		if (mediaSrc == null) {
			throw new IllegalArgumentException("Argument 'mediaSrc' must not be null.");
		}
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		putAttribute(mediaSrc ,prefix+":content","src"); 
	}

	@Override
	public String getTitle() {
		materialize();
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		return getValue(prefix+":title"); 
	}

	
	@Override
	public String getSummary() {
		materialize();
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		return getValue(prefix+":summary");		
	}
	
	@Override
	public String getContentType() {
		materialize();
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		return getAttribute(prefix+":content" , "type");		
	}
	
	@Override
	public String getMediaSrc() {
		materialize();
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		return getAttribute(prefix+":content" , "src");		
	}
	
	@Override
	public IParserDocument getPropertiesDocument() {
		materialize();

		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		if (arePropertiesUnderContent == NOT_TESTED) {
			ParserDocument testPropertiesDocument = this.getDocument(atomPrefix + ":content", mPrefix + ":properties");
			if (testPropertiesDocument != null) {
				arePropertiesUnderContent = TRUE;
				return testPropertiesDocument; 
			} else {
				arePropertiesUnderContent = FALSE;
			}
		} 
		if (arePropertiesUnderContent == TRUE) {
			return this.getDocument(atomPrefix + ":content", mPrefix + ":properties");
		} else {
			return this.getDocument(mPrefix + ":properties");
		}
	}
 

	@Override
	public List<String> getPropertyValues(List<String[]> propertyPathes) {
		materialize();

		List<String> resultList = new ArrayList<String>();
		IParserDocument propertiesDocument = getPropertiesDocument();
		for (String[] propertyPath : propertyPathes) {
			if (propertyPath == null) {
				continue;
			}
			if (propertyPath.length == 0) {
				continue;
			}
			resultList.add(propertiesDocument == null ? null : propertiesDocument.getValue(propertyPath));
		}
		return resultList;
	}

	@Override
	public String getPropertyValue(String... propertyPath) {
		materialize();

		if (propertyPath == null) {
			throw new IllegalArgumentException("Argument 'propertyPath' must not be null.");
		}
		if (isComplexEntity) {
			return getFunctionImportComplexPropertyValue(propertyPath);
		}
		if (propertyPath.length == 0) {
			throw new IllegalArgumentException("Argument 'propertyPath' must contain at least one property name.");
		} 

		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");

		String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		int propertyPathLength = propertyPath.length;
		String[] propertyDocumentPath;
		// Uses the same probe and cache as getPropertiesDocument. Either method can fill the cache
		// for the other.
		if (arePropertiesUnderContent == NOT_TESTED) {
			ParserDocument testPropertiesDocument = this.getDocument(atomPrefix + ":content", mPrefix + ":properties");
			arePropertiesUnderContent = testPropertiesDocument != null ? TRUE : FALSE;
		} 
		// For the path ["Price"] under the content layout, the full route becomes
		// [atomPrefix:content, mPrefix:properties, Price]. Under the direct layout it becomes
		// [mPrefix:properties, Price].
		if (arePropertiesUnderContent == TRUE) {
			propertyDocumentPath = new String[propertyPathLength + 2];
			propertyDocumentPath[0] = atomPrefix + ":content"; 
			propertyDocumentPath[1] = mPrefix + ":properties";
			System.arraycopy(propertyPath, 0, propertyDocumentPath, 2, propertyPathLength);
		} else {
			propertyDocumentPath = new String[propertyPathLength + 1];
			propertyDocumentPath[0] = mPrefix + ":properties";
			System.arraycopy(propertyPath, 0, propertyDocumentPath, 1, propertyPathLength);
		}
		return getValue(propertyDocumentPath); 
	}
 

	@SuppressWarnings("unchecked")
	public <T extends Object> T getPropertyValueParsed(String... propertyPath) throws ClassCastException {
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
		// Unlike getPropertyValue, this needs a schema and a collectionId, parsed from the id if
		// not set.
		if (schema == null) {
			// IllegalAccessError is an Error, not an Exception, so a caller that only catches
			// Exception does not catch this missing-schema case.
			throw new IllegalAccessError("Invalid state, schema is not set for the entry.");
		}
		IODataEntityType entityType = schema.getEntityTypeForCollection(getCollectionId());
		if (entityType == null) {
			throw new IllegalAccessError("Invalid state, invalid schema or collectionId is set for the entry.");
		}
		IODataProperty property = entityType.getProperty(propertyName);
		if (property == null) {
			return null;
		}
		// Filling the top-level property attaches its complex children, which the loop below needs
		// so that getChildPropertyData can walk the deeper path elements.
		fillPropertyData(property); // Prepare complex types
		for (int i = 1; i < pathLength; i++) {
			propertyName = propertyPath[i];
			if (propertyName == null) {
				throw new IllegalArgumentException("Argument 'propertyPath' must contain null!");
			}
			property = property.getChildPropertyData(propertyName);
			if (property == null) {
				return null;
			}
		}
		// A complex leaf is returned as the IODataProperty object itself, not as a string.
		if (property.isComplex()) {
			return (T) property;
		}
		String propertyType = property.getType();
		if (propertyType == null) {
			return (T) propertyValue;
		}
		// For example, "Edm.Int32" becomes "INT32", which matches the enum constant name. A type
		// name with no matching constant makes valueOf throw, and that ends up as the
		// ClassCastException below.
		propertyType = propertyType.toUpperCase(); 
		if (propertyType.startsWith("EDM.")) { //$NON-NLS-1$
			propertyType = propertyType.substring("EDM.".length());
		}
		try {
			switch ( IParserDocument.EDMSIMPLETYPES.valueOf(propertyType) ) {
				case BOOLEAN :
					// parseBoolean never throws. Any text other than "true" (ignoring case) gives
					// false.
					return (T) Boolean.valueOf(Boolean.parseBoolean(propertyValue));
				case DOUBLE :
					return (T) Double.valueOf(Double.parseDouble(propertyValue));
				case SINGLE :
				case FLOAT :
					return (T) Float.valueOf(Float.parseFloat(propertyValue));
				case INT16 :
					return (T) Short.valueOf(Short.parseShort(propertyValue));
				case DECIMAL :
					return (T) new BigDecimal(propertyValue);
				case SBYTE :
				case BYTE :
					return (T) Byte.valueOf(Byte.parseByte(propertyValue));
				case BINARY :
					// Only encodes the string's characters as UTF-8. No base64 or hex decoding is
					// done.
					return (T) propertyValue.getBytes(Charset.forName("UTF-8")); //$NON-NLS-1$
				case INT32 :
					return (T) Integer.valueOf(Integer.parseInt(propertyValue));
				case INT64 :
					return (T) Long.valueOf(Long.parseLong(propertyValue));
				case TIME:
					// The duration is returned as a millisecond count from parseEdmTime.
					return (T)Long.valueOf(parseEdmTime(propertyValue));
				case DATETIMEOFFSET :
					// Patterns are tried in order, and the first one whose parse succeeds wins.
					// DateFormat.parse may accept only a leading part of the text, so the order of
					// the pattern array matters.
					for (String datePattern : IParserDocument.EDMDATETIMEOFFSET_PATTERNS ) {
						try {
							java.text.DateFormat dateFormatter = new java.text.SimpleDateFormat(datePattern);
							return (T) dateFormatter.parse(propertyValue);
						} catch (Exception e) {
							// try the next pattern
						}
					}
					// This ParseException is unchecked. It is caught by the enclosing catch and
					// rethrown as ClassCastException.
					throw new ParseException("DateTimeOffset value could not be parsed."); //$NON-NLS-1$
				case DATETIME :
					for (String datePattern : IParserDocument.EDMDATETIME_PATTERNS) {
						try {
							java.text.DateFormat dateFormatter = new java.text.SimpleDateFormat(datePattern);
							return (T) dateFormatter.parse(propertyValue);
						} catch (Exception e) {
							// try the next pattern
						}
					}
					throw new ParseException("DateTime value could not be parsed."); //$NON-NLS-1$
				default :
					// Unknown and unsupported
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ClassCastException("Property value could not cast to the expected type");
		}
		// Reached for enum types that have no case above, and for a property with no type, where
		// the raw string is handed back unchanged.
		return (T) propertyValue;
	}
	
	/**
	 * Parses an ISO 8601 style duration by adding each component to the epoch with the default
	 * Calendar. For example, "PT2H30M" adds 2 hours and 30 minutes and returns 9000000. Text with
	 * no "P" makes find fail and throws ParseException.
	 */
	protected long parseEdmTime(String value){ 
		String patternStr = "P((\\d+)Y)?((\\d+)M)?((\\d+)D)?(T((\\d+)H)?((\\d+)M)?((\\d+)(\\.(\\d+))?S)?)?";
		
		// These are capture group numbers in patternStr: the even-numbered groups inside the outer
		// optional groups hold the digit runs, for example group 2 for years and group 15 for the
		// fractional seconds.
		int YEAR_GROUP = 2 ;
		int MONTH_GROUP = 4 ;
		int DAY_GROUP = 6 ;
		int HOUR_GROUP = 9 ;
		int MINUTE_GROUP = 11 ;
		int SECONDS_GROUP =13 ;
		int MILLISECONDS_GROUP = 15 ;
		
		Date result = new Date(0);
		Pattern pat = Pattern.compile(patternStr);    
		Matcher match= pat.matcher(value);
		if(match.find()){
			 
			String year = match.group(YEAR_GROUP);
			String month = match.group(MONTH_GROUP);
			String day = match.group(DAY_GROUP);
			String hour = match.group(HOUR_GROUP);
			String minute = match.group(MINUTE_GROUP);
			String second = match.group(SECONDS_GROUP); 
			String millisecond = match.group(MILLISECONDS_GROUP);
			if (millisecond != null) {
				// Fractions longer than three digits are cut, so ".1234" counts as 123 ms.
				millisecond = (millisecond + "00").substring(0, 3);
			}
			 
			result = addToDateField(result,Calendar.YEAR,year );
			result = addToDateField(result,Calendar.MONTH,month );
			result = addToDateField(result,Calendar.DATE,day );
			result = addToDateField(result,Calendar.HOUR_OF_DAY,hour );
			result = addToDateField(result,Calendar.MINUTE,minute );
			result = addToDateField(result,Calendar.SECOND,second );
			// The fraction is padded to three digits, so "PT1.5S" gives 1500 ms.
			result = addToDateField(result,Calendar.MILLISECOND,millisecond);
			
		}
		else throw new ParseException();
		return result.getTime();
	}
	
	/**
	 * A null or empty component leaves the date unchanged. The regex only lets digits through, so
	 * parseInt fails only on a value too large for an int, which becomes a ParseException.
	 */
	private static Date addToDateField(Date date,int fieldId, String value ){
		if(value!= null && value.length()>0){
			try {
				int val= Integer.parseInt(value);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(fieldId, val);
				
				return cal.getTime();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new ParseException();
			}	
		}
		else return date;
	}
	
	
	@Override
	public Map<String, String> getPropertyValues() {
		materialize();
		Map<String, String> resultMap = new HashMap<String, String>();
		List<IODataProperty> properties = getPropertiesData();
		for (IODataProperty property : properties) {
			addPropertyValues(property, resultMap, "");
		}
		return resultMap;
	}
	
	/**
	 * Recurses depth first. Only leaves add map entries; complex properties only extend the path
	 * prefix.
	 */
	protected void addPropertyValues(IODataProperty property, Map<String, String> values, String pathString) {
		if (pathString.length() > 0) {
			pathString += " ";
		}
		pathString += property.getName();
		if (!property.isComplex()) {
			values.put(pathString, property.getValue());
			return;
		}
		List<IODataProperty> childProperties = property.getChildPropertiesData();
		for (IODataProperty childProperty : childProperties) {
			addPropertyValues(childProperty, values, pathString);
		}
	}

	/**
	 * Unlike getPropertiesData, a missing schema or an unknown entity type gives an empty map
	 * instead of an exception. Each key name is looked up through getPropertyValue.
	 */
	public Map<String, String> getKeyPropertyValues() {
		materialize();
		if (schema == null) {
			return new HashMap<String, String>();
		}
		if (collectionId == null ) {
			parseCollectionId();
		}
		IODataEntityType entityType = schema.getEntityTypeForCollection(collectionId);
		if (entityType == null) {
			return new HashMap<String, String>();
		}
		List<String> keyPropertyNames = entityType.getKeyPropertyNames();
		Map<String, String> resultMap = new HashMap<String, String>();
		for (String keypropertyName : keyPropertyNames) {
			resultMap.put(keypropertyName, getPropertyValue(keypropertyName));
		}
		return resultMap;
	}

	/**
	 * Builds the collection address plus a $filter over the key properties. For example, base
	 * "svc", collection Orders and key OrderId=5 give "svc/Orders?$filter=OrderId eq '5'". Keys
	 * come from a HashMap, so with several keys the order of the and-terms is not fixed. This
	 * needs a schema, which is dereferenced straight away.
	 */
	public String getFilterUrl() {
		materialize();
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		// Building the URL
		StringBuffer stringBuffer = new StringBuffer(baseUrl);
		if (!baseUrl.endsWith("/")) { 
			stringBuffer.append('/');			
		}
		stringBuffer.append(getCollectionId());
		stringBuffer.append('?');
		stringBuffer.append(FILTER);
		stringBuffer.append('=');
		boolean first = true;
		Map<String, String> keyProperties = getKeyPropertyValues();
		for (Map.Entry<String, String> propertyEntry : keyProperties.entrySet()) {
			String key = propertyEntry.getKey();
			String value = propertyEntry.getValue();
			// A missing key value is written as the text null inside the quotes, not as an OData
			// null literal.
			if (value == null) {
				value = "null";
			}
			if (first) {
				first = false;
			} else {
				stringBuffer.append(FILTER_AND);
			}
			stringBuffer.append(key);
			stringBuffer.append(FILTER_EQ);
			stringBuffer.append("'");
			// single quotes inside an OData string literal are escaped by doubling them
			stringBuffer.append(value.replace("'", "''"));
			stringBuffer.append("'");
		}
		return stringBuffer.toString();
	}

	@Override
	public List<IODataProperty> getPropertiesData() {
		materialize();
		if (schema == null) {
			throw new IllegalArgumentException("OData schema should be set by setSchema method to use this method");
		}
		if (collectionId == null ) {
			parseCollectionId();
		}
		if ((schema == null) || (collectionId == null)) {
			return new ArrayList<IODataProperty>();
		}
		IODataEntityType entityType = schema.getEntityTypeForCollection(collectionId);
		if (entityType == null) {
			return new ArrayList<IODataProperty>();
		}
		List<IODataProperty> properties = entityType.getProperties();
		for (IODataProperty property : properties) {
			fillPropertyData(property);
		} 
		return properties;
	}

	public List<IODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue) {
		return getPropertiesDataWithAttribute(attributeName, attributeValue, false);
	}

	/**
	 * Keeps a top-level property when its attribute matches attributeValue (ignoring case), or,
	 * with addByDefault, when the attribute is absent. Only kept complex properties are filled;
	 * simple top-level ones are returned without setValue being called. An unknown entity type
	 * returns null here, while a missing collectionId returns an empty list.
	 */
	public List<IODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue, boolean addByDefault) {
		materialize();
		if (attributeName == null) {
			throw new IllegalArgumentException("Argument 'attributeName' must not be null.");
		}
		if (attributeValue == null) {
			throw new IllegalArgumentException("Argument 'attributeValue' must not be null.");
		}
		if (schema == null) {
			throw new IllegalArgumentException("OData schema should be set by setSchema method to use this method");
		}
		if (collectionId == null ) {
			parseCollectionId();
		}
		if ((schema == null) || (collectionId == null)) {
			return new ArrayList<IODataProperty>();
		}
		IODataEntityType entityType = schema.getEntityTypeForCollection(collectionId);
		if (entityType == null) {
			return null;
		}
		List<IODataProperty> properties = entityType.getProperties();
		List<IODataProperty> complexTypeProperties = new ArrayList<IODataProperty>();
		for (int i = 0; i < properties.size(); i++) {
			IODataProperty property = properties.get(i); 
			String propertyAttributeValue = property.getAttribute(attributeName);
			// For example, with addByDefault true, a property with no attribute is kept, one with
			// "FALSE" is skipped, and one with "true" is kept. With addByDefault false, only a
			// match is kept.
			if (!attributeValue.equalsIgnoreCase(propertyAttributeValue) && (!addByDefault || (propertyAttributeValue != null))) {
				continue;
			}
			if (property.isComplex()) {
				fillPropertyDataWithAttribute(property, attributeName, attributeValue, true);
			}
			complexTypeProperties.add(property);
		}
		return complexTypeProperties;
	} 

	/**
	 * path holds the names of the enclosing complex properties. A leaf's value is read with that
	 * path plus its own name. A complex property whose type or type name the schema cannot resolve
	 * is left without children.
	 */
	protected void fillPropertyDataWithAttribute(IODataProperty property, String attributeName, String attributeValue, boolean addByefault, String... path) {
		int pathLength = path.length;
		String[] newPath = new String[pathLength + 1];
		System.arraycopy(path, 0, newPath, 0, pathLength);
		if (!property.isComplex()) {
			newPath[pathLength] = property.getName();
			property.setValue(getPropertyValue(newPath));
			return;
		}
		IODataComplexType complexType = schema.getComplexType(property.getType());
		if (complexType == null) {
			return;
		}
		String typeName;
		if ((typeName = complexType.getName()) == null) {
			return;
		}
		newPath[pathLength] = property.getName();
		List<IODataProperty> complexTypeProperties = complexType.getProperties();
		// Unfilled children attached by the entity type are dropped; the filled ones replace them.
		property.setDocuments(Arrays.asList(new IParserDocument[property.getDocuments("Property").size()]), "Property");
		int complexPropertiesLength = complexTypeProperties.size();
		for (int i = 0; i < complexPropertiesLength; i++) {
			IODataProperty complexProperty = complexTypeProperties.get(i);
			// Every child is attached to the parent after the filter runs. Only leaves that pass
			// the same test as above get a value filled in, and complex children are always
			// visited.
			if (!complexProperty.isComplex()) {
				String propertyAttributeValue = complexProperty.getAttribute(attributeName);
				if (!attributeValue.equalsIgnoreCase(propertyAttributeValue) && (!addByefault || (propertyAttributeValue != null))) {
					property.putChildPropertyData(complexProperty);
					continue;
				}
			}
			fillPropertyDataWithAttribute(complexProperty, attributeName, attributeValue, addByefault, newPath);
			property.putChildPropertyData(complexProperty);
		}
	}

	/**
	 * Fills values recursively. A leaf at ["Address", "City"] is read through getPropertyValue,
	 * which adds the properties location in front. Complex types are expanded from the schema's
	 * complex type definitions.
	 */
	protected void fillPropertyData(IODataProperty property, String... path) {
		int pathLength = path.length;
		String[] newPath = new String[pathLength + 1];
		System.arraycopy(path, 0, newPath, 0, pathLength);
		newPath[pathLength] = property.getName();
		if (!property.isComplex()) {
			property.setValue(getPropertyValue(newPath));
			return;
		}
		IODataComplexType complexType = schema.getComplexType(property.getType());
		if (complexType == null) {
			return;
		}
		List<IODataProperty> complexTypeProperties = complexType.getProperties();
		// Unfilled children attached by the entity type are dropped; the filled ones replace them.
		property.setDocuments(Arrays.asList(new IParserDocument[property.getDocuments("Property").size()]), "Property");
		for (IODataProperty complexProperty : complexTypeProperties) {
			fillPropertyData(complexProperty, newPath);
			property.putChildPropertyData(complexProperty);
		}
		return;
	}

	/**
	 * Wraps every atom:link child, whatever its rel, and gives each one the service base URL. This
	 * needs a schema.
	 */
	public List<IODataLink> getLinks() {
		materialize();
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		List<IParserDocument> linkDocuments = getDocuments(prefix+":link");
		List<IODataLink> links = new ArrayList<IODataLink>();
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		for (IParserDocument linkDocument : linkDocuments) {
			ODataLink link = new ODataLink((ParserDocument)linkDocument);
			link.setBaseUrl(baseUrl);
			links.add(link);
		}
		return links;
	}

	@Override
	public List<IODataIcon> getIcons() {
		materialize();
		String prefix = prefixMapping.get("http://www.sap.com/Protocols/SAPData");
		List<IParserDocument> iconDocuments = getDocuments(prefix+":icon");
		List<IODataIcon> icons = new ArrayList<IODataIcon>();
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		for (IParserDocument iconDocument : iconDocuments) {
			ODataIcon icon = new ODataIcon((ParserDocument)iconDocument);
			icon.setBaseUrl(baseUrl);
			icons.add(icon);
		}
		return icons;
	}

	/**
	 * Keeps only links whose rel contains "/related/". Each one gets its target collection
	 * resolved through the schema's navigation properties, plus the schema and base URL. JSON
	 * deferred links carry no rel attribute, so they are not included here.
	 */
	public List<IODataLink> getRelatedDataLinks() {
		materialize();
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		List<IParserDocument> linkDocuments = getDocuments(prefix+":link");
		List<IODataLink> links = new ArrayList<IODataLink>();
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		for (IParserDocument linkDocument : linkDocuments) {
			ODataLink link = new ODataLink((ParserDocument)linkDocument);
			if ((link.getRel() == null) || !link.getRel().contains("/related/")) {
				continue;
			}
			resolveTargetCollection(link); 
			link.setSchema(schema);
			link.setBaseUrl(baseUrl);
			links.add(link);
		}
		return links;
	}
	 
	/**
	 * Selects atom:link documents whose SAP semantics attribute equals "action".
	 */
	public List<IODataLink> getActionLinks() {
		materialize();		
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		String sapPrefix  = prefixMapping.get("http://www.sap.com/Protocols/SAPData");		
		List<IParserDocument> linkDocuments = getDocumentsWithAttribute(sapPrefix+":semantics", "action", new String[]{atomPrefix+":link"});
		List<IODataLink> links = new ArrayList<IODataLink>();
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		for (IParserDocument linkDocument : linkDocuments) {
			ODataLink link = new ODataLink((ParserDocument)linkDocument);
			link.setBaseUrl(baseUrl);
			links.add(link);
		}
		return links;
	}

	/**
	 * The navigation property name is the text after the last slash of rel. For example, a rel
	 * ending in "/related/Items" gives "Items". A rel ending in a slash returns null without
	 * setting a target.
	 */
	protected String resolveTargetCollection(IODataLink link) {
		String rel = link.getRel();
		if ((rel == null) || (!rel.contains("/related/"))) {
			return null;
		}
		int lastSlashIndex = rel.lastIndexOf('/');
		if ((lastSlashIndex < 0) || (lastSlashIndex >= (rel.length()-1))) {
			return null;
		}
		String navigationPropertyName = rel.substring(lastSlashIndex+1);
		
		String targetCollectionId = schema.getTargetCollectionIdForNavigationProperty(getCollectionId(), navigationPropertyName);
		link.setTargetCollectionId(targetCollectionId);
		return targetCollectionId;
	}

	/**
	 * Two passes are made so that a rel of "self" wins over "edit" no matter where each one
	 * appears. This method does not call materialize, so the links of an unmaterialized JSON entry
	 * are not present yet.
	 */
	public IODataLink getSelfLink() {
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		List<IParserDocument> linkDocuments = getDocuments(prefix+":link");
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		for (IParserDocument linkDocument : linkDocuments) {
			ODataLink link = new ODataLink((ParserDocument)linkDocument);
			String rel = link.getRel();
			if ((rel != null) && rel.equalsIgnoreCase("self")) {
				link.setBaseUrl(baseUrl);
				return link;
			}
		}
		for (IParserDocument linkDocument : linkDocuments) {
			ODataLink link = new ODataLink((ParserDocument)linkDocument);
			String rel = link.getRel();
			if ((rel != null) && rel.equalsIgnoreCase("edit")) {
				link.setBaseUrl(baseUrl);
				return link;
			}
		}
		return null;
	}

	/**
	 * Matches the first link whose rel ends with "rel#subscribe". Like getSelfLink, it needs a
	 * schema and does not materialize.
	 */
	public IODataLink getSubscriptionLink() {
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		List<IParserDocument> linkDocuments = getDocuments(prefix+":link");
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		for (IParserDocument linkDocument : linkDocuments) {
			ODataLink link = new ODataLink((ParserDocument)linkDocument);
			String rel = link.getRel();
			if ((rel != null) && rel.endsWith("rel#subscribe")) {
				link.setBaseUrl(baseUrl);
				return link;
			}
		}
		return null;
	}	

	/**
	 * Text that none of the patterns can parse gives null, unlike getPropertyValueParsed, which
	 * throws for the same failure.
	 */
	public Date getLastUpdated() {
		materialize();
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		String dateString = getValue(prefix+":updated"); 
		if (dateString == null) {
			return null;
		}
		for (String datePattern : IParserDocument.EDMDATETIME_PATTERNS) {
			try {
				java.text.DateFormat dateFormatter = new java.text.SimpleDateFormat(datePattern);
				return dateFormatter.parse(dateString);
			} catch (Exception e) {
				// try the next pattern
			}
		}
		return null;		
	}	

	@Override
	public String getAuthorName() {
		materialize();
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		return getValue(prefix+":author", prefix+":name"); 
	}
	
	/**
	 * No null check is made here; the value goes straight to putValue.
	 */
	public void setTitle(String title) {
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");

		putValue(title,prefix+":title");
	}
	
	public void setSummary(String summary) {
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		putValue(summary,prefix+":summary");
	}

	@Override
	public void setAuthorName(String authorName) {
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		putValue(authorName, prefix+":author", prefix+":name");
		
	}

	@Override
	public void putPropertyValue(String propertyName, String propertyValue) {
		putPropertyValue(propertyName, propertyValue, true);
	}

	@Override
	public void putPropertyValue(String propertyName, String propertyValue, boolean useDefaultPrefix) {
		if (propertyName == null) {
			throw new IllegalArgumentException("Argument 'propertyName' must not be null.");
		}
		if (propertyValue == null) {
			throw new IllegalArgumentException("Argument 'propertyValue' must not be null.");
		}
		// With useDefaultPrefix, a name without a prefix gets the dataservices namespace prefix.
		int prefixSeparatorPosition = propertyName.indexOf(":");
		if (useDefaultPrefix && prefixSeparatorPosition < 0) {
			String dataServiceNSPrefx = getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices");
			propertyName = dataServiceNSPrefx + ":" + propertyName;
		}

		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");
		ParserDocument testPropertiesDocument = this.getDocument(mPrefix + ":properties");
		if (testPropertiesDocument != null) {
			putValue(propertyValue, mPrefix + ":properties", propertyName);
		} else {
			putValue(propertyValue, atomPrefix + ":content", mPrefix + ":properties", propertyName);
			if ((getAttribute(atomPrefix + ":content", "type") == null) && !isJson) { //putting default content type where no exist in atom xml.
				putAttribute(content_type,atomPrefix+":content","type");
			}
		}
	}

	@Override
	public void putComplexPropertyValue(String PropertyValue, String... propertyName) {
		if (propertyName == null) {
			throw new IllegalArgumentException("Argument 'propertyName' must not be null.");
		}
		if (PropertyValue == null) {
			throw new IllegalArgumentException("Argument 'propertyValue' must not be null.");
		}



		String dataServiceNSPrefx = getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices");
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");

		ParserDocument testPropertiesDocument = this.getDocument(mPrefix + ":properties");

		int i=0, length = propertyName.length;

		ArrayList<String> properties = new ArrayList<String>();
		if (testPropertiesDocument != null) {
			properties.add(mPrefix + ":properties");
		} else { // no properties element under namespace mPrefix
			properties.add(atomPrefix + ":content");
			properties.add(mPrefix + ":properties");
			putAttribute(content_type,atomPrefix+":content","type");
		}
		
		for (String property: propertyName) {
			// Any path element whose text contains "content" or "properties" (case-sensitive) is
			// dropped, because the properties location has already been added above.
			if ((property.indexOf("content") >= 0) || (property.indexOf("properties") >= 0)) {
				if (property.indexOf("content") >= 0) {
				}
				continue;
			}
			int prefixSeparatorPosition = property.indexOf(":");
			if (prefixSeparatorPosition < 0) {
				String dataServiceNSPrefx1 = getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices");
				property = dataServiceNSPrefx1 + ":" + property;
			}
			properties.add(property);
		}
		String[] m_properties = new String[properties.size()];
		m_properties =  properties.toArray(m_properties);		
		putValue(PropertyValue,m_properties);
	}	

	
	/**
	 * Takes the last non-empty "/" segment of the id and cuts it at the first parenthesis. For
	 * example, an id ending in "Orders(5)" gives "Orders", and one ending in "Orders" gives
	 * "Orders" unchanged.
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

	public IODataSchema getSchema() {
		return schema;
	}

	/**
	 * Must be set before calling the schema-driven methods. Entries restored through readExternal
	 * or read with the line format have no schema.
	 */
	public void setSchema(IODataSchema schema) {
		this.schema = schema;
	}

	/**
	 * collectionId goes on its own line after the parent's content, and read() expects the same
	 * order. A null id is written as an empty line, which read turns back into null.
	 */
	public void write(BufferedWriter writer) throws PersistenceException {
		try {
			super.write(writer);
			if (collectionId != null) {
				writer.write(collectionId);
			}
			writer.newLine();
		} catch (IOException e) {
			e.printStackTrace();
			throw new PersistenceException(254004,"Writing document has failed.",e);
		}
	}

	/**
	 * The parent's content must be read first so that the next line is the collectionId that write
	 * produced. End of stream also leaves collectionId null.
	 */
	public void read(BufferedReader inReader) throws PersistenceException {
		try {
			super.read(inReader);
			BufferedReader reader = new BoundedBufferedReader(inReader);
			collectionId = reader.readLine();
			if (collectionId != null && collectionId.length() == 0) {
				collectionId = null;
			}
		} catch (IOException e) {
			throw new PersistenceException(254005, "Reading document has failed.", e);
		}
	}

	@Override
	public List<IODataProperty> getGPVisibleInListPropertiesData() {
		String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
		return getPropertiesDataWithAttribute(gpPrefix+":visible-in-list", Boolean.TRUE.toString(), true);
	}

	@Override
	public List<IODataProperty>  getGPVisibleInDetailPropertiesData() {
		String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
		return getPropertiesDataWithAttribute(gpPrefix+":visible-in-detail", Boolean.TRUE.toString(), true);
	}

	@Override
	public List<IODataProperty>  getSAPSearchablePropertiesData() {
		String sapPrefix = getPrefix("http://www.sap.com/Protocols/SAPData");
		return getPropertiesDataWithAttribute(sapPrefix+":searchable", Boolean.TRUE.toString(), true);
	}

	@Override
	public List<IODataProperty>  getGPUseInSearchPropertiesData() {
		String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer");
		return getPropertiesDataWithAttribute(gpPrefix+":use-in-search", Boolean.TRUE.toString(), true);
	}
	
	@Override
	public void putDocument(IParserDocument xpathDocument, String... route) throws IllegalArgumentException {
		arePropertiesUnderContent = NOT_TESTED;
		super.putDocument(xpathDocument, route);
	}

	/**
	 * No conversion happens here. Properties, id and links appear only when a reading method
	 * triggers materialize.
	 */
	public ODataEntry(JsonObject entry){
		super(defaulDocumentPrefix,true);
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		setElementName(prefix+":"+defaulDocumentPrefix);

		this.jsonObject = entry;
		 isMaterialized = false;
	}

	/**
	 * Converts each top-level JSON member once: __metadata becomes id, content type, media source
	 * and an edit-media link; nested objects become complex values or deferred links; everything
	 * else becomes a simple property. A JSON null is stored as an empty string.
	 */
	protected void materialize(){
		if(isMaterialized==false){
			
			 Set<Map.Entry<String, JsonElement>> propertiesSet = jsonObject.entrySet();
			 Iterator<Map.Entry<String, JsonElement>> iterator = propertiesSet.iterator();

			 while(iterator.hasNext()){
				 
				 Map.Entry<String, JsonElement> property = iterator.next();

				 if( property.getKey().equalsIgnoreCase("__metadata")){
					 String conType = "";
					 // set Id and content
					 putId(property.getValue().getAsJsonObject().get("uri").getAsString());
					 if(property.getValue().getAsJsonObject().has("content_type")){
						 conType =property.getValue().getAsJsonObject().get("content_type").getAsString();
						 putContentType(conType);
					 }
					if(property.getValue().getAsJsonObject().has("media_src")){
						putMediaSrc(property.getValue().getAsJsonObject().get("media_src").getAsString());
					}
					
					if(property.getValue().getAsJsonObject().has("edit_media")){
						 IODataLink mediaLink = new ODataLink();
						// The edit-media link takes its type from content_type when one was read
						// above, and from an empty string otherwise.
						mediaLink.putAttribute(conType, "type");
						mediaLink.putAttribute("edit-media", "rel");
						mediaLink.putAttribute(property.getValue().getAsJsonObject().get("edit_media").getAsString(),"href");
						putDocument(mediaLink.getDocument());
					}
					 
					
				 }	
				else if(property.getValue().isJsonObject()){ 
					// Nested objects are handled only when they carry __metadata (a complex value)
					// or __deferred (a navigation link); any other nested object adds nothing.
					String propertyName = property.getKey();
					
					JsonObject tempObj  = property.getValue().getAsJsonObject();
					
					if(tempObj.has("__metadata")){
									
						// complex property: each member becomes a nested property value
						
						Set<Map.Entry<String, JsonElement>> complexPropertiesSet = tempObj.entrySet();
						Iterator<Map.Entry<String, JsonElement>> iterator2 =complexPropertiesSet.iterator();
						while(iterator2.hasNext()){
							Map.Entry<String, JsonElement> entry = iterator2.next();
							if( entry.getKey().equalsIgnoreCase("__metadata")) continue; 
							String propertyValue ="";
							if(!entry.getValue().isJsonNull())
							propertyValue =  entry.getValue().getAsString();
							propertyName = entry.getKey();
							
							// Each member is written under the path made of the outer property
							// name and the member name, through putComplexPropertyValue.
							putComplexPropertyValue(propertyValue, (property.getKey()), propertyName);
						}
					}
					else if(tempObj.has("__deferred")){
						// entry as navigationproperty
						JsonObject linkObj  = tempObj.get("__deferred").getAsJsonObject();
						// The link gets only href and title, with the navigation property name as
						// its title and no rel attribute.
						String href = linkObj.get("uri").getAsString();
						String title =  propertyName;
						IODataLink link = new ODataLink();
						link.putAttribute(href, "href");
						link.putAttribute(title, "title");
						putDocument(link.getDocument());
					}
					 
				}
				
				else{
					String propertyValue ="";
					if(!property.getValue().isJsonNull())
					propertyValue =  property.getValue().getAsString();
					// Goes through putPropertyValue, so the name gets the dataservices prefix and
					// the content-placement rules apply.
					putPropertyValue(property.getKey(), propertyValue);
				} 
			 }
		}
		isMaterialized = true;
	}
	
	@Override
	public Long getCacheTimestamp(){
		return cache_timestamp;
	}
	@Override
	public void setCacheTimestamp(Long timestamp){
		cache_timestamp =timestamp;
	}
	@Override
	public cacheState getCachestate() {
		return Cachestate;
	}
	@Override
	public void setCachestate(cacheState cachestate) {
		this.Cachestate = cachestate;
	}
	@Override
	public boolean getIsLocal() {
		return isLocalEntry;
	}
	@Override
	public void setIsLocal(boolean isLocal) {
		this.isLocalEntry = isLocal;
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		
		out.writeBoolean(isMaterialized);
		out.writeUTF(collectionId == null ? "" : collectionId);		
		out.writeObject(Cachestate);
		out.writeBoolean(isLocalEntry);
		out.writeLong(cache_timestamp == null ? 0 : cache_timestamp);
		out.writeInt(arePropertiesUnderContent);
		out.writeUTF(content_type);		
		
		out.flush();
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		
		try {
			// Reads fields in the same order writeExternal wrote them, after the parent's part.
			// The schema is not restored.
			super.readExternal(in);			
			 isMaterialized= in.readBoolean();
			 collectionId=in.readUTF();				 
			 Cachestate=(cacheState) in.readObject();
			 isLocalEntry=in.readBoolean();
			 cache_timestamp=in.readLong();
			 arePropertiesUnderContent=in.readInt();
			 content_type=in.readUTF();			
		} catch (ParseException e) {
			e.printStackTrace();
			throw new IOException(e.toString());
		}
	}
	
	@Override
	public ODataEntry clone() throws CloneNotSupportedException{			
		// The parent document is cloned through super.clone. The fields of this class are then
		// copied by assignment, so the clone shares the same schema, jsonObject and cache-state
		// references as the original.
		ODataEntry clone = new ODataEntry((ParserDocument)super.clone(),schema);		
		clone.arePropertiesUnderContent = this.arePropertiesUnderContent;
		clone.cache_timestamp = this.cache_timestamp;			
		clone.Cachestate = this.Cachestate;
		clone.collectionId = this.collectionId;
		clone.content_type = this.content_type;
		clone.isLocalEntry = this.isLocalEntry;
		clone.isMaterialized = this.isMaterialized;
		clone.jsonObject = this.jsonObject;
		clone.schema =this.schema ;
		return clone;
	}


}
