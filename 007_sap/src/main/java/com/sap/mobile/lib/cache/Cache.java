/*
 * Stores OData entries, service documents and delta links either in a database through
 * PersistenceManagerImpl or in in-memory HashMaps, and the isPersistable flag picks the store in
 * every method. Entries the app adds, updates or marks deleted go to the local store, keyed by
 * entry id and collection. Entries from a server feed go to the server store through mergeEntries,
 * keyed by URL key and entry id. In database mode entries and documents are kept as
 * Java-serialized bytes, and in memory mode as the objects themselves. The feed schema is saved
 * under urlkey + "FromMerge" and put back on server reads.
 */
package com.sap.mobile.lib.cache;

import android.content.Context;
import android.util.Log;

import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.IODataFeed;
import com.sap.mobile.lib.parser.IODataLink;
import com.sap.mobile.lib.parser.IODataSchema;
import com.sap.mobile.lib.parser.ODataEntry;
import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.persistence.PersistenceManagerImpl;
import com.sap.mobile.lib.persistence.dao.model.DeltaLinkSchema;
import com.sap.mobile.lib.persistence.dao.model.IDbSchema;
import com.sap.mobile.lib.persistence.dao.model.MetaDocumentSchema;
import com.sap.mobile.lib.persistence.dao.model.ODataEntryLocal;
import com.sap.mobile.lib.persistence.dao.model.ODataEntryServer;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.smp.client.version.cache.ComponentVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 *
 * Cache implementation
 *
 * @deprecated
 */
@SuppressWarnings("deprecation")
@Deprecated
public class Cache implements ICache
{
	private static final String LOG_TAG = Cache.class.getSimpleName();

	static {
		// Runs once when the class loads, before any instance exists, and logs the component
		// version info.
		Log.i(LOG_TAG, ComponentVersion.getAllInfo());
	}

	Context ctx;
	/**
	 * Every public method branches on this flag to pick the database or the maps. The constructor
	 * sets it false when the store cannot be opened, and setIsPersistable can change it at any
	 * time.
	 */
	boolean isPersistable = true;
	/**
	 * Stays null when the constructor could not open the store.
	 */
	PersistenceManagerImpl manager = null;
	String temp_key;
	/**
	 * Keyed by URL key alone, so each URL key holds at most one delta link.
	 */
	Map<String, DeltaLinkSchema> deltaCacheMap;
	/**
	 * Keys have the form "entryId;collectionId", for example "42;Products".
	 */
	Map<String, ODataEntryLocal> LocalCacheMap;
	/**
	 * Keys have the form "urlKey;entryId", so the same id under two URL keys gives two entries.
	 */
	Map<String, ODataEntryServer> ServerCacheMap;
	/**
	 * Keys have the form "urlKey;documentType", for example "svc;2".
	 */
	Map<String, MetaDocumentSchema> documentMap;
	ILogger logger;

	private CacheUpdateListener.ICacheUpdateListener onCacheUpdateListener = null;

	IODataEntry.cacheState state;

	public Cache(Context context, ILogger logger)
	{
		this.ctx = context;
		this.logger = logger;
		try
		{
			// A failed store is printed and the cache falls back to memory mode, with manager left
			// null.
			manager = new PersistenceManagerImpl(ctx, logger);
		}
		catch (PersistenceException e)
		{
			e.printStackTrace();
			isPersistable = false;
		}
		logger.i(LOG_TAG, "Initializing the cache and the persitence store");
	}

	/*
	 * Initialize Cache
	 */
	@Override
	public void initializeCache()
	{
		// The maps are created here and not in the constructor, so this must run before any
		// memory-mode call.
		documentMap = new HashMap<String, MetaDocumentSchema>();
		LocalCacheMap = new HashMap<String, ODataEntryLocal>();
		ServerCacheMap = new HashMap<String, ODataEntryServer>();
		deltaCacheMap = new HashMap<>();
	}

