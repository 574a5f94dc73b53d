package com.sap.mobile.lib.sdmconnectivity;

import org.apache.http.HttpResponse;

/**
 * This implementation provides{@link ISDMRequestStateElement} functionality,
 * describing errors that occur during client server communication. This
 * consists of basic http errors, as well as errors that occur during response
 * data processing.
 * <br>
 */
public class SDMRequestStateElement implements ISDMRequestStateElement {

    /**
     * This is the error code which can be also:<br>
     * <ul>
     * <li>{@link ISDMRequestStateElement#NO_ERROR}</li>
     * <li>{@link ISDMRequestStateElement#AUTHENTICATION_ERROR}</li>
     * <li>{@link ISDMRequestStateElement#HTTP_ERROR}</li>
     * <li>{@link ISDMRequestStateElement#PARSE_ERROR}</li>
     * <li>{@link ISDMRequestStateElement#NETWORK_ERROR}</li>
     * <li>{@link ISDMRequestStateElement#CLIENT_ERROR}</li>
     * </ul>
     * <p>
     * The error code is set to {@link ISDMRequestStateElement#NO_ERROR} within
     * the default constructor.
     */
    protected int mErrorCode = ISDMRequestStateElement.NO_ERROR;

    /**
     * This is the http status code.
     * This is set to -1 by default instead of a valid http status code.
     */
    protected int mHttpStatus = -1;

    /**
     * The response if available if the request was processed but returned an error code !=200
     */
    protected HttpResponse mResponse;

    /**
     * This is the exception occurred during processing of network and
     * responsedata.
     */
    protected Exception mException = null;

    /**
     * This is the default constructor for the state element allowing to work on the object
     * even without having a specific error code.
     */
    public SDMRequestStateElement() {
    }

    /**
     * This is a special constructor for combining the data items being set
     * separate.
     *
     * @param aErrorCode an error code, one of the possible above
     */
    public SDMRequestStateElement(int aErrorCode) {
        // Every other constructor chains here, so the error code is always set. The HTTP status
        // stays -1 and the exception stays null unless a later step sets them.
        this.mErrorCode = aErrorCode;
    }

    /**
     * This is a special constructor for combining the data items being set
     * separate.
     *
     * @param aErrorCode an error code, one of the possible above
     * @param aResponse an http response to keep
     */
    public SDMRequestStateElement(int aErrorCode, HttpResponse aResponse) {
        this(aErrorCode);
        this.mResponse = aResponse;

        // A null response, or one with no status line, is caught here and the status falls back to
        // -1. Passing null for aResponse is therefore accepted.
        try {
            this.mHttpStatus = aResponse.getStatusLine().getStatusCode();
        } catch (NullPointerException aE) {
            this.mHttpStatus = -1;
        }
    }

    /**
     * This is a special constructor for combining the data items being set
     * separate.
     *
     * @param aErrorCode an error code, one of the possible above
     * @param aResponse an http response to keep
     * @param aException an {@link Exception} which might have occured during processing
     */
    public SDMRequestStateElement(int aErrorCode, HttpResponse aResponse, Exception aException) {
        // The chained call first derives the status from the response, and only then is the
        // exception attached.
        this(aErrorCode, aResponse);
        this.mException = aException;
    }

    /**
     * This is a special constructor for combining the data items being set to HTTP STATUS and request
     * state error code.
     *
     * @param aErrorCode an error code, one of the possible above
     * @param aHttpStatus a http status code
     */
    public SDMRequestStateElement(int aErrorCode, int aHttpStatus) {
        // The status is given directly and no response object is kept, so getHttpResponse returns
        // null.
        this(aErrorCode);
        this.mHttpStatus = aHttpStatus;
    }

    /**
     * This is a special constructor combining all needed parameters for a error description.
     *
     * @param aErrorCode an error code, one of the possible above
     * @param aHttpStatus a http status code
     * @param aException an {@link Exception} which might have occured during processing
     */
    public SDMRequestStateElement(int aErrorCode, int aHttpStatus, Exception aException) {
        this(aErrorCode, aHttpStatus);
        this.mException = aException;
    }

    /**
     * This is a special constructor for combining the data items being set to
     * EXCEPTION and error code.
     */
    public SDMRequestStateElement(int aErrorCode, Exception aException) {
        // The status stays -1. AbstractConnectionHandler uses the (int, int, Exception) form
        // instead, passing -1 explicitly for client errors.
        this(aErrorCode);
        this.mException = aException;
    }

    @Override
    public int getErrorCode() {
        return this.mErrorCode;
    }

    @Override
    public void setErrorCode(int aCode) {
        this.mErrorCode = aCode;
    }

    @Override
    public int getHttpStatusCode() {
        return this.mHttpStatus;
    }

    @Override
    public void setHttpStatusCode(int aHttpStatus) {
        this.mHttpStatus = aHttpStatus;
    }

    @Override
    public Exception getException() {
        return this.mException;
    }

    @Override
    public void setException(Exception aException) {
        this.mException = aException;
    }

    @Override
    public HttpResponse getHttpResponse() {
        return this.mResponse;
    }

    @Override
    public void setHttpResponse(HttpResponse mResponse) {
        // Unlike the constructors, this does not update mHttpStatus. Call setHttpStatusCode as
        // well so both stay consistent.
        this.mResponse = mResponse;
    }
}
