package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferenceChangeListener;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * The class which provides the functionality for establishing connections.
 * 
 */
public class ConnectionFactory
        implements ISDMPreferenceChangeListener
{

    private static final String TAG = "SDMConnectivity";

    /**
     * Hashtable of request headers.
     */
    private Hashtable<String, String> request_headers = new Hashtable<String, String>();

    /**
     * The requested HTTP method. This value has to be set by a previous call to {@link #setRequestMethod(int)}.
     */
    private int                       requestMethod   = -1;

    /**
     * Static, so each new ConnectionFactory replaces the request manager and logger that the
     * static getHttpClient uses. The most recently constructed instance applies to all.
     */
    private static ISDMRequestManager mRequestManager = null;

    private static ISDMLogger         mLogger          = null;

    /**
     * An empty host or a port of 0 means no proxy. makeRequest applies a proxy only when both are
     * set. onPreferenceChanged keeps these values current.
     */
    private String                    mProxyHost       = "";

    private int                       mProxyPort       = 0;

    private ISDMPreferences           mPreferences     = null;

    /**
     * Public constructor.
     * 
     * We need an instance of an SDMRequestmanager for connectivity parameters and an SDMLogger
     * 
     * @param logger
     *            An instance of ISDMLogger. Parameter must not be null.
     * 
     * @param requestManager
     *            An instance of ISDMRequestManager. Parameter must not be null.
     * 
     * @param preferences
     *            An instance of ISDMPreferences. Parameter must not be null.
     */
    public ConnectionFactory(ISDMLogger logger, ISDMRequestManager requestManager, ISDMPreferences preferences)
    {
        if (logger == null)
        {
            throw new IllegalArgumentException("Argument 'logger' must not be null.");
        }
        else if (requestManager == null)
        {
            throw new IllegalArgumentException("Argument 'requestManager' must not be null.");
        }
        else
        {
            // logger and requestManager are written to the static fields before preferences is
            // checked. A null preferences argument therefore still replaces them.
            mLogger = logger;
            mRequestManager = requestManager;
            mPreferences = preferences;
            if (mPreferences == null)
            {
                throw new IllegalArgumentException("Argument 'preferences' must not be null.");
            }
            // register preference changed listener
            mPreferences.registerPreferenceChangeListener("SDM_CONNECTIVITY_PROXY_HOST", this);
            mPreferences.registerPreferenceChangeListener("SDM_CONNECTIVITY_PROXY_PORT", this);
            mPreferences.registerPreferenceChangeListener("SDM_LOG_LEVEL", this);

            // initial query of proxy preferences
            try
            {
                // A failed read is only logged. If the port read fails after the host is read, the
                // port stays 0 and requests go direct.
                mProxyHost = mPreferences.getStringPreference("SDM_CONNECTIVITY_PROXY_HOST");
                mProxyPort = mPreferences.getIntPreference("SDM_CONNECTIVITY_PROXY_PORT");
            }
            catch (SDMPreferencesException spe)
            {
                mLogger.e(TAG, "SDMPreferences error!", spe);
            }
            catch (Exception ex)
            {
                mLogger.wtf(TAG, "Error regarding getting preferences!", ex);

            }
        }
    }

    /**
     * Sets a connection header.
     * 
     * @param key
     *            The name part of the header.
     * @param value
     *            The value part of the header.
     */
    public void setConnectionHeader(String key, String value)
    {
        // A null key is silently ignored. A null value still reaches Hashtable.put, which throws
        // NullPointerException.
        if (key == null)
        {
            return;
        }

        // Putting the same key again replaces the earlier value. Headers stay set across
        // makeRequest calls until clearHeaders is called.
        request_headers.put(key, value);
    }

    /**
     * Clears stored headers.
     */
    public void clearHeaders()
    {
        request_headers.clear();
    }

    /**
     * Closes the connection. This method does nothing.
     * 
     * @throws Exception
     */
    public void close() throws Exception
    {
    }

    /**
     * Retrieves an HTTP client which is used for HTTP requests.
     * 
     * @param requestUrl
     *            The URL for which an HTTP client is requested.
     * @return A new HTTP client, or null if the URL is null or the SSL socket factory could not be created.
     * 
     */
    public static HttpClient getHttpClient(String requestUrl)
    {
        // This method depends on state set by a constructor, and it casts the request manager to
        // SDMRequestManager. Any other ISDMRequestManager implementation fails here with
        // ClassCastException.
        if (requestUrl == null)
        {
            return null;
        }

        // perfStart is set only at log level 1 or lower. The same check at the end guards its use.
        long perfStart = 0;
        // performance messuring
        if (mLogger.getLogLevel() <= 1)
        {
            perfStart = System.currentTimeMillis();
        }

        ISDMLogger logger = ((SDMRequestManager) mRequestManager).getLogger();

        // Retrieve required connectivity parameters
        ISDMConnectivitiyParameters parameters = mRequestManager.getConnectivityParameters();
        HttpParams httpParams = new BasicHttpParams();

        // define timeouts
        SDMPreferences preferences = (SDMPreferences) ((SDMRequestManager) mRequestManager).getPreferences();
        try
        {
            // Values are milliseconds. If the first read fails, the socket timeout is not set
            // either, and both keep the client defaults.
            HttpConnectionParams.setConnectionTimeout(httpParams, preferences.getIntPreference("SDM_CONNECTIVITY_CONNECTION_TIMEOUT"));
            HttpConnectionParams.setSoTimeout(httpParams, preferences.getIntPreference("SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT"));
        }
        catch (SDMPreferencesException spe)
        {
            mLogger.e(TAG, "Error getting timeout preferences", spe);
        }

        final DefaultHttpClient client = new DefaultHttpClient(httpParams);
        // Any URL starting with "https" counts as HTTPS; everything else is treated as HTTP.
        ConnectionProtocolEnum requestProtocol = ((requestUrl.startsWith("https") ? ConnectionProtocolEnum.HTTPS
                : ConnectionProtocolEnum.HTTP));

        // parse the port from the request URL
        int portIndexStart = requestUrl.indexOf(":", 9);
        int portIndexEnd = requestUrl.indexOf("/", portIndexStart);
        String possiblePort = "";
        try
        {
            possiblePort = requestUrl.substring(portIndexStart + 1, portIndexEnd);
        }
        catch (IndexOutOfBoundsException e)
        {
            // Can't substring from empty or partial string
            // The exception will mean that possiblePort will remain empty
            // It's OK, we will then read default port from config
        }
        int requestPort = 0;
        if (possiblePort != "")
        {
            try
            {
                requestPort = (new Integer(possiblePort)).intValue();
            }
            catch (NumberFormatException nfe)
            {
                // Couldn't parse value to int
                // The exception will mean that requestPort will remain 0
            }
        }

        // no port was found in requestUrl, so determine default ports
        if (requestPort == 0)
        {
            try
            {
                requestPort =
                        requestProtocol == ConnectionProtocolEnum.HTTPS ? ((SDMRequestManager) mRequestManager)
                                .getPreferences().getIntPreference("SDM_CONNECTIVITY_HTTPS_PORT")
                                : ((SDMRequestManager) mRequestManager).getPreferences()
                                        .getIntPreference("SDM_CONNECTIVITY_HTTP_PORT");
            }
            catch (SDMPreferencesException spe)
            {

                int port = requestProtocol == ConnectionProtocolEnum.HTTPS ? 1443 : 1080;
                logger.wtf(TAG, port + " should always be an Integer value", spe);
                requestPort = port;

            }
        }

        // Only HTTPS gets the custom socket factory and preset credentials. Plain HTTP uses the
        // client's default scheme registry and sends no credentials.
        if (requestProtocol == ConnectionProtocolEnum.HTTPS)
        {
            mLogger.d(TAG, "HTTPS protocol.");
            try
            {
                TrustSAPSSLSocketFactory sslSocketFactory = new TrustSAPSSLSocketFactory(null, null, mRequestManager);

                // requestPort becomes the scheme's default port, used when the target has no
                // explicit port.
                Scheme scheme = new Scheme(requestProtocol.toString(), sslSocketFactory, requestPort);

                client.getConnectionManager().getSchemeRegistry().register(scheme);
            }
            catch (Exception e)
            {
                logger.e("ConnectionFactory", "TrustSAPSSLSocketFactory error", e);

                return null;

            }

            String requestHost = getRequestHost(requestUrl);
            if (requestHost != null)
            {
                // Credentials are scoped to exactly this host and port. The interceptor finds them
                // only when the target host and port match.
                client.getCredentialsProvider().setCredentials(new AuthScope(requestHost, requestPort),
                        new UsernamePasswordCredentials(parameters.getUserName(), parameters.getUserPassword()));
            }
            else
            {
                logger.e(TAG, "Could not determine host of request URL, credentials not set");
            }
        }

        // Preemptive Basic authentication: credentials are attached before the first request
        // instead of waiting for a 401 challenge.
        HttpRequestInterceptor httpRequestInterceptor = new HttpRequestInterceptor()
        {
            public void process(HttpRequest request, HttpContext context) throws HttpException, IOException
            {
                AuthState authState = (AuthState) context.getAttribute("http.auth.target-scope");
                CredentialsProvider credsProvider = (CredentialsProvider) context
                        .getAttribute("http.auth.credentials-provider");
                HttpHost targetHost = (HttpHost) context.getAttribute("http.target_host");

                // If no auth scheme has been initialized yet
                if (authState.getAuthScheme() == null)
                {
                    AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
                    // Obtain credentials matching the target host
                    Credentials creds = credsProvider.getCredentials(authScope);
                    // If found, generate BasicScheme preemptively
                    if (creds != null)
                    {
                        // When no credentials match, which is always the case for plain HTTP, the
                        // request goes out without authentication.
                        authState.setAuthScheme(new BasicScheme());
                        authState.setCredentials(creds);
                    }
                }
            }
        };
        // Index 0 places this interceptor first, ahead of the client's own request interceptors.
        client.addRequestInterceptor(httpRequestInterceptor, 0);

        // performance messuring
        if (mLogger.getLogLevel() <= 1)
        {
            long perfValue = System.currentTimeMillis() - perfStart;
            mLogger.p(TAG, "ConnectionFactory.getHttpClient() was done in " + perfValue + "ms");
        }

        return client;
    }

    /**
     * Returns null for a URL that URI cannot parse, and also when URI.getHost finds no host.
     */
    private static String getRequestHost(String requestUrl)
    {
        try
        {
            return new URI(requestUrl).getHost();
        }
        catch (URISyntaxException e)
        {
            return null;
        }
    }

    /**
     * Performs the HTTP request.
     * <p>
     * If {@link #requestMethod} is not set to a known method, an {@link HttpException} is thrown.
     * </p>
     * 
     * @param url
     *            The URL to be connected to.
     * @param data
     *            Optional data to be sent to the server. Only used in POST and PUT requests.
     * 
     * @return The response by the HTTP server as {@link HttpResponse} object.
     * @throws Exception
     */
    public HttpResponse makeRequest(String url, byte[] data) throws Exception
    {
        // the url must not be null!
        if (url == null)
        {
            // A null URL yields a null response rather than an exception, so callers must check
            // the result.
            return null;
        }
        long perfStart = 0;
        // performance messuring
        if (mLogger.getLogLevel() <= 1)
        {
            perfStart = System.currentTimeMillis();
        }

        HttpUriRequest request = null;

        // requestMethod starts at -1, so calling this without setRequestMethod throws
        // HttpException.
        switch (requestMethod)
        {
            case 1:
                request = new HttpGet(url);
                break;
            case 2:
            {
                HttpPost postRequest = new HttpPost(url);
                // data is used only for POST and PUT. GET and DELETE ignore it.
                ByteArrayEntity entity = new ByteArrayEntity(data != null ? data : new byte[0]);
                postRequest.setEntity(entity);
                request = postRequest;
                break;
            }
            case 3:
            {
                HttpPut putRequest = new HttpPut(url);
                ByteArrayEntity entity = new ByteArrayEntity(data != null ? data : new byte[0]);
                putRequest.setEntity(entity);
                request = putRequest;

                break;
            }
            case 4:
                request = new HttpDelete(url);
                break;
            default:
                mLogger.e("ConnectionFactory", "Unknown method: " + requestMethod);
                throw new HttpException("Unknown method: " + requestMethod);
        }

        synchronized (request)
        {
            boolean foundXRequestWith = false;

            // iterate over our headers and add them to the request
            Iterator<Map.Entry<String, String>> it = request_headers.entrySet().iterator();

            while (it.hasNext())
            {
                Map.Entry<String, String> entry = it.next();

                // The name match is exact and case-sensitive. A caller header spelled in a
                // different case still gets a second X-Request-With added below.
                foundXRequestWith |= entry.getKey().equals("X-Request-With");

                request.addHeader(entry.getKey(), entry.getValue());
            }

            // POST and PUT always carry X-Request-With. A value set by the caller takes precedence
            // over the default "X".
            if ((requestMethod == 2 || requestMethod == 3)
                    && !foundXRequestWith)
            {
                mLogger.d(TAG, "Automatically adding HTTP header 'X-Request-With:X'");
                request.addHeader("X-Request-With", "X");
            }

            // A new client is built for every request, so connections are not reused between
            // calls.
            HttpClient client = getHttpClient(url);
            if (client == null)
            {
                throw new IOException("Could not create HTTP client for " + url);
            }

            if (mProxyHost != null && !mProxyHost.equals("") && mProxyPort != 0)
            {
                mLogger.d(TAG, "Setting proxy to '" + mProxyHost + ":" + mProxyPort + "'");
                HttpHost proxy = new HttpHost(mProxyHost, mProxyPort);
                client.getParams().setParameter("http.route.default-proxy", proxy);
            }

            // Wall-clock milliseconds taken around execute. They are attached to the response as
            // extra headers.
            long firstByteSent = System.currentTimeMillis();
            HttpResponse response = client.execute(request);
            long lastByteReceived = System.currentTimeMillis();
            response.addHeader("BTXW_firstByteSent", (new Long(firstByteSent)).toString());
            response.addHeader("BTXW_lastByteReceived", (new Long(lastByteReceived)).toString());

            // performance messuring
            if (mLogger.getLogLevel() <= 1)
            {
                long perfValue = System.currentTimeMillis() - perfStart;
                mLogger.p(TAG, "ConnectionFactory.makeRequest() was done in " + perfValue + "ms");
            }

            return response;
        }
    }

    /**
     * Sets the HTTP method to be used for this request.
     * 
     * @param method
     *            The HTTP method to be used for this request: 1 (GET), 2 (POST), 3 (PUT) or 4 (DELETE).
     */
    public void setRequestMethod(int method)
    {
        // The value is not validated. An unknown method fails only later, in makeRequest.
        requestMethod = method;
    }

    @Override
    public void onPreferenceChanged(String preferenceName, Object preferenceValue)
    {
        // A null name or value is ignored, so this path cannot clear a preference to null.
        if (preferenceName == null || preferenceValue == null)
        {
            return;
        }
        mLogger.d(TAG, "Got preference change notification: '" + preferenceName + "' to value '" + preferenceValue + "'");

        if (preferenceName == "SDM_CONNECTIVITY_PROXY_HOST")
        {
            // we expect the preference value to be a string
            mProxyHost = (String) preferenceValue;
        }
        else if (preferenceName == "SDM_CONNECTIVITY_PROXY_PORT")
        {
            // we expect the preference value to be an integer
            mProxyPort = (Integer) preferenceValue;
        }
    }
}
