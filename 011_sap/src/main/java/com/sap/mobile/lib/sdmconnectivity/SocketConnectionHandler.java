/*
 * Runs a worker thread that waits for queued requests on the request manager and sends each one
 * over HTTP through its own ConnectionFactory. run() polls every 200 ms and, when timeouts are
 * allowed, ends after 900 idle polls. makeHttpRequest() checks the current request, normalises its
 * URL, calls performRequest() and follows one 307 redirect. performRequest() sets headers, sends
 * the call, buffers the body into an SDMResponseImpl, can record a business-transaction trace, and
 * maps the status to a state element. The flags mStop, isStarted and finishCurrentRequest are
 * shared with terminate() and finishCurrentRequest(), which other threads may call.
 */
package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smd.e2e.trace.bustrans.impl.Request;
import com.sap.smd.e2e.trace.bustrans.impl.Response;
import com.sap.smd.e2e.trace.bustrans.impl.TraceController;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Timer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.util.EntityUtils;

/**
 * Connection handler thread which executes the requests of the request manager through a {@link ConnectionFactory}.
 */
final class SocketConnectionHandler extends AbstractConnectionHandler {
  public static final int HOST = 1;
  public static final int PATH = 2;
  public static final int SSL = 3;

  /**
   * Cancelled and cleared in run() before each queued request is processed.
   */
  private Timer mTimer;

  /**
   * Set true when run() starts and false by terminate(); performRequest() checks it on entry,
   * before sending and again after the response arrives.
   */
  protected boolean isStarted = false;
  /**
   * Static, so one count is shared by every handler; each constructor increments it and uses it in
   * the thread name, so the first handler is named "SocketConnectionHandler #1".
   */
  protected static int instanceNr = 0;
  protected ConnectionFactory mConnectionFactory;
  /**
   * When false, timeoutCount never grows, so an idle thread keeps polling until a request or a
   * stop signal arrives.
   */
  private boolean mLetThreadTimeOut;

 /**
  * Creates a new instance of {@link SocketConnectionHandler}.
  *
  * @param requestManager
  *            Request manager which will provide this thread with requests to execute
  * @param aLogger
  *            Logging adapter to which the logs are routed to
  * @param aPreferences
  *            Interface to Persisted preferences
  */
  public SocketConnectionHandler(ISDMRequestManager requestManager, ISDMLogger aLogger, ISDMPreferences aPreferences) {
    super(requestManager, aLogger, aPreferences);
    instanceNr++;
    // Each handler owns its own factory, which terminate() closes.
    mConnectionFactory = new ConnectionFactory(aLogger, requestManager, aPreferences);
    this.setName("SocketConnectionHandler #" + instanceNr);
    // Debug logging happens only at level 3 or lower; null preferences are logged as "null!"
    // instead of failing.
    if(mLogger.getLogLevel() <= 3) {
      StringBuilder sb = new StringBuilder("Starting SocketConnectionHandler instance #");
      sb.append(instanceNr).append(" with RequestManager:").append(requestManager.toString());
      sb.append(" Logger:").append(aLogger.getClass().getName());
      sb.append(" Preferences:").append(aPreferences == null ? "null!" : aPreferences.toString());
      mLogger.d("SDMConnectivity", sb.toString());
    }
  }

  /**
   * Loops until stopped: it waits for work, ends on mStop or on an idle timeout, and otherwise
   * drains the queue one request at a time.
   */
  @Override
  public void run() {
    isStarted = true;
    // Counts idle 200 ms polls; 900 polls is about 180 seconds without work.
    int timeoutCount = 0;

    while (true) {
      /*if still no request/stop signal, wait for the request/stop signal,
      at most 900 polls of 200 ms when the thread may time out*/
      while (!mRequestManager.hasRequests() && !mStop && (timeoutCount < 900)) {
        try {
          sleep(200);
          if (mLetThreadTimeOut == true) {
            timeoutCount++;
          }
        } catch (InterruptedException ex) {
          // An interrupt is only logged; polling continues and the thread keeps running.
          mLogger.e("SDMConnectivity","Socket connection thread InterruptedException", ex);
        }
      }

      // Checked before the queue is drained, so a pending stop wins over queued requests.
      if (mStop) {
        break;
      }

      // Breaks only if the queue is still empty; a request that arrives on the 900th poll is
      // processed, and the counter restarts at 0 for the next idle period.
      if (mLetThreadTimeOut && timeoutCount >= 900 && !mRequestManager.hasRequests()) {
        //No activity within the timeout => end the thread
        break;
      }else{
        timeoutCount = 0;
      }

      while (mRequestManager.hasRequests()) {
        // Returning here ends the thread at once, leaving the remaining queued requests
        // unprocessed.
        if (mStop) {
          return;
        }
        // stop timer
        if (mTimer != null) {
          mTimer.cancel();
          mTimer = null;
        }
        processRequestsFromQueue();
      }
    }
  }

