package com.sap.mobile.lib.sdmcache;

import com.sap.mobile.lib.sdmparser.ISDMODataEntry;

import java.util.List;

/**
 * Decides whether one cached entry matches a search; set on a cache with
 * {@link ISDMCache#setEntrySearch(ISDMEntrySearch)}.
 */
public interface ISDMEntrySearch {

    /**
     * @param searchTerm the search string as given
     * @param collectionId the collection searched, or <tt>null</tt> for all
     * @param searchTermTokens the search string split into words; a word starting with '"' is exact
     * @param entry the entry to test
     * @param searchablePropertyPathes paths of the entry's searchable properties
     * @param searchAlgorithm one of the search constants of {@link ISDMCache}
     * @return <tt>true</tt> when the entry matches
     */
    public boolean searchInEntry(String searchTerm, String collectionId, List<String> searchTermTokens,
            ISDMODataEntry entry, List<String[]> searchablePropertyPathes, int searchAlgorithm);
}
