package com.sap.mobile.lib.sdmparser;

import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.ParseException;

public class SDMODataEntry extends SDMParserDocument implements ISDMODataEntry {

    private static final long serialVersionUID = 3787802137845681728L;

    protected static final String FILTER = "$filter"; //$NON-NLS-1$
    protected static final String FILTER_EQ = " eq "; //$NON-NLS-1$
    protected static final String FILTER_AND = " and "; //$NON-NLS-1$

    /** Standard value representing the state when some condition resolves to the 'true' */
    protected static final int TRUE = 1;
    /** Standard value representing the state when some condition resolves to the 'false' */
    protected static final int FALSE = -1;
    /** Standard value representing the state when some condition wasn't tested */
    protected static final int NOT_TESTED = 0;

    protected ISDMODataSchema schema;
    protected String collectionId;
    /**
     * Tri-state cache: NOT_TESTED until the first lookup, then TRUE if properties sit under atom
     * content, FALSE if m:properties is a direct child of the entry. Only putDocument resets it.
     */
    private int arePropertiesUnderContent = NOT_TESTED;
    
    private String content_type = "application/atom+xml;type=entry";

    public SDMODataEntry() {
		super("entry"); //$NON-NLS-1$
		// The element name takes the prefix registered for the Atom namespace in prefixMapping.
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
		setElementName(prefix + ":" + "entry"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected SDMODataEntry(int[] elementName, String[] attributeName) {
    	super(elementName, attributeName);
    }

    public SDMODataEntry(ISDMODataSchema schema) {
    	this();
    	this.schema = schema;
    }    
    
    public SDMODataEntry(SDMParserDocument document) {
    	super(document);
    }

    public SDMODataEntry(SDMParserDocument document, ISDMODataSchema schema) {
    	this(document);
    	this.schema = schema;
    }
    
    
	/**
	 * Gets the Entity-Tag of the resource.
	 * 
	 * @return the etag of the resource
	 */
    public String getEtag() {
    	return getAttribute("m:etag"); //$NON-NLS-1$
    }

	/**
	 * Gets the name of the collection to which the resource belongs
	 * 
	 * @return the name of the collection to which the resource belongs
	 */
    public String getCollectionId() {
    	// This is parsed lazily from the id. If the entry has no id, the value stays null and
    	// parsing is retried on every call.
    	if (collectionId == null) {
    		parseCollectionId();
    	}
    	return collectionId;
    }

	/**
	 * Sets the collection name of this resource.
	 * 
	 * @param collectionId
	 */
    public void setCollectionId(String collectionId) {
    	this.collectionId = collectionId;
    }


	/**
	 * Gets the URL identifying this resource.
	 * 
	 * @return the URL identifying this resource
	 */
    public String getId() {
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	return getValue(prefix + ":" + "id"); //$NON-NLS-1$ //$NON-NLS-2$
    }

	/**
	 * Sets the URL identifying this resource.
	 * 
	 * @param id the ID to set
	 */
    public void putId(String id) {
    	if (id == null) {
    		throw new IllegalArgumentException("Argument 'id' must not be null."); //$NON-NLS-1$
    	}
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	putValue(id, prefix + ":" + "id"); //$NON-NLS-1$ //$NON-NLS-2$
    }


	/**
	 * Gets the title of the resource.
	 * 
	 * @return title of the resource
	 */
    public String getTitle() {
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	return getValue(prefix + ":" + "title"); //$NON-NLS-1$ //$NON-NLS-2$
    }


	/**
	 * Returns descriptive text of the resource.
	 * 
	 * @return the summary of the resource
	 */
    public String getSummary() {
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	return getValue(prefix + ":" + "summary"); //$NON-NLS-1$ //$NON-NLS-2$
    }


	/**
	 * Gets the first XML element which contains properties of the resource.
	 * 
	 * @return the first XML element which contains properties of the resource
	 */
    public ISDMParserDocument getPropertiesDocument() {

    	String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata"); //$NON-NLS-1$

    	// The first call probes content/properties once and records the result. Later calls go
    	// straight to the layout that was found. When the nested form is missing, the direct
    	// m:properties child is used, which may also be null.
    	if (arePropertiesUnderContent == NOT_TESTED) {
    		SDMParserDocument document = getDocument(atomPrefix + ":" + "content", mPrefix + ":" + "properties"); //$NON-NLS-1$ //$NON-NLS-2$
    		if (document != null) {
    			arePropertiesUnderContent =  TRUE;
    			return document;
    		}
    		arePropertiesUnderContent = FALSE;
    	} 

    	if (arePropertiesUnderContent == TRUE) {
    		return getDocument(atomPrefix + ":" + "content", mPrefix + ":" + "properties"); //$NON-NLS-1$ //$NON-NLS-2$
    	} 

    	return getDocument(mPrefix + ":" + "properties"); //$NON-NLS-1$		
    }


	/**
	 * Gets the values of the properties identified by the specified collection of paths.
	 * 
	 * @param propertyPathes collection of property paths
	 * @return the values of properties
	 */
    public List<String> getPropertyValues(List<String[]> propertyPathes) {

    	List<String> resultList = new ArrayList<String>();
    	
    	ISDMParserDocument propertiesDocument = getPropertiesDocument();

    	// Null or empty paths are skipped without adding a placeholder. The result can therefore
    	// be shorter than the input, and its positions need not match the input's.
    	for (String[] propertyPath : propertyPathes) {
    		if (propertyPath != null && propertyPath.length != 0) {
    			resultList.add(propertiesDocument == null ? null : propertiesDocument.getValue(propertyPath));
    		}
    	}

    	return resultList;
    }


	/**
	 * Gets the value of the property identified by the specified path.
	 * 
	 * @param propertyPath property path
	 * @return the value of the property
	 */
    public String getPropertyValue(String... propertyPath) {

    	if (propertyPath == null) {
    		throw new IllegalArgumentException("Argument 'propertyPath' must not be null."); //$NON-NLS-1$
    	}
    	
    	if (propertyPath.length == 0) {
    		throw new IllegalArgumentException("Argument 'propertyPath' must contain at least one property name."); //$NON-NLS-1$
    	}
    	
    	String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata"); //$NON-NLS-1$

    	int propertyPathLength = propertyPath.length;

    	String[] propertyDocumentPath;

       	// This shares the layout cache with getPropertiesDocument, so whichever runs first decides
       	// the path prefix for both.
       	if (arePropertiesUnderContent == NOT_TESTED) {
    		SDMParserDocument testPropertiesDocument = getDocument(atomPrefix + ":" + "content", mPrefix + ":" + "properties"); //$NON-NLS-1$ //$NON-NLS-2$
    		arePropertiesUnderContent = testPropertiesDocument != null ? TRUE : FALSE;
    	}

       	// The caller's path is made relative to the properties element. For example,
       	// {"Address","City"} becomes {<atom>:content, <m>:properties, "Address", "City"} when
       	// nested, or {<m>:properties, "Address", "City"} when not.
       	if (arePropertiesUnderContent == TRUE) {
        		propertyDocumentPath = new String[propertyPathLength + 2];
        		propertyDocumentPath[0] = atomPrefix + ":" + "content"; //$NON-NLS-1$
        		propertyDocumentPath[1] = mPrefix + ":" + "properties"; //$NON-NLS-1$
        		System.arraycopy(propertyPath, 0, propertyDocumentPath, 2, propertyPathLength);    		
        } else {
        		propertyDocumentPath = new String[propertyPathLength + 1];
        		propertyDocumentPath[0] = mPrefix + ":" + "properties"; //$NON-NLS-1$
        		System.arraycopy(propertyPath, 0, propertyDocumentPath, 1, propertyPathLength);            	
        } 

    	return getValue(propertyDocumentPath);
    }

    @SuppressWarnings("unchecked")
    public <T> T getPropertyValueParsed(String... propertyPath)
    		throws ClassCastException {

    	if (propertyPath == null) {
    		throw new IllegalArgumentException("Argument 'propertyPath' must not be null!"); //$NON-NLS-1$
    	}

    	int pathLength = propertyPath.length;

    	if (pathLength == 0) {
    		throw new IllegalArgumentException("Argument 'propertyPath' must not be empty!"); //$NON-NLS-1$
    	}

    	String propertyValue = getPropertyValue(propertyPath);

    	// A missing value returns null before any schema lookup, so an entry without a schema can
    	// still yield null here.
    	if (propertyValue == null) {
    		return null;
    	}

    	String propertyName = propertyPath[0];

    	if (propertyName == null) {
    		throw new IllegalArgumentException("Argument 'propertyPath' must contain null!"); //$NON-NLS-1$
    	}

    	if (schema == null) {
    		throw new IllegalAccessError("Invalid state, schema is not set for the entry."); //$NON-NLS-1$
    	}

		ISDMODataEntityType entityType = schema.getEntityTypeForCollection(getCollectionId());

		if (entityType == null) {
			throw new IllegalAccessError("Invalid state, invalid schema or collectionId is set for the entry."); //$NON-NLS-1$
		}

		ISDMODataProperty property = entityType.getProperty(propertyName);

		if (property == null) {
			return null;
		}

		fillPropertyData(property);

		// Segments after the first are resolved through the child property data that
		// fillPropertyData attached. An unknown segment returns null rather than throwing.
		for (int i = 1; i < pathLength; i++) {
			propertyName = propertyPath[i];
			if (propertyName == null) {
				throw new IllegalArgumentException("Argument 'propertyPath' must contain null!"); //$NON-NLS-1$
			}
			property = property.getChildPropertyData(propertyName);
			if (property == null) {
				return null;
			}
		}

		// A complex property is returned as the ISDMODataProperty itself, filled with child data,
		// rather than as a parsed value.
		if (property.isComplex()) {
			return (T) property;
		}

		String propertyType = property.getType();

		if (propertyType == null) {
			return (T) propertyValue;
		}

		// Type names are matched case-insensitively with an optional "Edm." prefix, so "Edm.Int32"
		// becomes "INT32".
		propertyType = propertyType.toUpperCase();

		if (propertyType.startsWith("EDM.")) { //$NON-NLS-1$
			propertyType = propertyType.substring("EDM.".length()); //$NON-NLS-1$
		}

		try {
			// A name that is not an EDMSIMPLETYPES constant makes valueOf throw. That exception,
			// like every parse failure below, is turned into the ClassCastException at the end.
			switch (EDMSIMPLETYPES.valueOf(propertyType)) {
			case BOOLEAN:
				return (T) Boolean.valueOf(Boolean.parseBoolean(propertyValue));
			case BYTE:
			case SBYTE:
				return (T) Byte.valueOf(Byte.parseByte(propertyValue));
			case BINARY:
				return (T) propertyValue.getBytes();
			case DATETIME: {
				// Patterns are tried in order and the first one that parses wins. Failures inside
				// the loop are swallowed so the next pattern can be tried.
				for (String datePattern : EDMDATETIME_PATTERNS) {
					try {
						DateFormat dateFormatter = new SimpleDateFormat(datePattern);
						return (T) dateFormatter.parse(propertyValue);
					} catch (Exception e) {
					}
				}
				throw new ParseException("DateTime value could not be parsed."); //$NON-NLS-1$
			}
			case DATETIMEOFFSET: {
				for (String datePattern : EDMDATETIMEOFFSET_PATTERNS) {
					try {
						DateFormat dateFormatter = new SimpleDateFormat(datePattern);
						return (T) dateFormatter.parse(propertyValue);
					} catch (Exception e) {
					}
				}
				throw new ParseException("DateTimeOffset value could not be parsed."); //$NON-NLS-1$
			}
			case DECIMAL:
				return (T) new BigDecimal(propertyValue);
			case DOUBLE:
				return (T) Double.valueOf(Double.parseDouble(propertyValue));
			case SINGLE:
			case FLOAT:
				return (T) Float.valueOf(Float.parseFloat(propertyValue));
			case INT16:
				return (T) Short.valueOf(Short.parseShort(propertyValue));
			case INT32:
				return (T) Integer.valueOf(Integer.parseInt(propertyValue));
			case INT64:
				return (T) Long.valueOf(Long.parseLong(propertyValue));
			case TIME:
				// Edm.Time is an ISO 8601 duration, returned as milliseconds
				return (T) Long.valueOf(parseEdmTime(propertyValue));
			default:
				return (T) propertyValue;
			}
		} catch (Exception e) {
			throw new ClassCastException("Property value could not cast to the expected type"); //$NON-NLS-1$
		}

    }    
    
    /**
     * This returns the duration as milliseconds added to the epoch. For example, "PT1H30M" gives
     * 3600000 + 1800000 = 5400000. find() is not anchored, so the first "P" in the text starts the
     * match. Text without any "P" throws ParseException, and "P" alone yields 0.
     */
    protected long parseEdmTime(String value){
    	// Group numbers count every opening parenthesis. Groups 2, 4 and 6 are the year, month and
    	// day digits. Group 7 is the whole T part, and 9, 11 and 13 are its hour, minute and
    	// second digits. Group 15 is the digits after the decimal point.
    	String patternStr = "P((\\d+)Y)?((\\d+)M)?((\\d+)D)?(T((\\d+)H)?((\\d+)M)?((\\d+)(\\.(\\d+))?S)?)?";
		final int YEAR_GROUP = 2;
		final int MONTH_GROUP = 4;
		final int DAY_GROUP = 6;
		final int HOUR_GROUP = 9;
		final int MINUTE_GROUP = 11;
		final int SECONDS_GROUP = 13;
		final int MILLISECONDS_GROUP = 15;
		Date result = new Date(0);
		
		Pattern pat = Pattern.compile(patternStr);
		Matcher match = pat.matcher(value);

		if (match.find()) {
			String year = match.group(YEAR_GROUP);
			String month = match.group(MONTH_GROUP);
			String day = match.group(DAY_GROUP);
			String hour = match.group(HOUR_GROUP);
			String minute = match.group(MINUTE_GROUP);
			String second = match.group(SECONDS_GROUP);
			String millisecond = match.group(MILLISECONDS_GROUP);
			if (millisecond != null) {
				millisecond = (millisecond + "00").substring(0, 3); //$NON-NLS-1$
			}
			// Each field is added through a Calendar in the default time zone. Years, months and
			// days therefore follow calendar lengths rather than fixed millisecond counts.
			result = addToDateField(result, Calendar.YEAR, year);
			result = addToDateField(result, Calendar.MONTH, month);
			result = addToDateField(result, Calendar.DAY_OF_MONTH, day);
			result = addToDateField(result, Calendar.HOUR_OF_DAY, hour);
			result = addToDateField(result, Calendar.MINUTE, minute);
			result = addToDateField(result, Calendar.SECOND, second);
			result = addToDateField(result, Calendar.MILLISECOND, millisecond);
			return result.getTime();
		} else {
			throw new ParseException();
		}

	}

	/**
	 * A null or empty group means the field was absent, and the date is returned unchanged. A
	 * digit run too large for an int makes parseInt fail, which is rethrown as ParseException.
	 */
	private static Date addToDateField(Date date, int fieldId, String value) {
		if (value != null && value.length()>0) {
			try {
				int val = Integer.parseInt(value);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(fieldId, val);
				return cal.getTime();
			} catch (Exception ex) {
				throw new ParseException();
			}
		} else {
			return date;
		}
	}


	/**
	 * Gets the values of all properties of the resource.
	 * 
	 * @return the values all properties of the resource
	 */
    public Map<String, String> getPropertyValues() {

    	List<ISDMODataProperty> properties = getPropertiesData();
    	Map<String, String> resultMap = new HashMap<String, String>();

    	for (ISDMODataProperty property : properties) {
    		addPropertyValues(property, resultMap, ""); //$NON-NLS-1$
    	}

    	return resultMap;
    }


	/**
	 * Stores recursively property values in the specified map.
	 * 
	 * @param property property data
	 * @param values map for property values
	 * @param pathString string of the property path
	 */
    protected void addPropertyValues(ISDMODataProperty property, Map<String, String> values, String pathString) {

    	// Nested names are joined with a single space, so Address/City becomes the key "Address
    	// City". A later property with the same joined name overwrites the earlier one.
    	if (pathString.length() > 0) {
    		pathString += " "; //$NON-NLS-1$
    	}
    	pathString += property.getName();

    	if (!property.isComplex()) {
    		values.put(pathString, property.getValue());
    		return;
    	}

    	for (ISDMODataProperty childProperty : property.getChildPropertiesData()) {
    		addPropertyValues(childProperty, values,pathString);
    	}
    }


	/**
	 * Gets the values of all properties which are key properties in the collection of resource.
	 * 
	 * @return the values of the key properties of the resource
	 */
    public Map<String, String> getKeyPropertyValues() {

    	// This returns an empty map rather than throwing when there is no schema or the collection
    	// has no known entity type.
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
		Map<String, String> resultMap = new HashMap<String, String>();
		for (String keypropertyName : keyPropertyNames) {
			resultMap.put(keypropertyName, getPropertyValue(keypropertyName));
		}

    	return resultMap;
    }

    
	/**
	 * Constructs the URL which uses all resource's key properties to identify the resource
	 * <br/> Example: "colection?$filter=AppID eq '12345' and ObjectID eq '67890'"
	 * 
	 * @return the filter URL identifying the resource
	 */
    public String getFilterUrl() {

		// This requires a schema whose service document is set. Only a slash is inserted between
		// the base URL and the collection.
		String baseUrl = schema.getServiceDocument().getBaseUrl();
		StringBuffer stringBuffer = new StringBuffer(baseUrl);

		if (!baseUrl.endsWith("/")) { //$NON-NLS-1$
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
			if (value == null) {
				value = "null"; //$NON-NLS-1$
			}
			if (first) {
				first = false;
			} else {
				stringBuffer.append(FILTER_AND);
			}
			// single quotes inside an OData string literal are escaped by doubling them
			stringBuffer.append(key).append(FILTER_EQ).append('\'').append(value.replace("'", "''")).append('\''); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return stringBuffer.toString();
    }


	/**
	 * Gets the data of the resource's properties.
	 * 
	 * @return the data of the resource's properties
	 */
    public List<ISDMODataProperty> getPropertiesData() {
    	
    	if (schema == null) {
    		throw new IllegalArgumentException("SDMOData schema should be set by setSchema method to use this method"); //$NON-NLS-1$
    	}
    	
    	if (collectionId == null) {
    		parseCollectionId();
    	}
    
    	if (schema == null || collectionId == null) {
    		return new ArrayList<ISDMODataProperty>();
    	}

		ISDMODataEntityType entityType = schema.getEntityTypeForCollection(collectionId);

		if (entityType == null) {
			return new ArrayList<ISDMODataProperty>();
		}

		List<ISDMODataProperty> properties = entityType.getProperties();

	    // Values are written into the property objects that the entity type returns, and those
	    // same objects are returned.
	    for (ISDMODataProperty property : properties) {
	    	fillPropertyData(property);
	    }

		return properties;
    }
    

	/**
	 * Gets the data of the resource's properties which are marked by the requested attribute value
	 * 
	 * @param attributeName the symbolic name of the attribute
	 * @param attributeValue the value of the attribute
	 * @return the data of the resource's properties
	 */
    public List<ISDMODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue) {
    	return getPropertiesDataWithAttribute(attributeName, attributeValue, false);
    }

    /**
	 * Gets the data of the resource's properties which are marked by requested attribute
	 * 
	 * @param attributeName the QName of the attribute
	 * @param attributeValue the value of the attribute
	 * @param addByDefault 
	 * @return the data of the resource's properties
	 */
    public List<ISDMODataProperty> getPropertiesDataWithAttribute(String attributeName, String attributeValue, boolean addByDefault) {
    	
    	if (attributeName == null) {
    		throw new IllegalArgumentException("Argument 'attributeName' must not be null."); //$NON-NLS-1$
    	}
    	
    	if (attributeValue == null) {
    		throw new IllegalArgumentException("Argument 'attributeValue' must not be null."); //$NON-NLS-1$
    	}

    	if (schema == null) {
    		throw new IllegalArgumentException("SDMOData schema should be set by setSchema method to use this method"); //$NON-NLS-1$
    	}

    	if (collectionId == null) {
    		parseCollectionId();
    	}
    
    	if (schema == null || collectionId == null) {
    		return new ArrayList<ISDMODataProperty>();
    	}

		ISDMODataEntityType entityType = schema.getEntityTypeForCollection(collectionId);

		// An unknown entity type returns null here, while an unparseable collection id returns an
		// empty list, so callers must handle both.
		if (entityType == null) {
			return null;
		}

		List<ISDMODataProperty> properties = entityType.getProperties();

		List<ISDMODataProperty> complexTypeProperties = new ArrayList<ISDMODataProperty>();

		for (int i = 0; i < properties.size(); i++) {
			ISDMODataProperty property = properties.get(i);
			// Attribute values are compared ignoring case, so "TRUE" and "true" both match.
			String propertyAttributeValue = property.getAttribute(attributeName);
			if (attributeValue.equalsIgnoreCase(propertyAttributeValue) && (!addByDefault || propertyAttributeValue != null)) {
				if (property.isComplex()) {
					fillPropertyDataWithAttribute(property, attributeName, attributeValue, true);
				}
				complexTypeProperties.add(property);
			}
		}

		return complexTypeProperties;
    }

	
	/**
	 * Recursively fills data for the properties which are marked by the specified attribute
	 * 
	 * @param property to fill the data in
	 * @param attributeName the symbolic name of the attribute
     * @param attributeValue the value of the attribute
     * @param addByefault
     * @param path optional parent's path
	 */
	@SuppressWarnings("unused")
	protected void fillPropertyDataWithAttribute(ISDMODataProperty property, String attributeName, String attributeValue, boolean addByefault, String... path) {
    	
    	int pathLength = path.length;
    	String[] newPath = new String[pathLength + 1];
    	System.arraycopy(path, 0, newPath, 0, pathLength);

		if (!property.isComplex()) {
			newPath[pathLength] = property.getName();
			property.setValue(getPropertyValue(newPath));
			return;
		}
    	
	    ISDMODataComplexType complexType = schema.getComplexType(property.getType());

		if (complexType == null) {
			return;
		}
	    
		String typeName = complexType.getName();

		if (typeName == null) {
			return;
		}

		newPath[pathLength] = property.getName();

		List<ISDMODataProperty> complexTypeProperties = complexType.getProperties();
		// Unfilled children attached by the entity type are dropped; the filled ones replace them.
		property.setDocuments(Arrays.asList(new ISDMParserDocument[property.getDocuments("Property").size()]), "Property");

		for (int i = 0, complexPropertiesLength = complexTypeProperties.size(); i < complexPropertiesLength; i++) {
			ISDMODataProperty complexProperty = complexTypeProperties.get(i);

			// Simple children are filled only when their attribute matches, or when it is absent
			// and addByefault is set. Complex children are always descended into, and every child
			// is attached to the parent whether or not it was filled.
			if (!complexProperty.isComplex()) {
				String propertyAttributeValue = complexProperty.getAttribute(attributeName);
				if (!attributeValue.equalsIgnoreCase(propertyAttributeValue) && !(addByefault && propertyAttributeValue == null)) {
					property.putChildPropertyData(complexProperty);
					continue;
				}
			}
			fillPropertyDataWithAttribute(complexProperty, attributeName, attributeValue, addByefault, newPath);
			property.putChildPropertyData(complexProperty);
		}
		
		return;
	}


	/**
	 * Recursively fills data for the specified property
	 * 
	 * @param property data to fill
	 * @param path optional path of the property
	 */
    protected void fillPropertyData(ISDMODataProperty property, String... path) {
    	
    	int pathLength = path.length;
    	String[] newPath = new String[pathLength + 1];
    	System.arraycopy(path, 0, newPath, 0, pathLength);
    	// The path is built from property names from the root down. For example, Address
    	// containing City is read via {"Address","City"}.
    	newPath[pathLength] = property.getName();

    	if (!property.isComplex()) {
    		property.setValue(getPropertyValue(newPath));
    		return;
		}
    	
		// A complex property whose type is not in the schema is left without child data.
		ISDMODataComplexType complexType = schema.getComplexType(property.getType());

		if (complexType == null) {
			return;
		}
    	
		List<ISDMODataProperty> complexTypeProperties = complexType.getProperties();
		// Unfilled children attached by the entity type are dropped; the filled ones replace them.
		property.setDocuments(Arrays.asList(new ISDMParserDocument[property.getDocuments("Property").size()]), "Property");

		for (ISDMODataProperty complexProperty : complexTypeProperties) {
			fillPropertyData(complexProperty, newPath);
    		property.putChildPropertyData(complexProperty);
    	}
    }


	/**
	 * Gets binding information specified by 'atom:link' elements
	 * 
	 * @return the binding information
	 */
    public List<ISDMODataLink> getLinks() {

		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	List<ISDMParserDocument> linkDocuments = getDocuments(prefix + ":" + "link"); //$NON-NLS-1$ //$NON-NLS-2$

    	List<ISDMODataLink> links = new ArrayList<ISDMODataLink>();

    	String baseUrl = schema.getServiceDocument().getBaseUrl();

    	for (ISDMParserDocument linkDocument : linkDocuments) {
    		SDMODataLink link = new SDMODataLink((SDMParserDocument) linkDocument);
    		link.setBaseUrl(baseUrl);
    		links.add(link);
    	}

    	return links;
    }


	/**
	 * Gets data about icons of this resource
	 * 
	 * @return data about icons of this resource
	 */
    public List<ISDMODataIcon> getIcons() {

		String prefix = prefixMapping.get("http://www.sap.com/Protocols/SAPData"); //$NON-NLS-1$
		List<ISDMParserDocument> iconDocuments = getDocuments(prefix + ":" + "icon"); //$NON-NLS-1$ //$NON-NLS-2$

    	List<ISDMODataIcon> icons = new ArrayList<ISDMODataIcon>();

    	String baseUrl = schema.getServiceDocument().getBaseUrl();

    	for (ISDMParserDocument iconDocument : iconDocuments) {
    		SDMODataIcon icon = new SDMODataIcon((SDMParserDocument) iconDocument);
    		icon.setBaseUrl(baseUrl);
    		icons.add(icon);
    	}

    	return icons;
    }


	/**
	 * Gets binding information for the a navigation link specified by the name of the resource collection
	 * 
	 * @return the binding information for the a navigation link 
	 */
    public List<ISDMODataLink> getRelatedDataLinks() {

    	String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	List<ISDMParserDocument> linkDocuments = getDocuments(prefix + ":" + "link"); //$NON-NLS-1$ //$NON-NLS-2$

    	List<ISDMODataLink> links = new ArrayList<ISDMODataLink>();

    	String baseUrl = schema.getServiceDocument().getBaseUrl();

    	for (ISDMParserDocument linkDocument : linkDocuments) {
    		SDMODataLink link = new SDMODataLink((SDMParserDocument) linkDocument);
    		String rel = link.getRel();
    		if (rel == null || !rel.contains("/related/")) { //$NON-NLS-1$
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
	 * Gets binding information for all named actions that can be performed on the resource
	 * 
	 * @return binding information for all named actions that can be performed on the resource
	 */
    public List<ISDMODataLink> getActionLinks() {

		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	String sapPrefix = prefixMapping.get("http://www.sap.com/Protocols/SAPData"); //$NON-NLS-1$
		// Only link elements whose sap:semantics attribute is "action" are returned.
		List<ISDMParserDocument> linkDocuments = getDocumentsWithAttribute(sapPrefix + ":" + "semantics", "action", atomPrefix + ":" + "link"); //$NON-NLS-1$ //$NON-NLS-2$
    	
    	List<ISDMODataLink> links = new ArrayList<ISDMODataLink>();

    	String baseUrl = schema.getServiceDocument().getBaseUrl();

    	for (ISDMParserDocument linkDocument : linkDocuments) {
    		SDMODataLink link = new SDMODataLink((SDMParserDocument) linkDocument);
    		link.setBaseUrl(baseUrl);
    		links.add(link);
    	}

    	return links;
    }


	/**
	 * Gets descriptor of the binding information of the target collection for the specified link
	 * 
	 * @param link for which requested the descriptor of the binding information of the target collection
	 * @return the descriptor of the binding information of the target collection for the specified link
	 */
    protected String resolveTargetCollection(ISDMODataLink link) {
    	
    	String rel = link.getRel();

    	if (rel == null || !rel.contains("/related/")) { //$NON-NLS-1$
    		return null;
    	}

    	int lastSlashIndex = rel.lastIndexOf('/');

    	if (lastSlashIndex < 0 || lastSlashIndex >= rel.length() - 1) {
    		return null;
    	}

    	// The navigation property name is the text after the last slash, so ".../related/Items"
    	// gives "Items". A rel ending in a slash returns null, and the link is not updated.
    	String navigationPropertyName = rel.substring(lastSlashIndex + 1);

    	String targetCollectionId = schema.getTargetCollectionIdForNavigationProperty(getCollectionId(), navigationPropertyName);
		link.setTargetCollectionId(targetCollectionId);

    	return targetCollectionId;
    }


	/**
	 * Gets the link that refers to the current resource.
	 * 
	 * @return the link that refers to the current resource
	 */
    public ISDMODataLink getSelfLink() {

		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	List<ISDMParserDocument> linkDocuments = getDocuments(prefix + ":" + "link"); //$NON-NLS-1$ //$NON-NLS-2$
    	String baseUrl = schema.getServiceDocument().getBaseUrl();
    	
    	// A "self" link anywhere in the list takes precedence over "edit". That is why there are
    	// two passes rather than one. Both matches ignore case.
    	for (ISDMParserDocument linkDocument : linkDocuments) {
    		SDMODataLink link = new SDMODataLink((SDMParserDocument) linkDocument);
    		String rel = link.getRel();
    		if (rel != null && rel.equalsIgnoreCase("self")) { //$NON-NLS-1$
    			link.setBaseUrl(baseUrl);
    			return link;
    		}
    	} 

    	for (ISDMParserDocument linkDocument : linkDocuments) {
    		SDMODataLink link = new SDMODataLink((SDMParserDocument) linkDocument);
    		String rel = link.getRel();
    		if (rel != null && rel.equalsIgnoreCase("edit")) { //$NON-NLS-1$
    			link.setBaseUrl(baseUrl);
    			return link;
    		}
    	}
    	return null;
    }


	/**
	 * Gets the subscription link of the current entry.
	 * 
	 * @return the subscription link of the current entry
	 */
    public ISDMODataLink getSubscriptionLink() {

		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	List<ISDMParserDocument> linkDocuments = getDocuments(prefix + ":" + "link"); //$NON-NLS-1$ //$NON-NLS-2$
    	String baseUrl = schema.getServiceDocument().getBaseUrl();

    	for (ISDMParserDocument linkDocument : linkDocuments) {
    		SDMODataLink link = new SDMODataLink((SDMParserDocument) linkDocument);
    		String rel = link.getRel();
    		// This matches on the suffix only, so any rel URI ending in "rel#subscribe" qualifies.
    		if (rel != null && rel.endsWith("rel#subscribe")) { //$NON-NLS-1$
    			link.setBaseUrl(baseUrl);
    			return link;
    		}
    	} 

    	return null;
    }


	/**
	 * Gets the date and time when the resource was last modified.
	 * 
	 * @return the date and time when the resource was last modified
	 */
    public Date getLastUpdated() {

    	String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
		String dateString = getValue(prefix + ":" + "updated"); //$NON-NLS-1$ //$NON-NLS-2$
    	if (dateString == null) {
    		return null;
    	}

    	// The same patterns as Edm.DateTime are tried in order. This returns null when the element
    	// is missing or no pattern parses.
    	for (String datePattern : EDMDATETIME_PATTERNS) {
    		try {
				DateFormat dateFormatter = new SimpleDateFormat(datePattern);
        		return dateFormatter.parse(dateString);
    		} catch (Exception e) {
    		}
    	}

    	return null;
    }


	/**
	 * Gets additional information about the author of the resource. 
	 * 
	 * @return the additional information about the author of the resource
	 */
    public String getAuthorName() {
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	return getValue(prefix + ":" + "author", prefix + ":" + "name"); //$NON-NLS-1$ //$NON-NLS-2$
    }

	/**
	 * Sets the title of the resource.
	 * 
	 * @param title of the resource
	 */
    public void setTitle(String title) {
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	putValue(title, prefix + ":" + "title"); //$NON-NLS-1$ //$NON-NLS-2$
    }


	/**
	 * Sets descriptive text of the resource.
	 * 
	 * @param summary of the resource
	 */
    public void setSummary(String summary) {
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	putValue(summary, prefix + ":" + "summary"); //$NON-NLS-1$ //$NON-NLS-2$
    }


	/**
	 * Sets additional information about the author of the resource.
	 * 
	 * @param authorName
	 */
    public void setAuthorName(String authorName) {
		String prefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	putValue(authorName, prefix + ":" + "author" , prefix + ":" + "name"); //$NON-NLS-1$ //$NON-NLS-2$
    }

	/**
	 * Stores the value of the property that is specified by parameter name
	 * 
	 * @param propertyName the name of property 
	 * @param propertyValue the value of the property
	 */
    public void putPropertyValue(String propertyName, String propertyValue) {
    	putPropertyValue(propertyName, propertyValue, true);
    }

    /**
	 * Save value in the link containing the edm property element
	 * 
	 * @param propertyName the name of the property 
	 * @param propertyValue the value of the property
	 * @param useDefaultPrefix flag is using default namespace prefix
	 */
    public void putPropertyValue(String propertyName, String propertyValue, boolean useDefaultPrefix) {

    	if (propertyName == null) {
    		throw new IllegalArgumentException("Argument 'propertyName' must not be null."); //$NON-NLS-1$
    	}

    	if (propertyValue == null) {
    		throw new IllegalArgumentException("Argument 'propertyValue' must not be null."); //$NON-NLS-1$
    	}

    	if (useDefaultPrefix) {
	    	// A name that already contains a colon is taken as prefixed and left as it is.
	    	int prefixSeparatorPosition = propertyName.indexOf(":");
	    	if (prefixSeparatorPosition < 0) {
	    		String dataServiceNSPrefx = getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices"); //$NON-NLS-1$
		    	propertyName = dataServiceNSPrefx + ":" + propertyName; //$NON-NLS-1$
		    }
    	}
			String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
	    	String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata"); //$NON-NLS-1$
	    		
    		// An existing top-level m:properties element is written into directly. Otherwise the
    		// value goes under atom content, and the content type attribute is set so the element
    		// is marked as an entry.
    		SDMParserDocument testPropertiesDocument = getDocument(mPrefix + ":" + "properties"); //$NON-NLS-1$
    		if(testPropertiesDocument != null){
    			putValue(propertyValue, mPrefix + ":" + "properties" , propertyName);    			
    		}
    		else{
   	    	 	putValue(propertyValue,  atomPrefix + ":" + "content", mPrefix + ":" + "properties" , propertyName);
    	    	 	putAttribute(content_type, atomPrefix + ":" + "content", "type");
    		}
    }
    
    public void putComplexPropertyValue(String PropertyValue, String... propertyName) {

    	if (propertyName == null) {
    		throw new IllegalArgumentException("Argument 'propertyName' must not be null."); //$NON-NLS-1$
    	}

    	if (PropertyValue == null) {
    		throw new IllegalArgumentException("Argument 'propertyValue' must not be null."); //$NON-NLS-1$
    	}

	    	
		getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices"); //$NON-NLS-1$
		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom"); //$NON-NLS-1$
    	String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata"); //$NON-NLS-1$
    	
		SDMParserDocument testPropertiesDocument = getDocument(mPrefix + ":" + "properties"); //$NON-NLS-1$
		int length = propertyName.length;
		int i = 0;

		ArrayList<String> properties = new ArrayList<String>();          
		
		if(testPropertiesDocument != null){
			properties.add(mPrefix + ":"  + "properties");	    			
		}
		else{
			properties.add(atomPrefix + ":" + "content");
			properties.add(mPrefix + ":"  + "properties");
			putAttribute(content_type, atomPrefix + ":" + "content", "type");
		}

		for(String property : propertyName)
		{
			// Any segment whose name contains "content" or "properties" anywhere is dropped,
			// because the properties container is already prepended above. A property named, for
			// example, "contentSize" is skipped too.
			if(property.indexOf("content") < 0 && property.indexOf("properties") < 0)
			{
		    	// Segments without a prefix get the data services namespace prefix, matching
		    	// putPropertyValue.
		    	int prefixSeparatorPosition = property.indexOf(":");
		    	if (prefixSeparatorPosition < 0) 
		    	{
		    		String dataServNSPrefx = getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices"); //$NON-NLS-1$
			    	property = dataServNSPrefx + ":" + property;
		        }
				properties.add(property);
			}
		}
        	
		String[] m_properties = new String[properties.size()];
		m_properties = properties.toArray(m_properties);
        
		putValue(PropertyValue, m_properties);
    }

    
	/**
	 * Parses the id property of the resource.
	 */
	protected void parseCollectionId() {

		String id = getId();

		if (id == null) {
			return;
		}

		// String.split drops trailing empty strings, so an id ending in "/" still yields its last
		// non-empty segment. An id consisting only of slashes yields no parts, and collectionId
		// stays null.
		String[] splittedId = id.split("/"); //$NON-NLS-1$

		int splittedLength = splittedId.length;

		if (splittedLength == 0) {
			return;
		}

		String lastSplitedPart = splittedId[splittedLength - 1];

		// The key predicate is cut off the last segment of the id. For example, ".../Orders('42')"
		// gives "Orders", and ".../Orders" gives "Orders".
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

	public void setSchema(ISDMODataSchema schema) {
		this.schema = schema;
	}

	@Override
    public void write(BufferedWriter writer) throws SDMPersistenceException {
		try {
			super.write(writer);
			// The collection id follows the document on its own line. read must consume it in the
			// same order. A null id is written as an empty line, which read turns back into
			// null.
			if (collectionId != null) {
				writer.write(collectionId);
			}
			writer.newLine();
		} catch (IOException e) {
			throw new SDMPersistenceException(254004,
				"Writing document has failed.", e);
		}
	}

	@Override
	public void read(BufferedReader reader) throws SDMPersistenceException {
		try {
			super.read(reader);
			// readLine returns null when the stream ends after the document.
			collectionId = reader.readLine();
			if (collectionId != null && collectionId.length() == 0) {
				collectionId = null;
			}
		} catch (IOException e) {
			throw new SDMPersistenceException(254005,
					"Reading document has failed.", e);
		}
	}

	public List<ISDMODataProperty> getGPVisibleInListPropertiesData() {
		String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer"); //$NON-NLS-1$
		return getPropertiesDataWithAttribute(gpPrefix + ":" + "visible-in-list", Boolean.TRUE.toString(), true); //$NON-NLS-1$ //$NON-NLS-2$
    }

	public List<ISDMODataProperty> getGPVisibleInDetailPropertiesData() {
		String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer"); //$NON-NLS-1$
		return getPropertiesDataWithAttribute(gpPrefix + ":" + "visible-in-detail", Boolean.TRUE.toString(), true); //$NON-NLS-1$ //$NON-NLS-2$
    }

	public List<ISDMODataProperty> getSAPSearchablePropertiesData() {
		String sapPrefix = getPrefix("http://www.sap.com/Protocols/SAPData"); //$NON-NLS-1$
		return getPropertiesDataWithAttribute(sapPrefix + ":" + "searchable", Boolean.TRUE.toString(), true); //$NON-NLS-1$ //$NON-NLS-2$
    }

	public List<ISDMODataProperty> getGPUseInSearchPropertiesData() {
		String gpPrefix = getPrefix("http://www.sap.com/Protocols/SAPData/GenericPlayer"); //$NON-NLS-1$
		return getPropertiesDataWithAttribute(gpPrefix + ":" + "use-in-search", Boolean.TRUE.toString(), true); //$NON-NLS-1$ //$NON-NLS-2$
    }

	@Override
	public void putDocument(ISDMParserDocument document, String... route) throws IllegalArgumentException {
		// The properties element's location is cached in arePropertiesUnderContent, and this
		// method can move or replace it, so the cache goes back to NOT_TESTED before the tree
		// changes. Without the reset, later reads could build paths for the old layout.
		arePropertiesUnderContent = NOT_TESTED; // the location of the properties has to be tested again
		super.putDocument(document, route);
	}
	
}