	@Override
	public String addEntry(IODataEntry entry) throws CacheException
	{
		String Id = null;

		if (entry == null)
		{
			throw new CacheException("API parameters cannot be empty or null");
		}

		try
		{
			// An entry without an id gets a random UUID as its key. The entry object keeps its
			// null id, and the UUID is returned to the caller.
			if (entry.getId() == null)
			{
				Id = UUID.randomUUID().toString();

			}
			else
			{
				Id = entry.getId();
			}

			// The state must be set before addtoLocal, because addtoLocal writes the state name
			// into the stored row.
			entry.setCachestate(IODataEntry.cacheState.Inserted);
			addtoLocal(entry, Id);
			logger.i(LOG_TAG, "Entry added sucessfully to Local Cache");

		}
		catch (Exception e)
		{
			logger.e(null, "Add Entry failed with error" + e.getMessage());
			// Every failure, including a serialization error, reaches the caller with the generic
			// code 0.
			throw new CacheException(CacheException.CacheGenericErrorCode, "Exception while adding entry" + e.getMessage());
		}
		return Id;

	}


	@Override
	public List<IODataEntry> readEntriesLocal(String entityType, String EntryId)
			throws CacheException
	{
		List<IODataEntry> resultList = new ArrayList<IODataEntry>();

		// The call is rejected only when both arguments are empty, so either one alone is enough.
		if (!((entityType == null || "".equals(entityType)) && (EntryId == null || "".equals(EntryId))))
		{

			try
			{
				if (isPersistable)
				{
					// Only the non-empty arguments are set on this template before it is passed to
					// getEntry.
					ODataEntryLocal localCache = new ODataEntryLocal();
					if (entityType != null && !"".equals(entityType))
					{
						localCache.setEntityType(entityType);
					}
					if (EntryId != null && !"".equals(EntryId))
					{
						localCache.setEntryId(EntryId);
					}
					List<IDbSchema> localentries = manager.getEntry(localCache, null);
					if (localentries != null)
					{
						Iterator<IDbSchema> it = localentries.iterator();
						while (it.hasNext())
						{
							ODataEntryLocal localentry = (ODataEntryLocal) it.next();
							// deserialze returns null when the bytes cannot be read, so the list
							// can contain null elements.
							IODataEntry entry = (IODataEntry) deserialze(localentry.getOdataEntry());
							resultList.add(entry);
						}
					}

				}
				else
				{

					Iterator<Map.Entry<String, ODataEntryLocal>> itr = LocalCacheMap.entrySet().iterator();
					boolean flag=false;
					while (itr.hasNext())
					{
						Map.Entry<String, ODataEntryLocal> element = itr.next();
						// Key[0] is the entry id and Key[1] is the collection, following the key
						// built in addtoLocal.
						String[] Key = element.getKey().split(";");
						ODataEntryLocal local = (ODataEntryLocal) element.getValue();
						if (Key[0].equals(EntryId))
						{
							resultList.add(local.getEntry());
							flag=true;

						}
						if (Key[1].equals(entityType))
						{
							resultList.add(local.getEntry());
							// Once an entry matching EntryId has been seen, the next entry whose
							// collection matches entityType replaces the whole list and is
							// returned alone. Example: with id "A" and type "T", entries of type
							// "T" pile up until "A;T" is seen, and then only "A" is returned.
							if(flag)
							{
								resultList= new ArrayList<IODataEntry>();
								resultList.add(local.getEntry());
								return resultList;
							}

						}
					}

				}

			}
			catch (Exception e)
			{
				logger.e(null, "Read Entry from local cache failed with error" + e.getMessage());
				throw new CacheException(CacheException.CacheGenericErrorCode, "Exception while Reading entries from server" + e.getMessage());
			}
		}
		else
		{
			throw new CacheException("Both parameters cannot be empty or null");
		}

		return resultList;
	}

	@Override
	public List<IODataEntry> readEntriesServer(String urlkey) throws CacheException
	{
		List<IODataEntry> resultList = null;
		if (urlkey == null || "".equals(urlkey))
		{
			throw new CacheException("API parameters cannot be empty or null");
		}
		try
		{
			// A null entry id makes readEntriesFromServer select by URL key alone.
			resultList = readEntriesFromServer(urlkey,null);

		}
		catch (Exception e)
		{
			logger.e(LOG_TAG, "Read from Server Cache failed with error " + e.getMessage());
			throw new CacheException(CacheException.CacheGenericErrorCode, "Exception while Reading entry from server" + e.getMessage());
		}
		return resultList;
	}

