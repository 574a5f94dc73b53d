/*
 * Stand-in for the maker's client supportability library (com.sap.smp.client.supportability),
 * which can't be had: only the members the request stack calls.
 * Writes to the Android log under the logger's name, from its level (default INFO) up.
 */
package com.sap.smp.client.supportability;

import android.util.Log;

public class ClientLogger {

	private final String name;
	private volatile ClientLogLevel level = ClientLogLevel.INFO;

	ClientLogger(String name) {
		this.name = name;
	}

	public ClientLogLevel getLogLevel() {
		return level;
	}

	public void setLogLevel(ClientLogLevel level) {
		this.level = level;
	}

	public void logDebug(String message) {
		logDebug(message, null);
	}

	public void logDebug(String message, TraceInfo traceInfo) {
		if (ClientLogLevel.DEBUG.isEnabled(level)) {
			Log.d(name, text(message, traceInfo));
		}
	}

	public void logInfo(String message) {
		logInfo(message, null);
	}

	public void logInfo(String message, Throwable t) {
		if (ClientLogLevel.INFO.isEnabled(level)) {
			Log.i(name, message, t);
		}
	}

	public void logWarning(String message) {
		logWarning(message, null, null);
	}

	public void logWarning(String message, Throwable t) {
		logWarning(message, t, null);
	}

	public void logWarning(String message, Throwable t, TraceInfo traceInfo) {
		if (ClientLogLevel.WARNING.isEnabled(level)) {
			Log.w(name, text(message, traceInfo), t);
		}
	}

	public void logError(String message) {
		logError(message, null, null);
	}

	public void logError(String message, Throwable t) {
		logError(message, t, null);
	}

	public void logError(String message, Throwable t, TraceInfo traceInfo) {
		Log.e(name, text(message, traceInfo), t);
	}

	private static String text(String message, TraceInfo traceInfo) {
		return traceInfo == null ? message : message + " [" + traceInfo.correlationId + "]";
	}
}
