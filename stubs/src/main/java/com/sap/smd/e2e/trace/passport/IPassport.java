/*
 * Stand-in for the maker's end-to-end trace library (com.sap.smd.e2e.trace), which can't be had:
 * the passport members the request managers call.
 */
package com.sap.smd.e2e.trace.passport;

public interface IPassport {

	void setTransactionId(IGuid transactionId);

	void setRootContextId(IGuid rootContextId);

	void setTraceFlag(int traceFlag);

	/** @return the passport as hex, for the SAP-PASSPORT header */
	String getEncoded();
}
