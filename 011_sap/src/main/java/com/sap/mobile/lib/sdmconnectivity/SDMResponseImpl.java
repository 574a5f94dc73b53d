/*
 * Exposes an Apache BasicHttpResponse as an ISDMResponse: status and headers come from the base
 * class, while the stream, availability, offset, cookie and correlation methods return fixed
 * values and the correlation setter ignores its argument.
 */
package com.sap.mobile.lib.sdmconnectivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class SDMResponseImpl extends BasicHttpResponse implements ISDMResponse {

    public SDMResponseImpl(BasicStatusLine basicStatusLine) {
        super(basicStatusLine);
    }

    @Override
    public int getDataStream(byte[] chunk, int chunkSize) {
        return 0;
    }

    @Override
    public int getDataStream(byte[] chunk, int chunkSize, int offset, String cookie) {
        return 0;
    }

    @Override
    public boolean isDataAvailable() {
        return false;
    }

    @Override
    public void setCorelationId(String coRelationId) {
    }

    @Override
    public String getCorelationId() {
        return null;
    }

    @Override
    public String getCookie() {
        return null;
    }

    @Override
    public int getCurrentOffset() {
        return 0;
    }

    /**
     * Copies the headers into a new map on each call; duplicate names keep the last value, so two
     * Set-Cookie headers leave only the second.
     */
    @Override
    public Map<String, String> getHeadersMap() {
        Map<String, String> mHeaders = new HashMap<String, String>();
        HeaderIterator hIt = super.headerIterator();
        Header tHead = null;
        while (hIt.hasNext()) {
            tHead = hIt.nextHeader();
            mHeaders.put(tHead.getName(), tHead.getValue());
        }

        return mHeaders;
    }

}
