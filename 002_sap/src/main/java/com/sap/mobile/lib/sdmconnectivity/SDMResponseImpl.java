/*
 * Wraps an Apache HTTP response, built from a status line, as an ISDMResponse. The streaming,
 * cookie, offset and correlation-id methods return fixed zero, false or null values, and only the
 * header map is derived from the response's own headers.
 */
package com.sap.mobile.lib.sdmconnectivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

@Deprecated
public class SDMResponseImpl extends BasicHttpResponse implements ISDMResponse{

	ArrayList<HttpResponse> batchResponses;
	
	HashMap<ISDMRequest, HttpResponse> batchResponseMap = new HashMap<ISDMRequest, HttpResponse>();
	public SDMResponseImpl(BasicStatusLine statusline) {
		super(statusline);
		batchResponses = new ArrayList<HttpResponse>();
	}

	@Override
	public int getDataStream(byte[] chunk, int chunksize) {
		return 0;
	}

	@Override
	public int getDataStream(byte[] chunk, int chunksize, int offset,
			String cookie) {
		return 0;
	}

	@Override
	public boolean isDataAvailable() {
		return false;
	}

	@Override
	public String getCookie() {
		return null;
	}

	@Override
	public int getCurrentOffset() {
		return 0;
	}

	@Override
	public void setCorelationId(String corelationId) {

	}

	@Override
	public String getCorelationId() {
		return null;
	}

	@Override
	public Map<String, String> getHeadersMap() {
		Map<String, String> mHeaders = new HashMap<String, String>();
		HeaderIterator hIt = super.headerIterator();
		Header tHead = null;
		while (hIt.hasNext()) {
			tHead = hIt.nextHeader();
			// Headers that share a name collapse to one entry because put overwrites, so the last
			// one in iteration order wins; for example, two Set-Cookie headers leave only the
			// second value.
			mHeaders.put(tHead.getName(), tHead.getValue());
		}
		return mHeaders;
	}

}
