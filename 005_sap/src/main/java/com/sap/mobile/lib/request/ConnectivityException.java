package com.sap.mobile.lib.request;

/**
 * Thrown when a request cannot be built, e.g. a batch request with a request it cannot hold.
 */
public class ConnectivityException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectivityException(String message) {
		super(message);
	}
}
