package com.sap.mobile.lib.sdmcache;

import com.sap.mobile.lib.sdmparser.ISDMODataEntry;
import com.sap.mobile.lib.sdmparser.ISDMODataSchema;
import com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument;
import com.sap.mobile.lib.sdmparser.ISDMParserDocument;
import com.sap.mobile.lib.sdmpersistence.ISDMPersistable;

import java.util.List;

/**
 * <code>ISDMCache</code> provides a client cache API to store data list and
 * single items stored in the SDMStore backend.<br>
 * <br>
 * In addition it implements full text searches within the data of all stored
 * list.<br>
 * <b>NOTE: </b> By now the cached data will be stored in encrypted files on
 * the mobile client. Encrypted persistence is only valid for object of type
 * <i>ISDMParserDocument, ISDMODataServiceDocument, ISDMODataSchema</i>.
 * 
 * @see ISDMPersistenceManager
 * 
 */
public interface ISDMCache extends ISDMPersistable {

    /**
     * This constant defines the search algorithm which will use a tokenized
     * list and report all matches which starts with the search term in any of
     * the fields and are more significant then any other match.
     */
    public static final int FULLTERM_PREFIX_SEARCH = 1;

    /**
     * This constant defines the search algorithm which will use a tokenized
     * list and report all matches which contains a word starting with the
     * search term
     */
    public static final int FULLTERM_CONTAIN_SEARCH = 2;

    /**
     * This constant defines the search algorithm which will use a prebuilt
     * tokenized list and report all matches in the order of their significance
     * for the field with the highest significance. The <b>whole</b> search must
     * occur at the beginning the string.
     */
    public static final int TOKENIZED_PREFIX_SEARCH = 3;

    /**
     * This constant defines the search algorithm which will use a prebuilt
     * tokenized list and report all matches in the order of their significance
     * for the field with the highest significance. The search term has to occur
     * at least once in a token.
     */
    public static final int TOKENIZED_CONTAIN_SEARCH = 4;

    /**
     * This constant defines the search algorithm which will use a prebuilt
     * tokenized list and report all matches in the order of their significance
     * for the field with the highest significance. The search term has to occur
     * <b>in every</b> token.
     */
    public static final int TOKENIZED_CONTAIN_ALL_SEARCH = 5;

    /**
     * This constant defines the search algorithm which will report all matches
     * of a regular expression in any of the fields.
     */
    public static final int REGEX_SEARCH = 6;

    /**
     * This constant defines the default search algorithm which currently is
     * {@link #TOKENIZED_PREFIX_SEARCH}.
     */
    public static final int DEFAULT_SEARCH = TOKENIZED_PREFIX_SEARCH;

    /**
     * Cleans the entire caches values. No further actions on the cache are
     * allowed after calling this method.
     */
    public void clear();

    /**
     * Stores a complete <b>service document</b> in the cache. Only the last
     * stored service document will be kept. All older service documents and
     * references will be lost.
     * 
     * @param aDict
     *            the service document to be stored in the cache. In case
     *            <tt>null</tt> is set the previous buffer is cleared.
     */
    public void setSDMODataServiceDocument(ISDMODataServiceDocument aDict);

    /**
     * Stores a complete <b>schema</b> in the cache. only the last stored schema
     * will be kept. All previous schemas will be cleared.
     * 
     * @param aSchema
     *            the schema object to be stored in the cache. In case
     *            <tt>null</tt> is set the previous buffer is cleared.
     */
    public void setSDMODataSchema(ISDMODataSchema aSchema);

    /**
     * Stores a single entry in the cache. Any existing entry object with the
     * same identifier will be overwritten. If the entry identifier is not given
     * in the entries metadata object, an {@link IllegalArgumentException} will
     * be thrown.
     * 
     * @param aEntry
     *            the SDMODataEntry to be stored in the cache. In case
     *            <tt>null</tt> is set the previous buffer is cleared.
     */
    public void setSDMODataEntry(ISDMODataEntry aEntry);

    /**
     * Stores document in the encrypted cache. Any existing document object
     * with the same name will be overwritten.
     *
     * @param aDictionaryKey
     *                the name of the document to be stored.
     * @param aDocument
     *                the document to store. In case <tt>null</tt> is set the
     *                previous buffer is cleared.
     */
    public void setSDMODataDocument(String aDictionaryKey, ISDMParserDocument aDocument);

    /**
     * Stores a set of entries in the cache. If the entries are derived from an
     * entity-set, they should have the entity-setname as metadatavalue. If the
     * parameter is set to NULL, then the entire contents will be removed from
     * persistence.
     * 
     * @param aEntries
     *            The list of {@link ISDMODataEntry}s to be stored in the cache.
     *            In case <tt>null</tt> is set the previous buffer is cleared.
     */
    public void setSDMODataEntries(List<ISDMODataEntry> aEntries);

    /**
     * Retrieves the <b>service document</b> currently stored in the cache.
     * 
     * @return the stored document or <tt>null</tt> in case there is no
     *         document stored in the cache.
     */
    public ISDMODataServiceDocument getSDMODataServiceDocument();

    /**
     * Retrieves the <b>schema</b> currently stored in the cache.
     * 
     * @return the stored schema or <tt>null</tt> if there is no schema stored
     *         in the cache.
     */
    public ISDMODataSchema getSDMODataSchema();

