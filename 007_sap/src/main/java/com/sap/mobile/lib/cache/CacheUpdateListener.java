package com.sap.mobile.lib.cache;

import com.sap.mobile.lib.parser.IODataEntry;

import java.util.List;

/**
 * To help refresh UI when the cache is deleted/modified like during merge etc. Listener interface that is used to get
 * notified of the cache updates
 * @deprecated
 */
@Deprecated
public class CacheUpdateListener
{
    /**
     * Cache update listener
     * @deprecated
     */
    @Deprecated
    public interface ICacheUpdateListener
    {
        /**
         * A method invoked by the cache provider when the cache gets
         * added/deleted/modified.
         * 
         * @param entitySetName
         *            on which the cache update occurs
         * @param entries
         *            entries which are affected
         */
        public void OnCacheUpdate(String entitySetName,
                List<IODataEntry> entries);
    }
}
