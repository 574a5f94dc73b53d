/*
 * Sends one HTTP request per makeRequest call using the Apache HttpClient. The method code set
 * through setRequestMethod picks the request type, and headers stored with setConnectionHeader are
 * copied onto it. getHttpClient builds a fresh client each time, taking timeouts, port, TLS socket
 * factory and credentials from the request manager's preferences and connectivity parameters.
 * Proxy host and port are read from preferences in the constructor and kept current by
 * onPreferenceChanged. The logger and request manager sit in static fields, so getHttpClient works
 * only after a constructor has run, and the most recent construction applies to every instance.
 */
package com.sap.mobile.lib.request;

import android.os.Build;

import com.sap.mobile.lib.configuration.IPreferenceChangeListener;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.mobile.lib.supportability.ILogger;
import com.sap.performance.android.lib.PerformanceAgent;
import com.sap.performance.android.lib.PerformanceAgentImpl;
import com.sap.performance.android.lib.intervals.IntervalsType;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.TrustManager;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * ConnectionFactory: Creates a connection using HttpClient and HttpRequest (GET/POST/PUT), and returns the response
 */
public class ConnectionFactory implements IPreferenceChangeListener {
  
  private static final String TAG = "Connectivity";
  
  /**
   * Headers persist across makeRequest calls until clearHeaders is called.
   */
  private final Hashtable<String, String> request_headers = new Hashtable<String, String>();
  /**
   * Stays -1 until setRequestMethod is called; makeRequest throws HttpException for that value or
   * any code outside 1 to 5.
   */
  private int requestMethod = -1;
  
  /**
   * Static and overwritten by each constructor call; getHttpClient is static and reads it without
   * a null check.
   */
  private static IRequestManager mRequestManager = null;
  private static ILogger mLogger = null;
  private static ClientLogger clientLogger= null;
  private String mProxyHost = "";
  private int mProxyPort = 0;
  private IPreferences mPreferences = null;
  /**
   * Tested with String.contains against the target host. With a list such as "alpha;beta", a
   * request to host "beta" skips the fixed proxy.
   */
  private String BypassProxy = "bypass";
  protected boolean isPerformanceLoggingEnabled=false;
  private final String PERFORMANCE_TAG="PERF";
 
	
  PerformanceAgent pa;	

