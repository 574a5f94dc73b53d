/*
 * Keeps process-wide static offline state: a listener, an offline flag, and a flag telling whether
 * pending requests should be processed.
 */
package com.sap.mobile.lib.request;

public class OfflineRequestHandler {
	private static INetListener offlineListener = null;
	private static boolean isOffline = false;
	/**
	 * Volatile, so a change from one thread is seen by others; starts true.
	 */
	private static volatile boolean triggerPendingRequestProcessor = true;

	public static boolean isTriggerPendingRequestProcessor() {
		return triggerPendingRequestProcessor;
	}

	public static void setTriggerPendingRequestProcessor(
			boolean triggerPendingRequestProcessor) {
		OfflineRequestHandler.triggerPendingRequestProcessor = triggerPendingRequestProcessor;
	}

	public static boolean isOffline() {
		return isOffline;
	}

	public static INetListener getOfflineListener() {
		return offlineListener;
	}

	public static void setOfflineListener(INetListener offlineListener) {
		// Any call, even with null, marks offline, and nothing here resets it.
		isOffline = true;
		OfflineRequestHandler.offlineListener = offlineListener;
	}
}
