package com.sap.mobile.lib.sdmconnectivity;

import android.util.Base64;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.IOException;

import javax.net.ssl.TrustManager;

/**
 * <code>AbstractConnectionHandler</code> provides the main methods to actually create a
 * connection via HTTP to Web-Services.
 */
public abstract class AbstractConnectionHandler extends Thread implements ISDMConnectionHandler {

    /**
     * The maximum time variable.
     */
    protected static final int MAX_TIMEOUT_COUNT = 900;

    /**
     * Log tag shared by every message this handler and its subclasses write.
     */
    protected static final String TAG = "SDMConnectivity";

    /**
     * The request currently being processed.
     */
    protected ISDMRequest mRequest;

    /**
     * This field indicates whether the <code>AbstractConnectionHandler</code> is allowed to
     * clean up the request queue in case of an error.
     */
    protected boolean mCleanupRequestsOnError = true;

    /**
     * This field indicates if there was an error.
     */
    protected boolean mError = false;

    /**
     * Indicates whether the listener should be updated.
     */
    protected boolean mUpdateListener = true;

    /**
     * This variable holds the connectivityParameters object
     */
    protected ISDMConnectivitiyParameters params = null;

    /**
     * The ISDMLogger dependency
     */
    protected ISDMLogger mLogger = null;

    /**
     * Indicates the preferences object activated for this connection handler
     */
    protected ISDMPreferences mPreferences = null;

    /**
     * Valid response codes.
     */
    protected int[] codeArray = { 200, 422, 405, 500, 501, 201, 204, 409, 403, 401, 400, 404 };

    /**
     * Contains a flag to indicate whether the thread should continue executing or stop.
     */
    protected volatile boolean mStop = false;

    /**
     * The ISDMRequestManager providing access to the request queue
     */
    protected ISDMRequestManager mRequestManager = null;

    /**
     * This variable holds the trustManagers array to be used in https requests
     */
    protected TrustManager[] mTrustManagers = null;

    /**
     * Start time and elapsed milliseconds shared by all timed methods of this handler. They are
     * written only when the log level is 1 or lower.
     */
    private volatile long mPerfStart = 0;
    private volatile long mPerfValue = 0;

    /**
     * Constructor of the <code>AbstractConnectionHandler</code> for the given request data. This one shoud be used by
     * any specific ConnectionHandler
     *
     * @param aRequestManager
     *          the related <code>ISDMRequestManager</code>.
     * @param aLogger a <code>ISDMLogger</code> for supportability features
     * @param aPreferences A <code>ISDMPreferences</code> object containing the configuration for SDM
     * @throws IllegalArgumentException in case manager, logger or preferences are null
     */
    public AbstractConnectionHandler(ISDMRequestManager aRequestManager, ISDMLogger aLogger, ISDMPreferences aPreferences) {
        // All three arguments are dereferenced below, so each is checked before any field is
        // assigned.
        if (aLogger == null){
            throw new IllegalArgumentException("Argument 'logger' must not be null.");
        }
        if (aRequestManager == null){
            throw new IllegalArgumentException("Argument 'requestManager' must not be null.");
        }
        if (aPreferences == null){
            throw new IllegalArgumentException("Preferences can not be null!!! ConnectionHandler will not work.");
        }
        this.mRequestManager = aRequestManager;

        this.mLogger = aLogger;

        this.mPreferences = aPreferences;

        // The connectivity parameters are taken once here. The user name, password, language and
        // base URL are read from this object later.
        this.params = aRequestManager.getConnectivityParameters();

        // Seeds the logger headers with the user name, language and base URL, so log entries carry
        // the connection context.
        this.mLogger.setHeaderData(null, null, null, null, null, this.params.getUserName(), null, this.params.getLanguage(), this.params.getBaseUrl()); //$NON-NLS$
    }

    /**
     * Factory Method for retrieving the proper HTTP Request.
     * Actually parses the underlying request object and creates the appropriate request to be send.
     * Should be called in the execute method.
     *
     * @return int result of the request
     */
    public abstract int makeHttpRequest();

