package com.sap.mobile.lib.persistence.dao.model;

/**
 * A service or metadata document stored under a URL key (table Meta_Document_Schema); the type
 * is one of ICache.DocumentType, 0 meaning none. The document is kept serialised in the
 * database, or as an object in memory mode.
 */
@Deprecated
public class MetaDocumentSchema implements IDbSchema {
    private String urlKey;
    private byte[] document;
    private int documentType;
    private Object documentcache;

    public MetaDocumentSchema() {
    }

    public MetaDocumentSchema(String urlKey, byte[] document, int documentType) {
        this.urlKey = urlKey;
        this.document = document;
        this.documentType = documentType;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public byte[] getDocument() {
        return document;
    }

    public void setDocument(byte[] document) {
        this.document = document;
    }

    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int documentType) {
        this.documentType = documentType;
    }

    public Object getDocumentcache() {
        return documentcache;
    }

    public void setDocumentcache(Object documentcache) {
        this.documentcache = documentcache;
    }
}