  /**
   * Returns 64001 when the request, its listener or its URL is missing, or when following a
   * redirect fails. It returns 2561 on a final 401 and 64000 otherwise, even when performRequest()
   * failed, because those errors reach the listener through onError.
   */
  public synchronized int makeHttpRequest() {
    if (mRequest == null) {
      mLogger.e("SDMConnectivity", "Request is null!");
      return 64001;
    } else if (mRequest.getListener() == null) {
      mLogger.e("SDMConnectivity", "Request has no listener set!");
      return 64001;
    }
    // Timing is taken only at log level 1, so perfStart stays 0 at other levels.
    long perfStart = 0L;
    if (mLogger.getLogLevel() == 1) {
      perfStart = System.currentTimeMillis();
    }

    // Clears any cancel from the previous request; a cancel issued before this line has no effect
    // on this request.
    finishCurrentRequest = false;
    int status = 0;
    String requestUrl = mRequest.getRequestUrl();
    if (requestUrl == null) {
      mLogger.e("SDMConnectivity", "Request url is null!");
      return 64001;
    }

    requestUrl = addBackendLanguageToUrl(requestUrl);
      requestUrl = processUrl(requestUrl);
    if (mLogger.getLogLevel() <= 3) {
      mLogger.d("SDMConnectivity", "Request URL:" + requestUrl);
    }
    ISDMRequestStateElement req = null;
    // Limits the loop to two sends: the first reply plus at most one redirected reply.
    int retryCount = 0;

    // A 307 is sent once more; the second reply, 307 or not, ends the loop through the else branch.
    while (!finishCurrentRequest && retryCount < 2) {

      if (requestUrl.startsWith("HTTPS")) {
        requestUrl = "https" + requestUrl.substring(5, requestUrl.length());
      }
      req = performRequest(requestUrl);
      status = req.getHttpStatusCode();
      if (mLogger.getLogLevel() <= 3) {
        mLogger.d("SDMConnectivity", "Request status:" + status);
      }
      // Post-increment: the first 307 sees 0 and raises the count to 1; a second 307 sees 1 and
      // falls to the else branch, which ends the loop.
      if (status == 307 && retryCount++ == 0) {
        // temporary redirect: perform the request once more
        try {
          // Without a Location header the same URL is requested again.
          Header location = req.getHttpResponse() != null ? req.getHttpResponse().getFirstHeader("Location") : null;
          if (location != null) {
            requestUrl = location.getValue();
          }
          if (requestUrl.startsWith("/")) {
            // A relative path gets the protocol and host of the base URL.
            String baseUrl = mRequestManager.getConnectivityParameters().getBaseUrl();
            String protocol = "http://";
            // substring(0,5) throws on a null base URL or one shorter than five characters; the
            // catch below reports that to the listener with code 3.
            if (baseUrl.substring(0,5).equalsIgnoreCase("https")) {
              protocol = "https://";
            }
            baseUrl = getHost(baseUrl);
            requestUrl = protocol + baseUrl + requestUrl;
          }

          requestUrl = processUrl(requestUrl);
        } catch (Exception ioe) {
          mLogger.e("SDMConnectivity", "Error", ioe);
          ISDMRequestStateElement rse = new SDMRequestStateElement(3, ioe);
          this.mRequest.getListener().onError(mRequest, (ISDMResponse)req.getHttpResponse(), rse);
          return 64001;
        }
      } else {
        // -1 marks success and 4 marks the 401 case; 401 is reported below, after the manager is
        // terminated, so it is not reported twice here.
        if (req.getErrorCode() != -1 && req.getErrorCode() != 4) {
          this.mRequest.getListener().onError(mRequest, (ISDMResponse)req.getHttpResponse(), req);
        }
        retryCount++;
        break;
      }
    }

    // status holds the code of the last send, so a 401 received after a redirect is also handled
    // here.
    if (status == 401) {
      // 401 unauthorized
      mRequestManager.terminate();
      this.mRequest.getListener().onError(mRequest,
            (ISDMResponse)req.getHttpResponse(), req);
      return 2561;
    }

    if (mLogger.getLogLevel() == 1) {
        long perfValue = System.currentTimeMillis() - perfStart;
        mLogger.p("SDMConnectivity", "SocketConnectionHandler.makeHttpRequest() was done in " + perfValue + "ms");
    }

    return 64000;
  }

