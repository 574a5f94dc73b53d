/*
 * Declares the request manager's contract. Callers queue single or bundled requests, inspect or
 * read the pending queue, prepare the socket handler, clear pending work and deliver success
 * callbacks. The boolean isEncryptBase64 argument is passed to each queue query, and the
 * connectivity parameters and preferences are exposed for configuration.
 */
package com.sap.mobile.lib.request;

import android.content.Context;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.supportability.ILogger;

import java.util.Vector;

public interface IRequestManager {

	void makeRequest(IRequest request);
    void makeRequest(IBundleRequest bundle);

    IConnectivityParameters getConnectivityParameters();

    Object getRequest(boolean isEncryptBase64);

    Vector<IRequest> getAllRequests(boolean isEncryptBase64);

    int getQueueSize(boolean isEncryptBase64);

    void setMainHandlerClassName(String sClsName);

    void terminate();

    boolean hasRequests(boolean isEncryptBase64);

    void sendOnSuccess(INetListener listener, IRequest request,IResponse response);

    void prepareSocketHandler(boolean isDelta, boolean applySSL_CRT_Handling, boolean register_sockets) throws RequestManager.InvalidHandlerClassException;

    void setModifyingRequestQueue(Vector<IRequest> oReqQ);

    IPreferences getPreferences();

    void clearPendingRequests(ILogger oLogger, Context ctx);


	/*
	 *   Performance logging: captures timing information that helps in performance measurement.
	 * */
	void enablePerformanceLogging();
	boolean isPerformanceLoggingEnabled();

    INetListener getListener();

}