	@Override
	public void mergeEntries(IODataFeed EntryFeed, String urlkey) throws CacheException {

		// A null feed fails here with a NullPointerException, which is outside the try and so is
		// not turned into a CacheException.
		List<IODataEntry> Entries = new ArrayList<>(EntryFeed.getEntries());
		Collections.copy(Entries, EntryFeed.getEntries());

		IODataLink deltaLink = EntryFeed.getDeltaLink();
		try {
			// The delta link is stored before the entries. A failure here is only logged, and the
			// merge goes on.
			if (null != deltaLink)
				addtoDelta(urlkey, deltaLink.getUrl());
		} catch (PersistenceException e1) {
			Log.d(LOG_TAG, "addtoDelta exception");
			e1.printStackTrace();
		}

		try
		{
			if(!Entries.isEmpty()){
				// The first entry's schema is saved as document type 2 under urlkey + "FromMerge".
				// For example "svc" gives "svcFromMerge", the key readEntriesFromServer reads to
				// put the schema back.
				IODataSchema schema = Entries.get(0).getSchema();

				storeDocument(schema, 2, urlkey + "FromMerge");
			}

			List<ODataEntryServer> oDataEntryServerEntries = new ArrayList<>();

			for (IODataEntry app_entry : Entries) {

				// Working on a clone keeps setIsLocal, the timestamp and setSchema away from the
				// caller's entries.
				ODataEntry entry = (ODataEntry) app_entry.clone();
				ODataEntryServer serverEntryCache = new ODataEntryServer();

				entry.setIsLocal(false);
				entry.setCacheTimestamp(System.currentTimeMillis());

				// The schema is dropped before serializing so no stored entry carries its own
				// copy; it is reattached on read. Memory mode serializes nothing and keeps it.
				if (isPersistable)
					entry.setSchema(null);

				serverEntryCache.setUrlKey(urlkey);
				serverEntryCache.setEntryId(entry.getId());
				serverEntryCache.setTimestamp(Long.toString(entry.getCacheTimestamp()));
				serverEntryCache.setEntityType(entry.getCollectionId());

				// In database mode the rows are collected and persisted together after the loop,
				// in one persistEntries call.
				if (isPersistable)
				{
					byte[] byt_entry = null;
					try
					{
						byt_entry = serialize(entry);
						serverEntryCache.setOdataEntry(byt_entry);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						throw e;
					}
					oDataEntryServerEntries.add(serverEntryCache);

				}

				else
				{
					serverEntryCache.setEntry(entry);
					// Merging an entry again under the same URL key and id replaces the earlier
					// one.
					String key = urlkey + ";" + entry.getId();
					ServerCacheMap.put(key, serverEntryCache);

				}

			}

			// In memory mode the entries went into ServerCacheMap instead.
			if (isPersistable)
				addtoServer(oDataEntryServerEntries, urlkey);

			//perform delete of server entries
			List<String> deletedLinks = EntryFeed.getDeletedEntries();

			// Each deleted link is used as an entry id on a template with no URL key. Deletions
			// run after the additions, so an entry that is both sent and listed as deleted ends up
			// removed.
			List<ODataEntryServer> deletedServerEntries = new ArrayList<>();
			for(final String link: deletedLinks) {
				//delete each entry
				ODataEntryServer server = new ODataEntryServer(null, link, null, null, null);
				deletedServerEntries.add(server);
			}

			if(!deletedServerEntries.isEmpty()) {
				if (isPersistable)
					manager.deleteEntries(deletedServerEntries);
				else for (String link : deletedLinks)
					deleteFromServercache(link);
			}

			// Returning the update event after populating the cache
			if (onCacheUpdateListener != null) {
				// The listener is told only after additions and deletions have succeeded. An
				// exception skips the call.
				onCacheUpdateListener.OnCacheUpdate(urlkey, null);
			}
		} catch (Exception e) {
			logger.e(LOG_TAG, "Merge failed with error" + e.getMessage());
			throw new CacheException(CacheException.CacheGenericErrorCode, "Exception while Merging entry" + e.getMessage());
		}
	}