  /**
   * Registers this instance for proxy host, proxy port and LOG_LEVEL changes. onPreferenceChanged
   * only logs LOG_LEVEL changes; it does not act on them.
   */
  public ConnectionFactory(ILogger logger, IRequestManager requestManager, IPreferences preferences) {
    if (logger == null) {
      throw new IllegalArgumentException("Argument 'logger' must not be null.");
    }
    if (requestManager == null) {
      throw new IllegalArgumentException("Argument 'requestManager' must not be null.");
    }
    mLogger = logger;
    mRequestManager = requestManager;
    isPerformanceLoggingEnabled = mRequestManager.isPerformanceLoggingEnabled();
    mPreferences = preferences;
    if (mPreferences == null) {
      throw new IllegalArgumentException("Argument 'preferences' must not be null.");
    }
    mPreferences.registerPreferenceChangeListener("CONNECTIVITY_PROXY_HOST", this);
    mPreferences.registerPreferenceChangeListener("CONNECTIVITY_PROXY_PORT", this);
    mPreferences.registerPreferenceChangeListener("LOG_LEVEL", this);
    clientLogger = Supportability.getInstance().getClientLogger(preferences.getContext(), 
    				"com.sap.smp.request");
    
    // try to initialize proxy settings
    try {
      // If a read fails, the reads after it are skipped and those fields keep their defaults. An
      // empty host or a zero port turns the fixed proxy off in makeRequest.
      mProxyHost = mPreferences.getStringPreference("CONNECTIVITY_PROXY_HOST");
      mProxyPort = mPreferences.getIntPreference("CONNECTIVITY_PROXY_PORT");
      BypassProxy = mPreferences.getStringPreference("BYPASS_PROXY");
    
    } catch (PreferencesException e) {
    	if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
    		mLogger.e(TAG, "Preferences error!", e);
    	}
    	else{
    	clientLogger.logError("Preferences error!",e);
    	}
    } catch (Exception e) {
    	if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
    		mLogger.w(TAG, "Error regarding getting preferences!", e);
    	}
    	else{
    		clientLogger.logWarning("Error regarding getting preferences!",e);
    	}
    }
  }

  /**
   * A null key is ignored. A null value still reaches Hashtable.put, which throws
   * NullPointerException for it.
   */
  public void setConnectionHeader(String key, String value) {
    if (key == null) {
      return;
    }
    request_headers.put(key, value);
  }
  
  public void clearHeaders() {
    request_headers.clear();    
  }
  
  /**
   * Returns the live table, so changes made through the result affect later requests.
   */
  public Map<String, String> getConnectionHeaders() {
    return request_headers;
  }
  
  public void close() {
  }

  /**
   * Returns null for a null url or when HTTPS socket-factory setup throws. Otherwise it returns a
   * new client configured from the request manager's preferences and connectivity parameters.
   */
  public static DefaultHttpClient getHttpClient(String requestUrl) {
    if (requestUrl == null) {
      return null;
    }
    long perfStart = 0l;
    // Timing is measured only at log level 1 or lower; the check at the end uses the same
    // condition.
    if (mLogger.getLogLevel() <= 1) {
      perfStart = System.currentTimeMillis();
    }
    ILogger logger = ((RequestManager)mRequestManager).getLogger();
    
    IConnectivityParameters parameters = mRequestManager.getConnectivityParameters();
    HttpParams httpParams = new BasicHttpParams();
    Preferences preferences = (Preferences)((RequestManager)mRequestManager).getPreferences();
    
    // If reading the connection timeout fails, the socket timeout is skipped too, and the client
    // keeps the library defaults for both.
    try {   
      // Set timeout for connection establishment.
      HttpConnectionParams.setConnectionTimeout(httpParams, preferences.getIntPreference("CONNECTIVITY_CONNECTION_TIMEOUT"));
      HttpConnectionParams.setSoTimeout(httpParams, preferences.getIntPreference("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT"));
    } catch (PreferencesException e) {
    	if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
    		mLogger.e(TAG, "Error getting timeout preferences", e);
    	}
    	else{
    		clientLogger.logError("Error getting timeout preferences",e);
    	}
    }
    // Disable the expect-continue handshake
    HttpProtocolParams.setUseExpectContinue(httpParams, false);
    // Sets the charset the client uses for protocol elements such as request lines and headers.
    HttpProtocolParams.setHttpElementCharset(httpParams, "ISO-8859-1");
    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
    HttpProtocolParams.setUserAgent(httpParams, System.getProperty("http.agent"));
    
    //disable redirection if not required
    if(!parameters.isAutoRedirectEnabled()) {
        HttpClientParams.setRedirecting(httpParams, false);    
    }
    
    DefaultHttpClient client = new DefaultHttpClient(httpParams);
    
    // keep in mind that url string must have scheme and host (followed by optional port number) in the beginning
    ConnectionProtocolEnum requestProtocol = requestUrl.startsWith("https") ? ConnectionProtocolEnum.HTTPS : ConnectionProtocolEnum.HTTP;
    int portIndexStart = requestUrl.indexOf(":", 9);
    int portIndexEnd = requestUrl.indexOf("/", portIndexStart);
    String possiblePort = "";
    try {
      possiblePort = requestUrl.substring(portIndexStart + 1, portIndexEnd);
    } catch (IndexOutOfBoundsException ee) {
      // no explicit port in the url
    }
    int requestPort = 0;
    if (!"".equals(possiblePort)) {
      try {
        requestPort = new Integer(possiblePort);
      } catch (NumberFormatException eeee) {
        requestPort = 0;
      }
    } 

    // With no usable port in the url, the per-scheme preference is used. If that read fails, 443
    // is used for HTTPS and 1080 for HTTP.
    if (requestPort == 0) {
	        try {
	          requestPort = requestProtocol == ConnectionProtocolEnum.HTTPS ? preferences.getIntPreference("CONNECTIVITY_HTTPS_PORT") : preferences.getIntPreference("CONNECTIVITY_HTTP_PORT");
	        } catch (PreferencesException eeeee) {
	        	if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
	        		logger.w(TAG, (requestProtocol == ConnectionProtocolEnum.HTTPS ? 443 : 1080) +" should always be an Integer value", eeeee);
	        	}
	        	else{
	        		clientLogger.logWarning((requestProtocol == ConnectionProtocolEnum.HTTPS ? 443 : 1080) +" should always be an Integer value", eeeee);
	        	}
	          requestPort = requestProtocol == ConnectionProtocolEnum.HTTPS ? 443 : 1080;
	        }
    }
    
    if (requestProtocol == ConnectionProtocolEnum.HTTPS) {
    	if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
    		mLogger.d(TAG, "HTTPS protocol.");
    	}
    	else{
    		clientLogger.logDebug("HTTPS protocol.");
    	}
      
      try {
        TrustManager[] trustManagers = ((RequestManager)mRequestManager).getConnectivityParameters().getTrustManagers();
        // The custom TLS factory is registered only when trust managers are configured, an app
        // listener is set, or the platform is Ice Cream Sandwich or newer; otherwise the client's
        // default scheme setup applies.
        if (trustManagers != null 
            || HttpsTrustManager.s_oAppListener != null 
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        	
        	if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
        		mLogger.i(TAG, "Initializing socket factory, server certificate not provided in the application");
        	}
        	else{
              clientLogger.logInfo("Initializing socket factory, server certificate not provided in the application");
        	}
          // Any value other than null or FALSE selects the internal TLS factory; null or FALSE
          // selects the other factory.
          Boolean enableSNI = preferences.getBooleanPreference("REQUEST_ENABLE_SNI_TLS_FACTORY");
          SocketFactory sf = enableSNI!=null && !enableSNI.equals(Boolean.FALSE) 
        		  ? new InternalTlsSocketFactory(mRequestManager) : new TrustSAPSSLSocketFactory(null, null, mRequestManager);
          // The detected port becomes this scheme's default, so it applies when the url gives no
          // port.
          Scheme sch = new Scheme(requestProtocol.toString(), sf, requestPort);
          client.getConnectionManager().getSchemeRegistry().register(sch);
        }
      } catch (Exception e) {
    	  if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
    		  logger.e("ConnectionFactory", "SAPSSLSocketFactory error", e);
    	  }
    	  else{
    		  clientLogger.logError("SAPSSLSocketFactory error",e);
    	  }
        // makeRequest turns this null into an HttpException naming the url.
        return null;
      }
    }

	  // Credentials are set only when both name and password are non-null. They are offered
	  // only to the host of the request url, on any port or realm.
	  if (parameters.getUserName() != null && parameters.getUserPassword() != null) {
		  client.getCredentialsProvider().setCredentials(new AuthScope(URI.create(requestUrl).getHost(), AuthScope.ANY_PORT),
				 new UsernamePasswordCredentials(parameters.getUserName(), parameters.getUserPassword()));
    }
    
	  if (mLogger.getLogLevel() <= 1) {
      long perfValue = (System.currentTimeMillis() - perfStart);
      mLogger.p(TAG, "ConnectionFactory.getHttpClient() was done in " + perfValue + "ms");
    }
    return client;
  }

  /**
   * Builds the request from requestMethod, copies the stored headers, picks a proxy and executes
   * the request on a new client. It then records timing or tracing data and stores the client's
   * cookies before returning the response. The data argument is used only for POST, PUT and PATCH,
   * and null becomes an empty body.
   */
  public HttpResponse makeRequest(String url, byte[] data) throws Exception {
    if (url == null) {
      return null;
    }
    long perfStart = 0l;
    if (mLogger.getLogLevel() <= 1) {
      perfStart = System.currentTimeMillis();
    }
    HttpUriRequest request = null;
    // 1 = GET, 2 = POST, 3 = PUT, 4 = DELETE, 5 = PATCH
    switch(requestMethod) {
    case 1:
      request = new HttpGet(url);
      break;
    case 2:
      HttpPost postRequest = new HttpPost(url);
      postRequest.setEntity(new ByteArrayEntity(data != null ? data : new byte[0]));
      request = postRequest;
      break;
    case 3:
      HttpPut httpPut = new HttpPut(url);
      httpPut.setEntity(new ByteArrayEntity(data != null ? data : new byte[0]));
      request = httpPut;
      break;      
    case 4:
      HttpDelete httpDelete = new HttpDelete(url);
      request = httpDelete;
      break;  
    case 5:
      HttpPatch httpPatch = new HttpPatch(url);
      httpPatch.setEntity(new ByteArrayEntity(data != null ? data : new byte[0]));
      request = httpPatch;
      break;  
    default:
    	if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
    		mLogger.e("ConnectionFactory", "Unknown method: " + requestMethod);
    	}
    	else{
    		clientLogger.logError("Unknown method: " + requestMethod);
    	}
      throw new HttpException("Unknown method: " + requestMethod);
    }
    HttpResponse response;

    synchronized(request) {
      boolean foundXRequestWith = false;
      // Headers are added in the table's iteration order. The X-Request-With check is an exact,
      // case-sensitive key match.
      for (Iterator<Entry<String, String>> it = request_headers.entrySet().iterator(); it.hasNext();) {
          Entry<String, String> entry = (Entry<String, String>)it.next();
          foundXRequestWith |= entry.getKey().equals("X-Request-With");
          request.addHeader(entry.getKey(), entry.getValue());
      }

      // Modifying requests get the 'X-Request-With' header if it has not been set
      if ((requestMethod == 2 || requestMethod == 3 || requestMethod == 5) && !foundXRequestWith) {
    	  if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
    		  mLogger.d(TAG, "Automatically adding HTTP header 'X-Request-With:X'");
    	  }
    	  else{
    		  clientLogger.logDebug("Automatically adding HTTP header 'X-Request-With:X'");
    	  }
        request.addHeader("X-Request-With", "X");
      }    
      
      // Built after the headers so that a failed client build, which returns null, still ends the
      // call with an exception instead of sending anything.
      final DefaultHttpClient client = getHttpClient(url);      
      if (client == null) {
        throw new HttpException("HTTP client could not be created for: " + url);
      }
      final java.net.URI uri = new java.net.URI(url);
      
      // remember the connection host for certificate validation
      HttpsTrustManager.connectionHost.set(uri.getHost());      
      
      // A fixed proxy is used only when the host is non-empty, the port is nonzero and the target
      // host does not appear within the bypass text. Otherwise the system proxy selector decides.
      if ((mProxyHost != null) && (!"".equals(mProxyHost)) && (mProxyPort!=0) && (BypassProxy==null || !BypassProxy.contains(uri.getHost()))) {
    	  if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
    		  mLogger.d(TAG, "Setting proxy to '" + mProxyHost + ":" + mProxyPort + "'");
    	  }
    	  else{
    		  clientLogger.logDebug("Setting proxy to '" + mProxyHost + ":" + mProxyPort + "'");
    	  }
        HttpHost proxyHost = new HttpHost(mProxyHost, mProxyPort);
        client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
      }
      else {
        // Only the first proxy offered is considered, and it is applied only when it is not
        // NO_PROXY and has an InetSocketAddress.
        ProxySelector proxySelector = ProxySelector.getDefault();
        if (proxySelector != null) {
          List<Proxy> proxies = proxySelector.select(uri);
          if (proxies.size() > 0) {
            Proxy proxy = proxies.get(0);
            SocketAddress proxyAddress = proxy.address();
            if (!proxy.equals(Proxy.NO_PROXY) && proxyAddress instanceof InetSocketAddress) {
              InetSocketAddress inetProxyAddress = (InetSocketAddress)proxyAddress;
              HttpHost proxyHost = new HttpHost(inetProxyAddress.getHostName(), inetProxyAddress.getPort());
              client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
            }
          }
        }
      }
      
      RouteManager.addHeaders(request, client);
      // Taken just before execute; together with the time taken after the response, it feeds the
      // tracing headers below.
      long firstByteSent = System.currentTimeMillis();
						
      // The performance interval covers only client.execute. The agent instance is fetched again
      // before it is stopped.
      if(isPerformanceLoggingEnabled) {
      	pa = PerformanceAgentImpl.getInstance();
      	pa.startInterval("makeRequest-N/W", IntervalsType.HttpRequest);	
       }

      response = client.execute(request);

      if(isPerformanceLoggingEnabled) {
        pa = PerformanceAgentImpl.getInstance();
      	pa.stopInterval("makeRequest-N/W");
        mLogger.p(PERFORMANCE_TAG, "N/W-Headers:"+ pa.getInterval("makeRequest-N/W").getIntervalDescriptionAsString());
        mLogger.p(PERFORMANCE_TAG, "N/W-Readings:"+ pa.getInterval("makeRequest-N/W").getIntervalDataAsString());
      }
      
      long lastByteReceived = System.currentTimeMillis();
      // The two timing values are added as response headers only while business-transaction
      // tracing is running.
      if (BusTransXmlWriter.getInstance().isBusinessTransactionTracingStarted()) {
      	response.addHeader("BTXW_firstByteSent", new Long(firstByteSent).toString());
      	response.addHeader("BTXW_lastByteReceived", new Long(lastByteReceived).toString());
      }
      
      if (mLogger.getLogLevel() <= 1) {
        long perfValue = (System.currentTimeMillis() - perfStart);
        mLogger.p(TAG, "ConnectionFactory.makeRequest() was done in " + perfValue + "ms");
      }
      // Cookies from this client go to the route for BaseRequest.HostURL, which is not derived
      // from the url passed to this call.
      List<Cookie> httpCookies = client.getCookieStore().getCookies();
      SUPRoute route = RouteManager.getRoute(BaseRequest.HostURL);
      route.storeCookie(httpCookies);
    }
    
    // The response entity is not read here, so the caller consumes it.
    return response;
  }

  /**
   * The code persists across calls, so the same method is used until it is set again.
   */
  public void setRequestMethod(int method) {
    requestMethod = method;
  }

  /**
   * Only the proxy host and port keys change fields. A null key or value is ignored, so the proxy
   * cannot be cleared to null this way. The port value must be an Integer and the host a String,
   * or the cast throws.
   */
  public void onPreferenceChanged(String key, Object value) {
    if ((key == null) || (value == null)) {
      return;
    }
    if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
    	mLogger.d(TAG, "Got preference change notification: '" + key + "' to value '" + value + "'");
    }
    else{
    	clientLogger.logDebug("Got preference change notification: '" + key + "' to value '" + value + "'");
    }
    if ("CONNECTIVITY_PROXY_HOST".equals(key)) {
      mProxyHost = (String)value;
    } else if ("CONNECTIVITY_PROXY_PORT".equals(key)) {
      mProxyPort = ((Integer)value).intValue();
    }
  }
}
