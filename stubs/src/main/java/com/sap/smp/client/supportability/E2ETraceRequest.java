/*
 * Stand-in for the maker's client supportability library (com.sap.smp.client.supportability),
 * which can't be had: only the members the request stack calls.
 * One traced request: its passport and correlation id headers; what the request stack reports
 * about it is written to the Android log when it ends.
 */
package com.sap.smp.client.supportability;

import com.sap.smd.e2e.trace.passport.GuidGenerator;
import com.sap.smd.e2e.trace.passport.IGuid;
import com.sap.smd.e2e.trace.passport.IPassport;
import com.sap.smd.e2e.trace.passport.PassportFactory;

import android.util.Log;

import java.util.Map;

public class E2ETraceRequest {

	private final IPassport passport = PassportFactory.createPassport();
	private final IGuid transactionId = GuidGenerator.generateBusinessTransactionId();
	private final TraceInfo traceInfo = new TraceInfo(transactionId.getHex());
	String requestLine;
	Map<String, String> requestHeaders;
	long byteCountSent;
	long byteCountReceived;
	String returnCode;
	String responseHeaders;
	long sending, sent, receiving, received;

	E2ETraceRequest() {
		passport.setTransactionId(transactionId);
		passport.setRootContextId(transactionId);
	}

	public TraceInfo getTraceInfo() {
		return traceInfo;
	}

	public String getPassportHttpHeader() {
		return passport.getEncoded();
	}

	public String getCorrelationIDHttpHeader() {
		return transactionId.getHex();
	}

	public void setRequestLine(String requestLine) {
		this.requestLine = requestLine;
	}

	public void setRequestHeaders(Map<String, String> headers) {
		this.requestHeaders = headers;
	}

	public void setByteCountSent(long count) {
		this.byteCountSent = count;
	}

	public void markSending() {
		sending = System.currentTimeMillis();
	}

	public void markSent() {
		sent = System.currentTimeMillis();
	}

	public void setReturnCode(String code) {
		this.returnCode = code;
	}

	public void markReceiving() {
		receiving = System.currentTimeMillis();
	}

	public void markReceived() {
		received = System.currentTimeMillis();
	}

	public void setResponseHeaders(String headers) {
		this.responseHeaders = headers;
	}

	public void setByteCountReceived(long count) {
		this.byteCountReceived = count;
	}

	public void endRequest() {
		Log.d("E2ETrace", traceInfo.correlationId + " " + requestLine + " -> " + returnCode + ", sent "
				+ byteCountSent + " B, received " + byteCountReceived + " B in " + (received - sending) + " ms");
	}
}
