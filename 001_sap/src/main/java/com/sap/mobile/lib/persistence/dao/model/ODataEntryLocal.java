package com.sap.mobile.lib.persistence.dao.model;

import com.sap.mobile.lib.parser.IODataEntry;

/**
 * An entry changed offline (table OData_Entry_Local); state is the name of its
 * {@link IODataEntry.cacheState}. The entry itself is kept serialised in the database, or as an
 * object in memory mode.
 */
@Deprecated
public class ODataEntryLocal implements IDbSchema {
    private String entryId;
    private byte[] odataEntry;
    private String state;
    private String entityType;
    private String timestamp;
    private IODataEntry entry;

    public ODataEntryLocal() {
    }

    public ODataEntryLocal(String entryId, byte[] odataEntry, String state, String entityType,
            String timestamp) {
        this.entryId = entryId;
        this.odataEntry = odataEntry;
        this.state = state;
        this.entityType = entityType;
        this.timestamp = timestamp;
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

    public String getState() {
        return state;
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

    public IODataEntry getEntry() {
        return entry;
    }

    public void setEntry(IODataEntry entry) {
        this.entry = entry;
    }
}
