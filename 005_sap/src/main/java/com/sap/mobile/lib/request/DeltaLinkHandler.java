package com.sap.mobile.lib.request;

import com.sap.mobile.lib.cache.Cache;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.supportability.ILogger;

/**
 * Points a GET at the delta link the cache holds for its URL key, so that only the changes since
 * the last merge are fetched.
 */
public class DeltaLinkHandler {

	private static final String TAG = "Connectivity";

	/**
	 * The URL key is the request's cache URL key or else its URL. If the cache holds a delta link
	 * for it, the request keeps the key (for the app's later merge) and goes to the delta link.
	 * Failures are logged and leave the request as it is.
	 */
	public static void handle(IRequest request, ILogger logger, IPreferences preferences) {
		try {
			String key = request.getCacheUrlKey() != null ? request.getCacheUrlKey() : request.getRequestUrl();
			String deltaLink = new Cache(preferences.getContext(), logger).getDeltaLink(key);
			if (deltaLink != null) {
				logger.d(TAG, "Delta link for " + key + ": " + deltaLink);
				request.setCacheUrlKey(key);
				request.setRequestUrl(deltaLink);
			}
		} catch (Exception e) {
			logger.e(TAG, "Delta link handling failed", e);
		}
	}
}
