package com.sap.mobile.lib.sdmconnectivity;

import org.apache.http.HttpResponse;

/**
 * This interface provides possibilities to identify the error and failing details of a request.
 */
public interface ISDMRequestStateElement {

    /**
     * Error Code definition: No error occurred
     */
    public static final int NO_ERROR = -1;
    /**
     * Error Code definition: http request itself is wrong like the url is malformed
     */
    public static final int HTTP_ERROR = 1;
    /**
     * Error Code definition: a parse exception occurred while the server response is evaluated
     */
    public static final int PARSE_ERROR = 2;
    /**
     * Error Code definition: a connection to the server was not possible
     */
    public static final int NETWORK_ERROR = 3;
    /**
     * Error Code definition: there is a authorization error while requesting
     */
    public static final int AUTHENTICATION_ERROR = 4;
    /**
     * Error Code definition: this error code is set in case for any client event like network is unavailable
     */
    public static final int CLIENT_ERROR = 5;
    /**
     * Error Code definition: this error code is set if the request has already serious problems like the session is closed and so on.
     */
    public static final int REQUEST_ERROR = 6;


    /**
     * Returns the error code indicating what kind of error occurred.
     *
     * @return an error code
     */
    public int getErrorCode();

    /**
     * Sets a error code representing one of the following flags:
     * <ul>
     * <li> {@link ISDMRequestStateElement#NO_ERROR}
     * <li> {@link ISDMRequestStateElement#AUTHENTICATION_ERROR}
     * <li> {@link ISDMRequestStateElement#NETWORK_ERROR}
     * <li> {@link ISDMRequestStateElement#HTTP_ERROR}
     * <li> {@link ISDMRequestStateElement#PARSE_ERROR}
     * <li> {@link ISDMRequestStateElement#CLIENT_ERROR}
     * <ul>
     * @param aErrorCode an error code
     */
    public void setErrorCode(int aErrorCode);

    /**
     * Returns the http status code.
     *
     * @return the http status code
     */
    public int getHttpStatusCode();

    /**
     * Sets the http status code.
     *
     * @param aHttpStatus a HTTP response code
     */
    public void setHttpStatusCode(int aHttpStatus);

    /**
     * Returns the <code>Exception</code> which caused the error
     *
     * @return the exception instance
     */
    public Exception getException();

    /**
     * Sets the exception on this state element.
     * @param aException
     */
    public void setException(Exception aException);

    /**
     * Returns a HttpResponse object in case the request has completed with a response code different to 200 or
     * an error like timeout or parsing errors occured
     * @return null if the request has completed successfully and the response code was 200, or the {@link HttpResponse} object otherwise
     */
    public HttpResponse getHttpResponse();

    /**
     * Sets the HttpResponse object
     * @param aHttpResponse the response object to be set 
     */
    public void setHttpResponse(HttpResponse aHttpResponse);

}
