package com.sap.mobile.lib.cache;

import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.IODataFeed;

import java.util.List;

/**
 * Interface for cache for data and documents.
 * @deprecated
 */
@Deprecated
public interface ICache
{
    /**
     * Document types handled by cache implementation.
     */
    public class DocumentType
    {
        /**
         * Service document.
         */
        public static final int ServiceDocument = 1;

        /**
         * Metadata document.
         */
        public static final int MetaDocument = 2;
    }

    /**
     * Initialize the cache
     */
    void initializeCache();

    /**
     * Fetch entries for an entitySetName from server and create new local instances of
     * IODataEntry which can be modified in client without affecting the data in cache and returns it to the
     * invoker.
     * 
     * @param entitySetName
     * @throws CacheException
     * @return List of IODataEntries
     */
    List<IODataEntry> readEntriesServer(String entitySetName) throws CacheException;

    /**
     * Read entries from local instance only
     * 
     * @param entitySetName
     *            whose entries needs to be read
     * @param filter
     *            for reading the entries
     * @return List of IODataEntry
     * @throws CacheException 
     */
    List<IODataEntry> readEntriesLocal(String entitySetName, String filter) throws CacheException;

    /**
     * Merge the entries of IODataFeed in Cache
     * 
     * @param oDataFeed
     * @param entitySetName
     *            specified if you want all entries of a particular entitySetName should be deleted before merge
     *            otherwise provide null
     * @throws CacheException
     */
    void mergeEntries(IODataFeed oDataFeed, String entitySetName) throws CacheException;

    /**
     * Add the new cache entry referred from IODataEntry and returns its id.
     * 
     * @param iODataEntry
     *            whose cache instance needs to be created.
     * @throws CacheException
     * @return key
     */
    String addEntry(IODataEntry iODataEntry) throws CacheException;

    /**
     * Updates the cache entry based on iODataEntry passed
     * 
     * @param iODataEntry
     *            whose cache instance needs to be updated.
     * @throws CacheException
     */
    void updateEntry(IODataEntry iODataEntry) throws CacheException;

    /**
     * Delete the entry from cache based on keys provided
     * 
     * @param key
     * @throws CacheException
     */
    void deleteEntry(String key) throws CacheException;

    /**
     * Delete the local instance only.
     * 
     * @param key
     * @throws CacheException
     */
    void clearLocalEntry(String key) throws CacheException;

    /**
     * Invalidates and deletes the cache. If entitySetName is specified then all cache entries for the specific EntitySet
     * are removed. Otherwise, all files and folders under the specified document path will be removed including the
     * cache data.
     * 
     * @param entitySetName
     * @throws CacheException
     */
    void clearCache(String entitySetName) throws CacheException;

    /**
     * Gets the delta link of the cache based on the entity set
     * 
     * @param entitySetName
     * @throws CacheException
     * @return Delta Link
     */
    String getDeltaLink(String entitySetName) throws CacheException;

    /**
     * In case of File type cache this method corresponds to CsdlDocument save and ServiceDocument save. In case of
     * database type cache provide the byte/string conversion in byte array through this method.
     * 
     * @param document
     *            byte[]/String
     * @param documentType
     * @param documentName
     *            is lookup key in case of DB cache
     * @throws CacheException
     */
    void storeDocument(Object document, int documentType, String documentName) throws CacheException;

    /**
     * In case of File type cache this method corresponds to CsdlDocument read and ServiceDocument read. In case of
     * database type cache it returns the byte/string conversion in byte array
     * 
     * @param documentType
     * @param documentName
     *            is lookup key in case of DB cache
     * @throws CacheException
     * @return Document of type byte[]/String
     */
    Object readDocument(int documentType, String documentName) throws CacheException;

    /**
     * Set the cache store as persistable or in-memory
     * 
     * @param isPersistable
     * @throws CacheException
     */
    void setIsPersistable(boolean isPersistable) throws CacheException;

    /**
     * Set the cache update listener
     * 
     * @param cacheUpdateListener
     */
    void setCacheListener(CacheUpdateListener.ICacheUpdateListener cacheUpdateListener);

}