	@Override
	public void updateEntry(IODataEntry entry) throws CacheException
	{
		if (entry == null)
		{
			throw new CacheException("API parameters cannot be empty or null");
		}
		try
		{
			ODataEntryLocal localEntryCache = new ODataEntryLocal();
			ODataEntryLocal localentryschema = null;

			localEntryCache.setEntityType(entry.getCollectionId());
			// This CacheException is thrown inside the try, so the catch below wraps it again with
			// the generic code.
			if (entry.getId() == null)
			{
				throw new CacheException("Entry Id is null");
			}

			localEntryCache.setEntryId(entry.getId());

			entry.setCachestate(IODataEntry.cacheState.Updated);

			// In memory mode the key "id;collection" is the same one the insert used, so the
			// Updated entry replaces the Inserted one.
			addtoLocal(entry, entry.getId());

			logger.i(LOG_TAG, "Entry Updated sucessfully to Local Cache");
		}
		catch (Exception e)
		{
			logger.e(LOG_TAG, "Update entry failed with error" + e.getMessage());
			throw new CacheException(CacheException.CacheGenericErrorCode, "Exception while Updating entry" + e.getMessage());
		}
	}


	@Override
	public void deleteEntry(String entryId) throws CacheException
	{
		List<IODataEntry> entries;
		if ("".equals(entryId) || entryId == null)
		{
			throw new CacheException("API parameters cannot be empty or null");
		}
		try
		{

			// The server store is searched by id across every URL key. The first match is marked
			// Deleted and written to the local store, and the server copy stays where it is.
			entries = readEntriesFromServer(null,entryId);
			if (entries.size() > 0)
			{
				IODataEntry entry = entries.get(0);

				entry.setCachestate(IODataEntry.cacheState.Deleted);
				addtoLocal(entry, entry.getId());
				logger.i(LOG_TAG, "Entry marked for delete in Local Cache");
			}
			else
			{
				// An unknown id is only logged, and no exception reaches the caller.
				logger.e(LOG_TAG, "Entry Id doesnot exist to delete");
			}

		}
		catch (Exception e)
		{
			logger.e(LOG_TAG, "DeleteEntry failed with error" + e.getMessage());
			throw new CacheException(CacheException.CacheGenericErrorCode, "Exception while deleting entry" + e.getMessage());
		}

	}


	@Override
	public void clearLocalEntry(String entryID)throws CacheException
	{
		if ("".equals(entryID) || entryID == null)
		{
			throw new CacheException("API parameters cannot be empty or null");
		}
		try
		{
			if (isPersistable)
			{
				ODataEntryLocal local = new ODataEntryLocal();
				local.setEntryId(entryID);
				manager.deleteEntry(local);
				logger.i(LOG_TAG, " Entry cleared from local Cache");

			}
			else
			{
				Iterator<Map.Entry<String, ODataEntryLocal>> itr = LocalCacheMap.entrySet().iterator();
				boolean flag = false;
				while (itr.hasNext())
				{
					Map.Entry<String, ODataEntryLocal> element = itr.next();
					String[] Key = element.getKey().split(";");
					ODataEntryLocal local = (ODataEntryLocal) element.getValue();
					// Removes every local entry with this id, whatever its collection.
					if (Key[0].equals(entryID))
					{
						itr.remove();
					}
				}

			}

		}
		catch (Exception e)
		{
			logger.e(LOG_TAG, "Delete Entry from local cache failed with error" + e.getMessage());
			throw new CacheException(CacheException.CacheGenericErrorCode, "Exception while clearing local cache" + e.getMessage());
		}
	}

