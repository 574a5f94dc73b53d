package com.sap.mobile.lib.sdmconnectivity;

import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * <code>ISDMResponse</code> provides access to the basic HTTP responses available and
 * gives some additional methods to allow to parser the responseData.
 */
public interface ISDMResponse extends HttpResponse {

    /**
     * Reads data from the internal ByteBuffer used for some encoding
     * @param aBuffer the buffer to read to
     * @param aOffset the offset to read from
     * @param aLength the length to read
     * @param aEncoding the encoding to be used
     * @return number of read bytes
     */
    public int getDataStream(byte[] aBuffer, int aOffset, int aLength, String aEncoding);

    /**
     *
     * Reads Data from the InputStream the internal buffer
     * @param aBuffer the buffer to read to
     * @param aLength the length to read
     * @return number of read bytes
     */
    public int getDataStream(byte [] aBuffer, int aLength);

    /**
     * 
     * Checks for a valid internal buffer
     * @return <code>true</code> if there's data in the internal Buffer
     */
    public boolean isDataAvailable();

    /**
     * Returns the cookie data of this response as a single String.
     */
    public String getCookie();

    /**
     * Returns the current offset reached in the response data. It is meant to be read together
     * with the getDataStream methods.
     */
    public int getCurrentOffset();

    /**
     * Returns the specific instance of the HttpHeaders
     * @return the headers as a map
     */

    public Map<String, String> getHeadersMap();

    /**
     * Sets the CorrelationID returend from a POST action
     * @param aCorrelationId
     */
    public void setCorelationId(String aCorrelationId);

    /**
     * gets the Correlation ID
     * @return Correlation ID
     */
    public String getCorelationId();

}