    /**
     * This method takes the next request (or bundle of requests) from the queue and carries out
     * the corresponding http request.
     * If an error occurs, the listener of the current request is informed about it.
     */
    public void processRequestsFromQueue(){
        // Holds the handler's monitor for the whole pass, because mRequest is a single shared
        // field. Only one queue item is processed at a time per handler.
        synchronized (this){
            // log level 1: performance logging
            long passStart = 0;
            if(mLogger.getLogLevel() <= 1) {
                passStart = System.currentTimeMillis();
            }
            try {
                ISDMBundleRequest bundleRequest = null;
                // The queue yields either a single ISDMRequest or an ISDMBundleRequest. Any other
                // type leaves mRequest null, so processRequestType returns without sending
                // anything.
                Object requestObject = mRequestManager.getRequest();

                // Empty queue: this returns at once, so the mRequest reset and the timing log
                // below are skipped.
                if(requestObject == null) {
                    return;
                } else if (requestObject instanceof ISDMRequest) {
                    this.mRequest = (ISDMRequest) requestObject;
                } else if (requestObject instanceof ISDMBundleRequest) {
                    bundleRequest = (ISDMBundleRequest) requestObject;
                }

                // Each request in the bundle is placed into mRequest in array order, because
                // processRequestType and makeHttpRequest work on that field. An exception stops
                // the rest of the bundle.
                if(bundleRequest != null) {
                    ISDMRequest [] reqs = bundleRequest.getRequests();
                    for (int i = 0; i < reqs.length; ++i) {
                        this.mRequest = reqs[i];
                        processRequestType();
                    }
                }
                else {
                    processRequestType();
                }
            }
            catch (Exception ex) {
                this.mLogger.e(TAG, "AbstractConnectionHandler::processRequestsFromQueue(): An error has occurred in processRequestsFromQueue.", ex);                //$NON-NLS$

                // Failures become CLIENT_ERROR with HTTP status -1 and are reported to the
                // listener of the request being processed when the exception occurred.
                ISDMRequestStateElement rse = new SDMRequestStateElement(ISDMRequestStateElement.CLIENT_ERROR, -1, ex);
                if (mRequest != null) {
                    mRequest.getListener().onError(mRequest, null, rse);
                }
            }

            // Cleared so a later pass never acts on a request that has already been handled.
            this.mRequest = null;
            if(mLogger.getLogLevel() <= 1) {
                mPerfValue = System.currentTimeMillis() - passStart;

                mLogger.p(TAG, "AbstractConnectionHandler.processRequestsFromQueue() was done in " + mPerfValue + "ms"); //$NON-NLS$ //$NON-NLS-2$
            }
        }

    }

    private void processRequestType() {
        if(mRequest == null) return; //nothing to do
        // A request without a listener is skipped entirely, since its result could not be
        // delivered to anyone.
        if(mRequest.getListener() == null) return; //nothing to do

        long typeStart = 0;
        if(mLogger.getLogLevel() <= 1) {
            typeStart = System.currentTimeMillis();
        }
        if(mRequest != null){
            makeHttpRequest();
        }
        if(mLogger.getLogLevel() <= 1) {
            mPerfValue = System.currentTimeMillis() - typeStart;

            mLogger.p(TAG, "AbstractConnectionHandler.processRequestType() was done in " + mPerfValue + "ms"); //$NON-NLS$ //$NON-NLS-2$
        }
    }

    /**
     * This method returns a boolean value indicating the success of the last carried out request.
     *
     * @return <code>true</code> if the last request was finished successfully, otherwise <code>false</code>
     */
    public boolean isSuccessful() {
        return this.mError == false;
    }

    /**
     * This is a setter method for the boolean parameter for the cleanup process of the <code>ISDMRequestQueue</code>.
     *
     * @param aFlag
     *            <code>true</code> in order to allow the cleanup of the requests after an error occurred, otherwise <code>false</code>
     */
    public void setCleanupRequestsOnError(boolean aFlag) {
        mCleanupRequestsOnError = aFlag;
    }

    /**
     * Stops the thread.
     */
    public void terminate() {
        this.mLogger.d(TAG, "Terminating!"); //$NON-NLS$
        // mStop is volatile, so the running thread sees the flag without taking the lock.
        this.mStop = true;
    }