	@Override
	public void clearCache(String urlkey)throws CacheException
	{

		if ("".equals(urlkey) || urlkey == null)
		{
			throw new CacheException("API parameters cannot be empty or null");
		}

		try
		{
			ODataEntryServer server = new ODataEntryServer(urlkey, null, null, null, null);
			MetaDocumentSchema document = new MetaDocumentSchema(urlkey, null, 0);
			DeltaLinkSchema deltaSchema = new DeltaLinkSchema(urlkey, null);

			// Server entries, documents and the delta link stored under exactly this URL key are
			// removed. The merge schema's first key part is urlkey + "FromMerge", so in memory
			// mode that document does not match here.
			if (isPersistable)
			{
				if (manager.getEntry(server, null)!= null)
				{
					manager.deleteEntry(server);
					logger.i(LOG_TAG, " Entry cleared from Server Cache");
				}

				if (manager.getEntry(document, null)!= null)
				{
					manager.deleteEntry(document);
					logger.i(LOG_TAG, " Document cleared from Server Cache");
				}
				if(manager.getEntry(deltaSchema, null)!= null) {
					manager.deleteEntry(deltaSchema);
					logger.i(LOG_TAG, "Delta Links cleared");
				}
			}
			else
			{
				Iterator<Map.Entry<String, ODataEntryServer>> itr = ServerCacheMap.entrySet().iterator();
				while (itr.hasNext())
				{
					Map.Entry<String, ODataEntryServer> element = itr.next();
					String[] Key = element.getKey().split(";");
					if (Key[0].equals(urlkey))
					{
						itr.remove();
					}
				}

				Iterator<Map.Entry<String, MetaDocumentSchema>> itr1 = documentMap.entrySet().iterator();
				while (itr1.hasNext())
				{
					Map.Entry<String, MetaDocumentSchema> element = itr1.next();
					String[] Key = element.getKey().split(";");
					if (Key[0].equals(urlkey))
					{
						itr1.remove();
					}
				}

				Iterator<Map.Entry<String, DeltaLinkSchema>> itr2 = deltaCacheMap.entrySet().iterator();
				while (itr2.hasNext())
				{
					Map.Entry<String, DeltaLinkSchema> element = itr2.next();
					String[] Key = element.getKey().split(";");
					if (Key[0].equals(urlkey))
					{
						itr2.remove();
					}
				}

			}

		}
		catch (Exception e)
		{
			logger.e(LOG_TAG, "Delete Entry from Server cache failed with error" + e.getMessage());
			throw new CacheException(CacheException.CacheGenericErrorCode, "Exception while clearing cache" + e.getMessage());
		}finally{
			// The manager is closed after every call, whether the clear succeeded or failed.
			if(manager != null){
				manager.close();
			}
		}

	}

	@Override
	public String getDeltaLink(String urlKey) throws CacheException {
		if(urlKey == null || "".equals(urlKey)) {
			throw new CacheException("API parameters cannot be empty or null");
		}

		try {
			if (isPersistable)
			{
				DeltaLinkSchema deltaLink = new DeltaLinkSchema(urlKey, null);
				List<IDbSchema> deltaLinks = manager.getEntry(deltaLink, null);
				if (deltaLinks != null)
				{
					Iterator<IDbSchema> deltaIterator = deltaLinks.iterator();
					IDbSchema entry;
					// Only the first row's link is returned. When there are no rows, control falls
					// through to the null at the end.
					if (deltaIterator.hasNext())
					{
						entry = deltaIterator.next();
						DeltaLinkSchema link = (DeltaLinkSchema) entry;
						logger.i(LOG_TAG, "Read ServiceDocument From cache");

						return link.getDeltaLink();
					}
				}
			}
			else
			{
				DeltaLinkSchema deltaLinkSchema = deltaCacheMap.get(urlKey);
				// With no link stored for this key the result is null, as in the database branch.
				return deltaLinkSchema == null ? null : deltaLinkSchema.getDeltaLink();
			}
		}catch(Exception e) {
			logger.e("cache", "getDelta Link returned error" + e.getMessage());
			// The message-only constructor leaves the error code at 0.
			throw new CacheException(e.getMessage());
		}
		return null;
	}

	/*
	 * Store Document into cache
	 */
	@Override
	@SuppressWarnings("static-access")
	public void storeDocument(Object document, int documentType, String urlKey) throws CacheException

	{
		try
		{

			// There is no argument check. In memory mode the same URL key and type replace the
			// earlier document.
			MetaDocumentSchema metadataDocument = new MetaDocumentSchema(urlKey, null, documentType);
			if (isPersistable)
			{
				byte[] byt_entry = null;
				try
				{
					byt_entry = serialize(document);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					throw e;
				}
				// The row is persisted only after the document was serialized.
				metadataDocument.setDocument(byt_entry);
				manager.persistEntry(metadataDocument);

			}
			else
			{
				metadataDocument.setDocumentcache(document);
				documentMap.put(urlKey + ";" + documentType, metadataDocument);
			}

			logger.i(LOG_TAG, "Document Stored into cache");
		}
		catch (Exception e)
		{
			logger.e(LOG_TAG, "Store Document into cache failed with error" + e.getMessage());
			throw new CacheException(CacheException.CacheGenericErrorCode, "Exception while Storing Document" + e.getMessage());
		}

	}