    /**
     * Retrieves the <b>entries</b> currently stored in the cache for the
     * specific key parameter. Only entries stored for this key will be returned
     * by the method.
     * 
     * @param aEntryName
     *            The key that identities the entry.
     * @return Returns the ISDMODataEntry object corresponding to the key
     *         parameter.
     */
    public ISDMODataEntry getSDMODataEntry(String aEntryName);

    /**
     * Retrieves the <b>document</b> from a provided key parameter.
     *
     * @param aDictionaryKey
     *              the name of the document.
     * @return Returns a document if it is stored in the cache or <tt>null</tt>
     *         if there is no document stored with that key.
     */
    public ISDMParserDocument getSDMODataDocument(String aDictionaryKey);

    /**
     * Retrieves a set of <b>entries</b> stored in the cache for a specific
     * entity-set name. All entries stored under this entity-setname in the
     * metadatavalues will be returned.
     * 
     * @param aEntitySetName
     *            The key that identities the entry.
     * @return Returns an ArrayList of ISDMDataEntry objects.
     */
    public List<ISDMODataEntry> getSDMODataEntries(String aEntitySetName);

    /**
     * Retrieves all stored documents in the cache
     *
     * @return Returns the documents stored in the cache.
     */
    public List<ISDMParserDocument> getStoredDocuments();

    /**
     * Performs a full text search in the data which is stored for a set of
     * entries for an entity-set search. All entries stored under this
     * entity-setname in the metadatavalues will be search for the search String.
     * All entries where the search string is found will be returned in an Array
     * of SDMODataEntries. The fullest text search is possible for all columns
     * of all entries. The maximum of the entries to be found is set by the
     * Configuration constant DEFAULT_SEARCH_LIMIT.<br>
     * <br>
     * The search is performed in a tokenized list. This means you may search
     * for phrases starting with the search string. The phrase must start with
     * the search term like "lAnD Cru" is a match for a vehicle "Land Cruiser"
     * using this algorithm.<br>
     * 
     * @param aSearchString
     *            the search string to be searched
     * @param aEntitySetName
     *            to identify for which dataset the search must be performed. If
     *            the data set identifier is set with <tt>null</tt> the search
     *            is performed for all data set identifier.
     * @return Returns an Array of {@link ISDMODataEntry}s where the search
     *         string was found or <tt>null</tt> when not entries for this key
     *         are stored in the cache.
     */
    public List<ISDMODataEntry> searchSDMODataEntries(String aSearchString, String aEntitySetName);

    /**
     * Same as {@link #searchSDMODataEntries(String, String)}, with the given
     * search algorithm instead of the one set on the cache.
     * 
     * @param aSearchString
     *            the search string to be searched
     * @param aEntitySetName
     *            the data set searched, or <tt>null</tt> for all
     * @param aSearch
     *            one of the search algorithm constants
     * @return Returns the {@link ISDMODataEntry}s where the search string was found.
     */
    public List<ISDMODataEntry> searchSDMODataEntries(String aSearchString, String aEntitySetName, int aSearch);

    /**
     * Removes the document identified by key from the cache.
     * 
     * @param aDictionaryKey
     *            the key which identifies the document.
     * @return <tt>true</tt> when the document was removed from the cache or
     *         <tt>false</tt> if it was not touched.
     */
    public boolean removeSDMODataDocument(String aDictionaryKey);

    /**
     * Removes a set of entries identified by key from the cache.
     * 
     * @param aEntityName
     *            the key (entity name) which identifies the entry.
     * @return <tt>true</tt> when the entry was removed from the cache or
     *         <tt>false</tt> if it was not touched.
     */
    public boolean removeSDMODataEntries(String aEntityName);

    /**
     * Removes all the documents that are stored in the cache.
     */
    public void removeStoredDocuments();

    /**
     * Retrieves the current entry search engine.
     * 
     * @return Returns the current entry search engine.
     */
    public ISDMEntrySearch getEntrySearch();

    /**
     * Sets the entry search engine. If <tt>null</tt> is set the search results
     * in a <tt>SDMCacheException</tt>.
     * 
     * @param aEntrySearch
     *            the new search engine for entries.
     */
    public void setEntrySearch(ISDMEntrySearch aEntrySearch);

    /**
     * Currently there are the following allowed search algorithm:<br>
     * {@link ISDMCache#FULLTERM_PREFIX_SEARCH}
     * {@link ISDMCache#FULLTERM_CONTAIN_SEARCH}
     * {@link ISDMCache#TOKENIZED_PREFIX_SEARCH}
     * {@link ISDMCache#TOKENIZED_CONTAIN_SEARCH}
     * {@link ISDMCache#REGEX_SEARCH} <br>
     * If one of the above search algorithms is set the internal used search
     * engine is overwritten.<br>
     * 
     * @param aSearch
     *            The search algorithm.
     */
    public void setSearchAlgorithm(int aSearch);

    /**
     * This is only working when the search engine wasn't set by a method call
     * to {@link #setEntrySearch(ISDMEntrySearch)}. Then the algorithm type set
     * to the internally used entry search engine is returned.
     * 
     * @return one of the following algorithms:<br>
     *         {@link ISDMCache#FULLTERM_PREFIX_SEARCH}
     *         {@link ISDMCache#FULLTERM_CONTAIN_SEARCH}
     *         {@link ISDMCache#TOKENIZED_PREFIX_SEARCH}
     *         {@link ISDMCache#TOKENIZED_CONTAIN_SEARCH}
     *         {@link ISDMCache#REGEX_SEARCH} If the algorithm is currently not
     *         known a <tt>-1</tt> is returned.
     */
    public int getSearchAlgorithm();
}
