package com.sap.mobile.lib.sdmcache;

import android.util.Log;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.sdmparser.ISDMLocalSchema;
import com.sap.mobile.lib.sdmparser.ISDMODataCollection;
import com.sap.mobile.lib.sdmparser.ISDMODataEntitySet;
import com.sap.mobile.lib.sdmparser.ISDMODataEntityType;
import com.sap.mobile.lib.sdmparser.ISDMODataEntry;
import com.sap.mobile.lib.sdmparser.ISDMODataProperty;
import com.sap.mobile.lib.sdmparser.ISDMODataSchema;
import com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument;
import com.sap.mobile.lib.sdmparser.ISDMParserDocument;
import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;
import com.sap.mobile.lib.supportability.BoundedBufferedReader;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.smp.client.version.cache.ComponentVersion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Default ISDMCache implementation which stores types under separate keys, most recently used elemnts returned first on enumeration. Elements can have keys arbitrary String values and can be handled by key or by Collection ID.
The cache structure can be persisted by write and read functions.
Entries are stored categorized in order to make retrieval more efficient.
 <p>
Search capability is supported. SArch attribute, search limit and default search strategy can be customized in the Preference object.
The search function is designed to work with ISDMODataEntry implementations which have been parsed from SAPData atom documents,
but general search cabailities are provided for non-SAPData Entry types
<p>
If object persistency is required, all elements of the cache must have a no argument constructor and must implement either ISDMParserDocument and
ISDMRecord. Schema and Service Document elements
* must always be ISDMParserDocument implementations.
 */
@Deprecated
public class SDMCache implements ISDMCache, ISDMPreferenceChangeListener, ISDMEntrySearch {
	/**
	 * A term equal to this text matches every entry in searchInEntry, which compares the same
	 * literal.
	 */
	public static final String  ALL_ENTRY_SEARCH_TERM                = "*";
	protected static final String   ENTRY_TYPE_ODATASBASEDOCUMENT          = "ENTRY_TYPE_ODATASBASEDOCUMENT";
	protected static final String   ENTRY_TYPE_ODATAENTRY                  = "TYPE_ODATAENTRY";
	protected static final String   ENTRY_KEY_ODATASERVICEDOCUMENT         = "ENTRY_KEY_ODATASERVICEDOCUMENT";
	protected static final String   ENTRY_KEY_ODATASCHEMA                  = "ENTRY_KEY_ODATASCHEMA";
	protected static final String   NON_SAPDATA_DOCUMENTS_HASHMAP_KEY      = "NON_SAPDATA_DOCUMENTS";

	static {
		Log.i("SDMCache", ComponentVersion.getAllInfo());
	}

	protected ISDMLogger            logger;
	protected String                mLogTag             = "SDMCache";
	protected ISDMEntrySearch       entrySearch         = this;
	protected ISDMPreferences       preferences;
	/**
	 * Limit per collection map, read by removeEldestEntry on every insert.
	 */
	protected int                   cacheCapacity       = 100;
	protected int                   maxSearchResult     = 25;
	/**
	 * Null means not yet resolved or reset by a preference change; it is rebuilt on the next
	 * search with a collection id.
	 */
	protected String                searchField         = null;

	protected int                   searchAlgorythm     = 3;

	protected long                  mPerformanceTime;                                  //ms
	protected long                  mTimerStart;
	/*
	* Implemented with key store and ordered delete in order to allow eviction and traversal test on same queue
	* Keys has names are stored in the same order as entries
	*/
	protected HashMap<String, Map<String, ISDMParserDocument>> collectionStore;

	protected ISDMODataServiceDocument      serviceDocument;
	protected ISDMODataSchema               schema;

    /**
     * Initializes a cache object with default parser for ISDMODataEntry objects
     * @param preferences sdmcache settings
     * @param logger cache logger
     */
	public SDMCache(ISDMPreferences preferences, ISDMLogger logger) {
		this(preferences, logger, null, null);
	}

    /**
     * Initializes the SDMCache object, using specified SDMOData service document and schema
     * This is the most memory-efficient initialization as ISDMODataSchema is initialized"as resources"
     * The ISDMODataSchema must have a reference to the related ISDMODataServiceDocument
     * @param preferences sdmcache settings
     * @param logger cache logger
     * @param serviceDocument SDMOData service document
     * @param schema SDMOData schema belonginf to the service document
     */
	public SDMCache(ISDMPreferences preferences, ISDMLogger logger, ISDMODataServiceDocument serviceDocument, ISDMODataSchema schema) {
		// logger is checked first because every later validation failure is logged through it.
		if (logger == null) {
			throw new IllegalArgumentException("Argument logger cannot be null");
		}
		this.logger = logger;

		collectionStore = new HashMap<String, Map<String, ISDMParserDocument>>();

		if (preferences == null) {
			logger.e(mLogTag,
					"Argument preferences cannot be null");
			throw new IllegalArgumentException("Argument preferences cannot be null");
		}
		this.preferences = preferences;
		// Listeners are registered before the values are read, so later changes reach
		// onPreferenceChanged.
		preferences.registerPreferenceChangeListener("SDM_CACHE_CAPACITY", this);
		preferences.registerPreferenceChangeListener("SDM_CACHE_MAX_SEARCH_RESULTS", this);
		preferences.registerPreferenceChangeListener("SDM_CACHE_PARSER_SEARCH_ATTRIBUTE", this);
		preferences.registerPreferenceChangeListener("SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS", this);

		// A preference that cannot be read as an int leaves the field default (capacity 100,
		// search limit 25).
		try {
			cacheCapacity = preferences.getIntPreference("SDM_CACHE_CAPACITY");
		}
		catch (SDMPreferencesException e){
			logger.wtf(mLogTag,
					"SDM_CACHE_CAPACITY is invalid in preference object");
		}

		try {
			maxSearchResult = preferences.getIntPreference("SDM_CACHE_MAX_SEARCH_RESULTS");
		}
		catch (SDMPreferencesException e){
			logger.wtf(mLogTag,
					"SDM_CACHE_MAX_SEARCH_RESULTS is invalid in preference object");
		}

		if (serviceDocument != null) {
			setSDMODataServiceDocument(serviceDocument);
		}
		// A schema requires a service document, and the two must reference each other as the same
		// instances.
		if (schema != null) {
			if (this.serviceDocument == null) {
				logger.e(mLogTag,
						"SDMOData Service Document is null. Service Document must be set before SDMODataSchema.");
				throw new IllegalStateException("SDMOData Service Document is null. Service Document must be set before SDMODataSchema.");
			}
			if ((serviceDocument != null && serviceDocument.getSchema() != schema) ||
					schema.getServiceDocument() != serviceDocument) {
				logger.e(mLogTag,
						"SDMOData Schema and Service Document are from different source. Use a valid Servce Document Schema pair for the same SDMCache object.");
				throw new IllegalStateException("SDMOData Schema and Service Document are from different source. Use a valid Servce Document Schema pair for the same SDMCache object.");
			}
			setSDMODataSchema(schema);
		}
	}

