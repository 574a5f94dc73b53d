package com.sap.mobile.lib.sdmconnectivity;

/**
 * <code>ISDMConnectionHandler</code> provides the main method to actually create a connection via HTTP to Web-Services.
 */
public interface ISDMConnectionHandler {

    /**
     * The responseCode for NO_ERROR
     */
    public static final int NO_ERROR = 64000;

    /**
     * The responseCode for ERROR
     */
    public static final int ERROR = 64001;

    /**
     * The responsecode for BAD_COVERAGE
     */
    public static final int BAD_COVERAGE = -999;

    /**
     * The responseCode for SUCCESS
     *
     * @see ISDMListener
     */
    public static final int SUCCESS = 0;

    /**
     * The responseCode for FAILURE
     *
     * @see ISDMListener
     */
    public static final int FAILURE = 1;

    /**
     * The responseCode for FAILED_LOGIN
     *
     * @see ISDMListener
     */
    public static final int FAILED_LOGIN = 2;

    /**
     * The responseCode for FAILED_LOGOUT
     *
     * @see ISDMListener
     */
    public static final int FAILED_LOGOUT = 3;

    /**
     * The responseCode for RETRY
     *
     * @see ISDMListener
     */
    public static final int RETRY = 4;

    /**
     * The responseCode for LOG
     *
     * @see ISDMListener
     */
    public static final int LOG = 5;

    /**
     * The responseCode for AUTHENTICATION_ERROR
     *
     * @see ISDMListener
     */
    public static final int AUTHENTICATION_ERROR = 0xa01;

    /**
     * The default responseCode for TIMEOUT
     *
     * @see ISDMListener
     */
    public static final int TIMEOUT = 0xc8;

    /**
     * The default line break for an HTTP header.
     */
    public static final String CRLF = "\r\n"; //$NON-NLS$

    /**
     * Factory Method for retrieving the proper HTTP Request. Actually parses the underlying request object and creates the appropriate request 
     * to be send. 
     * Should be called in the execute method.
     *
     * @return int result of the request
     */
    public int makeHttpRequest();

    /**
     * This method takes requests from the request queue and carries out the corresponding http request.
     * If necessary the listener is informed about the result of the request.
     */
    public void processRequestsFromQueue();

    /**
     * This method returns a boolean value indicating the success of the last carried out request.
     *
     * @return <code>true</code> if the last request was finished successfully, otherwise <code>false</code>
     */
    public boolean isSuccessful();

    /**
     * This is a setter method for the boolean parameter for the cleanup process of the <code>ISDMRequestQueue</code>.
     *
     * @param aFlag
     *            <code>true</code> in order to allow the cleanup of the requests after an error occurred, otherwise <code>false</code>
     */
    public void setCleanupRequestsOnError(boolean aFlag);

    /**
     * Stops the thread.
     */
    public void terminate();
}
