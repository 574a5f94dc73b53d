package com.sap.mobile.lib.sdmpersistence;

import com.sap.mobile.lib.sdmcache.ISDMCache;

import java.io.InputStream;

/**
 * The Interface ISDMPersistence. This Interface specifies the main API for persisting Cache or Metadata objects over the device.
 */
public interface ISDMPersistence
{

    /**
     * Used to clear the cache completely.
     */
    public void clear();


    /**
     * Persists an ISDMPersistable object {@link ISDMPersistable}.
     * 
     * @param key
     *        the key
     * @param object
     *        the object
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     * @throws IllegalArgumentException
     *         the illegal argument exception
     */
    public void storeObject(final String key, final ISDMPersistable object) throws SDMPersistenceException, IllegalArgumentException;


    /**
     * Loads an ISDMPersistable {@link ISDMPersistable}.
     * 
     * @param <T>
     *        the generic type
     * @param key
     *        the key
     * @param object
     *        the object
     * @return true, if able to load object
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     * @throws IllegalArgumentException
     *         the illegal argument exception
     */
    public <T extends ISDMPersistable> boolean loadObject(final String key, final T object) throws SDMPersistenceException, IllegalArgumentException;


    /**
     * Inserts a sequence of bytes with a given key over the persistence memory.
     * 
     * @param key
     *        the key
     * @param bytes
     *        the bytes
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     * @throws IllegalArgumentException
     *         the illegal argument exception
     */
    public void storeRawData(final String key, final byte[] bytes) throws SDMPersistenceException, IllegalArgumentException;


    /**
     * Loads raw data from a persistence file.
     * 
     * @param key
     *        the key
     * @return the byte[]
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     * @throws IllegalArgumentException
     *         the illegal argument exception
     */
    public byte[] loadRawData(final String key) throws SDMPersistenceException, IllegalArgumentException;


    /**
     * Inserts a data using a InputStream as the source buffer.
     * 
     * @param key
     *        the key
     * @param inputStream
     *        the input stream
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     * @throws IllegalArgumentException
     *         the illegal argument exception
     */
    public void storeDataStream(final String key, final InputStream inputStream) throws SDMPersistenceException, IllegalArgumentException;


    /**
     * Loads a data using a InputStream as source buffer.
     * 
     * @param key
     *        the key
     * @return the input stream
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     * @throws IllegalArgumentException
     *         the illegal argument exception
     */
    public InputStream loadDataStream(final String key) throws SDMPersistenceException, IllegalArgumentException;


    /**
     * Loads a SDMCache instance from a persistence storage.
     * 
     * @param cacheStore
     *        the cache store
     * @return true, if able to read the SDMCache.
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     * @throws IllegalArgumentException
     *         the illegal Argument exception
     */
    public boolean loadSDMCache(ISDMCache cacheStore) throws SDMPersistenceException, IllegalArgumentException;


    /**
     * Writes a SDMCache object using the serialization/duplication mechanism.
     * 
     * @param cacheStore
     *        the cache store
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     * @throws IllegalArgumentException
     *         the illegal argument exception
     */
    public void storeSDMCache(ISDMCache cacheStore) throws SDMPersistenceException, IllegalArgumentException;


    /**
     * Explicit deletion of content in a assigned key
     * 
     * @param key
     *        the key
     * @return true, if successful
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     */
    public boolean removeData(String key) throws SDMPersistenceException, IllegalArgumentException;


    /**
     * Removes the SDM cache defined for the default Cache path
     * 
     * @return true, if able to purge all.
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     */
    public boolean removeSDMCache() throws SDMPersistenceException;


    /**
     * Deletes the content of the given cache
     * 
     * @param key
     *        the key
     * @return true, if able to purge SDMCache
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     */
    public boolean removeSDMCache(final String key) throws SDMPersistenceException;


    /**
     * Writes a SDMCache object using the serialization/duplication mechanism on the assigned path.
     * 
     * @param key
     *        the key
     * @param cacheStore
     *        the cache store
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     */
    public void storeSDMCache(final String key, final ISDMCache cacheStore) throws SDMPersistenceException;


    /**
     * Loads a SDMCache instance from the assigned persistence storage path.
     * 
     * @param key
     *        the key
     * @param cacheStore
     *        the cache store
     * @return true, if able to load SDMCache.
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     */
    public boolean loadSDMCache(final String key, final ISDMCache cacheStore) throws SDMPersistenceException;


    /**
     * Checks if is data persisted.
     * 
     * @param key
     *        the key that is associated to the persisted data {@link ISDMPersistence#storeRawData(String, byte[])}
     * @return true, if is data persisted
     */
    public boolean isDataPersisted(final String key);


    /**
     * Sets the encryption key. It sets the encryption key and the alias of this key that will be used to get the key from the keystore
     * 
     * @param key
     *        the key as byte[]
     * @param keyAlias
     *        the alias associated with the key
     * @throws SDMPersistenceException
     *         the SDM persistence exception
     */
    public void setEncryptionKey(byte[] key, String keyAlias) throws SDMPersistenceException;

}
