/*
 * Runs a worker thread that pulls queued requests from the request manager and sends them over
 * HTTP through a ConnectionFactory, serving either only the modifying-request queue or all
 * requests. The run loop polls the manager, hands each request to the inherited
 * processRequestsFromQueue, and ends on mStop or, if enabled, after an idle period.
 * makeHttpRequest checks the current request, resolves its URL, calls performRequest (following
 * one 307 redirect) and then calls listeners or handles a 401/407 challenge. performRequest sets
 * headers, sends the request, records traces, wraps the reply, splits multipart batch replies with
 * parseResponseParts and maps the status to a RequestStateElement. The fields is1, reasonPhrase,
 * location, content_length and the challenge fields are written per response by performRequest and
 * read afterwards by makeHttpRequest and by the wrapped entity.
 */
package com.sap.mobile.lib.request;

import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.bustrans.impl.Request;
import com.sap.smd.e2e.trace.bustrans.impl.Response;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;
import com.sap.smp.client.supportability.E2ETrace;
import com.sap.smp.client.supportability.E2ETraceRequest;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.supportability.TraceInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.util.EntityUtils;

/**
 * <p>
 * SocketConnectionHandler is a custom implementation of AbstractConnectionHandler and 
 * is setup at RequestManager start up process.
 * SocketConnectionHandler is a request handler that gets SDM Request from RequestManager and 
 * executes it one by one in its queue separate from rest of the process.
 * It contains a optional boolean property for modifying request queue only and 
 * when it is not set, SocketConnectionHandler is capable of executing both modify request or
 *  read request (executing all requests)
 */

final class SocketConnectionHandler extends AbstractConnectionHandler {

    /**
     * Timer instance of the handler.
     */
    private Timer mTimer;
    
    /**
     * When set to true, the worker thread stops after a period in which no requests
     * were received for processing. Otherwise it stops only when mStop is set.
     */
    
    private boolean mLetThreadTimeOut;
    
	/**
     * A space character
     */
    private static final String SPC = " ";
    
    /**
     * HOST part of a URI encoded end-point
     */
    public static final int HOST=1;
    
    /**
     * PATH part of an URI encoded end-point
     */
    public static final int PATH=2;
    
    /**
     * SSL part of an URI encoded end-point
     */
    public static final int SSL=3;
    /**
     * <code>true</code> once the worker thread has been started, <code>false</code> after termination
     */
    protected boolean isStarted = false;
    
    /**
     * Count of handlers constructed in this process. Each constructor increments it before naming
     * its thread, so the first handler is "#1", the second "#2", and so on.
     */
    protected static int instanceNr = 0; 
	
	/**
     * The ConnectionFactory used to execute the requests; created in the constructor.
     */
    protected ConnectionFactory mConnectionFactory;
    
    /**
     * In the shown code this is only ever set to true, by performRequest when a WWW-Authenticate
     * header other than "Captcha" arrives. makeHttpRequest reads it on 401 and 407 to decide
     * whether the authentication listener is consulted.
     */
    boolean sendAuthenticaFailed = false;
    /**
     * Last quoted string found in the latest WWW-Authenticate header. It stays null until such a
     * header arrives, and keeps its old value when a header has no quoted text.
     */
    String m_realm;
    /**
     * First space-separated token of the latest WWW-Authenticate header, such as the scheme name;
     * empty until a challenge is seen.
     */
    String m_schemaName = "";
    /**
     * Content length of the latest response entity as a decimal string, "0" when there is no
     * entity. The wrapped entity's getContentLength and the trace byte count parse it back into a
     * number.
     */
    String content_length= null;
    /**
     * Reason phrase of the latest response. The wrapped entity uses its length to decide how many
     * leading body bytes to check and strip.
     */
    String reasonPhrase = null;
    /**
     * Body stream of the latest response: a buffered copy for a 202 reply, otherwise the live
     * entity stream, or null without an entity. Business transaction tracing replaces it with a
     * fresh in-memory copy after reading it.
     */
    InputStream is1 = null;
    /**
     * Location header of the latest response, or null when it has none.
     */
    String location = null;
    /**
     * Sub-requests of the current batch, flattened in order, rebuilt on every 202 reply.
     * parseResponseParts pairs each parsed part with the entry at counter, so the order must match
     * the order of parts in the reply.
     */
    ArrayList<IRequest> requestList;
    /**
     * Index of the next entry of requestList to receive a parsed batch part; reset to 0 for each
     * 202 reply and advanced once per application/http part.
     */
    int counter;
    
