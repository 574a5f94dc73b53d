/*
 * Stand-in for the maker's client supportability library (com.sap.smp.client.supportability),
 * which can't be had: only the members the request stack calls.
 */
package com.sap.smp.client.supportability;

/** Marks log messages as belonging to one traced request. */
public final class TraceInfo {

	final String correlationId;

	TraceInfo(String correlationId) {
		this.correlationId = correlationId;
	}
}
