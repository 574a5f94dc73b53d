/*
 * A response built on BasicHttpResponse that flattens its headers into a map. It also collects the
 * per-request results of a batch, both in a list and in a map keyed by request. The streaming,
 * cookie, offset and correlation accessors return fixed values: 0, false or null. addBatchResponse
 * is the method that fills the list and the map together.
 */
package com.sap.mobile.lib.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class ResponseImpl extends BasicHttpResponse implements IResponse {
	/**
	 * The status line passed in goes straight to BasicHttpResponse. The batch list starts empty
	 * for each instance.
	 */
	public ResponseImpl(BasicStatusLine logger) {
		super(logger);
		batchResponses = new ArrayList<IResponse>();
	}

	ArrayList<IResponse> batchResponses;
	
	/**
	 * Adding a response for a request that is already a key replaces its map entry, while the list
	 * gains another element. After that, the list and map sizes differ.
	 */
	HashMap<IRequest, IResponse> batchResponseMap = new HashMap<IRequest, IResponse>();

	/*
	 * (non-Javadoc)
	 * @see com.sap.mobile.lib.request.IResponse#getDataStream(byte[], int)
	 */
	public int getDataStream(byte[] buffer, int size) {
		return 0;
	}

	@SuppressWarnings({ "deprecation" })
    public Map<String, String> getHeadersMap() {
		// A new map is built on every call. When a header name repeats, each later value
		// overwrites the earlier one, so two Set-Cookie headers leave only the last one in the
		// map.
		Map<String, String> mHeaders = new HashMap<String, String>();
		HeaderIterator hIt = super.headerIterator();
		Header tHead = null;
		while(hIt.hasNext())
		{
			tHead = hIt.nextHeader();
			mHeaders.put(tHead.getName(), tHead.getValue());
		}
		return mHeaders;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.mobile.lib.request.IResponse#getDataStream(byte[], int, int, String)
	 */
	public int getDataStream(byte[] buffer, int size, int isDeltaToken,String reqTag) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.mobile.lib.request.IResponse#isDataAvailable()
	 */
	public boolean isDataAvailable() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.mobile.lib.request.IResponse#getCookie()
	 */
	public String getCookie() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.mobile.lib.request.IResponse#getCurrentOffset()
	 */
	public int getCurrentOffset() {
		return 0;
	}

	public void setCorelationId(String colRelationId) {
	}

	public String getCorelationId() {
		return null;
	}

	@Override
	public ArrayList<IResponse> getBatchResponse() {
		// The list itself is returned, not a copy, so changes made by the caller show up in this
		// response.
		return batchResponses;
	}
	
	private void setBatchResponses(ArrayList<IResponse> batchResponses) {
		this.batchResponses = batchResponses;
	}

	protected void addBatchResponse(IRequest request,IResponse response){
		batchResponseMap.put(request, response);
		batchResponses.add(response);
	}

	@Override
	public HashMap<IRequest, IResponse> getBatchResponseMap() {

		// The map itself is returned, so entries the caller adds or removes are not mirrored in
		// the batch list.
		return this.batchResponseMap;
	}

}