	/**
     * Initializes an instance with the passed request manager, logger, preferences and sets the thread
     * name to "SocketConnectionHandler #" followed by the instance number.
     * @param requestManager the instance of the request manager
     * @param aLogger the instance of the logger
     * @param aPreferences the instance of the preferences
     * @param isModifyingRequestQueue whether this handler processes the modifying request queue
     */
    public SocketConnectionHandler(
            IRequestManager requestManager, ILogger aLogger,
            	IPreferences aPreferences,Boolean isModifyingRequestQueue) {
        // The base class must be initialized first, since mLogger, mPreferences and clientLogger
        // used below come from it.
        super(requestManager, aLogger, aPreferences);
        // Incremented before setName so the thread name and the start-up log carry the same
        // number.
        instanceNr ++;

        // One factory per handler; performRequest clears its headers before each request because
        // it is reused.
        mConnectionFactory = new ConnectionFactory(aLogger, requestManager, aPreferences);

        setName("SocketConnectionHandler #" + instanceNr);
        final StringBuilder logBuilder = new StringBuilder(); 
            logBuilder.append("Starting SocketConnectionHandler instance #");
            logBuilder.append(instanceNr);
            logBuilder.append(" with RequestManager:"); 
            logBuilder.append(requestManager.toString());
            logBuilder.append(" Logger:");
            logBuilder.append(aLogger.getClass().getName());
            logBuilder.append(" Preferences:");
            logBuilder.append(aPreferences == null ? "null!" : aPreferences.toString());
            // Logging takes one of two paths throughout the class: the plain logger when
            // supportability is off, or clientLogger when it is on. Debug lines go to the plain
            // logger only at log level 3 or lower.
            if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                if (mLogger.getLogLevel() <= 3)
                    mLogger.d("Connectivity", logBuilder.toString());
            } else {
                clientLogger.logDebug(logBuilder.toString());
            }
        // run() reads this flag on each poll to choose which queue hasRequests checks.
        this.isModifyingRequestQueue = isModifyingRequestQueue;
    }
    
    @Override
    public void run() {
        // performRequest returns an empty state element while this is false, so it must be set
        // before any request is processed.
        isStarted = true;
        // Counts idle 200 ms sleeps, only while timing out is enabled. The limit of 900 ticks
        // equals 900 × 200 ms = 180 000 ms, about three minutes without work.
        int timeoutCount = 0;
        while (true) {
        	/**
        	 * This loop ends only when
        	 * 1. No requests were received until the thread timeout (if enabled).
        	 * 2. When the request manager has stopped the worker thread.
        	 */
            // wait while there are no requests
            if (mRequestManager.hasRequests(isModifyingRequestQueue) || mStop || timeoutCount >= 900) {
            	// mStop is checked first so a stop request wins even when requests are still
            	// queued or the idle limit is reached.
            	if (mStop) {
            		break;
            	}
            	 // Now we can stop the loop only if the thread timeout is enabled.
                if (mLetThreadTimeOut) {
                	// Leaves only when the idle limit is reached and the queue is still empty, so
                	// a request that arrives on the last tick is still served.
                	if ((timeoutCount >= 900) && !mRequestManager.hasRequests(isModifyingRequestQueue)){
                		break;
                	}
                } 
            } else {
                try {
                    // Polls the queue every 200 ms instead of blocking on it.
                    sleep(200);
                    // Without timeout the counter stays at 0, so the idle limit can never be
                    // reached.
                    if (mLetThreadTimeOut) {
                    	timeoutCount++;
                    }
                } catch (InterruptedException ex) {
                    // An interrupt is only logged; the loop keeps polling, so interrupting the
                    // thread does not stop it.
                    if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                        mLogger.e("Connectivity", "Socket connection thread InterruptedException", ex);
                    else 
                        clientLogger.logError("Socket connection thread InterruptedException", ex);
                }
                // Goes back to the top to check the queue, mStop and the idle limit again.
                continue;
            }
            /**
             * Once we have a request to be processed we reset the timeout counter (timeoutCount).
             */
            timeoutCount = 0;
            /**
             * This inner loop is not interrupted until there are stuff to be processed.
             */
            while (mRequestManager.hasRequests(isModifyingRequestQueue)) {
                // Checked before each request, so a stop ends run at once even with requests left
                // in the queue.
                if (mStop) {
                	/**
                	 * We always stop only when mStop flag is set to true from the outside c classes.
                	 */
                	return;
                }
                    // Inherited; it takes the next request from the manager's queue and processes
                    // it.
                    processRequestsFromQueue();
            }
        }
    }

	/**
	 * Runs the current request and returns a result code: 64001 for an invalid request, a failed
	 * redirect or a 407, -999 when an offline network error terminated the handler, 0x0A01 (2561)
	 * after a 401, and 0xFA00 (64000) otherwise. It shares the object's monitor with
	 * performRequest, which it calls while holding it.
	 */
	@Override
	public synchronized int makeHttpRequest() {
        // No request selected: logged and rejected before any network work.
        if (mRequest == null) {
            if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                mLogger.e("Connectivity", "Request is null!");
            else 
                clientLogger.logError("Request is null!");
            return 64001;
        }
        /*
		 * We cannot make any request when listener for the request is not set
		 * EXCEPT for the requests to Core framework services (completely needed for the core framework to work!)
		 */
        if ((mRequest.getListener() == null && !RequestManager.isOffline() && !mRequest
				.isCoreServiceRequest())
				|| (RequestManager.isOffline() && !mRequest
						.isCoreServiceRequest()
						&& mRequestManager.getListener() == null 
						&& mRequest.getRequestMethod() != 1)
				|| (RequestManager.isOffline() && !mRequest
						.isCoreServiceRequest()
						&& mRequest.getListener() == null 
						&& mRequest.getRequestMethod() == 1)) {
            // Reached for a non-core request without a usable listener: online with no own
            // listener, offline with a method other than 1 and no manager listener, or offline
            // with method 1 and no own listener. Method 1 is the one mapped to GET further down;
            // core service requests pass without a listener.
            if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                mLogger.e("Connectivity", "Request has no listener set!");
            else 
                clientLogger.logError("Request has no listener set!");
            return 64001;
        }

		// Workaround for Offline Mode which doesn't support Request Objects with distincts listeners
		if ((mRequest.getRequestMethod() != 1 && RequestManager
				.isOffline() && !mRequest.isCoreServiceRequest() && mRequestManager
				.getListener() != null)) {
			// Offline, a non-core request other than GET gets the manager's listener in place of
			// its own, so all such requests report to one listener.
			mRequest.setListener(mRequestManager.getListener());
			if (!RequestSupportabilitySettings.getInstance()
					.isUsingSupportability())
				mLogger.e("Connectivity", "Listener set for the request.");
			else
				clientLogger.logError("Listener set for the request.");

		}

        //start measure time for performance logging
        long perfStart = 0;
        // Start time is taken only at log level 1, the level at which the performance line is
        // written at the end.
        if (mLogger.getLogLevel() == 1) perfStart = System.currentTimeMillis();
        //workaround for finishing current request in SocketConnectionhandler
        finishCurrentRequest = false;
        // Last HTTP status seen; it stays 0 until performRequest returns. The finish flag was
        // cleared just above so a finish requested during an earlier call does not end this one.
        int status = 0;

        String requestUrl = mRequest.getRequestUrl();
        // A missing URL ends the call before any helper or network step runs.
        if (requestUrl == null) {
            if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                mLogger.e("Connectivity", "Request url is null!");
            else 
                clientLogger.logError("Request url is null!");
            return 64001;
        }
        requestUrl = addBackendLanguageToUrl(requestUrl);
        // processUrl runs again after a redirect below, so a Location value passes through the
        // same step as the original URL.
        requestUrl = processUrl(requestUrl);
        
        if (mLogger.getLogLevel() <= 3) {
            if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                mLogger.d("Connectivity", "Request URL:"+requestUrl);
            else 
                clientLogger.logDebug("Request URL:"+requestUrl);
        }
        // Result of the latest performRequest; the 401 and 407 branches below read its response.
        IRequestStateElement sDMRequestStateElement = null;
        int retryCount = 0;
        // Allows only one redirect per call; a second 307 is treated as an error like other
        // redirects.
        boolean redirected = false;
        // retryCount starts at 0 and the limit is 1, so the body runs once. A first 307 jumps back
        // through continue without counting, so the request is sent once more and that reply is
        // handled like any other. A status listed in codeArray leaves at once. The loop also ends
        // once finishCurrentRequest() has set the flag.
        while (!finishCurrentRequest && retryCount < 1) {
        	if (requestUrl.startsWith("HTTPS")){
    			requestUrl = "https"+
    			requestUrl.substring(5,
    					requestUrl.length());
    		}
        // Sends the request; HTTP errors and exceptions come back inside the state element rather
        // than being thrown.
        sDMRequestStateElement = performRequest(requestUrl);
        status = sDMRequestStateElement.getHttpStatusCode();
        if (mLogger.getLogLevel() <= 3) {
            if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                mLogger.d("Connectivity", "Request status:"+status);
            else 
                clientLogger.logDebug("Request status:"+status);
        }
        // The redirect branch runs before the error branches, so a first 307 is never reported
        // through onError.
        if (status == 307 && !redirected) {
            redirected = true;
            try {
                // Location is taken from the latest response; when it is null the same URL is sent
                // again.
                if (location != null) {
                    requestUrl = location;
                }
                // check if this is a relative URL
                if (requestUrl.startsWith("/")) {
                    // use the baseUrl
                    String baseUrl = mRequestManager.getConnectivityParameters().getBaseUrl();
                    String protocol = "http://";
                    if (baseUrl.substring(0, 5).equalsIgnoreCase("https")) {
                        protocol = "https://";
                    }
                    baseUrl = getHost(baseUrl);
                    requestUrl = protocol + baseUrl + requestUrl;
                }
                requestUrl = processUrl(requestUrl);
            } catch (Exception ioe) {
                // A redirect that cannot be resolved becomes error code 3 and is reported to the
                // listener, together with the 307 response.
                if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                    mLogger.e("Connectivity", "Error", ioe);
                else 
                    clientLogger.logError("Error", ioe);
                IRequestStateElement rse = new RequestStateElement(
                        3, ioe);
				// Online the call just ends with 64001; offline the handler is also shut down and
				// -999 returned.
				if(!RequestManager.isOffline()){
					mRequest.getListener().onError(mRequest, (IResponse) sDMRequestStateElement.getHttpResponse(), rse);
				}else {
					if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
						mLogger.d("Connectivity"," No network connectivity. Terminiating the request execution temporarily.");
					else 
						clientLogger.logDebug(" No network connectivity. Terminiating the request execution temporarily.");
					mRequest.getListener().onError(mRequest, (IResponse) sDMRequestStateElement.getHttpResponse(), rse);
					// Sets mStop and closes the connection factory, so run leaves its loops at the
					// next check.
					terminate();
					return -999;
				}

                return 64001;
            }
            // continue skips retryCount++, so the loop runs again with the updated URL.
            continue;
        } else if (RequestManager.isOffline() && !mRequest.isCoreServiceRequest()
				&& sDMRequestStateElement.getErrorCode() == 3 && mRequest.getRequestMethod() != 1) {
			// Code 3 comes from performRequest's connection-failure handlers or its outer catch.
			// Offline, a non-core request other than GET stops the whole handler here instead of
			// moving on.
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				mLogger.d("Connectivity", " Network error. Terminiating the request execution temporarily.");
			else
				clientLogger.logDebug(" Network error. Terminiating the request execution temporarily.");
             mRequest.getListener().onError(mRequest, (IResponse) sDMRequestStateElement.getHttpResponse(), sDMRequestStateElement);
             terminate();
             return -999;
        } else if (sDMRequestStateElement.getErrorCode() != -1
                && sDMRequestStateElement.getErrorCode() != 4) {
				// Any error code other than -1 (success) and 4 (401) is reported here; 401 is
				// handled after the loop. Success callbacks for 2xx replies were already sent
				// inside performRequest.
				mRequest.getListener().onError(mRequest,
						(IResponse) sDMRequestStateElement.getHttpResponse(), sDMRequestStateElement);
        }
        else if (    (sDMRequestStateElement.getErrorCode() == -1) && 
                (sDMRequestStateElement.getHttpStatusCode() == 304) ) {
        
				// A 304 reply gets its success callback here, since performRequest does not send
				// one for it.
				mRequest.getListener().onSuccess(mRequest,
						(IResponse) sDMRequestStateElement.getHttpResponse());
        }

        // codeArray comes from the base class; a listed status ends the loop without counting a
        // retry.
        if (containsCode(status, codeArray)) {
            break;
        }
        // With a limit of 1 this increment ends the loop after one counted attempt.
        retryCount++;
        }
        
        /*
		 * Authentication failed: the authentication listener is asked for credentials.
		 */
        
        if (status == 401){
        	// sendAuthenticaFailed, m_realm and m_schemaName come from the WWW-Authenticate header
        	// parsed in performRequest. They are stored on the route of the request's host before
        	// the listener is asked.
        	if(sendAuthenticaFailed)
        	{
        		
				// The challenge parsed from the latest WWW-Authenticate header is stored on the
				// route before the listener sees it.
				HttpChannelListeners.Authenticationschema scheme = new HttpChannelListeners.Authenticationschema();
				scheme.realm = this.m_realm;
				scheme.schemaName = this.m_schemaName;
				// The route is looked up by BaseRequest.HostURL, a static value, not by the URL
				// just used.
				SUPRoute route = RouteManager.getRoute(BaseRequest.HostURL);
				route.setheaders("realm", this.m_realm);
				route.setheaders("schema", this.m_schemaName);
				

        			// The listener is a static field of RequestManager, shared by all handlers.
        			if(RequestManager.authenticationListener != null)
        			{
        				// The listener gets the scheme and the raw 401 response and returns
        				// credentials or null.
        				HttpChannelListeners.ICredential credentials = RequestManager.authenticationListener.OnAuthenticationFailed(scheme, sDMRequestStateElement.getHttpResponse());
        				if(credentials != null)
        				{
        					// processChallenge applies the credentials to the request, then the
        					// request is sent again by a nested call. The nested call's result is
        					// not returned; this call returns 0x0A01 either way, and each further
        					// 401 answered with credentials nests one more call.
        					scheme.processChallenge(credentials, mRequest);	
        					makeHttpRequest();	
        				}
        	            
        			}
        			else
        			{
                    // Without a listener the whole request manager is terminated before the error
                    // callback. When the listener returns null, neither a resend nor an error
                    // callback follows.
                    mRequestManager.terminate();
                    mRequest.getListener().onError(mRequest, (IResponse) sDMRequestStateElement.getHttpResponse(), sDMRequestStateElement);
        			}
        	}
        	else
        	{
                mRequestManager.terminate();
                mRequest.getListener().onError(mRequest, (IResponse) sDMRequestStateElement.getHttpResponse(), sDMRequestStateElement);
        	}
        	// 0x0A01 equals 2561.
        	return 0x00000A01;
        }
        /*
		 * Proxy authentication required: the credentials are applied to the request.
		 */
        else if (status == 407){
        	// Same challenge handling as for 401, but the request is not sent again after the
        	// credentials are applied, and the call ends with 64001 below.
        	if(sendAuthenticaFailed)
        	{
        		
				HttpChannelListeners.Authenticationschema scheme = new HttpChannelListeners.Authenticationschema();
				scheme.realm = this.m_realm;
				scheme.schemaName = this.m_schemaName;
				SUPRoute route = RouteManager.getRoute(BaseRequest.HostURL);
				route.setheaders("realm", this.m_realm);
				route.setheaders("schema", this.m_schemaName);
				if(RequestManager.authenticationListener != null)
				{
					HttpChannelListeners.ICredential credentials = RequestManager.authenticationListener.OnAuthenticationFailed(scheme, sDMRequestStateElement.getHttpResponse());
					if(credentials != null)
					{
						// Only the request is updated here; sending it again is left to a later
						// attempt.
						scheme.processChallenge(credentials, mRequest);					
					}
				}
				else
				{
					mRequestManager.terminate();
					mRequest.getListener().onError(mRequest, (IResponse) sDMRequestStateElement.getHttpResponse(), sDMRequestStateElement);
				}
        	}
        	else
        	{
                mRequestManager.terminate();
                mRequest.getListener().onError(mRequest, (IResponse) sDMRequestStateElement.getHttpResponse(), sDMRequestStateElement);
        	}

        } else {
            //stop measurement and log it
            if (mLogger.getLogLevel() == 1) {
                // Measures the time from the start of makeHttpRequest, redirects included.
                long perfValue = System.currentTimeMillis() - perfStart;
                mLogger.p("Connectivity", "SocketConnectionHandler.makeHttpRequest() was done in "+perfValue+"ms");
            }
        	// 0xFA00 equals 64000; returned for every status other than 401 and 407.
        	return 0x0000FA00;
        }
        // Reached only after a 407.
        return 64001;
	}

    /**
     * Linear scan; returns false for an empty array. result is never changed, so false is returned
     * whenever no entry matches.
     */
    private boolean containsCode(int code, int[] codeArray) {
        boolean result = false;
        for (int i = 0; i < codeArray.length; i++) {
            if (code == codeArray[i]) {
                return true;
            }
        }
        return result;
    }

    /**
     * Sends one request to path and converts the reply. The error code of the result is -1 for
     * 2xx, 304 or a finished request, 1 for no connection, redirects, statuses above 401 or a
     * stopped handler, 3 for exceptions, 4 for 401 and 5 for 400 or a missing base URL. Other
     * statuses below 401, such as 203 or 303, keep a default element.
     */
    private synchronized IRequestStateElement performRequest(String path) {
        E2ETraceRequest traceRequest = null;
        TraceInfo traceInfo = null;
        /******************** BEGIN of E2ETrace ****************************** */
        boolean isNewTrace = RequestSupportabilitySettings.getInstance().isUsingSupportability(); 
        // A trace request is started only when supportability is on and an E2ETrace is available;
        // the later trace steps check for it being null.
        if (isNewTrace) {
            E2ETrace e2eTrace = Supportability.getInstance().getE2ETrace();
            if (e2eTrace != null) {
                traceRequest = e2eTrace.startRequest();
                if (traceRequest != null) {
                    traceInfo = traceRequest.getTraceInfo();
                }
            }
        }
            
        IRequestStateElement sdmRequestStateElement;
        ResponseImpl sdmResponse = null;

        // A stopped handler returns before any header is set or connection made.
        if (!isStarted) {
            return new RequestStateElement();
        }

        //collect performance information
        long perfStart = 0;
        // Start time for the performance line written only at log level 1.
        if (mLogger.getLogLevel() == 1) perfStart = System.currentTimeMillis();
        //Clear the headers for re-use
        mConnectionFactory.clearHeaders();

        // Later steps check response for null; then the status stays 0 and maps to error code 1.
        // Headers were cleared just above because the factory is shared by all requests of this
        // handler.
        HttpResponse response = null;
        /**
         * checking for http or https
         *  This is a relative URL..
         */
        if (path.startsWith("/")) {
            String baseUrl = mRequestManager.getConnectivityParameters().getBaseUrl();
            if (mLogger.getLogLevel() <= 3) {
                if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                    mLogger.d("Connectivity", "BaseURL:"+baseUrl);
                else 
                    clientLogger.logDebug("BaseURL:"+baseUrl, traceInfo);
            }
            // Without a base URL a relative path cannot be resolved, so error code 5 is returned.
            if (baseUrl == null) {
                return new RequestStateElement(5);
            }
            String protocol = "http://";
            if (baseUrl.regionMatches(true, 0, "https", 0, 5)) {
                protocol = "https://";
            }
            baseUrl = getHost(baseUrl);
            path = protocol + baseUrl + path;
        }

        //set request method
        try {
            // Method codes 1 to 5 stand for GET, POST, PUT, DELETE and PATCH, as the trace switch
            // below shows; a failure here yields error code 1.
            mConnectionFactory.setRequestMethod(mRequest.getRequestMethod());
        } catch (Exception e) {
            if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                mLogger.e("Connectivity", "Error in setting request method!", e);
            else 
                clientLogger.logError("Error in setting request method!", e, traceInfo);
            return new RequestStateElement(1, e);
        }

        // Fixed headers are set first; the request's own headers are applied after them below.
        mConnectionFactory.setConnectionHeader("X-Requested-With", "XMLHttpRequest");

        String appId = null;
        try {
            // A preference error or an empty or null value both fall back to "APP.1.0.0.0", so
            // this header always has a value.
            appId = mPreferences.getStringPreference("SAP_APPLICATIONID_HEADER_VALUE");
        } catch (PreferencesException e) {
            if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                mLogger.w("Connectivity", "SAP_APPLICATIONID_HEADER_VALUE"
                    + " should always be a String value", e);
            else 
                clientLogger.logWarning("SAP_APPLICATIONID_HEADER_VALUE"
                                            + " should always be a String value", e, traceInfo);
            appId = "APP.1.0.0.0";
        }
        // to be shure we really have a application id
        if (appId == null || appId.equals("")) {
            appId = "APP.1.0.0.0";
        }
        mConnectionFactory.setConnectionHeader("X-SAP-applicationId", appId);
        // getIMEI is inherited and supplies the device id header.
        mConnectionFactory.setConnectionHeader("X-SAP-deviceId", getIMEI());
        
        Map<String, String> headers = mRequest.getHeaders();
        if (headers != null) {
            // Every header of the request is copied to the factory; a null header map is skipped.
            for (String key : headers.keySet()) {
                mConnectionFactory.setConnectionHeader(key, headers.get(key));
            }
        }


        try {
            // terminate() is not synchronized and may clear the flag while this method runs, so it
            // is checked again just before sending.
            if (!isStarted) {
                return new RequestStateElement();
            }
            
            // With business transaction tracing on, these times are replaced by timestamps read
            // from response headers.
            long startRequestTime = System.currentTimeMillis();
            
            /********************** BEGIN of E2ETrace ********************************/
            if (isNewTrace && traceRequest != null) {
                // The passport and correlation headers from the trace request are sent with the
                // request so the server side can link its trace to this one.
                mConnectionFactory.setConnectionHeader("SAP-PASSPORT", traceRequest.getPassportHttpHeader());
                mConnectionFactory.setConnectionHeader("X-CorrelationID", traceRequest.getCorrelationIDHttpHeader());

                // Here we are building RequestLine part and building responseHeader
                // from response.getAllHeaders()

                StringBuilder reqLine = new StringBuilder();
                String reqMethod = null;
                // An unknown method code leaves reqMethod null, and then no request line is set on
                // the trace.
                switch (mRequest.getRequestMethod()) {
                    case 1: {
                        reqMethod = "GET";
                        break;
                    }
                    case 2: {
                        reqMethod = "POST";
                        break;
                    }
                    case 3: {
                        reqMethod = "PUT";
                        break;
                    }
                    case 4: {
                        reqMethod = "DELETE";
                        break;
                    }
                    case 5: {
                        reqMethod = "PATCH";
                        break;
                    }
                    default:
                        break;
                }

                if (reqMethod != null) {
                    reqLine.append(reqMethod).append(SPC);
                    // The trace line uses the request's original URL, not the resolved path that
                    // is actually sent.
                    reqLine.append(mRequest.getRequestUrl().toString()).append(SPC);
                    reqLine.append("HTTP/1.1");
                    traceRequest.setRequestLine(reqLine.toString());
                }
                
                // The trace captures all headers set so far, the two trace headers included.
                traceRequest.setRequestHeaders(mConnectionFactory.getConnectionHeaders());
                byte[] dataSent = mRequest.getData();
                if (dataSent != null) {
                    traceRequest.setByteCountSent(mRequest.getData().length);
                }
                // The send marks are both recorded before makeRequest is called.
                traceRequest.markSending();
            }
            // ****************** END of E2ETrace ********************************/

            try {
                /********************** BEGIN of E2ETrace ********************************/
                if (isNewTrace && traceRequest != null) {
                    traceRequest.markSent();
                }
                // ****************** END of E2ETrace ********************************/
                response = mConnectionFactory.makeRequest(path, mRequest.getData());
                // After a non-core request sent while offline mode is on, the route data is
                // written in the background.
                if (!mRequest.isCoreServiceRequest() && RequestManager.isOffline()){
        			saveRoutes();
                }
            } catch (ConnectTimeoutException e) {
            		// Offline, a non-core request other than GET turns a connect timeout into
            		// error code 3 directly; in other cases the exception goes to the outer catch,
            		// which also yields code 3.
            		if (RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && mRequest.getRequestMethod() != 1){
               			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
    						mLogger.d("Connectivity", " ignoring ConnectTimeoutException for this request");
    					else
    						clientLogger.logDebug(" ignoring ConnectTimeoutException for this request", traceInfo);
               			return new RequestStateElement(3, e);       
            		}else{
            			throw e;
            		}
            }catch (UnknownHostException e) {
        		// An unknown host is handled the same way as a connect timeout.
        		if (RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && mRequest.getRequestMethod() != 1){
           			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
						mLogger.d("Connectivity", " ignoring ConnectTimeoutException for this request");
					else
						clientLogger.logDebug(" ignoring ConnectTimeoutException for this request", traceInfo);
           			return new RequestStateElement(3, e);       
        		}else{
        			throw e;
        		}
            }catch (ConnectException e) {
        		// A refused connection is handled the same way as well.
        		if (RequestManager.isOffline() && !mRequest.isCoreServiceRequest() && mRequest.getRequestMethod() != 1){
           			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
						mLogger.d("Connectivity", " ignoring ConnectTimeoutException for this request");
					else
						clientLogger.logDebug(" ignoring ConnectTimeoutException for this request", traceInfo);
           			return new RequestStateElement(3, e);       
        		}else{
        			throw e;
        		}
            }
            // End of the network call, used only by business transaction tracing.
            long stopRequestTime = System.currentTimeMillis();

            String responseReasonPhrase = null;			
            int statusCode = 0;
            // Status stays 0 and the reason null when there is no response or status line.
            if (response != null && response.getStatusLine() != null){
    			responseReasonPhrase = response.getStatusLine().getReasonPhrase();
    			statusCode = response.getStatusLine().getStatusCode();
            }   

            sdmResponse = new ResponseImpl(new BasicStatusLine(new ProtocolVersion("", 0, 1), statusCode, responseReasonPhrase));
            // "default" is reported as content encoding when the reply has none; content type
            // stays empty unless a header sets it.
            String contentEnc = "default";
            String contentType = "";
            Header header[] = new Header[0];
            if (response != null){
                header = response.getAllHeaders();
            }
            // Headers are scanned from last to first, so for a repeated header the first
            // occurrence is assigned last and wins. Example: two Content-Type headers "a" then "b"
            // leave contentType as "a".
            for (int i = header.length - 1; i >= 0; i--) {
                String key = header[i].getName();
                String value = header[i].getValue();
                if(key.equalsIgnoreCase("content-type")){
                	contentType = value;
                }
                // Content-Encoding and WWW-Authenticate share an if/else-if, while Content-Type is
                // checked on its own.
                if (key.equalsIgnoreCase("content-encoding")) {
                    contentEnc = value;
                }
        		/*
				 * Authentication challenge: remember schema name and realm
				 */
                else if (key.equalsIgnoreCase("WWW-Authenticate") && !value.equalsIgnoreCase("Captcha") ) {
                	this.sendAuthenticaFailed = true;
                	// Example: the value `Basic realm="Users"` gives scheme "Basic" and realm
                	// "Users". With several quoted strings the last one becomes the realm.
                	String[] arr = value.split(" ", 2);
                	this.m_schemaName = arr[0];
                	
                	String realm = "";
            		Pattern p = Pattern.compile("\"([^\"]*)\""); 
            		Matcher m = p.matcher(value); 
            		while (m.find()) { 
            			realm = m.group(1);
            			this.m_realm = realm;
            		} 

             }
                
            }
            
            String content_type = null;
            if(response != null){
                // getContentLength is negative when the length is unknown, and that value is
                // stored as it is.
                content_length = String.valueOf(response.getEntity()!=null? response.getEntity().getContentLength() : 0);
                content_type =( (response.getEntity()!=null && response.getEntity().getContentType()!=null) ? (response.getEntity().getContentType().getValue()) :"default");
            }
            // Final copy so the anonymous entity below can read the encoding.
            final String content_encoding = contentEnc;
            
            /*********************** BEGIN of E2ETrace ****************************/
            if (isNewTrace && traceRequest != null && response != null) {
                // The trace is completed only when a response exists; the receive marks are
                // recorded back to back after the reply.
                traceRequest.setReturnCode(String.valueOf(response.getStatusLine().getStatusCode()));
                traceRequest.markReceiving();
                traceRequest.markReceived();
                if (response != null) {
                    StringBuilder rHeaders = new StringBuilder();
                    for (Header h : response.getAllHeaders()) {
                        rHeaders.append(h.toString()).append("\n");
                    }
                    traceRequest.setResponseHeaders(rHeaders.toString());

                }
                // content_length was set above because response is not null here.
                traceRequest.setByteCountReceived(Long.valueOf(content_length));

                traceRequest.endRequest();
            }
            // ****************** END of E2ETrace ****************************

            InputStream temp_is1 = null;
            InputStream temp_is2 = null;
            String bodyTemp = "";
            // A 202 reply is read fully into memory. Two streams over the same bytes are made: one
            // becomes is1 for the entity, the other is decoded as UTF-8 into bodyTemp for batch
            // parsing.
            if (response != null && response.getEntity() != null && response.getStatusLine().getStatusCode() == 202) {
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				InputStreamReader inputStreamReader = null;

				byte[] buffer = new byte[1024];
				int len;
				// Copies in 1024-byte chunks until read returns -1.
				while ((len = inputStream.read(buffer)) > -1) {
					content.write(buffer, 0, len);
				}

				content.flush();
				baos = content;
				temp_is1 = new ByteArrayInputStream(baos.toByteArray());
				temp_is2 = new ByteArrayInputStream(baos.toByteArray());
	       		// The body is always decoded as UTF-8, whatever charset the reply declares.
	       		inputStreamReader = new java.io.InputStreamReader(temp_is2, "UTF-8"); //From Byte Stream to Char Stream.
				bodyTemp = readData(inputStreamReader);
            }
            if (response != null){
        		// For a 202 the buffered copy is used, otherwise the live entity stream; is1 stays
        		// null when the reply has no entity.
        		is1 = (temp_is1 == null && response.getEntity() != null) ? response.getEntity().getContent() : temp_is1;
            	reasonPhrase = response.getStatusLine().getReasonPhrase();
            	// Saved for makeHttpRequest, which uses it as the target of a 307.
            	Header locationHeader = response.getFirstHeader("Location");
            	location = locationHeader != null ? locationHeader.getValue() : null;
            }
            final String body = bodyTemp;
            if(response!= null)     
                sdmResponse.setHeaders(response.getAllHeaders());
            
            // The wrapper entity writes nothing, reports no content type, takes its length from
            // content_length and always reports an encoding header, "default" when the reply had
            // none.
            sdmResponse.setEntity(new HttpEntity() {

                @Override
                public void writeTo(OutputStream arg0) throws IOException {

                }

                @Override
                public boolean isStreaming() {
                    return false;
                }

                @Override
                public boolean isRepeatable() {
                    return false;
                }

                @Override
                public boolean isChunked() {
                    return false;
                }

                @Override
                public Header getContentType() {
                    return null;
                }

                @Override
                public long getContentLength() {
                    // Parses the stored decimal string on each call.
                    return new Long(content_length);
                }

                @Override
                public Header getContentEncoding() {
                	return new BasicHeader("Content-Encoding", content_encoding);
                }

                // Each call reads from the shared stream is1, so the body can be fetched only
                // once. The first reasonPhrase.length() bytes are read. If they spell the reason
                // phrase they are dropped; otherwise they are put back in front of the rest.
                // Example: with reason "OK", the body "OK{...}" yields "{...}", while the body
                // "{...}" is returned whole. Without a body the stream is empty.
                @Override
                public InputStream getContent() throws IOException, IllegalStateException {
                    if (is1 == null) {
                        return new ByteArrayInputStream(new byte[0]);
                    }
                    InputStream is2 = null;
                    int rBytes;
                    byte[] data = new byte[reasonPhrase.length()];
                    rBytes = is1.read(data, 0, reasonPhrase.length());
                    if ( rBytes == reasonPhrase.length()){                 
                      if (!reasonPhrase.equals(new String(data,"UTF-8"))){
                            is2 = new SequenceInputStream(new ByteArrayInputStream(data), is1);
                        }else{
                             is2 = is1;
                        }
                    } else {
                        // A short read keeps the bytes it got in front of the rest; Math.max turns
                        // a read of -1 into an empty prefix. Example: reason "Created" (7 bytes)
                        // and body "abc" give rBytes 3, so "abc" is returned whole.
                        is2 = new SequenceInputStream(new ByteArrayInputStream(data, 0, Math.max(rBytes, 0)), is1);
                    }
                    return is2;
                }

                @Override
                public void consumeContent() throws IOException {
                    
                }
            });
            
            
            // A 202 reply is handled as a batch reply, so the cast below requires the current
            // request to be a BatchRequest.
            if(response !=null && response.getStatusLine().getStatusCode() == 202){
               final String responseBody = body;

               requestList = new ArrayList<IRequest>();
               counter = 0;
        	   BatchRequest bRequest =  (BatchRequest)this.mRequest;
               /*
                * check if the batchrequest contains more than one changeset. if this is the case all single request from the change set need to be added to
                * the requestlist
                */
               for(int i=0;i<bRequest.batchRequestList.size();i++){
            	   // Entries are flattened in order: a list [r1, [r2, r3], r4] becomes [r1, r2,
            	   // r3, r4], matching one parsed part per sub-request.
            	   if(bRequest.batchRequestList.get(i) instanceof IRequest){
            		   requestList.add((IRequest)bRequest.batchRequestList.get(i));
            	   }else if(bRequest.batchRequestList.get(i) instanceof ArrayList){
            		   ArrayList<IRequest> changeSet = (ArrayList<IRequest>)bRequest.batchRequestList.get(i);
            		   for(int j=0;j<changeSet.size();j++){
            			   requestList.add(changeSet.get(j));
            		   }
                   }
               }
    		// The prefix is 26 characters long, so "multipart/mixed; boundary=batch_1" gives the
    		// delimiter "--batch_1". A Content-Type of any other form leaves the batch reply
    		// unparsed.
    		if(contentType.startsWith("multipart/mixed; boundary=")){
    				String boundary = "--" + contentType.substring(26);
    		        // A boundary over 1000 characters throws; the outer catch turns this into
    		        // error code 3.
    		        if (boundary.length() > 1000) {
    		            throw new IllegalStateException("Boundary too large: " + boundary);
    		        }
                    // Pattern.quote makes the boundary match literally, so characters such as "."
                    // or "+" in it are not read as regex syntax.
                    String[] responseParts = responseBody.split(Pattern.quote(boundary));
   
                    parseResponseParts(sdmResponse,responseParts);
    		}
            } 
                // Business transaction tracing is checked independently of the supportability
                // trace above; both can run for the same request.
                if (BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()) {
                    Response iResponse = new Response();
                    Request iRequest = new Request();
                    TraceController.getInstance().createStep(iRequest);
                    // Static step counter shared by all handlers.
                    Logger.e2eStep++;

                    long requestSize = 0;
                    long responseSize = 0;
                    String responseContent = "";
                    String reqMethod = "GET";
                    switch (mRequest.getRequestMethod()) {
                        case 1: {
                            reqMethod = "GET";
                            break;
                        }
                        case 2: {
                            reqMethod = "POST";
                            break;
                        }
                        case 3: {
                            reqMethod = "PUT";
                            break;
                        }
                        case 4: {
                            reqMethod = "DELETE";
                            break;
                        }
                        case 5: {
                            reqMethod = "PATCH";
                            break;
                        }
                        default:
                            reqMethod = "GET";
                            break;
                    }
                    iRequest.setContent(reqMethod + " " + mRequest.getRequestUrl() + " HTTP/1.1");
                    iRequest.setHeaders(mRequest.getHeaders());
                    if (mRequest.getData() != null) {
                        // Counts characters of the UTF-8 decoded body, not bytes; a two-byte
                        // character counts as one.
                        requestSize = (new String(mRequest.getData(), Charset.forName("UTF-8"))).length();
                    }

                    iRequest.setSentBytes(requestSize);
                    int statusE2e = 0;
                    if (response != null)
                        statusE2e = response.getStatusLine().getStatusCode();
                    iResponse.setResponseCode(statusE2e);

                    if (response != null) {
                        // The timestamps come from the BTXW headers of the response and are
                        // removed from it before its headers are copied into the trace map below.
                        startRequestTime = (new Long(response.getFirstHeader("BTXW_firstByteSent").getValue())).longValue();
                        stopRequestTime = (new Long(response.getFirstHeader("BTXW_lastByteReceived").getValue())).longValue();
                        response.removeHeaders("BTXW_firstByteSent");
                        response.removeHeaders("BTXW_lastByteReceived");
                    }

                    Map<String, String> mHeaders = new HashMap<String, String>();
                    if (response != null) {
                        // Copies headers into a map, so a later header with the same name replaces
                        // an earlier one.
                        HeaderIterator hIt = response.headerIterator();
                        Header tHead = null;
                        while (hIt.hasNext()) {
                            tHead = hIt.nextHeader();
                            mHeaders.put(tHead.getName(), tHead.getValue());
                        }
                    }
                    iResponse.setHeaders(mHeaders);
                    try {
                        // Reading is1 consumes it, so it is replaced by an in-memory copy; the
                        // wrapped entity can then still return the body afterwards.
                        if (response != null && is1 != null) {
                            ByteArrayOutputStream traced = new ByteArrayOutputStream();
                            byte[] chunk = new byte[1024];
                            int n;
                            while ((n = is1.read(chunk)) > -1) {
                                traced.write(chunk, 0, n);
                            }
                            is1 = new ByteArrayInputStream(traced.toByteArray());
                            responseContent = new String(traced.toByteArray(), "UTF-8");
                        }
                        // Size in characters of the decoded body; it stays 0 when there is no
                        // body.
                        responseSize = responseContent.length();
                    } catch (Exception e1) {
                    }
                    iResponse.setContent(responseContent);
                    iResponse.setReceivedBytes(responseSize);

                    try {
                    	TraceController.getInstance().addTransactionId(iRequest, mRequest.getTransId());
                        TraceController.getInstance().addMessage(iRequest, iResponse, startRequestTime, stopRequestTime);
                    } catch (Exception e1) {
                    }
                }
            
            // Status used for the mapping below; 0 when there is no response.
            int status = 0;
            if (response != null)
                status = response.getStatusLine().getStatusCode();

            // A handler stopped during the request reports error code 1 without any listener
            // callback.
            if (!isStarted) {
                if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                    mLogger.d("Connectivity", "SocketConnectionHandler not started.");
                else
                    clientLogger.logDebug("SocketConnectionHandler not started.", traceInfo);
                return new RequestStateElement(1);
            }

            // -1 counts as no error in makeHttpRequest, so no error callback follows, and the set
            // flag ends its loop.
            if (finishCurrentRequest) {//just for interruptSdmLoopAndCallOnSuccess and cleanUp
                if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                    mLogger.d("Connectivity", "SocketConnectionHandler had a terminated request.");
                else
                    clientLogger.logDebug("SocketConnectionHandler had a terminated request.", traceInfo);
                return new RequestStateElement(-1); //workaround!!
            }

            sdmRequestStateElement = new RequestStateElement();

            // http status-codes
            switch (status) {
                // The success callback for 2xx is sent here, before makeHttpRequest sees the
                // result.
                case 200:
                case 201: // Created
                case 202: // Accepted
                case 204: // No content -> successful but empty answer e.g. DELETE operation!
                    ((RequestManager) mRequestManager).sendOnSuccess(mRequest.getListener(),
                            mRequest, sdmResponse);
                    sdmRequestStateElement.setHttpStatusCode(status);
                    sdmRequestStateElement.setErrorCode(-1);
                    // The NullPointerException catch covers a response without an entity.
                    if (mLogger.getLogLevel() == 1 && response != null) {
                    	try{
                            mLogger.p("Connectivity", "SocketConnectionHandler.performRequest() returns with request size:"
                                    + response.getEntity().getContentLength());
                        }catch(NullPointerException e1){
                        }
                    }
                    break;
                // Status 0 means no response or no status line.
                case 0:
                    //couldn't connect
                    sdmRequestStateElement = new RequestStateElement(
                            1, sdmResponse);
                    break;
                // Error code -1 with status 304 makes makeHttpRequest call onSuccess.
                case 304:// NOT MODIFIED
                    sdmRequestStateElement = new RequestStateElement(-1,
                            sdmResponse);
                    sdmRequestStateElement.setHttpStatusCode(status);
                    break;
                // Status 400 maps to error code 5.
                case 400:// WrongLoginDataException // Wrong password, server is Sp4
                    sdmRequestStateElement = new RequestStateElement(
                            5, sdmResponse, null);
                    break;
                // Code 4 makes makeHttpRequest skip its generic error callback and handle the
                // challenge after the loop.
                case 401:// WrongLoginDataException
                    sdmRequestStateElement = new RequestStateElement(
                            4, sdmResponse, null);
                    break;
                // makeHttpRequest checks for a first 307 before looking at this code, so only 301,
                // 302 and a second 307 reach onError.
                case 301:
                case 302:
                case 307: // Redirect
                    sdmRequestStateElement = new RequestStateElement(1,
                            sdmResponse, null);
                    break;
                default:
                    // Covers 402 and above, such as 403, 404, 407 and 500.
                    if (status > 401) {
                        sdmRequestStateElement = new RequestStateElement(1,
                                sdmResponse, null);
                    }
                    break;
            }

            //stop measurement and log it
            if (mLogger.getLogLevel() == 1) {
                // Time since the start of this performRequest call.
                long perfValue = System.currentTimeMillis() - perfStart;
                mLogger.p("Connectivity", "SocketConnectionHandler.performRequest() was done in "+perfValue+"ms");
            }

            if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                mLogger.d("Connectivity", "performRequest returns with status "
                    + status);
            else 
                clientLogger.logDebug("performRequest returns with status "
                                           + status, traceInfo);
            return sdmRequestStateElement;
        } catch (Exception ex) {
            if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
                mLogger.e("Connectivity", "Error in making request!", ex);
            else 
                clientLogger.logError("Error in making request!", ex, traceInfo);
            // A finished request reports code 1 without the exception.
            if (finishCurrentRequest) {
                return new RequestStateElement(1); 
            }

            // The exception message is kept, or a fixed text when it is null, and wrapped in a new
            // Exception with error code 3.
            String errorMsg = ex.getMessage() == null ? "Unable to reach Backend URL"
                    : ex.getMessage();
            //put the exception into the errorMessage
            Exception exx = new Exception(errorMsg);
            return new RequestStateElement(3,
                    sdmResponse, exx);
        }
    }

	/**
	 * Called after a non-core request while offline mode is on; saves the route data through the
	 * persistence library, which is looked up by class name.
	 */
	private void saveRoutes() {
		if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			mLogger.d("Connectivity", " saveRoutes");
		else
			clientLogger.logDebug(" saveRoutes");
		// The class lookup runs only while LibraryEnum is LOAD; the result is cached as PRESENT or
		// MISSING for later calls.
		if (LibraryEnum == LIBRARY.LOAD) {
			try {
				Class.forName("com.sap.mobile.lib.persistence.PersistenceManagerImpl");
				LibraryEnum = LIBRARY.PRESENT;
			} catch (ClassNotFoundException ce) {
				LibraryEnum = LIBRARY.MISSING;
				if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
					mLogger.e("Connectivity","Exception in SocketConnectionHandler.Persistence library is missing. Please add persistence library when offline is enabled. "+ ce);
				else
					clientLogger.logDebug("Exception in SocketConnectionHandler.Persistence library is missing. Please add persistence library when offline is enabled. "+ ce);
				return;
			}
		} else if (LibraryEnum == LIBRARY.MISSING) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
				mLogger.e("Connectivity","Persistence library is missing. Please add persistence library when offline is enabled. ");
			else
				clientLogger.logError("Persistence library is missing. Please add persistence library when offline is enabled. ");
			return;
		}
		try {
			// A new thread is started on each call, so the database write does not block the
			// request thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						// Route data is written through a DBWrapper opened with the name
						// "ROUTE_MANAGER".
						DBWrapper dbManager = new DBWrapper(mLogger,mPreferences.getContext(), "ROUTE_MANAGER");
						dbManager.persistRouteManager();
					} catch (PreferencesException e) {
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
							mLogger.d("Connectivity", " Unable to save routes"+ e);
						else
							clientLogger.logDebug(" Unable to save routes"+ e);
					} catch (Exception e) {
						if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
							mLogger.e("Connectivity","Persistence exception in saveRoutes " + e);
						else
							clientLogger.logError("Persistence exception in saveRoutes " + e);
					}
				}
			}).start();
		} catch (Exception e) {
        	if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
        		mLogger.e("Connectivity", "Persistence exception in saveRoutes " + e);
        	else 
        		clientLogger.logError("Persistence exception in saveRoutes " + e);
        }
	}

    /**
     * Closes the network connection and exists the run method.
     */
    @Override
	public void terminate() {
    	// Stops the handler: run leaves its loops at the next mStop check, and performRequest
    	// returns early while isStarted is false.
    	if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
    		mLogger.d("Connectivity", "SocketConnectionHandler is terminating.");
    	else 
    		clientLogger.logDebug("SocketConnectionHandler is terminating.");
        mStop = true;
        isStarted = false;
       	try {
       		// Errors while closing are logged and otherwise ignored, so the stop flags stay set.
       		mConnectionFactory.close();        	
		} catch (Exception e){
			if(!RequestSupportabilitySettings.getInstance().isUsingSupportability())
        		mLogger.e("Connectivity", "Error closing ConnectionFactory!", e);
        	else 
        		clientLogger.logError("Error closing ConnectionFactory!", e);
		}
    }
    
    /**
     * When this is set to <code>true</code> the worker thread of the SocketConnectionHandler
     * terminates after a period without requests in the queue; otherwise it keeps running
     * until it is stopped.
     * @param aLetThread whether the worker thread may time out
     */
    public void setLetThreadTimeOut(boolean aLetThread) {
    	// run() reads this on every poll, so a change takes effect on the next idle tick.
    	mLetThreadTimeOut = aLetThread;
    }
    /**
     * Volatile so a value set from another thread is seen by the worker during the request loop.
     */
    private volatile boolean finishCurrentRequest = false;

    /**
     * Terminates the current running request in a graceful way.
     */
    public void finishCurrentRequest() {
    	// makeHttpRequest checks this flag before each attempt, and performRequest returns error
    	// code -1 when it is set after the reply.
    	finishCurrentRequest = true;
    }
	
    /**
     * Provides information about if a request was cancelled<br>
     * This is for debug and logging purposes only
     * 
     * @return true if a running request was cancelled
     */
    public boolean wasCancelled (){
    	// Stays true until makeHttpRequest clears it at the start of the next request.
    	return finishCurrentRequest;
    }

    /**
     * Reads the whole stream into a String in chunks of 4096 characters until read returns -1; the
     * reader is not closed here.
     */
    private String readData(InputStreamReader inputStreamReader) throws IOException {
    	BufferedReader reader = new BufferedReader(inputStreamReader);
    	StringBuilder sb = new StringBuilder();
    	char[] chars = new char[4096];
    	int len; 
    	while ((len = reader.read(chars)) >= 0) {
    		sb.append(chars, 0, len);  
    	}
    	return sb.toString();
    }
    
    /**
     * Parses the parts of a multipart batch reply and adds each application/http part to
     * sdmResponse, paired with the next sub-request from requestList. A part whose content type is
     * not application/http is treated as a nested change set and split again recursively.
     */
    private void parseResponseParts(ResponseImpl sdmResponse, String[] responseParts) {
		for(int i = 0; i < responseParts.length; i++){
			/*
			 * different parts of the batch response
			 * information about the response itself and the headers of the response are split by \r\n\r\n
			 * spliiting on \r\n the status code and the headers of the single part can be reported
			 * if the change set of the batch response are nested it needs to be called recursivley
			 */
			if(!responseParts[i].equalsIgnoreCase("")){
				int responseCode;
				String reasonPhrase = "";

				String currentResponse = responseParts[i].trim();
				// A piece that is only "--" follows the final boundary; it ends this call, and any
				// pieces after it are not read.
				if(currentResponse.equals("--")){
					return;
				}
	            // The first line of the part decides how it is handled.
	            String headString = currentResponse.substring(0,currentResponse.indexOf("\r\n"));
			   // Parts whose first line is not a Content-Type header are skipped.
			   if(headString.startsWith("Content-Type")){
	            // Takes the text after ": ", trimmed; for "Content-Type: application/http" this is
	            // "application/http".
	            String contentType = headString.substring(headString.indexOf(": ") +1 ).trim();

				if(contentType.equalsIgnoreCase("application/http")){
					// Blocks are the part's MIME headers, the status line with its headers, and
					// the body. Example: "HTTP/1.1 201 Created\r\nContent-Type: application/json"
					// in block 1 gives code 201 and one header.
					String[] responseBlocks =  currentResponse.split("\r\n\r\n");
					String[] headerBlocks = responseBlocks[1].split("\r\n");
					// One header slot for each line after the status line.
					Header[] headers = new BasicHeader[headerBlocks.length -1];
					String statusLine = headerBlocks[0].trim();
					String[] statusBlocks = statusLine.split(" ");
					// The second word of the status line is the code, so "HTTP/1.1 201 Created"
					// gives 201.
					responseCode = Integer.parseInt(statusBlocks[1]);
					for(int j = 2; j < statusBlocks.length; j++){
						// The remaining words are joined with a trailing space, so "Created"
						// becomes "Created ".
						reasonPhrase = reasonPhrase + statusBlocks[j] + " ";
					}
					/*
					 * first entry in headerBlocks contains the status line,
					 * every further entry contains one header of the response
					 */
					for(int j = 1; j < headerBlocks.length; j++){
						// Each header line is split at ": " into name and value, both trimmed.
						String keyValue[] = headerBlocks[j].split(": ");
						//keyValue[0] contains key of the request header , keyValue[1] contains the value of the header
						headers[j-1] = new BasicHeader(keyValue[0].trim(),keyValue[1].trim());
					}
					//final response body
					final String responseBody = (responseBlocks.length == 3)?responseBlocks[2].trim() : "";
					
					// Each part gets its own status line with version HTTP/1.1.
					ResponseImpl httpResponseItem = new ResponseImpl(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), responseCode, reasonPhrase));
					/*
					 * setting informations inside the parsed batch response part to gain access to the single http Response of the batch response
					 * add this http Response to the sdmResponse 
					 */
					httpResponseItem.setHeaders(headers);

		            // Unlike the outer entity, this one returns a new stream over the body on
		            // every call, so the content can be read more than once.
		            httpResponseItem.setEntity(new HttpEntity(){

		                @Override
		                public void writeTo(OutputStream outstream) throws IOException {
		                }

		                @Override
		                public boolean isStreaming() {
		                    
		                    return false;
		                }

		                @Override
		                public boolean isRepeatable() {
		                   
		                    return false;
		                }

		                @Override
		                public boolean isChunked() {
		                	return false;
		                }

		                @Override
		                public Header getContentType() {
		                    return null;
		                }

		                @Override
		                public long getContentLength() {
		                	// Length in characters, which differs from the UTF-8 byte count for
		                	// non-ASCII text.
		                	return responseBody.length();
		                }

		                @Override
		                public Header getContentEncoding() {
		                	return null;
		                }

		                @Override
		                public InputStream getContent() throws IOException, IllegalStateException {
		                	// The stream is built from the UTF-8 bytes of the body.
		                	int l = responseBody.getBytes("UTF-8").length;
		                		InputStream is;
		                		is = new ByteArrayInputStream(responseBody.getBytes("UTF-8"),0,l);
		                        return is;
		                	
		                }

		                @Override
		                public void consumeContent() throws IOException {
		                    
		                }
		            });
		            // counter advances once per application/http part across all nesting levels,
		            // so parts are matched to sub-requests in document order.
		            sdmResponse.addBatchResponse(requestList.get(counter++),httpResponseItem);
				}else {
					// lastIndex 0 means no ";" or " " was found, so the whole boundary text is
					// kept.
					int lastIndex = 0;
					/*
					 * nested change set in change set
					 * change of the boundaries in the batch response and their count of dashes
					 */
					String changeSetBoundary = contentType.split("boundary=")[1];
						// Example: "multipart/mixed; boundary=changeset_7; x=y" gives
						// "changeset_7"; a boundary ending at a space is cut the same way.
						if(changeSetBoundary.contains(";")){
							lastIndex = changeSetBoundary.indexOf(";");
						}else if(changeSetBoundary.contains(" ")){
							lastIndex = changeSetBoundary.indexOf(" ");
						}
						if(lastIndex!= 0){
							changeSetBoundary = changeSetBoundary.substring(0, lastIndex);
						}
					String boundaryText = "--" + changeSetBoundary;
					// Splits the change set at its own boundary, taken literally through
					// Pattern.quote.
					String[] changeSetResponseParts = currentResponse.split(Pattern.quote(boundaryText));
					// The first piece holds the text before the first boundary, including this
					// part's Content-Type line; if it were kept, the recursive call would treat it
					// as a change set again and split it once more.
					String[] newChangeSetResponseParts = new String[changeSetResponseParts.length-1];
					/* Remove the first empty entry from the response part array */
					System.arraycopy(changeSetResponseParts, 1, newChangeSetResponseParts, 0,newChangeSetResponseParts.length);
					// Nested parts are handled by the same method and are added to the same
					// sdmResponse.
					parseResponseParts(sdmResponse, newChangeSetResponseParts);
				}
			   }
				
			}
			
		}
    }
}
