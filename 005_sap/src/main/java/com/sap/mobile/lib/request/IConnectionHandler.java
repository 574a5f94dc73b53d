package com.sap.mobile.lib.request;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Common interface for all classes in request package
 */
public interface IConnectionHandler {

	//Response codes from the handler
	public static final int NO_ERROR    = 64000;
    public static final int ERROR       = 64001;

    public static final int BAD_COVERAGE = -999;

	//Handler codes. Used internally
	public static final int SUCCESS         = 0;
	public static final int FAILURE         = 1;
	public static final int FAILED_LOGIN    = 2;
	public static final int FAILED_LOGOUT   = 3;
    public static final int RETRY           = 4;
    public static final int LOG             = 5;
    public static final int AUTHENTICATION_ERROR    = 2561;

    public static final int TIMEOUT        = 200;

    public static final String CRLF        = "\r\n";

    /**
     * executes the http request, gets the http response and pulls out the data from the response
     *
     * @throws ConnectTimeoutException
     */
    public int makeHttpRequest() throws ConnectTimeoutException;

    /**
     * If delta is on, retry flag is set to true so it clears the requests queue before doing the next request. So if
     * we have a pending request to the queue before going to the delta handler we should remove it first
     */
    public void processRequestsFromQueue();

    /**
     *
     * @return boolean if the handler has been successful or not
     */
    public boolean isSuccessful();

    /**
     * If set to true, the listener will be called inside the main request handling class and eventually it will get
     * all error requests out of the queue. If set to false, it means the listener will be called inside the Async task
     */
    public void setCleanupRequestsOnError(boolean bCleanupOnError);

    /**
     * Stop requests which are in memory.
     */
    public void terminate();

    public boolean isModifyingRequestQueue();
    public boolean isStopped();
}