	/*
	 * Read Document from cache
	 */
	@Override
	public Object readDocument(int documentType, String urlKey) throws CacheException
	{
		// The call is rejected only when urlKey is empty and documentType is 0 together.
		if ((urlKey == null || "".equals(urlKey)) && documentType == 0)
		{
			throw new CacheException("API parameters cannot be empty or null");
		}
		try
		{
			if (isPersistable)
			{
				MetaDocumentSchema metadataCache = new MetaDocumentSchema();

				// Only the given fields go on the template, and the first matching row is
				// deserialized.
				if (documentType != 0)
				{
					metadataCache.setDocumentType(documentType);
				}
				if (urlKey != null && !"".equals(urlKey))
				{
					metadataCache.setUrlKey(urlKey);
				}
				List<IDbSchema> documententries = manager.getEntry(metadataCache, null);
				if (documententries != null)
				{
					Iterator<IDbSchema> documentIterator = documententries.iterator();
					IDbSchema entry;
					if (documentIterator.hasNext())
					{
						entry = documentIterator.next();
						MetaDocumentSchema serverEntry = (MetaDocumentSchema) entry;
						return deserialze(serverEntry.getDocument());
					}
				}

			}
			else
			{
				// In memory mode the key is built directly, so (2, null) looks up "null;2".
				// Nothing found gives null.
				String key = urlKey + ";" + documentType;
				MetaDocumentSchema metadataCache = documentMap.get(key);
				Object returnObj = metadataCache == null ? null : metadataCache.getDocumentcache();
				return returnObj;
			}

		}
		catch (Exception e)
		{
			logger.e(LOG_TAG, "Read Document From cache failed with error" + e.getMessage());
			throw new CacheException(CacheException.CacheGenericErrorCode, "Exception while reading document entry" + e.getMessage());

		}
		return null;
	}

	/*
	 * set whether the entries are persisted
	 */
	@Override
	public void setIsPersistable(boolean value) throws CacheException
	{
		// Nothing is moved between stores, so after a switch the reads see only what the newly
		// chosen store holds.
		isPersistable = value;
	}

	/*
	 * add the entries to local cache
	 */
	protected void addtoLocal(IODataEntry entry, String Id) throws PersistenceException
	{
		entry.setIsLocal(true);
		entry.setCacheTimestamp(System.currentTimeMillis());
		// Id can differ from entry.getId(), as it does for the UUID chosen in addEntry. The row
		// records the state name, the collection and the timestamp as a string.
		ODataEntryLocal odataEntryLocal = new ODataEntryLocal(Id, null, entry.getCachestate().name(), entry.getCollectionId(), Long.toString(entry.getCacheTimestamp()));


		if (isPersistable)
			{
				{
					byte[] byt_entry = null;
					try
					{
						// Unlike mergeEntries, the local entry is serialized with its schema still
						// attached.
						byt_entry = serialize(entry);
						odataEntryLocal.setOdataEntry(byt_entry);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						throw new IllegalStateException("Serialization of entry failed", e);
					}
					// An IOException above is passed on, so no row is persisted without entry
					// bytes.
					manager.persistEntry(odataEntryLocal);
				}
			}

		else
			{
				odataEntryLocal.setEntry(entry);
				String key = Id + ";" + entry.getCollectionId();
				LocalCacheMap.put(key, odataEntryLocal);
			}


	}

	/**
	 * Persistence errors are passed on, so mergeEntries stops before the deletions.
	 */
	private void addtoServer(List<ODataEntryServer> oDataEntryServerEntries, String urlkey) {

		try {
			manager.persistEntries(oDataEntryServerEntries);
		} catch (PersistenceException e) {
			e.printStackTrace();
			throw new IllegalStateException("Persisting server entries failed", e);
		}
	}
	/*
	 * AddServer entries to cache
	 */
	protected void addtoServer(ODataEntryServer odataEntryServer, String urlKey, boolean isUpdate) throws PersistenceException
	{

		// In memory mode this method stores nothing.
		if (isPersistable)
		{

			if (isUpdate){
				manager.updateEntry(odataEntryServer);
			}
			else
				manager.persistEntry(odataEntryServer);

		}


	}

	protected void addtoDelta(String urlKey, String deltaLink) throws PersistenceException
	{

		DeltaLinkSchema deltaSchema = new DeltaLinkSchema(urlKey, deltaLink);
		if (isPersistable){
			manager.persistEntry(deltaSchema);
		}else{
			// A second link for the same URL key replaces the first.
			deltaCacheMap.put(urlKey, deltaSchema);
		}

	}

