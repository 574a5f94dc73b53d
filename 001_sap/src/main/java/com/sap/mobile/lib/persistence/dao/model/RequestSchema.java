/*
 * Describes one deferred request; unlike the other row classes it names its own table, since each
 * endpoint has its own request table.
 */
package com.sap.mobile.lib.persistence.dao.model;

/**
 * A request kept for sending later, in the request table of its endpoint.
 */
@Deprecated
public class RequestSchema implements IDbSchema {
    private final String tableName;
    private final byte[] blob;
    private final String blobId;
    private final String state;

    /**
     * All fields are final; getBlobCloumn returns the stored array itself, not a copy.
     */
    public RequestSchema(String tableName, byte[] blob, String blobId, String state) {
        this.tableName = tableName;
        this.blob = blob;
        this.blobId = blobId;
        this.state = state;
    }

    public String getTableName() {
        return tableName;
    }

    public byte[] getBlobCloumn() {
        return blob;
    }

    public String getBlobIdColumn() {
        return blobId;
    }

    public String getStateColumn() {
        return state;
    }
}
