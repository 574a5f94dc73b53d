/*
 * A request type that carries no HTTP content. The setters for URL, method, body, headers, data
 * stream, stream flag, passport and transaction id discard their argument, and the matching
 * getters return null, 0 or false. It keeps only the priority, listener, request tag, blob id,
 * cache URL key, cache entry id, core-service flag and delta-handling flag. The listener is
 * transient, so if the object is serialized, the listener is not written and a restored request
 * has a null listener.
 */
package com.sap.mobile.lib.request;

import java.io.InputStream;
import java.util.Map;

public class PushRequest implements IRequest {

    /**
     * Defaults to 0 until setPriority is called.
     */
    private int                priority;
    private transient INetListener listener;
    private static final long  serialVersionUID = 1L;
    /**
     * These two fields are package-private, so other classes in this package can read and write
     * them directly, bypassing the accessors.
     */
    String blobId;
    boolean isPersistRequest = false;
    private boolean isCoreServiceRequest = false;

    @Override
    public String getCacheUrlKey() {

        return cacheUrlKey;
    }

    @Override
    public void setCacheUrlKey(String cacheUrlKey) {
        this.cacheUrlKey = cacheUrlKey;

    }

    /**
     * Stays null until setCacheUrlKey is called; the field is declared after the accessors that
     * use it.
     */
    private String cacheUrlKey = null;

    private String requestTAG = null;

    @Override
    public String getCacheEntryId() {

        return cacheEntryId;
    }

    @Override
    public void setCacheEntryId(String cacheEntryId) {
        this.cacheEntryId = cacheEntryId;
    }

    private String cacheEntryId = null;

    /**
     * The URL argument is discarded, and getRequestUrl returns null whatever was passed here.
     */
    @Override
    public void setRequestUrl(String aUrl) {

    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public void setRequestMethod(int aRequestMethod) {

    }

    /**
     * Always returns 0, whatever was passed to setRequestMethod.
     */
    @Override
    public int getRequestMethod() {
        return 0;
    }

    @Override
    public byte[] getData() {
        return null;
    }

    @Override
    public void setPriority(int aPriority) {
        this.priority = aPriority;
    }

    @Override
    public int getPriority() {
        return this.priority;
    }

    @Override
    public boolean useCookies() {
        // Cookies are never used for this request type.
        return false;

    }

    @Override
    public void setListener(INetListener aListener) {
        this.listener = aListener;
    }

    @Override
    public INetListener getListener() {
        return this.listener;
    }

    @Override
    public void setData(byte[] data) {

    }

    @Override
    public void setHeaders(Map<String, String> headers) {

    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getRequestTAG() {

        return this.requestTAG;
    }

    @Override
    public void setRequestTAG(String requestTAG) {
        this.requestTAG = requestTAG;
    }

    @Override
    public void setStreamEnabled(boolean streamEnabled) {

    }

    @Override
    public boolean isStreamEnabled() {
        return false;
    }

    @Override
    public void setDataStream(InputStream iStream) {

    }

    @Override
    public InputStream getDataStream() {
        return null;
    }

    @Override
    public String getPassport() {

        return null;
    }

    @Override
    public void setPassport(String passport) {

    }

    @Override
    public void setTransId(String transID) {

    }

    @Override
    public String getTransId() {
        return null;
    }

    @Override
    public String getBlobId() {
        return this.blobId;
    }

    @Override
    public void setBlobId(String blobId) {
        this.blobId = blobId;
    }

    @Override
    public boolean isCoreServiceRequest() {
        return this.isCoreServiceRequest;
    }

    @Override
    public void setCoreServiceRequest(boolean isCore) {
        this.isCoreServiceRequest = isCore;
    }

	/**
	 * False by default. disableDeltaHandling(true) sets it, and disableDeltaHandling(false) clears
	 * it again.
	 */
	private boolean disableDeltaHandling = false;

	@Override
	public void disableDeltaHandling(boolean disable) {
		this.disableDeltaHandling = disable;

	}

	@Override
	public boolean isDeltaHandlingDisabled() {
		return this.disableDeltaHandling;
	}

}
