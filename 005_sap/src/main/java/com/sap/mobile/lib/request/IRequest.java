package com.sap.mobile.lib.request;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * IRequest  is the interface for all the requests
 */
public interface IRequest extends Serializable    {
    // Priority
    public static final int PRIORITY_NORMAL = 2;
    public static final int PRIORITY_HIGH   = 3;

    // Request method
    public static final int REQUEST_METHOD_GET = 1;
    public static final int REQUEST_METHOD_POST = 2;
    public static final int REQUEST_METHOD_PUT = 3;
    public static final int REQUEST_METHOD_DELETE = 4;
    public static final int REQUEST_METHOD_PATCH = 5;

    /**
     * Etag header types.
     */
    public static final int ETAG_IF_MATCH = 1;
    public static final int ETAG_IF_NONE_MATCH = 2;
    public static final int ETAG_IF_RANGE = 3;

    /**
     * @param url
     *            Request URL
     */
    void setRequestUrl(String url);

    /**
     * @return Request URL
     */
    String getRequestUrl();

    /**
     * @param method
     *            Request mehod
     */
    void setRequestMethod(int method);

    /**
     * @return Request method
     */
    int getRequestMethod();

    /**
     * @return the request data
     */
    byte[] getData();

    /**
     * @param priority
     *            The Priority at which the request will be served: [1-3]
     *            Higher number means higher priority
     */
    void setPriority(int priority);

    /**
     * @return the priority
     */
    int getPriority();

    /**
     * @return Returns if we use cookies in for this request
     */
    boolean useCookies();

    /**
     * setListener
     * @param netListener
     */
    void setListener(INetListener netListener);

    /**
     * getListener
     * @return netListener
     */
    INetListener getListener();
    /**
     * setData
     * @param data
     */
    void setData(byte[] data);

    /**
     * setHeaders
     * @param headers
     */
    void setHeaders(Map<String, String> headers);
    /**
     * getHeaders
     * @return headers
     */
    Map<String, String> getHeaders();
    /**
     * setStreamEnabled
     * @param isDataStream
     */
    void setStreamEnabled(boolean isDataStream);
    /**
     * isStreamEnabled
     * @return m_streamData
     */
    boolean isStreamEnabled();
    /**
     * setDataStream
     * @param dataStream
     */
    void setDataStream(InputStream dataStream);
    /**
     * getDataStream
     * @return dataStream
     */
    InputStream getDataStream();
    /**
     * getPassport
     * @return m_sPassport
     */
    String getPassport();
    /**
     * setPassport
     * @param oSAMLObject
     */
    void setPassport(String oSAMLObject);
    /**
     * setTransId
     * @param sValue
     */
    void setTransId(String sValue);
    /**
     * getTransId
     * @return m_sTransId
     */
    String getTransId();
    /**
     * getBlobId
     * @return m_sBlobId
     */
    String getBlobId();
    /**
     * setBlobId
     * @param sBlobId
     */
    void setBlobId(String sBlobId);
    /**
     * setCoreServiceRequest
     * @param boCSR
     */
    void setCoreServiceRequest(boolean boCSR);
    /**
     * isCoreServiceRequest
     * @return  m_boCoreServiceRequest
     */
    boolean isCoreServiceRequest();
    /**
     * setRequestTAG
     * @param sTAG
     */
    void setRequestTAG(String sTAG);
    /**
     * getRequestTAG
     * @return  m_sTAG
     */
    String getRequestTAG();

    /**
     * Represents the key for URL caching. It could be set as a TAG value for the request
     * @return the URL cache key
     */
    String getCacheUrlKey();
    /**
     * Represents the key for URL caching. It could be set as a TAG value for the request
     */
    void setCacheUrlKey(String sURLKey);
    /**
     * Represents the key for Entry ID caching. It could be set as a TAG value for the request
     */
    void setCacheEntryId(String sID);
    /**
     * Represents the key for Entry ID caching. It could be set as a TAG value for the request
     * @return the entry ID cache key
     */
    String getCacheEntryId();

    /**
     * Disables delta handling
     *
     * @param boHandle
     */
    void disableDeltaHandling(boolean boHandle);
    boolean isDeltaHandlingDisabled();

}
