/*
 * Stand-in for the maker's client supportability library (com.sap.smp.client.supportability),
 * which can't be had: only the members the request stack calls.
 */
package com.sap.smp.client.supportability;

/** Levels of a client logger, from the most verbose. */
public enum ClientLogLevel {
	DEBUG, INFO, WARNING, ERROR;

	/** @return whether a logger at {@code loggerLevel} writes messages of this level */
	public boolean isEnabled(ClientLogLevel loggerLevel) {
		return compareTo(loggerLevel) >= 0;
	}
}
