package com.sap.mobile.lib.persistence.dao.model;

/**
 * The delta link last received for a URL key (table Delta_Link_Schema).
 */
@Deprecated
public class DeltaLinkSchema implements IDbSchema {
    private final String urlKey;
    private final String deltaLink;

    public DeltaLinkSchema(String urlKey, String deltaLink) {
        this.urlKey = urlKey;
        this.deltaLink = deltaLink;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public String getDeltaLink() {
        return deltaLink;
    }
}
