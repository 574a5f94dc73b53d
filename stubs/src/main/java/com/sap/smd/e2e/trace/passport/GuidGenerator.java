/*
 * Stand-in for the maker's end-to-end trace library (com.sap.smd.e2e.trace), which can't be had:
 * makes ids from random UUIDs.
 */
package com.sap.smd.e2e.trace.passport;

import java.util.UUID;

public final class GuidGenerator {

	private GuidGenerator() {
	}

	public static IGuid generateBusinessTransactionId() {
		final String hex = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		return () -> hex;
	}
}