  /**
   * Linear search that stops at the first match; an empty array gives false.
   */
  private boolean containsCode(int code, int[] codeArray) {
    boolean retval = false;
    for(int i = 0; i < codeArray.length; i++) {
      if (code == codeArray[i]) {
        retval = true;
        break;
      }
    }

    return retval;
  }

  /**
   * Sends one request and turns the reply into a state element. For 200, 201 and 204 it also calls
   * sendOnSuccess. Failures are returned as error codes and are not reported here.
   */
  private synchronized ISDMRequestStateElement performRequest(String path) {
    // When the handler is not started, an empty state element is returned and nothing is sent.
    if(!isStarted) {
      return new SDMRequestStateElement();
    }

    long perfStart = 0L;
    if (mLogger.getLogLevel() == 1) {
      perfStart = System.currentTimeMillis();
    }
    // Clears headers left over from the previous request before any are set for this one.
    mConnectionFactory.clearHeaders();
    HttpResponse response = null;

    // A relative path is resolved like a redirect; regionMatches does not throw on a base URL
    // shorter than five characters, and a null base URL yields code 5.
    if (path.startsWith("/")) { // same host, different path
      String baseUrl = this.mRequestManager.getConnectivityParameters().getBaseUrl();
      if (mLogger.getLogLevel() <= 3) {
        mLogger.d("SDMConnectivity", "BaseURL:" + baseUrl);
      }
      if (baseUrl == null) {
        return new SDMRequestStateElement(5);
      }

      String protocol = "http://";

      if (baseUrl.regionMatches(true, 0, "https", 0, 5)) {
        protocol = "https://";
      }

      baseUrl = getHost(baseUrl);
      path = protocol + baseUrl + path;
    }
    try {
      // If the method cannot be set, the request is not sent and code 1 is returned.
      mConnectionFactory.setRequestMethod(mRequest.getRequestMethod());
    } catch (Exception e) {
      mLogger.e("SDMConnectivity", "Error in setting request method!", e);
      return new SDMRequestStateElement(1, e);
    }

    mConnectionFactory.setConnectionHeader("X-Requested-With", "XMLHttpRequest");

    String appId = null;
    try{
      // The application id falls back to "APP.1.0.0.0" when reading the preference throws, or when
      // it is null or empty.
      appId = mPreferences.getStringPreference("SAP_APPLICATIONID_HEADER_VALUE");
    } catch (SDMPreferencesException e) {
      mLogger.wtf("SDMConnectivity", "SAP_APPLICATIONID_HEADER_VALUE should always be a String value", e);
      appId = "APP.1.0.0.0";
    }
    if(appId == null || appId.equals("")) // fall back to the default application id
      appId = "APP.1.0.0.0";
    mConnectionFactory.setConnectionHeader("X-SAP-applicationId", appId);
    mConnectionFactory.setConnectionHeader("X-SAP-deviceId", getIMEI());

    // The request's own headers are set after the fixed headers and before Authorization.
    Map<String,String> headers = mRequest.getHeaders();
    if (headers != null) {
      for (String key : headers.keySet()) {
        mConnectionFactory.setConnectionHeader(key,headers.get(key));
      }
    }

    String authHeaderValue = null;
    try {
      // This is inside the try, so a failure building the credentials goes to the outer catch and
      // returns code 3.
      authHeaderValue = getBasicAuthHeader();
      mConnectionFactory.setConnectionHeader("Authorization", "Basic " + authHeaderValue);

      // If terminate() ran after the first check, nothing is sent and the method falls through to
      // the empty element at the end.
      if (isStarted) {
            long startRequestTime = System.currentTimeMillis();
          response = mConnectionFactory.makeRequest(path, mRequest.getData());
            long stopRequestTime = System.currentTimeMillis();
          // The status line is rebuilt with an empty protocol name and version 0.1, keeping only
          // the code and reason phrase of the reply.
          SDMResponseImpl sdmResponse = new SDMResponseImpl(new BasicStatusLine(
                new ProtocolVersion("",0,1), response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase()));
          // A reply without a body (e.g. 204) gives length 0 and an empty body.
          HttpEntity entity = response.getEntity();
          // HttpEntity reports a negative length when the length is unknown, so content_length can
          // be "-1" even though the bytes are buffered.
          final String content_length = entity == null ? "0" : String.valueOf(entity.getContentLength());
          // The original stream is read to the end here, so from now on the body exists only as
          // these bytes.
          final byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);

          sdmResponse.setHeaders(response.getAllHeaders());
	        // Each getContent() call builds a new stream from the stored bytes. That lets the
	        // entity be read more than once, as the tracing code below does.
	        sdmResponse.setEntity(new HttpEntity(){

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
                      // Parses the stored string each time; "-1" stays -1.
                      return new Long(content_length);
                  }

                  @Override
                  public Header getContentEncoding() {
                      return new BasicHeader("Content-Encoding", "UTF-8");
                  }

                  @Override
                  public InputStream getContent() throws IOException, IllegalStateException {
                      // The body bytes as received, whatever their type.
                      return new ByteArrayInputStream(body);
                  }

                  @Override
                  public void consumeContent() throws IOException {
                  }

              });
          // The trace is built only while business-transaction tracing is running, and before the
          // listener's success callback.
          if(BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()){
              Response iResponse = new Response();
              Request iRequest = (Request)mRequest.getE2eRequest();
              TraceController.getInstance().createStep(iRequest);

              long requestSize=0, responseSize=0;
              String responseContent = "";
              String reqMethod = "GET";
        // Method codes 2, 3 and 4 map to POST, PUT and DELETE; any other code is traced as GET.
        switch(mRequest.getRequestMethod()){
                  case 2:
                      reqMethod = "POST";
                      break;
                  case 3:
                      reqMethod = "PUT";
                      break;
                  case 4:
                      reqMethod = "DELETE";
                      break;
                  default:
                      reqMethod = "GET";
                      break;
              }
              iRequest.setContent(reqMethod+" "+mRequest.getRequestUrl() + " HTTP/1.1");
              iRequest.setHeaders(mRequest.getHeaders());
              if(mRequest.getData() !=null)
                  requestSize = new String(mRequest.getData()).length();
              iRequest.setSentBytes(requestSize);

              int statusE2e = sdmResponse.getStatusLine().getStatusCode();
              iResponse.setResponseCode(statusE2e);
              // The measured timings are replaced by the values in these headers; if either header
              // is absent, getFirstHeader gives null and the outer catch returns code 3 without
              // calling the listener.
              startRequestTime = new Long(sdmResponse.getFirstHeader("BTXW_firstByteSent").getValue()) ;
          stopRequestTime = new Long(sdmResponse.getFirstHeader("BTXW_lastByteReceived").getValue()) ;
          // These headers are removed before the response goes to the listener, so they appear
          // only in the trace.
          sdmResponse.removeHeaders("BTXW_firstByteSent");
          sdmResponse.removeHeaders("BTXW_lastByteReceived");

              iResponse.setHeaders(sdmResponse.getHeadersMap());
              try{
                  // Both reads work because getContent() gives a fresh stream each time; the size
                  // recorded is a character count.
                  responseSize = EntityUtils.toString(sdmResponse.getEntity()).length();
                  responseContent = EntityUtils.toString(sdmResponse.getEntity());
              }catch(Exception ex){
                  mLogger.e("SDMConnectivity", "Response has no body, setting the same in BTX", ex);
              }
              iResponse.setContent(responseContent);
              iResponse.setReceivedBytes(responseSize);
              try{
                 TraceController.getInstance().addTransactionId(iRequest,mRequest.getTransId());
                 TraceController.getInstance().addMessage(iRequest , iResponse, startRequestTime, stopRequestTime );
                }
                catch(Exception e){
                  mLogger.e("SDMConnectivity","Exception: ", e);
                }
            mLogger.i("SDMConnectivity", "Time added to BTX msg");
            }
          int status = response.getStatusLine().getStatusCode();

          if(!isStarted) {
              mLogger.d("SDMConnectivity","SocketConnectionHandler not started.");
              return new SDMRequestStateElement(1);
          }
          // A cancel is noticed only after the reply has arrived and been traced; it then returns
          // -1 with no callback, and makeHttpRequest() does not call onError for -1.
          if (finishCurrentRequest) { // the request has been cancelled
              mLogger.d("SDMConnectivity","SocketConnectionHandler had a terminated request.");
              return new SDMRequestStateElement(-1);
          }

          ISDMRequestStateElement rse = new SDMRequestStateElement();
          // Only 200, 201 and 204 call sendOnSuccess. Other codes map as 0→1, 401→4, 307→1, 400→5
          // and above 401→1; any remaining code, e.g. 202 or 302, returns the default element and
          // no callback.
          if (status == 200 || status == 201 ) {
              ((SDMRequestManager)mRequestManager).sendOnSuccess(mRequest.getListener(), mRequest, sdmResponse);
              rse.setHttpStatusCode(status);
              rse.setErrorCode(-1);
              if(mLogger.getLogLevel() == 1){
                  try{
                      // A reply without an entity throws a NullPointerException here, which is
                      // caught so the size log is simply skipped.
                      mLogger.p("SDMConnectivity", "SocketConnectionHandler.performRequest() returns with request size:" + response.getEntity().getContentLength());
                  }catch(NullPointerException npe){

                  }
              }
          } else if (status == 204) {
              ((SDMRequestManager)mRequestManager).sendOnSuccess(mRequest.getListener(), mRequest, sdmResponse);
              rse.setHttpStatusCode(status);
              rse.setErrorCode(-1);
              if(mLogger.getLogLevel() == 1){
                  try{
                      mLogger.p("SDMConnectivity", "SocketConnectionHandler.performRequest() returns with request size:" + response.getEntity().getContentLength());
                  }catch(NullPointerException npe){

                  }
              }

          }
          else if(status == 0){
              // same scenarios as IO exception handle this
              rse = new SDMRequestStateElement(1, sdmResponse);
          } else if(status == 401){
              // 401
              rse = new SDMRequestStateElement(4, sdmResponse, null);
          } else if (status == 307) {
              // 307
              rse = new SDMRequestStateElement(1, sdmResponse, null);
          } else if (status == 400) {
              //400
              rse = new SDMRequestStateElement(5, sdmResponse, null);
          } else if (status > 401) {
              //some other error
              rse = new SDMRequestStateElement(1, sdmResponse, null);
          }

          if(mLogger.getLogLevel() == 1){
            long perfValue = System.currentTimeMillis() - perfStart;
            mLogger.p("SDMConnectivity", "SocketConnectionHandler.performRequest() was done in " + perfValue + "ms");
          }

          mLogger.d("SDMConnectivity","performRequest returns with status " + status);
          return rse;
      }

    } catch (Exception ex) {
      // response is still null if makeRequest() itself threw. A cancelled request that fails
      // returns code 1 without the exception.
      mLogger.e("SDMConnectivity", "Error in making request!", ex);
      if (finishCurrentRequest) {
          return new SDMRequestStateElement(1);
      } else {
          return new SDMRequestStateElement(3, response, ex);
      }
    }

    // Reached only when isStarted was false at the check before sending.
    return new SDMRequestStateElement();
  }

  /**
   * Sets both stop flags and then closes the factory; a request in flight may then fail and end in
   * performRequest()'s catch.
   */
  public void terminate() {
      mLogger.d("SDMConnectivity","SocketConnectionHandler is terminating.");
      mStop = true;
      isStarted = false;
      try {
        mConnectionFactory.close();
      } catch (Exception e) {
        mLogger.e("SDMConnectivity", "Error closing ConnectionFactory!",  e);
      }
  }

  /**
   * @param letThreadTimeOut Set this to true if you want the socket thread not to be waiting infinitely for
   * new requests but rather time out when nothing is going on.
   */
  public void setLetThreadTimeOut(boolean letThreadTimeOut) {
    // Has effect only through the run() loop; with false the thread polls until it is stopped.
    mLetThreadTimeOut = letThreadTimeOut;
  }

  /**
   * Volatile so that a cancel set from another thread is seen by the handler thread, which checks
   * it after each reply.
   */
  private volatile boolean finishCurrentRequest = false;
  public void finishCurrentRequest() {
    finishCurrentRequest = true;
  }

  public boolean wasCancelled() {
    // Reflects only the current request, because makeHttpRequest() resets the flag at its start.
    return finishCurrentRequest;
  }

}
