package com.sap.mobile.lib.request;

import android.content.Context;

/**
 * Process-wide switch between the request stack's own logger and the supportability library's
 * client logger. Set it before the first RequestManager is built; the default is the own logger.
 */
public final class RequestSupportabilitySettings {

	private static final RequestSupportabilitySettings INSTANCE = new RequestSupportabilitySettings();

	private volatile boolean usingSupportability = false;
	private volatile Context applicationContext;

	private RequestSupportabilitySettings() {
	}

	public static RequestSupportabilitySettings getInstance() {
		return INSTANCE;
	}

	public boolean isUsingSupportability() {
		return usingSupportability;
	}

	public void setUsingSupportability(boolean usingSupportability) {
		this.usingSupportability = usingSupportability;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
}
