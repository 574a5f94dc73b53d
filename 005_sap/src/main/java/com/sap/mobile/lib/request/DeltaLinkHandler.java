package com.sap.mobile.lib.request;

import com.sap.mobile.lib.cache.Cache;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.supportability.ILogger;

/**
 * Points a GET at the delta link the cache holds for its URL key (the request's cache URL key,
 * else its URL), so only the changes since the last merge are fetched.
 */
final class DeltaLinkHandler {

	private DeltaLinkHandler() {
	}

	/** Leaves the request as it is when the cache has no delta link for the key or can't be read. */
	static void handle(IRequest request, ILogger logger, IPreferences preferences) {
		String key = request.getCacheUrlKey() != null ? request.getCacheUrlKey() : request.getRequestUrl();
		try {
			String deltaLink = new Cache(preferences.getContext(), logger).getDeltaLink(key);
			if (deltaLink != null) {
				request.setCacheUrlKey(key);
				request.setRequestUrl(deltaLink);
			}
		} catch (Exception e) {
			logger.d("Connectivity", "No delta link for " + key + ": " + e);
		}
	}
}
