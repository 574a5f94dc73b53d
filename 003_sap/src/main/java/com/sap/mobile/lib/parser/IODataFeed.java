package com.sap.mobile.lib.parser;

import java.util.List;

/**
 * A parsed feed: its entries, its links and the ids of the entries the server reports as
 * deleted since the last delta request.
 */
public interface IODataFeed {

    public List<IODataEntry> getEntries();

    public List<IODataLink> getLinks();

    /**
     * Returns the link with rel "delta" (Atom) or the feed's "__delta" URL (JSON), or null.
     */
    public IODataLink getDeltaLink();

    /**
     * Returns the ids of deleted entries: the ref of each Atom deleted-entry, or the uri of each
     * "__deleted" item's "__metadata" (JSON). Empty when there are none.
     */
    public List<String> getDeletedEntries();
}
