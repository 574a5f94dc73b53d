/*
 * Stand-in for the maker's end-to-end trace library (com.sap.smd.e2e.trace), which can't be had:
 * business transaction tracing is off until started; ending it returns the steps the trace
 * controller recorded meanwhile as XML of its own simple layout.
 */
package com.sap.smd.e2e.trace.bustrans;

import com.sap.smd.e2e.trace.bustrans.impl.TraceController;

public final class BusTransXmlWriter {

	private static final BusTransXmlWriter INSTANCE = new BusTransXmlWriter();

	private volatile boolean started;

	public static BusTransXmlWriter getInstance() {
		return INSTANCE;
	}

	public boolean isBusinessTransactionTracingStarted() {
		return started;
	}

	public void startBusinessTransaction() {
		TraceController.getInstance().takeXml();
		started = true;
	}

	/** @return the recorded steps as XML */
	public String endBusinessTransaction() {
		started = false;
		return TraceController.getInstance().takeXml();
	}
}
