/*
 * Builds an Apache HttpClient TLS socket factory whose SSL context uses one HttpsTrustManager as
 * both key manager and trust manager, wrapping the given trust managers or, through the
 * three-argument constructor, the request manager's. The context is initialised in the
 * constructor, and both createSocket overrides take their sockets from it rather than from the
 * superclass.
 */
package com.sap.mobile.lib.request;

import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TrustSAPSSLSocketFactory extends SSLSocketFactory {

	/**
	 * getInstance can throw NoSuchAlgorithmException during construction, which is one reason both
	 * constructors declare it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	/**
	 * Static, so each construction replaces the instance shared by all factories.
	 */
	private static HttpsTrustManager s_oInstance = null;	
    private ILogger mLogger = new Logger();
	private ClientLogger clientLogger = Supportability.getInstance().getClientLogger(RequestSupportabilitySettings.getInstance().getApplicationContext(), "com.sap.smp.request");


	/**
	 * Without trust managers, those of the request manager's connectivity parameters are used.
	 */
	public TrustSAPSSLSocketFactory(KeyStore truststore, TrustManager[] tm, IRequestManager requestManager) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		this(truststore, tm != null ? tm : requestManager.getConnectivityParameters().getTrustManagers());
	}

	public TrustSAPSSLSocketFactory(KeyStore truststore, TrustManager[] tm) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        try {
            // Any GeneralSecurityException is rethrown as KeyManagementException, keeping the
            // constructor within its declared exceptions.
            s_oInstance = new HttpsTrustManager(tm);
        } catch (GeneralSecurityException e) {
            throw new KeyManagementException("Unable to create HttpsTrustManager", e);
        }

        sslContext.init(new X509KeyManager[]{s_oInstance}, new X509TrustManager[]{s_oInstance}, new SecureRandom());
		if(!RequestSupportabilitySettings.getInstance().isUsingSupportability()){
			mLogger.i("Connectivity", "SSL Contect initialized with HttpsTrustManager");
		}else{
			clientLogger.logInfo("SSL Contect initialized with HttpsTrustManager");	
		}
	}

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        // Layers TLS over an already connected socket to host and port; autoClose decides whether
        // closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, which the caller connects later.
        return sslContext.getSocketFactory().createSocket();
    }
}
