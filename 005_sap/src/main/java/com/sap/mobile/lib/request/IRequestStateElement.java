package com.sap.mobile.lib.request;

import org.apache.http.HttpResponse;

/**
 * IRequestStateElement is the interface for all the request state elements
 */
public interface IRequestStateElement {

    public static final int NO_ERROR = -1;
    public static final int HTTP_ERROR = 1;
    public static final int PARSE_ERROR = 2;
    public static final int NETWORK_ERROR = 3;
    public static final int AUTHENTICATION_ERROR = 4;
    public static final int CLIENT_ERROR = 5;
    public static final int REQUEST_ERROR = 6;

    /**
     * @return the errorCode
     */
    int getErrorCode();

    /**
     * @param nErrorCode
     *            the errorCode to set
     */
    void setErrorCode(int nErrorCode);

    /**
     * @return the httpStatusCode
     */
    int getHttpStatusCode();

    /**
     * @param httpStatusCode
     *            the httpStatusCode to set
     */
    void setHttpStatusCode(int httpStatusCode);

    /**
     * @return the exception
     */
    Exception getException();

    /**
     * @param exception
     *            the exception to set
     */
    void setException(Exception exception);

    /**
     * @return the m_oHttpResponse
     */
    HttpResponse getHttpResponse();


    /**
     * @param response
     *            the m_oHttpResponse to set
     */
    void setHttpResponse(HttpResponse response);
}