	protected Map<String, ISDMParserDocument> createStore() {
		// Each collection gets its own access-ordered LinkedHashMap (third argument true), so get
		// and put move an entry to the tail, and iteration runs from least to most recently
		// accessed. removeEldestEntry reads cacheCapacity on every insert, so the limit applies to
		// each collection map separately, not to the cache as a whole. A changed capacity takes
		// effect on the next put. Example: with capacity 100, the 101st distinct key put into one
		// collection evicts that collection's least recently accessed entry.
		Map<String, ISDMParserDocument> store = Collections.synchronizedMap(new LinkedHashMap<String, ISDMParserDocument>(250, 1.0f, true) {
			private static final long serialVersionUID = -7894384957443039314L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, ISDMParserDocument> eldest) {
				return size() > cacheCapacity;
			}
		});
		return store;
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#clear()
	 */
	@Override
	public void clear() {
		// Unlike removeStoredDocuments, this also drops the service document and schema, so
		// entries cannot be stored again until a schema is set.
		schema = null;
		serviceDocument = null;

		// remove all collections
		collectionStore.clear();
		logger.i(mLogTag, "Cache cleared");
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#setSDMODataServiceDocument(com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument)
	 */
	@Override
	public void setSDMODataServiceDocument(ISDMODataServiceDocument serviceDocument) {
		if (serviceDocument == null) {
			logger.e(mLogTag,
					"SDMOData Service Document is null");
			throw new IllegalArgumentException("SDMOData Service Document is null");
		}
		// Setting an equal document again is allowed, while a different one requires clear()
		// first. Existing collection maps are kept, and a map is created for each collection id
		// not seen yet.
		if (this.serviceDocument != null && !this.serviceDocument.equals(serviceDocument)) {
			logger.e(mLogTag,"SDMOData Service Document is already set. Use clear before setting a new document, or create another SDMCahce object.");
			throw new IllegalStateException("SDMOData Service Document is already set. Use clear to set a new document, or create another SDMCahce object.");
		}

		this.serviceDocument = serviceDocument;
		// The schema is always taken from the service document, replacing any previous one.
		schema = serviceDocument.getSchema();
		// Timing is measured only at log level 1 or lower.
		if (logger.getLogLevel() <= 1) {
			mTimerStart = System.currentTimeMillis();
		}

		// Go throug all Collection Ids and create alist for each
		List<ISDMODataCollection> collections = this.serviceDocument.getAllCollections();
		for (int i = 0; i < collections.size(); i++) {
			String collectionID = collections.get(i).getId();
			if (!collectionStore.containsKey(collectionID)) {
				logger.d(mLogTag, "Collection cache with collectionID:"+collectionID+" is created");
				collectionStore.put(collectionID, createStore());
			} else {
				logger.w(mLogTag, "Collection cache with collectionID:"+collectionID+" was aleady exists therefore it was not created");
			}
		}

		if (logger.getLogLevel() <= 1) {
			mPerformanceTime = System.currentTimeMillis() - mTimerStart;
			logger.p(mLogTag, "Service Document store time (in ms):"+ mPerformanceTime);
		}
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#setSDMODataSchema(com.sap.mobile.lib.sdmparser.ISDMODataSchema)
	 */
	@Override
	public void setSDMODataSchema(ISDMODataSchema schema) {
		if (schema == null) {
			logger.e(mLogTag,"SDMOData Schema is null");
			throw new IllegalArgumentException("SDMOData Schema is null");
		}
		if (schema.getServiceDocument() == null) {
			logger.e(mLogTag,"SDMOData Schema does not have a valid reference to the related Serrvice Document");
			throw new IllegalArgumentException("SDMOData Schema does not have a valid reference to the related Serrvice Document");
		}
		if (this.schema != null && !this.schema.equals(schema)) {
			logger.e(mLogTag,"SDMOData Schema is already set. Use clear before setting a new document, or create another SDMCahce object.");
			throw new IllegalStateException("SDMOData Schema is already set. Use clear to set a new document, or create another SDMCahce object.");
		}
		if (serviceDocument != null && !serviceDocument.equals(schema.getServiceDocument())) {
			logger.e(mLogTag,"SDMOData Service Document is already set and differs from the one that SDMOData Schema refers to");
			throw new IllegalStateException("SDMOData Service Document is already set and differs from the one that SDMOData Schema refers to");
		}
		// serviceDocument is assigned before the back-reference check. If that check throws, the
		// field already holds the schema's service document.
		serviceDocument = schema.getServiceDocument();
		if (!serviceDocument.getSchema().equals(schema)) {
			logger.e(mLogTag,"SDMOData Service Document is already set and has reference to a different SDMOData Schema");
			throw new IllegalStateException("SDMOData Service Document is already set and has reference to a different SDMOData Schema");
		}

		this.schema = schema;
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#setSDMODataEntry(com.sap.mobile.lib.sdmparser.ISDMODataEntry)
	 */
	@Override
	public void setSDMODataEntry(ISDMODataEntry entry) {
		if (logger.getLogLevel() <= 1) {
			mTimerStart = System.currentTimeMillis();
		}
		if (entry == null) {
			logger.e(mLogTag,"Entry is null");
			throw new IllegalArgumentException("Entry is null");
		}
		if (schema == null) {
			logger.e(mLogTag,"Schema is null; entry can not be stored.");
			throw new IllegalStateException("Entry can not be stored. Cahce schema is null. Set a valid schema before stroing an entry in cache.");
		}
		ISDMODataSchema entrySchema = entry.getSchema();
		// An entry must carry either an ISDMLocalSchema or a schema equal to the cache schema.
		if (entrySchema == null || !(entrySchema instanceof ISDMLocalSchema || entrySchema.equals(schema) ) ) {
			logger.e(mLogTag,"Schema is invalid; entry can not be stored.");
			throw new IllegalStateException("Entry can not be stored. Cahce schema is invalid. Entry must use the same schema reference, or should be stored in a different cache object. ");
		}
		String collectionID = entry.getCollectionId();
		if (collectionID == null || ("").equals(collectionID)) {
			logger.e(mLogTag,"Collection Id is not set");
			throw new IllegalArgumentException("Collection Id is not set");
		}
		if (logger.getLogLevel() <= 1) {
			mTimerStart = System.currentTimeMillis();
		}
		Map<String, ISDMParserDocument> hm = collectionStore.get(collectionID);
		if (hm == null) {
			hm = createStore();
			collectionStore.put(collectionID, hm);
			logger.w(mLogTag, "Collection cache with collectionID"+collectionID+" was not exists therefor it was created");
		}
		// Entries are keyed by their id, so storing the same id again replaces the old entry and
		// makes it most recent. A put past capacity evicts the collection's least recently
		// accessed entry.
		hm.put(entry.getId(), entry);
		if (logger.getLogLevel() <= 1) {
			mPerformanceTime = System.currentTimeMillis() - mTimerStart;
			logger.p(mLogTag, "ISDMODataEntry store time (in ms):"+ mPerformanceTime);
		}
		logger.i(mLogTag, "Entry was successfully stored.");
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#setSDMODataEntries(java.util.List)
	 */
	@Override
	public void setSDMODataEntries(List<ISDMODataEntry> entries) {
		if (entries == null) {
			logger.e(mLogTag,"Entries are null");
			throw new IllegalArgumentException("Entries are null");
		}
		if (schema == null) {
			logger.e(mLogTag,"SDMOData Schema must be set before entries can be stored");
			throw new IllegalStateException("SDMOData Schema must be set before entries can be stored");
		}
		if (logger.getLogLevel() <= 1) {
			mTimerStart = System.currentTimeMillis();
		}

		String lastCollectionId = null;
		Map<String, ISDMParserDocument> hm = null;
		// Unlike setSDMODataEntry, entries without a collection id or with a foreign schema are
		// skipped with a warning instead of throwing.
		for (ISDMODataEntry entry: entries) {
			String collectionID = entry.getCollectionId();
			if (collectionID == null || ("").equals(collectionID)) {
				logger.w(mLogTag,"CollectionID of entry"+entry.getId()+" was null therefor it was not stored!");
				continue;
			}
			ISDMODataSchema entrySchema = entry.getSchema();
			if (entrySchema == null || !(entrySchema instanceof ISDMLocalSchema || entrySchema.equals(schema) ) ) {
				logger.w(mLogTag,"Schema is invalid; entry can not be stored.");
				continue;
			}
			//Cache/reuse hashmap, if collection id is changed then refresh hashmap
			if (!collectionID.equals(lastCollectionId)) {
				lastCollectionId = collectionID;
				hm = collectionStore.get(collectionID);
			}
			if (hm == null) {
				hm = createStore();
				collectionStore.put(collectionID, hm);
				logger.w(mLogTag, "Collection cache with collectionID"+collectionID+" was not exists therefor it was created");
			}
			hm.put(entry.getId(), entry);
		}
		if (logger.getLogLevel() <= 1) {
			mPerformanceTime = System.currentTimeMillis() - mTimerStart;
			logger.p(mLogTag, "ISDMODataEntry list store time (in ms):"+ mPerformanceTime);
		}
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#setSDMODataDocument(java.lang.String, com.sap.mobile.lib.sdmparser.ISDMParserDocument)
	 */
	@Override
	public void setSDMODataDocument(String key, ISDMParserDocument document) {
		if (key == null) {
			logger.e(mLogTag,"Key is null");
			throw new IllegalArgumentException("Key is null");
		}
		if (document == null) {
			logger.e(mLogTag,"Document is null");
			throw new IllegalArgumentException("Document is null");
		}

		//No collectionId could be used, non-sapdata docuemnt are stored in dedicated collection without collectionId
		Map<String, ISDMParserDocument> hm = collectionStore.get(NON_SAPDATA_DOCUMENTS_HASHMAP_KEY);
		if (hm == null) {
			hm = createStore();
			collectionStore.put(NON_SAPDATA_DOCUMENTS_HASHMAP_KEY, hm);
		}
		hm.put(key, document);
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#getSDMODataServiceDocument()
	 */
	@Override
	public  ISDMODataServiceDocument getSDMODataServiceDocument() {
		return serviceDocument;
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#getSDMODataSchema()
	 */
	@Override
	public ISDMODataSchema getSDMODataSchema() {
		return schema;
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#getSDMODataEntry(java.lang.String)
	 */
	@Override
	public ISDMODataEntry getSDMODataEntry(String key) {
		if (logger.getLogLevel() <= 1) {
			mTimerStart = System.currentTimeMillis();
		}
		if (key == null) {
			logger.e(mLogTag,"Key is null");
			throw new IllegalArgumentException("Key is null");
		}
		ISDMParserDocument document = null;
		// Collection maps are scanned in HashMap order and the first hit wins; get also marks that
		// entry most recently accessed. If the first hit is not an ISDMODataEntry, null is
		// returned even when another collection holds an entry under the same key.
		for (Map<String, ISDMParserDocument> hm : collectionStore.values()) {
			document = hm.get(key);
			if (document != null) {
				break;
			}
		}
		if (logger.getLogLevel() <= 1) {
			mPerformanceTime = System.currentTimeMillis() - mTimerStart;
			logger.p(mLogTag, "ISDMODataEntry get by key time (in ms):"+ mPerformanceTime);
		}
		if (document == null) {
			logger.w(mLogTag, "Document not found!");
			return null;
		} else if (!(document instanceof ISDMODataEntry)) {
			logger.w(mLogTag, "Document with key"+key+" is not an ISDMODataEntry!");
			return null;
		} else {
			logger.i(mLogTag, "Document was found.");
			return (ISDMODataEntry)document;
		}
	}


	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#getSDMODataDocument(java.lang.String)
	 */
	@Override
	public ISDMParserDocument getSDMODataDocument(String key) {
		if (key == null) {
			logger.e(mLogTag,"Key is null");
			throw new IllegalArgumentException("Key is null");
		}

		// Only the non-SAPData map is consulted, so OData entries are not found here.
		Map<String, ISDMParserDocument> documentMap = collectionStore.get(NON_SAPDATA_DOCUMENTS_HASHMAP_KEY);

		if (documentMap == null) {
			return null;
		}

		return documentMap.get(key);
	}

	/*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmcache.ISDMCache#getSDMODataEntries(java.lang.String)
     */
	@Override
	public List<ISDMODataEntry> getSDMODataEntries(String collectionId) {
		if (logger.getLogLevel() <= 1) {
			mTimerStart = System.currentTimeMillis();
		}
		if (collectionId == null) {
			logger.e(mLogTag,"Collection id is null");
			throw new IllegalArgumentException("Collection id is null");
		}

		List<ISDMODataEntry> list = new ArrayList<ISDMODataEntry>();
		Map<String, ISDMParserDocument> hm = collectionStore.get(collectionId);
		if (hm == null) {
			logger.w(mLogTag, "No element found!");
			return list;
		}
		// Iteration does not change access order, so the list runs from least to most recently
		// accessed; non-entry documents are skipped.
		for (Map.Entry<String, ISDMParserDocument> storeEntry : hm.entrySet()) {
			ISDMParserDocument val = storeEntry.getValue();
			if (!(val instanceof ISDMODataEntry)) {
				logger.w(mLogTag, "Entry with id"+storeEntry.getKey()+"  is not an ISDMODataEntry therefor skipped!");
				continue;
			}
			list.add((ISDMODataEntry)val);
		}
		if (logger.getLogLevel() <= 1) {
			mPerformanceTime = System.currentTimeMillis() - mTimerStart;
			logger.p(mLogTag, "ISDMODataEntry get by collection id time (in ms):"+ mPerformanceTime);
		}
		if (list.size() == 0) {
			logger.w(mLogTag, "No entry found!");
		} else {
			logger.i(mLogTag, list.size()+" entry(ies) returned");
		}
		return list;
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#getStoredDocuments()
	 */
	@Override
	public List<ISDMParserDocument> getStoredDocuments() {
		if (logger.getLogLevel() <= 1) {
			mTimerStart = System.currentTimeMillis();
		}
		List<ISDMParserDocument> resultList = new ArrayList<ISDMParserDocument>();

		for (Map<String, ISDMParserDocument> hm : collectionStore.values()) {
			resultList.addAll(hm.values());
		}
		if (resultList.size() == 0) {
			logger.w(mLogTag, "No document found!");
		} else {
			logger.i(mLogTag, resultList.size()+" element(s) found");
		}
		if (logger.getLogLevel() <= 1) {
			mPerformanceTime = System.currentTimeMillis() - mTimerStart;
			logger.p(mLogTag, "Stored document retrive performance time (in ms):"+ mPerformanceTime);
		}
		return resultList;
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#setEntrySearch(com.sap.mobile.lib.sdmcache.ISDMEntrySearch)
	 */
	@Override
	public void setEntrySearch(ISDMEntrySearch entrySearch) {
		this.entrySearch = entrySearch;
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#getEntrySearch()
	 */
	@Override
	public ISDMEntrySearch getEntrySearch() {
		return entrySearch;
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#setSearchAlgorithm(int)
	 */
	@Override
	public void setSearchAlgorithm(int searchAlgorythm) {
		this.searchAlgorythm = searchAlgorythm;
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#getSearchAlgorithm()
	 */
	@Override
	public int getSearchAlgorithm() {
		return searchAlgorythm;
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#searchSDMODataEntries(java.lang.String, java.lang.String)
	 */
	@Override
	public List<ISDMODataEntry> searchSDMODataEntries(String searchTerm, String collectionId) {
		return searchSDMODataEntries(searchTerm, collectionId, searchAlgorythm);
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#searchSDMODataEntries(java.lang.String, java.lang.String, int)
	 */
	@Override
	public List<ISDMODataEntry> searchSDMODataEntries(String searchTerm, String collectionId, int searchAlgorythm) {
		List<ISDMODataEntry> resultList = new ArrayList<ISDMODataEntry>();
		// These null checks apply only to the built-in search; a custom ISDMEntrySearch may accept
		// a null term or collection id.
		if (searchTerm == null && entrySearch.equals(this)) {
			logger.e(mLogTag,"Search term is null");
			throw new IllegalArgumentException("searchTerm is null");
		}
		if (collectionId == null && entrySearch.equals(this)) {
			logger.e(mLogTag,"Collection id is null");
			throw new IllegalArgumentException("Collection id is null");
		}

		List<ISDMODataEntry> collList;

		if (collectionId != null) {
			// we search only in one collection
			collList = getSDMODataEntries(collectionId);
			if (collList.size() == 0) {
				logger.w(mLogTag, "Collection cache with given collection ID is empty!");
				return collList;
			}
		} else {
			// gather all entries in all collections (we can only do this
			// with our implementation)
			collList = new ArrayList<ISDMODataEntry>();
			for (Map<String, ISDMParserDocument> collectionMap : collectionStore.values()) {
				for (ISDMParserDocument document : collectionMap.values()) {
					if (!(document instanceof ISDMODataEntry)) {
						continue;
					}
					collList.add((ISDMODataEntry) document);
				}
			}
		}

		// get search tokens
		List<String> searchTokens = new ArrayList<String>();

		if (searchTerm != null) {
			// Unquoted words end at a space. A quote starts an exact token that ends at the next
			// quote and keeps inner spaces. It is stored with its leading quote and without the
			// closing one, and the search methods use that quote as the exact marker. Example: ab
			// "c d" e yields [ab, "c d, e]. An empty pair "" and a lone trailing quote add
			// nothing. A quote inside a word closes that word and opens an exact token, and an
			// unterminated quote still yields its token. Every token produced is non-empty, which
			// the search methods rely on when they read charAt(0).
			char[] searchTermChars = searchTerm.toCharArray();
			// these properties depend on the current character that is processed
			boolean inToken = false;
			boolean isExact = false;
			int tokenStart = -1;
			for (int i = 0; i < searchTermChars.length; i++) {
				char chr = searchTermChars[i];
				switch (chr) {
					case ' ' :
						if (inToken && !isExact) {
							// close token of length 1 (not exact)
							searchTokens.add(new String(searchTermChars, tokenStart, i - tokenStart));
							inToken = false;
						}
						// ignore spaces that follow a " (exact)
						break;
					case '"' :
						if (inToken && isExact) {
							// closing quote
							int len = i - tokenStart;
							if (len > 1) {
								// non-empty token
								searchTokens.add(new String(searchTermChars, tokenStart, i - tokenStart));
							}
							inToken = false;
							isExact = false;
							
						} else {
							// opening quote; may follow another opening quote
							if (inToken) {
								// open token of length 1
								int len = i - tokenStart;
								searchTokens.add(new String(searchTermChars, tokenStart, len));
							}
							inToken = true;
							isExact = true;
							tokenStart = i;
						}
						break;
					default :
						if (inToken) {
							// continue token
							break;
						}
						// open token
						inToken = true;
						tokenStart = i;
						break;
				}
			}

			if (inToken) {
				// close the last token
				int len = searchTermChars.length - tokenStart;
				if (!isExact || len > 1) {
					// non-empty token
					String token = new String(searchTermChars, tokenStart, len);
					searchTokens.add(token);
				}
			}
		}
		// we need to create searchablePropertyPathes, as the implementation depends on the Java object and NOT the XML
		List<String[]> searchablePropertyPathes = new ArrayList<String[]>();
		// we will use the first entry in the selected Collection (if one exists) to build search scope
		// This is needed at the moment as search is not based on the XML tree but the tree in the parser object,
		// where unknown childproperties and unknown navigation propeties are removed from the tree
		if (collectionId != null) {
			// collList has at least one element here, since an empty collection returned above.
			// This first entry supplies the namespace prefix and the searchable property tree used
			// for all entries.
			ISDMODataEntry entry = collList.get(0);
			
			// fetch search field
			// if searchField is null, it was reset due to pref changes or has not been fetched yet
			// also if no searchField was stored or found, we can just try to search without searching for its existence...
			if (searchField == null) {
				String searchFieldAttribute = null;
				String searchFieldNamespace = null;
				try {
					searchFieldAttribute = preferences.getStringPreference("SDM_CACHE_PARSER_SEARCH_ATTRIBUTE");
					searchFieldNamespace = preferences.getStringPreference("SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS");
				}
				catch (SDMPreferencesException e){
					logger.wtf("SDMCache",
							"SDM_CACHE_PARSER_SEARCH_ATTRIBUTE and SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS must be String values",
							e);
				}

				// If the namespace maps to a prefix on that entry and the attribute has no colon,
				// the prefix is prepended; for example, searchable with prefix sap becomes
				// sap:searchable. The result stays cached in searchField until one of the two
				// preferences changes.
				if (searchFieldNamespace != null) {
					String prefix = entry.getPrefixForUri(searchFieldNamespace);
					if (prefix != null && searchFieldAttribute.indexOf(":") < 0) {
						// prepend prefix
						searchFieldAttribute = prefix + ":" + searchFieldAttribute;
					}
				}
				searchField = searchFieldAttribute;
			}

			// schema may have changed (merged schema), so we fetch it if unknown
			if (schema == null) {
				schema = entry.getSchema();
				if (schema == null) {
					// this, nevertheless, should not happen!
					throw new IllegalAccessError("Invalid cache data, SDMOData schema is unknown.");
				}
			}

			if (logger.getLogLevel() <= 1) {
				mTimerStart = System.currentTimeMillis();
			}

			ISDMODataEntitySet entitySet = schema.getEntitySet(collectionId);
			if (entitySet == null) {
				throw new IllegalArgumentException("Invalid cache data, SDMOData schema or collectionId is invalid. EntitySet unknown.");
			}
			// An entity set that is not searchable by searchField yields an empty result rather
			// than an error.
			if (!entitySet.isSearchable(searchField)) {
				logger.w(mLogTag, "Collection EntitySet is not searchable; retruing empty list");
				return new ArrayList<ISDMODataEntry>();
			}
			
			ISDMODataEntityType entityType = schema.getEntityTypeForCollection(collectionId);
			if (entityType == null) {
				throw new IllegalArgumentException("Invalid cache data, SDMOData schema or collectionId is invalid. EntityType unknown.");
			}

			// we need to prune all the search tree down to properties and navigation properties that are a) in parser entry and b) in schema
			List<ISDMODataProperty> searchableProperties = entry.getSAPSearchablePropertiesData();
			for (ISDMODataProperty searchableProperty : searchableProperties) {
				addSearchablePropertyPath(searchableProperty, searchField, searchablePropertyPathes);
			}
		}

		if (logger.getLogLevel() <= 3) {
			logger.d(mLogTag, "Search limit is:"+ maxSearchResult);
		}

		// we iterate backwards in order to get latest returned
		for (int i = collList.size() - 1; i >= 0; i--) {
			ISDMODataEntry entry = collList.get(i);
			if (entrySearch.searchInEntry(searchTerm, collectionId, searchTokens, entry, searchablePropertyPathes, searchAlgorythm)) {
				resultList.add(entry);
				if (resultList.size() >= maxSearchResult) {
					logger.i(mLogTag, "Search limit reached therefor search stops.");
					break;
				}
			}
		}

		if (resultList.size() == 0) {
			logger.w(mLogTag, "No document found!");
		} else {
			logger.i(mLogTag, resultList.size()+" element(s) found");
		}
		if (logger.getLogLevel() <= 1) {
			mPerformanceTime = System.currentTimeMillis() - mTimerStart;
			logger.p(mLogTag, "Cache search performed in:"+ mPerformanceTime);
		}
		return resultList;
	}

	@Override
	public boolean searchInEntry(String searchTerm, String collectionId, List<String> searchTermTokens, ISDMODataEntry entry, List<String[]> searchablePropertyPathes,  int searchAlgorythm) {

		// "*" matches every entry regardless of the algorithm, before any token is examined.
		if ("*".equals(searchTerm)) {
			return true;
		}
		// Algorithm numbers outside 1 to 6 fall back to 3, the same as the field default.
		switch(searchAlgorythm) {
			case 1 :
				return fullTermPrefixSearch(searchTerm, entry, searchablePropertyPathes);
			case 2 :
				return fullTermContainSearch(searchTerm, entry, searchablePropertyPathes);
			case 3 :
				return tokenizedPrefixSearch(searchTermTokens, entry, searchablePropertyPathes);
			case 4 :
				return tokenizedContainSearch(searchTermTokens, entry, searchablePropertyPathes);
			case 5 :
				return tokenizedContainAllSearch(searchTermTokens, entry, searchablePropertyPathes);
			case 6 :
				return regexSearch(searchTerm, entry);
			
			//use tonerized prefix search as default
			default :
				return tokenizedPrefixSearch(searchTermTokens, entry, searchablePropertyPathes);
		}
	}	

	/**
	 * Searches prefix of complete document based on search term. Core code of search.
	 * @param searchTerm
	 * @param entry
	 * @param searchablePropertyPathes
	 * @return
	 */
	protected boolean fullTermPrefixSearch(String searchTerm, ISDMODataEntry entry, List<String[]> searchablePropertyPathes){
		List<String> searchTermTokens = new ArrayList<String>();
		searchTermTokens.add(searchTerm);
		return tokenizedPrefixSearch(searchTermTokens, entry, searchablePropertyPathes);
	}

	/**
	 * Search string containments in complete document based on search term. Core code of search.
	 * @param searchTerm
	 * @param entry
	 * @param searchablePropertyPathes
	 * @return
	 */
	protected boolean fullTermContainSearch(String searchTerm, ISDMODataEntry entry, List<String[]> searchablePropertyPathes){
		List<String> searchTermTokens = new ArrayList<String>();
		searchTermTokens.add(searchTerm);
		return tokenizedContainSearch (searchTermTokens, entry, searchablePropertyPathes);
	}

	/**
	 * Prefix search. Search uses all document content and searchablePropertyPathes. Fast O(n)
	 * Search core, core algorithm of search.
	 * @param searchTermTokens
	 * @param entry
	 * @param searchablePropertyPathes
	 * @return
	 */
	protected boolean tokenizedPrefixSearch(List<String> searchTermTokens, ISDMODataEntry entry, List<String[]> searchablePropertyPathes) {
		// 
		// The search strategy implemented is prefix match
		// We treat all cases in O(n) and return early (in most cases) if no match is found
		// 
		// Prior to this function call, the search has been narrowed to the relevant collection from all the cache
		// AND
		// Prior to this function call, the search has been narrowed to the relevant properties of the document (basically, the ones tagged "sap:searchable")
		// 
		// n represents the combined length of all searchable strings)
		// We handle the following search scenarios:
		// * no search string: Return true (this an "ALL" search that results in all documents returned)
		// * trim(Space and double quote) tokens and add tokens to a list
		// * If so far no NON-space character is found, an and all tokens are empty, then this is a search that returns all documents
		// * interprete each token: if a token starts with "\"" then characters following "\""
		//   until the next "\"" is encountered are exract search word. If all search words are included => return true.
		// * In tokens that do not start with \" , stop at first character == " and search for tokens.
		// 
		
		ISDMParserDocument propertiesDocument = entry.getPropertiesDocument();
		// Each token must be found twice: first in any non-empty string of the entry, then in a
		// value reached by a searchable property path. The entry matches only if every token
		// passes both; an empty token list matches.
		l1: for (String token : searchTermTokens) {
			boolean found = false;

			// optimization for non exact search
			char[] searchTokenChars = null;
			boolean exact;
			// A leading quote marks an exact token, which must equal a whole value ignoring case.
			// Other tokens need only be a case-insensitive prefix.
			if (token.charAt(0) == '"') {
				exact = true;
				// remove "
				token = token.substring(1);
			} else {
				exact = false;
				searchTokenChars = token.toCharArray();
			}

			// search in all fields for the prefix
			for (String value : propertiesDocument.getStrings()) {
				if (value == null || value.length() == 0) {
					continue;
				}
				// word is found if:
				// The exact flag is set AND value equals token (the " has been removed...) OR
				// The exact flag is cleared AND value has token as prefix
				if ((exact && token.equalsIgnoreCase(value)) || (!exact && isPrefix(searchTokenChars, value))) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
			// second search for prefix, but only in searchable properties
			for (String[] propertyPath : searchablePropertyPathes) {
				String value = propertiesDocument.getValue(propertyPath);
				if (value == null) {
					continue;
				}
				if ((exact && token.equalsIgnoreCase(value)) || (!exact && isPrefix(searchTokenChars, value))) {
					continue l1;
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * String containment search. Search uses all document content and searchablePropertyPathes. Slow O(n)
	 * Search core, core algorithm of search.
	 * @param searchTermTokens
	 * @param entry
	 * @param searchablePropertyPathes
	 * @return
	 */
	protected boolean tokenizedContainSearch(List<String> searchTermTokens, ISDMODataEntry entry, List<String[]> searchablePropertyPathes) {
		// 
		// Prior to this function call, the search has been narrowed to the relevant collection from all the cache
		// AND
		// Prior to this function call, the search has been narrowed to the relevant properties of the document (basically, the ones tagged "sap:searchable")
		// 
		// n represents the combined length of all searchable strings
		// We handle the following search scenarios:
		// * no search string: Return true (this an "ALL" search that results in all documents returned)
		// * trim(Space and double quote) tokens and add tokens to a list
		// * If so far no NON-space character is found, an and all tokens are empty, then this is a search that returns all documents
		// * interprete each token: if a token starts with "\"" then characters following "\""
		//   until the next "\"" is encountered are exract search word. If all search words are included => return true.
		// * In tokens that do not start with \" , stop at first character == " and search for tokens.
		// 
		
		ISDMParserDocument propertiesDocument = entry.getPropertiesDocument();
		// Same two-pass rule as the prefix search, but non-exact tokens match anywhere inside a
		// value ignoring case. The second pass reads values through entry.getPropertyValue.
		l1: for (String token : searchTermTokens) {
			boolean found = false;

			// optimization for non exact search
			boolean exact;
			if (token.charAt(0) == '"') {
				token = token.substring(1);
				exact = true;
			} else {
				token = token.toLowerCase();
				exact = false;
			}

			// search in all fields for the prefix
			for (String value : propertiesDocument.getStrings()) {
				if (value == null || value.length() == 0) {
					continue;
				}
				// word is found if:
				// The exact flag is set AND value equals token (the " has been removed...) OR
				// The exact flag is cleared AND value has token
				if ((exact && token.equalsIgnoreCase(value)) || (!exact && value.toLowerCase().contains(token))) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}

			// now prefer exact matches:
			if (exact) {
				token = token.toLowerCase();
			}
			// second search for prefix, but only in searchable properties
			for (String[] propertyPath : searchablePropertyPathes) {
				String value = entry.getPropertyValue(propertyPath);
				if (value == null) {
					continue;
				}
				if ((exact && token.equalsIgnoreCase(value)) || (!exact && value.toLowerCase().contains(token))) {
					continue l1;
				}
			}
			return false;
		}
		return true;
	}


	/**
	 * Check if document contains all tokens (slowest O(n))
	 * @param searchTermTokens
	 * @param entry
	 * @param searchablePropertyPathes
	 * @return
	 */
	protected boolean tokenizedContainAllSearch(List<String> searchTermTokens, ISDMODataEntry entry, List<String[]> searchablePropertyPathes) {
		// convert all tokens to lower case
		for (int i = 0; i < searchTermTokens.size(); i++) {
			// This lowercases the caller's list in place. The same list is reused for every entry,
			// so after the first call, repeated calls leave it unchanged.
			searchTermTokens.set(i, searchTermTokens.get(i).toLowerCase());
		}
		// first check if any entry element contains all tokens
		ISDMParserDocument propertiesDocument = entry.getPropertiesDocument();
		boolean found = false;
		// Unlike the other tokenized searches, all tokens must occur together in one single value,
		// first among all strings and then among the searchable paths.
		l1: for (String value : propertiesDocument.getStrings()) {
			if (value == null || value.length() == 0) {
				continue;
			}
			value = value.toLowerCase();
			// check if *all* tokens match
			for (String token : searchTermTokens) {
				if (!value.contains(token)) {
					// one token is not in the value
					continue l1;
				}
			}
			// all tokens are contained in the value -> OK
			found = true;
			break;
		}
		if (!found) {
			return false;
		}

		// at this point, we know that any element contains all tokens
		// now restrict this to the schema searchable elements
		l1: for (String[] propertyPath : searchablePropertyPathes) {
			String value = entry.getPropertyValue(propertyPath);
			if (value == null) {
				continue;
			}
			value = value.toLowerCase();
			// check if *all* tokens match
			for (String token : searchTermTokens) {
				if (!value.contains(token)) {
					// one token is not in the value
					continue l1;
				}
			}
			// all tokens are contained in the value -> OK
			return true;
		}
		return false;
	}

	/**
	 * Regular expression search
	 * @param searchTerm
	 * @param entry
	 * @return
	 */
	protected boolean regexSearch(String searchTerm, ISDMODataEntry entry) {
		// The term is compiled as a Java regular expression on every call, and an invalid pattern
		// throws PatternSyntaxException out of the search. Searchable property paths are not
		// consulted, so a find in any non-empty string of the entry matches.
		Pattern p = Pattern.compile(searchTerm);
		ISDMParserDocument propertiesDocument = entry.getPropertiesDocument();
		boolean found = false;
		for (String value : propertiesDocument.getStrings()) {
			if (value == null || value.length() == 0) {
				continue;
			}
			Matcher m = p.matcher(value);
			if (m.find()) {
				found = true;
				break;
			}
		}
		if (!found) {
			return false;
		}
		for (String value : propertiesDocument.getStrings()) {
			if (value == null || value.length() == 0) {
				continue;
			}
			Matcher m = p.matcher(value);
			if (m.find()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * ASCII-only case-insensitive prefix test. On a mismatch, the value's char is flipped between
	 * cases if it is an ASCII letter ('@' < c < '[' is A to Z, '`' < c < '{' is a to z) and
	 * compared again. Other chars must match exactly. Example: prefix ab matches ABC. An empty
	 * prefix matches everything, and a prefix longer than the value matches nothing.
	 */
	private boolean isPrefix(char[] prefixChars, String string) {
		int cl = prefixChars.length;
		if (cl > string.length()) {
			return false;
		}
		for (int i = 0; i < cl; i++) {
			char chr = string.charAt(i);
			char cchr = prefixChars[i];
			if (chr != cchr) {
				if ('@' < chr && chr < '[') {
					chr += 0x20;
				} else if ('`' < chr && chr < '{') {
					chr -= 0x20;
				} else {
					return false;
				}
				if (chr != cchr) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Creates object paths for all subelements for search
	 * @param property
	 * @param searchablePropertyPathes
	 * @param path
	 */
	protected void addSearchablePropertyPath(ISDMODataProperty property, String searchField, List<String[]> searchablePropertyPathes, String... path) {
		// A property without a name is skipped together with its whole subtree.
		String propertyName = property.getName();
		if (propertyName == null) {
			return;
		}
		int pathLength = path.length;
		// Each level gets a fresh array copy so sibling paths never share storage; the initial
		// call passes no path. Example: complex Address with searchable child City gives the path
		// [Address, City].
		String[] newPath = new String[pathLength + 1];
		System.arraycopy(path, 0, newPath, 0, pathLength);
		newPath[pathLength] = propertyName;

		if (!property.isComplex()) {
			// found leaf
			searchablePropertyPathes.add(newPath);
			return;
		}
		// Only children carrying searchField with the value "true" are descended into, and leaves
		// reached this way are added without further checks.
		List<ISDMODataProperty> childProperties = property.getChildPropertiesDataWithAttribute(searchField, Boolean.TRUE.toString().toLowerCase(), true);
		for (ISDMODataProperty childProperty : childProperties) {
			addSearchablePropertyPath(childProperty, searchField, searchablePropertyPathes, newPath);
		}
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#removeSDMODataDocument(java.lang.String)
	 */
	@Override
	public boolean removeSDMODataDocument(String key) {
		if (logger.getLogLevel() <= 1) {
			mTimerStart = System.currentTimeMillis();
		}

		if (key == null) {
			logger.e(mLogTag, "Key is null");
			throw new IllegalArgumentException("Key is null");
		}
		boolean found = false;
		// Only the first map holding the key loses it, and containsKey does not alter access
		// order.
		for (Map<String, ISDMParserDocument> hm : collectionStore.values()) {
			if (hm.containsKey(key)) {
				hm.remove(key);
				logger.i(mLogTag, "Entry with the given key was removed");
				found = true;
				break;
			}
		}

		if (logger.getLogLevel() <= 1) {
			mPerformanceTime = System.currentTimeMillis() - mTimerStart;
			logger.p(mLogTag, "SDMODataDocument removal performance time (in ms):"+ mPerformanceTime);
		}
		return found;
	}

	/*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmcache.ISDMCache#removeSDMODataEntries(java.lang.String)
     */
	@Override
	public boolean removeSDMODataEntries(String collectionId) {
		if (logger.getLogLevel() <= 1) {
			mTimerStart = System.currentTimeMillis();
		}
		if (collectionId == null) {
			logger.e(mLogTag, "Collection id is null");
			throw new IllegalArgumentException("Collection id is null");
		}
		Map<String, ISDMParserDocument> hm = collectionStore.get(collectionId);
		boolean found;
		// The emptied map stays registered under its collection id. The result is false when there
		// was nothing to remove.
		if (hm == null || hm.isEmpty()) {
			found = false;
		} else {
			found = true;
			hm.clear();
		}
		if (logger.getLogLevel() <= 1) {
			mPerformanceTime = System.currentTimeMillis() - mTimerStart;
			logger.p(mLogTag, "Removal of all entries by collectionID performance time (in ms):"+ mPerformanceTime);
		}
		logger.i(mLogTag, "Collection cache with the given collection ID was removed");
		return found;
	}

	/*
     * (non-Javadoc)
     * @see com.sap.mobile.lib.sdmcache.ISDMCache#removeStoredDocuments()
     */
	@Override
	public void removeStoredDocuments() {
		// Schema and service document stay set, and collection maps are recreated on demand when
		// entries are stored again.
		collectionStore.clear();
		logger.i(mLogTag, "All stored documents were removed");
	}

	/**
	 * Trims each collection map to at most i entries, from its least recently accessed end.
	 * Example: lowering capacity from 100 to 60 leaves at most 60 entries in each collection.
	 */
	private void deleteLeftovers(int i) {
		for (Map<String, ISDMParserDocument> hm : collectionStore.values()) {
			Iterator<Map.Entry<String, ISDMParserDocument>> it = hm.entrySet().iterator();
			while (it.hasNext() && hm.size() > i) {
				it.next();
				it.remove();
			}
		}
		return;
	}

	/*
	* (non-Javadoc)
	* @see com.sap.mobile.lib.sdmcache.ISDMCache#write(java.io.BufferedWriter)
	 */
	@Override
	public void write(BufferedWriter writer) throws SDMPersistenceException {
		if (logger.getLogLevel() <= 1) {
			mTimerStart = System.currentTimeMillis();
		}
		try {
			//Store service document
			if (serviceDocument == null) {
				// read must consume this format in exactly this order. First a one-char flag for
				// the service document, then its class name line and body. The same follows for
				// the schema. Then comes the collection count. Each collection writes its id line
				// and entry count, and each entry writes its key line, class name line and body.
				writer.write(0);
			}
			else {
				writer.write(1);
				writer.write(serviceDocument.getClass().getName());
				writer.write('\n');
				serviceDocument.write(writer);
			}

			//Store schema
			if (schema == null) {
				writer.write(0);
			}
			else {
				writer.write(1);
				writer.write(schema.getClass().getName());
				writer.write('\n');
				schema.write(writer);
			}

			//Store documents
			writer.write(collectionStore.size());
			for (Map.Entry<String, Map<String, ISDMParserDocument>> collectionStoreEntry: collectionStore.entrySet()) {
				String collectionId = collectionStoreEntry.getKey();
				Map<String, ISDMParserDocument> hm = collectionStoreEntry.getValue();
				writer.write(collectionId);
				writer.newLine();
				writer.write(hm.size());
				for (Map.Entry<String, ISDMParserDocument> documentEntry: hm.entrySet()) {
					ISDMParserDocument document = documentEntry.getValue();
					writer.write(documentEntry.getKey());
					writer.newLine();
					writer.write(document.getClass().getName());
					writer.write('\n');
					document.write(writer);
				}
			}
		} catch (IOException e) {
			logger.e(mLogTag, "Writing document has failed", e);
			throw new SDMPersistenceException(251001, "Writing document has failed", e);
		}
		if (logger.getLogLevel() <= 1) {
			mPerformanceTime = System.currentTimeMillis() - mTimerStart;
			logger.p(mLogTag, "Cache write performance time (in ms):"+ mPerformanceTime);
		}
	}

	/*
* (non-Javadoc)
* @see com.sap.mobile.lib.sdmcache.ISDMCache#read(java.io.BufferedReader)
 */
	@Override
	public void read(BufferedReader inReader) throws SDMPersistenceException {
		// Bunded reader is used since Document implementation readers can not recognize the end of the reader stream
		// Processor intensive
		BoundedBufferedReader reader = new BoundedBufferedReader(inReader);
		if (logger.getLogLevel() <= 1) {
			mTimerStart = System.currentTimeMillis();
		}
		try {
			//Read service document
			ISDMODataServiceDocument readServiceDocument = null;
			ISDMODataSchema readSchema = null;
			// Flags, counts and lines are consumed in the order write produced them; a mismatch
			// shifts every later field.
			if (0 != reader.read()) {
				String className = reader.readLine();
				Class< ? extends ISDMODataServiceDocument> serviceDocumentClass = (Class< ? extends ISDMODataServiceDocument>)Class.forName(className);
				// Class.forName plus newInstance requires each stored class to be loadable and to
				// have a public no-argument constructor. A failure to instantiate surfaces as code
				// 251002, and any other failure as 251003.
				readServiceDocument = serviceDocumentClass.newInstance();
				readServiceDocument.read(reader);
			}

			//Read schema
			if (0 != reader.read()) {
				String className = reader.readLine();
				Class< ? extends ISDMODataSchema> schemaClass = (Class< ? extends ISDMODataSchema>)Class.forName(className);
				readSchema = schemaClass.newInstance();
				readSchema.read(reader);
			}

			//Load service document and schema
			if (readSchema != null && readServiceDocument != null) {
				// The two documents are linked to each other before they are installed.
				// setSDMODataServiceDocument takes the schema from the service document, and
				// setSDMODataSchema requires both references to point at each other. They are
				// installed only when both were stored; one without the other is dropped.
				readServiceDocument.setSchema(readSchema);
				readSchema.setServiceDocument(readServiceDocument);
				setSDMODataServiceDocument(readServiceDocument);
				setSDMODataSchema(readSchema);
			}

			//Read documents
			int collectionsNumber = reader.read();
			for(int j = 0; j < collectionsNumber; j++) {
				String collectionId = reader.readLine();
				int collectionSize = reader.read();
				for (int i = 0; i < collectionSize; i++) {
					String key = reader.readLine();
					String className = reader.readLine();
					Class< ? extends ISDMParserDocument> documentClass = (Class< ? extends ISDMParserDocument>)Class.forName(className);
					ISDMParserDocument document = documentClass.newInstance();
					document.read(reader);
					if (document instanceof ISDMODataEntry) {
						// Restored entries are rebound to the cache schema instance, when one is
						// set, so the schema checks used when storing and searching hold for them.
						if (schema != null) {
							((ISDMODataEntry)document).setSchema(schema);
						}
					}

					// Documents are merged into the existing collection maps rather than replacing
					// them, and each put is still subject to capacity eviction.
					Map<String, ISDMParserDocument> hm = collectionStore.get(collectionId);
					if (hm == null) {
						hm = createStore();
						collectionStore.put(collectionId, hm);
					}
					hm.put(key, document);
				}
			}
		} catch (InstantiationException e) {
			logger.e(mLogTag,"Reading document has failed; Stored documents must have a public no-arg constructor.", e);
			throw new SDMPersistenceException(251002,
					"Reading document has failed; Stored documents must have a public no-arg constructor.", e);
		} catch (Exception e) {
			logger.e(mLogTag,"Reading document has failed", e);
			throw new SDMPersistenceException(251003, "Reading document has failed", e);
		}
		if (logger.getLogLevel() <= 1) {
			mPerformanceTime = System.currentTimeMillis() - mTimerStart;
			logger.p(mLogTag, "Cache read performance time (in ms):"+ mPerformanceTime);
		}
	}

	@Override
	public void onPreferenceChanged(String key, Object value) {
		if ("SDM_CACHE_CAPACITY".equals(key)) {
			// value must be an Integer here; any other type throws ClassCastException.
			int newCapacity = (Integer)value;
			if (newCapacity < cacheCapacity) {
				//change caperity add remove oldest entries if number is larger than capacity
				deleteLeftovers(newCapacity);
				logger.i(mLogTag, "Logger capacity was reduced to:"+newCapacity);
			} else {
				//increase; no need to change lsit
				logger.i(mLogTag, "Logger capatiy was increased to:"+newCapacity);
			}
			cacheCapacity = newCapacity;
		}
		else {
			if ("SDM_CACHE_MAX_SEARCH_RESULTS".equals(key)) {
				maxSearchResult = (Integer)value;
			}
			else {
				// if the search attribute, delete it so it gets recalculated...
				if ("SDM_CACHE_PARSER_SEARCH_ATTRIBUTE".equals(key) || "SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS".equals(key)) {
					// Clearing searchField makes the next search with a collection id rebuild it
					// from both preferences.
					searchField = null;
				}
			}
		}
	}
}