    /**
     * Generates the string used to authenticate against WebService when using Basic Authentication.
     *
     * @return String with the Base64 encoded credentials
     * @throws IOException if conversion is not possible
     */
    protected String getBasicAuthHeader() throws IOException {
        if(mLogger.getLogLevel() <= 1) {
            mPerfStart = System.currentTimeMillis();
        }
        // Builds "user:password" for HTTP Basic authentication. A null user name or password is
        // appended as the text "null".
        StringBuffer auth = new StringBuffer();
        auth.append(this.params.getUserName());
        auth.append(":"); //$NON-NLS$
        auth.append(this.params.getUserPassword());

        String authStr = auth.toString();
        // getBytes with a charset name declares UnsupportedEncodingException, an IOException,
        // which is why this method throws IOException.
        byte[] authBytes = authStr.getBytes("UTF-8"); //$NON-NLS-1$
        // NO_WRAP keeps the value on one line, so no line break ends up in the header. Example:
        // user "a", password "b" gives "a:b", which encodes to "YTpi".
        String auth64Str = Base64.encodeToString(authBytes, 0, authBytes.length, Base64.NO_WRAP);

        if(mLogger.getLogLevel() <= 1) {
            mPerfValue = System.currentTimeMillis() - mPerfStart;

            mLogger.p(TAG, "AbstractConnectionHandler.getBasicAuthHeader() was done in " + mPerfValue + "ms"); //$NON-NLS$ //$NON-NLS-2$
        }

        // log level 3: debug logging
        if(mLogger.getLogLevel() <= 3){
            mLogger.d(TAG, "Generating header data for Basic Authentication"); //$NON-NLS$
        }

        return auth64Str;
    }

    /**
     * adds the backend language to the url that is passed.
     *
     * @param aRequestUrl The url which should contain the backend language
     * @return The same url with the language appended
     */
    protected String addBackendLanguageToUrl(String aRequestUrl) {
        // A null or empty URL is returned unchanged.
        if (aRequestUrl == null || aRequestUrl.equals("")) { //$NON-NLS$
            return aRequestUrl;
        }

        String ret = aRequestUrl;
        String lang = this.params.getLanguage();
        if (lang == null || lang.equals("")) { //$NON-NLS$
            ret = aRequestUrl;
        } else {
            // Uses '?' if the URL has no query yet, otherwise '&'. A trailing slash is removed
            // only when a query already exists. Examples with language "EN": "/Set" becomes
            // "/Set?sap-language=EN"; "/Set?$top=1/" becomes "/Set?$top=1&sap-language=EN".
            char separator = '?';
            if (ret.indexOf('?') >= 0) {
                if (ret.endsWith("/")) { //$NON-NLS$
                    ret = ret.substring(0, ret.length() - 1);
                }
                separator = '&';
            }
            ret += separator + "sap-language=" + lang; //$NON-NLS$
        }

        this.mLogger.d(TAG, "adding backend language to url: " + ret); //$NON-NLS$

        return ret;
    }

    /**
     * This method strips down the given URL in order to be able to access the rest of the URL.
     *
     * @param aUrlStr
     *            String which contains the complete URL or part
     * @return the processed URL depending on implementation.
     */
    protected String processUrl(String aUrlStr){
        return aUrlStr;
    }

    /**
     * 	This method extracts the hostname of a give URL.
     *
     *  @param aUrl
     *            String which contains a URL like http://host/path
     *  @return the host part of the URL
     */
    protected String getHost(String aUrl) {
        int start = aUrl.indexOf("/") + 2; //http:// indizes should be removed //$NON-NLS$
        int end = aUrl.indexOf("/", start);

        String ret = end < 0 ? aUrl.substring(start) : aUrl.substring(start, end);

        return ret;
    }

    /**
     * Returns the device ID, which is always empty.
     * @return String
     */
    protected static String getIMEI()	{
        return ""; //$NON-NLS$
    }

    /**
     * Identifies the RequestType as String for Logging.
     *
     * @param aType	RequestType as defined in this class
     *
     * @return String evaluating the given parameter
     */
    public static String getRequestTypeById(int aType) {
        String returnValue = "ERROR"; //$NON-NLS$

        // Any value other than the four ISDMRequest method constants is logged as "ERROR".
        switch (aType) {
            case ISDMRequest.REQUEST_METHOD_GET:	returnValue = "GET";	//$NON-NLS$
                break;

            case ISDMRequest.REQUEST_METHOD_POST:	returnValue = "POST";	//$NON-NLS$
                break;

            case ISDMRequest.REQUEST_METHOD_PUT:	returnValue = "PUT";	//$NON-NLS$
                break;

            case ISDMRequest.REQUEST_METHOD_DELETE: returnValue = "DELETE";	//$NON-NLS$
                break;

            default: 								returnValue = "ERROR";	//$NON-NLS$
        }

        return returnValue;
    }
}
