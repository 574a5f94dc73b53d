/*
 * Stand-in for the maker's other library's connection handler
 * (com.sybase.mobile.lib.client.IMOConnectionHandler), the default handler class SDMPreferences
 * names, which can't be had: hands everything on to the older stack's HTTP handler
 * (SDMConstants.SDM_HTTP_HANDLER_CLASS), so requests work with the default settings.
 */
package com.sybase.mobile.lib.client;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMConstants;
import com.sap.mobile.lib.sdmconnectivity.ISDMConnectionHandler;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequestManager;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.lang.reflect.Constructor;

public class IMOConnectionHandler extends Thread implements ISDMConnectionHandler {

	private final ISDMConnectionHandler handler;

	public IMOConnectionHandler(ISDMRequestManager requestManager, ISDMLogger logger, ISDMPreferences preferences)
			throws ReflectiveOperationException {
		// The HTTP handler is package-private in its own package.
		Constructor<?> ctor = Class.forName(SDMConstants.SDM_HTTP_HANDLER_CLASS)
				.getConstructor(ISDMRequestManager.class, ISDMLogger.class, ISDMPreferences.class);
		ctor.setAccessible(true);
		handler = (ISDMConnectionHandler) ctor.newInstance(requestManager, logger, preferences);
		setName("IMOConnectionHandler " + ((Thread) handler).getName());
	}

	@Override
	public void run() {
		((Thread) handler).run();
	}

	public int makeHttpRequest() {
		return handler.makeHttpRequest();
	}

	public void processRequestsFromQueue() {
		handler.processRequestsFromQueue();
	}

	public boolean isSuccessful() {
		return handler.isSuccessful();
	}

	public void setCleanupRequestsOnError(boolean flag) {
		handler.setCleanupRequestsOnError(flag);
	}

	public void terminate() {
		handler.terminate();
	}
}
