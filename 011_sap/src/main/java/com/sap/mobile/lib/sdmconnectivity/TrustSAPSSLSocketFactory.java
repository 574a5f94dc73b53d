package com.sap.mobile.lib.sdmconnectivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

/**
 * Socket factory of the HTTPS scheme. Sockets come from a TLS context over an
 * {@link HttpsTrustManager}, which trusts the given trust managers, else those of the connectivity
 * parameters, else the device's; the host of each connection is handed to it for its host name check.
 */
final class TrustSAPSSLSocketFactory extends SSLSocketFactory {

    private final SSLContext sslContext = SSLContext.getInstance("TLS");

    TrustSAPSSLSocketFactory(KeyStore truststore, TrustManager[] tm, ISDMRequestManager requestManager)
            throws GeneralSecurityException {
        super(truststore);
        HttpsTrustManager trustManager = new HttpsTrustManager(tm != null ? tm
                : requestManager.getConnectivityParameters().getTrustManagers());
        // The same HttpsTrustManager serves as key manager and trust manager.
        sslContext.init(new X509KeyManager[] { trustManager }, new X509TrustManager[] { trustManager },
                new SecureRandom());
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        HttpsTrustManager.connectionHost.set(host);
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort,
            HttpParams params) throws IOException {
        HttpsTrustManager.connectionHost.set(host);
        return super.connectSocket(socket, host, port, localAddress, localPort, params);
    }
}
