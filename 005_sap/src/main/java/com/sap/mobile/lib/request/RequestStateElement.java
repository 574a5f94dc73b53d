/*
 * Holds the outcome of a request: an error code, an HTTP status, the response and an exception.
 * For the two numbers, -1 means unset. Every constructor except the no-argument one chains through
 * the error-code constructor. The constructors that take a response derive the status from its
 * status line, while the others take the status directly or leave it at -1.
 */
package com.sap.mobile.lib.request;

import org.apache.http.HttpResponse;

public class RequestStateElement implements IRequestStateElement {

    protected int mErrorCode      = -1;

    protected int mHttpStatus     = -1;

    protected HttpResponse mResponse = null;

    protected Exception mException   = null;

    public RequestStateElement() {
        super();
    }

    public RequestStateElement(int errorCode) {
        super();
        this.mErrorCode = errorCode;
    }

    /**
     * If the response is null, or its status line is null, the NullPointerException is caught and
     * the status stays -1. For example, a response with status line code 404 gives mHttpStatus 404
     * and keeps that response.
     */
    public RequestStateElement(int errorCode, HttpResponse response) {
        this(errorCode);
        this.mResponse = response;
        try {
            this.mHttpStatus = response.getStatusLine().getStatusCode();
        } catch (NullPointerException e) {
            this.mHttpStatus = -1;
        }
    }

    public RequestStateElement(int errorCode, HttpResponse response, Exception exception) {
        this(errorCode, response);
        this.mException = exception;
    }

    /**
     * The status is taken as given, and mResponse stays null, so the status and response are not
     * tied together here.
     */
    public RequestStateElement(int errorCode, int httpStatus) {
        this(errorCode);
        this.mHttpStatus = httpStatus;
    }

    public RequestStateElement(int errorCode, int httpStatus, Exception exception) {
        this(errorCode, httpStatus);
        this.mException = exception;
    }

    public RequestStateElement(int errorCode, Exception exception) {
        this(errorCode);
        this.mException = exception;
    }

    @Override
    public int getErrorCode() {
        return this.mErrorCode;
    }

    @Override
    public void setErrorCode(int code) {
        this.mErrorCode = code;

    }

    @Override
    public int getHttpStatusCode() {
        return this.mHttpStatus;
    }

    /**
     * Only the number changes; a stored response keeps its own status line, so the two can
     * disagree.
     */
    @Override
    public void setHttpStatusCode(int httpStatusCode) {
        this.mHttpStatus = httpStatusCode;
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

    /**
     * Replacing the response does not recompute mHttpStatus; the old status remains until
     * setHttpStatusCode is called.
     */
    @Override
    public void setHttpResponse(HttpResponse mResponse) {
        this.mResponse = mResponse;
    }
}
