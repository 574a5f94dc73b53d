/*
 * Carries one cached server row: the constructor takes the five stored values in the order of the
 * OData_Entry_Server columns, while the parsed entry is set only through setEntry.
 */
package com.sap.mobile.lib.persistence.dao.model;

import com.sap.mobile.lib.parser.IODataEntry;

/**
 * A server entry cached under a URL key (table OData_Entry_Server). The entry itself is kept
 * serialised in the database, or as an object in memory mode.
 */
@Deprecated
public class ODataEntryServer implements IDbSchema {
    /**
     * With entryId it forms the table's unique pair, so one entry id may be cached under several
     * URL keys but only once under each.
     */
    private String urlKey;
    private String entryId;
    /**
     * Independent of the entry field: neither setter updates the other, so a caller changing one
     * must update the other itself.
     */
    private byte[] odataEntry;
    private String entityType;
    /**
     * Kept as text, matching the table's TEXT column.
     */
    private String timestamp;
    private IODataEntry entry;

    public ODataEntryServer() {
    }

    public ODataEntryServer(String urlKey, String entryId, byte[] odataEntry, String entityType,
            String timestamp) {
        this.urlKey = urlKey;
        this.entryId = entryId;
        this.odataEntry = odataEntry;
        this.entityType = entityType;
        this.timestamp = timestamp;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public byte[] getOdataEntry() {
        return odataEntry;
    }

    public void setOdataEntry(byte[] odataEntry) {
        this.odataEntry = odataEntry;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public IODataEntry getEntry() {
        return entry;
    }

    public void setEntry(IODataEntry entry) {
        this.entry = entry;
    }
}