	/*
	 * remove the server cache entries with the given entry id
	 */
	protected void deleteFromServercache(String Id) throws PersistenceException
	{

		// The template carries only the entry id, so matching rows under every URL key are
		// targeted.
		ODataEntryServer server = new ODataEntryServer(null, Id, null, null, null);
		if (isPersistable)
		{
			manager.deleteEntry(server);

		}
		else
		{
			Iterator<Map.Entry<String, ODataEntryServer>> itr = ServerCacheMap.entrySet().iterator();
			while (itr.hasNext())
			{
				Map.Entry<String, ODataEntryServer> element = itr.next();
				String[] Key = element.getKey().split(";");
				// Key[1] is the entry id part of "urlKey;entryId".
				if(Key[1].equals(Id))
				{
					itr.remove();
				}
			}

		}

	}

	/*
	 * read the server cache entries by url key and/or entry id
	 */
	protected List<IODataEntry> readEntriesFromServer(String urlkey,String EntryId) throws PersistenceException, CacheException, CloneNotSupportedException
	{

		List<IODataEntry> resultList = new ArrayList<>();
		if (isPersistable)
		{
			ODataEntryServer serverCache = new ODataEntryServer(urlkey, EntryId, null, null, null);
			List<IDbSchema> serverentries = manager.getEntry(serverCache, null);
			IODataSchema metadata=null;
			try {
				// When only an id is given, the URL key of the first row is used to find the merge
				// schema.
				if(urlkey==null && serverentries!=null)
				{
					ODataEntryServer servertemp=(ODataEntryServer) serverentries.get(0);
					urlkey=servertemp.getUrlKey();
				}
				// Document type 2 and the "FromMerge" suffix match the storeDocument call in
				// mergeEntries.
				metadata=(IODataSchema)readDocument(2,urlkey+"FromMerge");
			} catch (CacheException e) {
				throw new CacheException(e.getMessage());
			}

			if (serverentries != null)
			{
				Iterator<IDbSchema> it = serverentries.iterator();
				while (it.hasNext())
				{
					ODataEntryServer serverEntry = (ODataEntryServer) it.next();
					IODataEntry entry = (IODataEntry) deserialze(serverEntry.getOdataEntry());
					if(metadata!=null)
					{
						// Puts back the schema that mergeEntries removed before serializing.
						entry.setSchema(metadata);
					}
					resultList.add(entry);
				}
			}

		}
		else
		{

			Iterator<Map.Entry<String, ODataEntryServer>> itr = ServerCacheMap.entrySet().iterator();
			boolean flag=false;
			while (itr.hasNext())
			{
				Map.Entry<String, ODataEntryServer> element = itr.next();
				String[] Key = element.getKey().split(";");
				ODataEntryServer server = (ODataEntryServer) element.getValue();
				if (urlkey!=null && Key[0].equals(urlkey))
				{
					resultList.add(copyOf(server));
					flag=true;
				}
				if(EntryId!=null && Key[1].equals(EntryId)){
					resultList.add(copyOf(server));
					// Once a URL key match has been seen, the next id match replaces the list and
					// is returned alone, the same rule as readEntriesLocal. Every result is a
					// clone made by copyOf.
					if(flag)
					{
						resultList= new ArrayList<>();
						resultList.add(copyOf(server));
						return resultList;
					}
				}


			}
		}
		return resultList;
	}

	/*
	 * a copy of a server entry kept in memory, so that local changes leave it as the server sent it
	 */
	private static IODataEntry copyOf(ODataEntryServer server) throws CloneNotSupportedException
	{
		return ((ODataEntry) server.getEntry()).clone();
	}


	@Override
	public void setCacheListener(CacheUpdateListener.ICacheUpdateListener cacheUpdateListener) {
		onCacheUpdateListener = cacheUpdateListener;
	}

	/*
	 * this api is used to serialize the entry
	 */
	protected byte[] serialize (Object obj) throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(buffer);
		oos.writeObject(obj);
		// close flushes the stream's buffered data, so it must come before toByteArray, or the
		// bytes could be incomplete.
		oos.close();
		byte[] rawData = buffer.toByteArray();
		return rawData;
	}

	/*
	 * this api is used to de serialize the entry
	 */
	protected Object deserialze(byte[]rawData)
	{
		ByteArrayInputStream b = new ByteArrayInputStream(rawData);
		ObjectInputStream o;
		try
		{
			o = new ObjectInputStream(b);
			return o.readObject();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Both read failures are printed and end as null, which callers cast and use as if it were
		// an entry.
		return null;
	}


}
