/*
 * Stand-in for the maker's end-to-end trace library (com.sap.smd.e2e.trace), which can't be had:
 * numbers the steps, holds the root context id and trace flag, and records each traced
 * request/response pair with its times for BusTransXmlWriter.
 */
package com.sap.smd.e2e.trace.bustrans.impl;

import com.sap.smd.e2e.trace.passport.GuidGenerator;
import com.sap.smd.e2e.trace.passport.IGuid;

public final class TraceController {

	private static final TraceController INSTANCE = new TraceController();

	private final IGuid rootContextId = GuidGenerator.generateBusinessTransactionId();
	private int step;
	private StringBuilder xml = new StringBuilder();

	public static TraceController getInstance() {
		return INSTANCE;
	}

	public IGuid getRootContextId() {
		return rootContextId;
	}

	public int getTraceFlag() {
		return 0;
	}

	public synchronized void createStep(Request request) {
		request.step = ++step;
	}

	public void addTransactionId(Request request, String transactionId) {
		request.transactionId = transactionId;
	}

	public synchronized void addMessage(Request request, Response response, long sent, long received) {
		xml.append("<step id=\"").append(request.step).append("\" transaction=\"").append(esc(request.transactionId))
				.append("\" sent=\"").append(sent).append("\" received=\"").append(received).append("\">")
				.append("<request bytes=\"").append(request.sentBytes).append("\">").append(esc(request.content))
				.append("</request><response code=\"").append(response.responseCode).append("\" bytes=\"")
				.append(response.receivedBytes).append("\"/></step>");
	}

	public synchronized String takeXml() {
		String ret = "<businessTransaction root=\"" + rootContextId.getHex() + "\">" + xml + "</businessTransaction>";
		xml = new StringBuilder();
		return ret;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
