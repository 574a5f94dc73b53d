/*
 * Stand-in for the maker's end-to-end trace library (com.sap.smd.e2e.trace), which can't be had:
 * the traced side of one received response.
 */
package com.sap.smd.e2e.trace.bustrans.impl;

import java.util.Map;

public class Response {

	int responseCode;
	Map<String, String> headers;
	String content;
	long receivedBytes;

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReceivedBytes(long receivedBytes) {
		this.receivedBytes = receivedBytes;
	}
}
