package com.sap.mobile.lib.sdmpersistence;

import com.sap.mobile.lib.sdmcache.ISDMCache;
import com.sap.mobile.lib.sdmparser.ISDMODataEntry;
import com.sap.mobile.lib.sdmparser.ISDMODataSchema;
import com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument;

import java.util.List;

/**
 * The Interface SDMCacheLoadListener.
 */
public interface ISDMCacheLoadListener
{
    /**
     * Called when a Service Document is loaded from persistent storage
     * 
     * @param cacheStore the cache store
     * @param serviceDocument the Service Document loaded
     */
    public void onSDMODataServiceDocumentLoaded(ISDMCache cacheStore, ISDMODataServiceDocument serviceDocument);


    /**
     * Called when an OData Schema is loaded from persistent storage
     * 
     * @param cacheStore the cache store
     * @param schema the schema loaded
     */
    public void onSDMODataSchemaLoaded(ISDMCache cacheStore, ISDMODataSchema schema);
    

    /**
     * This method is called every time that some Entries of an EntitySet are loaded. In general this method is called for sets of entries because they are split in different payloads.
     * 
     * @param cacheStore
     *        the cache store
     * @param entryList
     *        the entry list
     */
    public void onSDMODataEntriesLoaded(ISDMCache cacheStore, List<ISDMODataEntry> entryList);
    
    
    /**
     * Called when a the load procedure of a Cache has finished. You can be sure that no more notifications for this cache will be sent.
     * 
     * @param cacheStore the cache store
     */
    public void onLoadFinished(ISDMCache cacheStore);
}
