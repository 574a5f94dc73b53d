/*
 * Bundles a request with a copy of its preferences and its connectivity parameters, so DBWrapper
 * can write the whole bundle as one serialized row and rebuild it for a replay.
 */
package com.sap.mobile.lib.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A request stored for later, with the preferences and connectivity parameters it is to be sent
 * with.
 */
public class SerializableOfflineObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private final IRequest request;
	private final HashMap<String, Object> preferences;
	private final IConnectivityParameters parameters;

	public SerializableOfflineObject(IRequest request, Map<String, ?> preferences, IConnectivityParameters parameters) {
		this.request = request;
		// The map is copied into a HashMap, which is Serializable, and a null map becomes an empty
		// one, so getPrefernces never returns null.
		this.preferences = preferences == null ? new HashMap<String, Object>() : new HashMap<String, Object>(preferences);
		this.parameters = parameters;
	}

	public IRequest getRequest() {
		return request;
	}

	public Map<String, ?> getPrefernces() {
		return preferences;
	}

	public IConnectivityParameters getParameters() {
		return parameters;
	}
}
