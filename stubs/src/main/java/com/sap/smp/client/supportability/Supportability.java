/*
 * Stand-in for the maker's client supportability library (com.sap.smp.client.supportability),
 * which can't be had: only the members the request stack calls.
 * One client logger per name; one end-to-end trace.
 */
package com.sap.smp.client.supportability;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Supportability {

	private static final Supportability INSTANCE = new Supportability();

	private final Map<String, ClientLogger> loggers = new ConcurrentHashMap<String, ClientLogger>();
	private final E2ETrace e2eTrace = new E2ETrace();

	public static Supportability getInstance() {
		return INSTANCE;
	}

	/** The context may be null; it is not used. */
	public ClientLogger getClientLogger(Context context, String name) {
		return loggers.computeIfAbsent(name, ClientLogger::new);
	}

	public E2ETrace getE2ETrace() {
		return e2eTrace;
	}
}
