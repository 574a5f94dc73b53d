package com.sap.mobile.lib.sdmconnectivity;

import java.io.InputStream;
import java.util.Map;

/**
 * The <b>ISDMRequest</b> interface represents a concrete request to be carried
 * out by a <b>ISDMRequestQueue</b>
 *
 * @see ISDMRequestManager
 *
 */
public interface ISDMRequest {

    /**
     * Constant defining internal request priority to normal.
     */
    public static final int PRIORITY_NORMAL = 2;

    /**
     * Constant defining internal request priority to high.
     */
    public static final int PRIORITY_HIGH = 3;

    /**
     * Constant defining internal http request method to GET.
     */
    public static final int REQUEST_METHOD_GET = 1;

    /**
     * Constant defining internal http request method to POST.
     */
    public static final int REQUEST_METHOD_POST = 2;

    /**
     * Constant defining internal http request method to PUT.
     */
    public static final int REQUEST_METHOD_PUT = 3;

    /**
     * Constant defining internal http request method to DELETE.
     */
    public static final int REQUEST_METHOD_DELETE = 4;

    /**
     * Constant defining http "If-Match" etag type.
     */
    public static final int ETAG_IF_MATCH = 1;

    /**
     * Constant defining http "If-None-Match" etag type.
     */
    public static final int ETAG_IF_NONE_MATCH = 2;

    /**
     * Constant defining http "If-Range" etag type.
     */
    public static final int ETAG_IF_RANGE = 3;

    /**
     * @param aUrl
     *            sets the implementation specific sub URL path
     */
    public abstract void setRequestUrl(String aUrl);

    /**
     * @return implementation specific sub URL path string relative to the base
     *         URL of the connectivity parameters. This method may return
     *         <code>null</code> if it has not set before the request is
     *         processed.
     */
    public abstract String getRequestUrl();

    /**
     * @param aMethod
     *            sets the internal request to one of the following:<br>
     *            {@link ISDMRequest#REQUEST_METHOD_GET}<br>
     *            {@link ISDMRequest#REQUEST_METHOD_PUT}<br>
     *            {@link ISDMRequest#REQUEST_METHOD_DELETE}<br>
     *            {@link ISDMRequest#REQUEST_METHOD_POST}
     */
    public abstract void setRequestMethod(int aMethod);

    /**
     * @return the internal method identifer of this request
     */
    public abstract int getRequestMethod();

    /**
     * Returns the Payload of a request this might be
     * <ul>
     * <li><code>Image bytes to be uploaded</code>
     * <li><code>XML representing a OData Entry for upload</code>
     * </ul>
     *
     * @return byte array or null if no payload used
     */
    public abstract byte[] getData();

    /**
     * Sets the priority of the request.<br>
     *
     * @param aPriority one of the following:<br>
     *            {@link ISDMRequest#PRIORITY_HIGH}<br>
     *            {@link ISDMRequest#PRIORITY_NORMAL}
     */
    public abstract void setPriority(int aPriority);

    /**
     * @return the internal priority identifer for this request
     */
    public abstract int getPriority();

    /**
     * Use this method if you want to save cookies to your LogonManager.
     *
     * @return true if cookie is set
     */
    public abstract boolean useCookies();

    /**
     * Sets the listener receiving events if the response is delivered.
     *
     * @param aListener an {@link ISDMNetListener} which is called after the arrival of a result
     */
    public abstract void setListener(ISDMNetListener aListener);

    /**
     * @return the {@link ISDMNetListener} associated with this request
     */
    public abstract ISDMNetListener getListener();

    /**
     * Sets the body data used for http requests like POST.
     *
     * @param aRequestBody
     *            a byte array containing the data to be sent
     */
    public void setData(byte[] aRequestBody);

    /**
     * Sets the headers that will be added to the request in HTTP requests.
     *
     * @param headers an implementation of <code>Map</code> interface that maps a <code>String</code> of the header name with the concrete header content also represented as <code>String</code>
     */
    public void setHeaders(Map<String,String> headers);

    /**
     * Returns the headers that will we added to the request if HTTP request is used.
     *
     * @return an implementation of <code>Map</code> interface containing the header data.
     */
    public Map<String,String> getHeaders();

    /**
     * Can be set to define the behaviour for this request. If set to
     * <tt>true</tt> the framework tries to read data to stream and to map it to
     * a <i>ISDMODataEntry</i> object or to a file within the SDM store (
     * <i>ISDMPersistenceManager</i>). This can be done synchronously or
     * asynchronously:
     * <ul>
     * <li><b>synchronous:</b> Reads the data from the stream and delivers the
     * mapped object directly.
     * <li><b>asynchronous:</b> Reads the data from the stream and delivers the
     * object once the SDM store is filled completely.
     * </ul>
     * Delivering raw HTTP-Response data is only available in case this
     * interface's method is otherwise never called or set to <tt>false</tt>.
     * Transmits the remote data directly via the {@link HttpURLConnection}.
     * <br><br>
     * If this method is <code>not</code> called the connection handler will use <code>true</code>
     * as default behavior.
     *
     * @param aIsEnabled if <code>true</code> enabled, otherwise this feature is disabled
     */
    public void setStreamEnabled(boolean aIsEnabled);

    /**
     * @return <code>true</code> if this request should create an inputstream of the response data
     * and goes directly to cache to avoid that the response is stored into memory.
     */
    public boolean isStreamEnabled();

    /**
     * Transmits data directly via the {@link HttpURLConnection}.
     * Should be set only one time otherwise it might be corrupted.
     *
     * @param aDataStream a <code>ByteArrayInputStream</code> of the data to be transmitted to the backend
     */
    public void setDataStream(InputStream aDataStream);

    /**
     * Returns the stream used if this request was
     * build via {@link #setDataStream(InputStream)}, otherwise it
     * returns <tt>null</tt>.
     *
     * @return <code>ByteArrayInputStream</code>
     */
    public InputStream getDataStream();

    /**
     * Sets the E2E related request object.
     * @param aE2eRequest
     */
    public void setE2eRequest(Object aE2eRequest);

    /**
     * Returns the E2E related request object.
     * @return the E2E request object
     */
    public Object getE2eRequest();

    /**
     * Use this to get SAPPassPortHeaderData
     * @return the passport
     */
    public String getPassport();

    /**
     * Use this to set SAPPassPortHeaderData
     * @param passport
     */
    public void setPassport(String passport);

    /**
     * Use this to set a valid IST_JTS_BUSINESS_TRANSACTION_ID to this request
     * @param trid
     */
    public void setTransId(String trid);

    /**
     * Use this to get IST_JTS_BUSINESS_TRANSACTION_ID from this request
     * @return the valid id or NULL or empty String
     */
    public String getTransId();
}
