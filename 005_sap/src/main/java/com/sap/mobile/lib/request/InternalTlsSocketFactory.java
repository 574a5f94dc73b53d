package com.sap.mobile.lib.request;

import android.annotation.TargetApi;
import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.params.HttpParams;

/**
 * TLS socket factory creates TLS secured connection for a connection that can either be direct
 * or through proxy. This class uses reflection to make SSL objects function on older versions.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
final class InternalTlsSocketFactory implements LayeredSocketFactory {

    /**
     * The simple class name is used both as the log tag and in the unsupported-API message.
     */
    private static final String className                    = InternalTlsSocketFactory.class.getSimpleName();
    private static final String TAG                          = className;
    private static final int    minApi                       = Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    private static final int    buildApi                     = android.os.Build.VERSION.SDK_INT;
    /**
     * This is set once the reflective lookup or call of setHostname fails. Later calls below API
     * 17 then skip the lookup, and with strict SNI they fail at once.
     */
    private boolean             sslSocketSetHostnameDisabled = false;
    private Method              sslSocketSetHostnameMethod   = null;
    /**
     * If strict SNI is enabled, failing to set the hostname on the socket for SNI raises an
     * SSLException.
     */
    private final boolean       strictSNI;
    private final boolean       forceTLS;
    private final int           handshakeTimeoutMillis;
    private final SSLSocketFactory factoryWithReflection;
    private final SSLCertificateSocketFactory factory;
    /**
     * This is set after the first failure to look up or invoke setHandshakeTimeout through
     * reflection.
     */
    private boolean             sslSocketSetHandshakeTimeoutDisabled = false;
    private Method              sslSocketSetHandshakeTimeoutMethod = null;
    /**
     * This is built from the first socket passed to sslSocketForceTls and reused for every later
     * socket.
     */
    private String[]            enabledTLSProtocols = null;

    /**
     * Defaults are a handshake timeout of 0, strict SNI on, and TLS-only protocols on.
     */
    public InternalTlsSocketFactory(IRequestManager reqmgr) throws AndroidRuntimeException,
            GeneralSecurityException {
        this(reqmgr, 0, true, true);
    }

    public InternalTlsSocketFactory(IRequestManager reqmgr, int handshakeTimeoutMillis, boolean strictSNI,
            boolean forceTLS) throws AndroidRuntimeException, GeneralSecurityException {
        // Construction fails below API level 14 (ICE_CREAM_SANDWICH).
        if (buildApi < minApi) {
            throw new AndroidRuntimeException(className + "is not supported with API Level " + buildApi);
        }

        this.handshakeTimeoutMillis = handshakeTimeoutMillis;
        this.strictSNI = strictSNI;
        this.forceTLS = forceTLS;

        SSLSocketFactory factoryWithReflectionNew = null;
        // The cast relies on getDefault returning an SSLCertificateSocketFactory. The null
        // argument passes no session cache.
        factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(handshakeTimeoutMillis, null);
        final TrustManager[] tm = reqmgr.getConnectivityParameters().getTrustManagers();
        // One object serves as both the trust manager and the key manager of the factory.
        final HttpsTrustManager httpsTrustManagerSmp = new HttpsTrustManager(tm);
        factory.setTrustManagers(new X509TrustManager[]{httpsTrustManagerSmp});
        factory.setKeyManagers(new X509KeyManager[]{httpsTrustManagerSmp});
        // Any failure here is only logged, and the factory keeps the managers set above.
        // factoryWithReflection holds whatever delegate was obtained, or the factory itself if
        // getDelegate itself failed.
        try {
            // Install the key manager on the delegate factory's SSL parameters as well
            final Method getDelegateMethod = factory.getClass().getDeclaredMethod("getDelegate");
            getDelegateMethod.setAccessible(true);
            factoryWithReflectionNew = (SSLSocketFactory) getDelegateMethod.invoke(factory);
            final Field sslParamField = factoryWithReflectionNew.getClass()
                                                                .getDeclaredField("sslParameters");
            sslParamField.setAccessible(true);
            final Object sslParamFieldValue = sslParamField.get(factoryWithReflectionNew);
            Field keyManagerField = null;
            // The key manager field is looked up under the name keyManager first, then under
            // x509KeyManager.
            try {
                keyManagerField = sslParamFieldValue.getClass()
                                                    .getDeclaredField("keyManager");
            } catch (final NoSuchFieldException ex) {
                keyManagerField = sslParamFieldValue.getClass()
                                                    .getDeclaredField("x509KeyManager");
            }
            keyManagerField.setAccessible(true);
            keyManagerField.set(sslParamFieldValue, httpsTrustManagerSmp);

        } catch (final Exception ex) {
            Log.w(TAG, ex);
        } finally {
            // This is assigned in finally so the final field gets a value on every path out of the
            // try, including failures.
            factoryWithReflection = (factoryWithReflectionNew != null) ? factoryWithReflectionNew : factory;
        }
    }

    /**
     * A direct connection: the unconnected socket from {@link #createSocket()} is left unused, and
     * a TLS socket connected straight to the host is returned.
     */
    @Override
    public Socket connectSocket(Socket conn, String host, int port, InetAddress localAddress, int localPort,
            HttpParams params) throws IOException {
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket() {
        return new Socket();
    }

    /**
     * Checks if layered sockets already exist on the socket.
     */
    @Override
    public boolean isSecure(Socket socket) {

        // Only a connected SSLSocket counts as secure. Null and plain sockets give false.
        if (socket != null && socket instanceof SSLSocket) {
            return socket.isConnected();
        }
        return false;

    }

    /**
     * Creates a TLS socket, either through an already connected tunnel socket (proxy) or
     * directly to the host.
     */
    @Override
    public Socket createSocket(Socket tunnelSocket, String host, int port, boolean autoClose) throws SSLException {

        SSLSocket sslSocket;
        // A null or unconnected tunnel socket means no proxy, so the socket connects straight to
        // the host.
        if ((tunnelSocket == null) || (!tunnelSocket.isConnected())) {
            sslSocket = createDirectSocket(host, port);
        } else {
            sslSocket = createSocketThroughTunnel(tunnelSocket, host, port, autoClose);
        }

        boolean connected = false;
        try {
            // Protocols, the SNI hostname and the timeout are applied before startHandshake, because
            // the handshake uses them.
            if (forceTLS) {
                sslSocketForceTls(sslSocket);
            }

            sslSocketSetHostname(sslSocket, host);
            sslSocketSetHandshakeTimeout(sslSocket, handshakeTimeoutMillis);

            // An SSLException passes through unchanged. Any other IOException is wrapped, so callers
            // only ever see SSLException.
            try {
                sslSocket.startHandshake();
            } catch (final SSLException ex) {
                throw ex;
            } catch (final IOException ex) {
                throw new SSLException("Unable to start handshake ", ex);
            }

            // Same rules as HttpsTrustManager, on this socket's own host
            new BrowserCompatHostnameVerifier().verify(host, (X509Certificate) sslSocket.getSession().getPeerCertificates()[0]);
            connected = true;
        } finally {
            if (!connected) {
                try {
                    sslSocket.close();
                } catch (final IOException closeEx) {
                    Log.w(TAG, closeEx);
                }
            }
        }

        return sslSocket;
    }

    /**
     * Creates a socket to the specified host and port.
     * This connection is established via a proxy.
     */
    private SSLSocket createSocketThroughTunnel(Socket tunnelSocket, String host, int port, boolean autoClose) throws SSLException {

        SSLSocket sslSocket = null;
        try {
            sslSocket = (SSLSocket) factoryWithReflection.createSocket(
                    tunnelSocket, host, port, autoClose);

        } catch (final Exception ex) {
            throw new SSLException("Unable to create tunneled TLS socket to " + host + ":" + port, ex);
        }

        return sslSocket;
    }

    /**
     * Creates a direct socket to the specified host and port.
     * If a connection to the target has to be established via a proxy, use {@link #createSocketThroughTunnel(Socket, String, int, boolean)}
     */
    private SSLSocket createDirectSocket(String host, int port) throws SSLException {

        SSLSocket sslSocket = null;
        try {
            // The host name is resolved first, and the factory then connects to the resolved
            // address.
            sslSocket = (SSLSocket) factory.createSocket(
                    InetAddress.getByName(host), port);
        } catch (final SSLException ex) {
            //SSLExceptions such as handshake timeout
            throw ex;
        } catch (final Exception ex) {
            throw new SSLException("Unable to create direct TLS socket to " + host + ":" + port, ex);

        }

        return sslSocket;
    }


    /**
     * Every failure marks the method disabled and throws SSLException, so the socket is not
     * handshaked without the timeout.
     */
    private void sslSocketSetHandshakeTimeout(SSLSocket sslSocket, int timeoutInMillis) throws SSLException {

        try {

            if (!sslSocketSetHandshakeTimeoutDisabled &&
                    sslSocketSetHandshakeTimeoutMethod == null) {
                sslSocketSetHandshakeTimeoutMethod = sslSocket.getClass()
                                                         .getMethod(
                                                                 "setHandshakeTimeout",
                                                                 int.class);
            }
            sslSocketSetHandshakeTimeoutMethod.invoke(sslSocket, timeoutInMillis);

        } catch (final Exception e) {
            Log.w(TAG, "sslSocketSetHandshakeTimeoutMethod is disabled"
                    , e);
            sslSocketSetHandshakeTimeoutDisabled = true;
            throw new SSLException("Unable to set handshake timeout on socket", e);
        }

    }

    private void sslSocketSetHostname(SSLSocket sslSocket, String host) throws SSLException {
        // The Server Name Indication (SNI) Extension is set during the SSL
        // handshake.
        // For API Level 17 and above, android.net.SSLCertificateSocketFactory
        // sets the hostname for SNI.
        // For lower Api Levels reflection is used to achieve this.

        Log.i(TAG, "Hostname: " + host);
        if (Build.VERSION.SDK_INT >= 17) {
            Log.i(TAG, "Setting hostname on sslSocket for SNI");
            factory.setHostname(sslSocket, host);
        } else {
            try {
                // After an earlier failure, strict SNI fails at once without retrying the lookup.
                if (sslSocketSetHostnameDisabled && strictSNI) {
                    throw new SSLException(
                            "Unable to set hostname on socket");
                }

                if (!sslSocketSetHostnameDisabled &&
                        sslSocketSetHostnameMethod == null) {
                    sslSocketSetHostnameMethod = sslSocket.getClass()
                                                     .getMethod(
                                                             "setHostname",
                                                             String.class);
                }
                // With strict SNI off and the lookup disabled, the method stays null and the
                // hostname is not set.
                if (sslSocketSetHostnameMethod != null) {
                    Log.i(TAG,
                            "Trying to set hostname for SNI through reflection.");
                    sslSocketSetHostnameMethod.invoke(sslSocket, host);
                }
            } catch (final Exception e) {
                Log.w(TAG, "sslSocketSetHostnameMethod disabled"
                        , e);
                sslSocketSetHostnameDisabled = true;
                if (strictSNI) {
                    throw new SSLException(
                            "Unable to set hostname on socket", e);
                }

            }
        }
    }

    /**
     * Only protocols whose name starts with TLS, in any case, are kept. For example, SSLv3, TLSv1
     * and TLSv1.2 give TLSv1 and TLSv1.2.
     */
    private void sslSocketForceTls(SSLSocket sslSocket) {
        if (enabledTLSProtocols == null) {
            String[] supportedProtocols = sslSocket.getSupportedProtocols();
            List<String> enabledProtocols = new ArrayList<String>();
            for (int i = 0; i < supportedProtocols.length; i++) {
                String protocol = supportedProtocols[i].toUpperCase();
                if (protocol.startsWith("TLS")) {
                    // The original spelling is added, not the upper-cased copy, since
                    // setEnabledProtocols takes the names as the socket reports them.
                    enabledProtocols.add(supportedProtocols[i]);
                } else {
                    Log.i(TAG, protocol + " was disabled for secure sockets.");
                }
            }

            enabledTLSProtocols = enabledProtocols.toArray(new String[enabledProtocols.size()]);
            Log.i(TAG, "Enforced protocol set: " + Arrays.toString(enabledTLSProtocols));
        }

        sslSocket.setEnabledProtocols(enabledTLSProtocols);

    }
}
