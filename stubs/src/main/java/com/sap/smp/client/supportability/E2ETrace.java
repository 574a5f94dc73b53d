/*
 * Stand-in for the maker's client supportability library (com.sap.smp.client.supportability),
 * which can't be had: only the members the request stack calls.
 * Hands out one record per traced request.
 */
package com.sap.smp.client.supportability;

public class E2ETrace {

	E2ETrace() {
	}

	public E2ETraceRequest startRequest() {
		return new E2ETraceRequest();
	}
}
