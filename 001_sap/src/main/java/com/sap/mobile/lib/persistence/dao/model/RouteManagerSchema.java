package com.sap.mobile.lib.persistence.dao.model;

/**
 * The serialised route store, one row (table Route_Manager).
 */
@Deprecated
public class RouteManagerSchema implements IDbSchema {
    private byte[] blob;

    public byte[] getBlobCloumn() {
        return blob;
    }

    public void setBlobCloumn(byte[] blob) {
        this.blob = blob;
    }
}
