package com.sap.mobile.lib.sdmconnectivity;

import com.sap.mobile.lib.supportability.ISDMLogger;
import com.sap.mobile.lib.supportability.SDMLogger;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

/**
 * HTTP Trust Manager implementation to check the Authenticity of the Server,
 * by matching the Host Name and by verification with the already trusted
 * certificates on the device, falling back to the application's listener.
 */

public class HttpsTrustManager implements X509TrustManager, X509KeyManager {

	private X509TrustManager m_oDefaultTrustManager;
	private X509KeyManager m_oDefaultKeyManager;

	protected static TrustManagerListener s_oAppListener = null;
	protected static ClientCertListener c_oAppListener = null;
	protected static HttpsClientCertInfo s_oLastClientCertInfo = null;
	// Per thread, as each connection's handshake runs on the thread that opens it.
	protected static final ThreadLocal<String> connectionHost = ThreadLocal.withInitial(() -> "sample");
	
	private final ISDMLogger mLogger = new SDMLogger();
	protected static final String TAG = "SDMConnectivity";

	/**
	 * HTTPS trust manager constructor.
	 * 
	 * @param trustManagers
	 *            An array of additional {@link TrustManager}s
	 * @throws GeneralSecurityException
	 */
	public HttpsTrustManager(TrustManager[] trustManagers) throws GeneralSecurityException {
		TrustManagerFactory oTMF = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		oTMF.init((KeyStore) null);

		m_oDefaultTrustManager = null;
		if (trustManagers != null) {
			m_oDefaultTrustManager = (X509TrustManager) trustManagers[0];
		} else {
			for (TrustManager oTM : oTMF.getTrustManagers()) {
				if (oTM instanceof X509TrustManager) {
					m_oDefaultTrustManager = (X509TrustManager) oTM;
					mLogger.i(TAG, "Loaded default device trust store");
				}
			}
			if (null == m_oDefaultTrustManager) { throw new GeneralSecurityException(
					"No default trust manager found"); }
		}

		KeyManagerFactory oKMF = KeyManagerFactory
				.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		m_oDefaultKeyManager = null;
		oKMF.init(null, null);
		for (KeyManager oKM : oKMF.getKeyManagers()) {
			if (oKM instanceof X509KeyManager) {
				m_oDefaultKeyManager = (X509KeyManager) oKM;
			}
		}
		if (null == m_oDefaultKeyManager) { throw new GeneralSecurityException(
				"No default key manager found"); }

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate
	 * [], java.lang.String)
	 */
	public void checkClientTrusted(X509Certificate[] aoChain, String sAuthType)
			throws CertificateException {
		try {
			m_oDefaultTrustManager.checkClientTrusted(aoChain, sAuthType);
		} catch (CertificateException x) {
			throw new CertificateException(
					"Connection could not be extablished: Client certificate was not trusted\n"
							+ x.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate
	 * [], java.lang.String)
	 */
	public void checkServerTrusted(X509Certificate[] chain, String sAuthType)
			throws CertificateException {
		// First we need to check whether the hostname is the same or not. If
		// different we should reject the request
		BrowserCompatHostnameVerifier bchv = new BrowserCompatHostnameVerifier();
		try {
			bchv.verify(connectionHost.get(), chain[0]);
		} catch (SSLException e) {
			String msg = "Connection could not be extablished: Server certificate contained a different Hostname\n";
			mLogger.e(TAG, msg);
			throw new CertificateException(msg, e);
		}

		// Validate the whole chain; if the device can't, ask the application
		try {
			m_oDefaultTrustManager.checkServerTrusted(chain, sAuthType);
		} catch (CertificateException x) {
			mLogger.i(TAG,"Device doesnt contain the necessary CA certificate, call back to app made for the user to accept");
			if ((s_oAppListener == null || !s_oAppListener.checkServerTrusted(chain))) 
			{
				mLogger.e(TAG, "Server certificate not accepted by the user on call back");
				throw new CertificateException(
						"Connection could not be extablished: Server certificate was not trusted\n"
								+ x.getMessage());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	public X509Certificate[] getAcceptedIssuers() {
		X509Certificate[] aoRet = m_oDefaultTrustManager.getAcceptedIssuers();
		return aoRet;
	}

	/**
	 * Setter method to set the {@link TrustManagerListener}.
	 * 
	 * @param oListener
	 *            The listener object.
	 */
	public static synchronized void setTrustManagerListener(
			TrustManagerListener oListener) {
		s_oAppListener = oListener;
	}

	/**
	 * Setter method to set the {@link ClientCertListener}.
	 * 
	 * @param clientListener
	 *            The listener object.
	 */
	public static synchronized void setClientCertificateListener(
			ClientCertListener clientListener) {
		c_oAppListener = clientListener;
	}

	/**
	 * A <code>Dummy</code> implementation of {@link HostnameVerifier}
	 * interface.
	 */
	private static class HttpsHostnameVerifier implements HostnameVerifier {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * javax.net.ssl.HostnameVerifier#verify(java.lang.String,
		 * javax.net.ssl.SSLSession)
		 */
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}

	}

	//
	// Client Certificate Support (must be enabled by application by calling
	// HttpsTrustManager.setClientCertificateListener(ClientCertListener))
	//
	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.net.ssl.X509KeyManager#chooseClientAlias(java.lang.String[],
	 *      java.security.Principal[], java.net.Socket)
	 */
	public String chooseClientAlias(String[] keyType, Principal[] issuers,
			Socket socket) {
		mLogger.i(TAG, "Call back from transport layer for client certificate");

		if (null == issuers) { return "Unknown"; }

		String sAlias = "";
		for (int i = 0; i < issuers.length; i++) {
			if (issuers[i] instanceof X500Principal) {
				X500Principal oPrince = (X500Principal) issuers[i];
				String sName = oPrince.getName();
				sAlias += sName + "|";
			}
		}

		return sAlias;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.net.ssl.X509KeyManager#chooseServerAlias(java.lang.String,
	 *      java.security.Principal[], java.net.Socket)
	 */
	public String chooseServerAlias(String keyType, Principal[] issuers,
			Socket socket) {
		return m_oDefaultKeyManager.chooseServerAlias(keyType, issuers, socket);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.net.ssl.X509KeyManager#getCertificateChain(java.lang.String)
	 */
	public X509Certificate[] getCertificateChain(String alias) {
		mLogger.i(TAG,
				"Call back to return client certificate to the transport layer");

		try {
			X509Certificate oClientCert = getClientX509Certificate(alias);

			if (null == oClientCert) { return null; }

			mLogger.i(TAG, "Received a client certificate from the application");
			return new X509Certificate[] { oClientCert };
		} catch (Exception x) {
			mLogger.e(TAG, "ClientCertificates: Exception thrown retrieving client certificate:" + x);
		}

		return null;
	}

	/**
	 * @param alias the client certificate alias
	 * @return the last client certificate received from the application
	 */
	private X509Certificate getClientX509Certificate(String alias) {
		return s_oLastClientCertInfo.X509Certificate;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.net.ssl.X509KeyManager#getClientAliases(java.lang.String,
	 *      java.security.Principal[])
	 */
	public String[] getClientAliases(String keyType, Principal[] issuers) {
		return m_oDefaultKeyManager.getClientAliases(keyType, issuers);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.net.ssl.X509KeyManager#getPrivateKey(java.lang.String)
	 */
	public PrivateKey getPrivateKey(String alias) {
		mLogger.i(TAG,
				"Call back to return client certificate to the transport layer");
		try {
			return getClientPrivatekey(alias);
		} catch (Exception e) {
			try {
				throw new Exception("Client certificate error: No or invalid client certificate provided.");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see javax.net.ssl.X509KeyManager#getServerAliases(java.lang.String,
	 *      java.security.Principal[])
	 */
	public String[] getServerAliases(String keyType, Principal[] issuers) {
		return m_oDefaultKeyManager.getServerAliases(keyType, issuers);
	}

	/**
	 * @param sAlias the client certificate alias
	 * @return the private key of the client certificate, asking the
	 *         application for it if none was received yet
	 */
	private PrivateKey getClientPrivatekey(String sAlias) {
		if (null == s_oLastClientCertInfo) {
			callAppClientCertificateListener(sAlias);
		}
		return s_oLastClientCertInfo.PrivateKey;
	}

	/**
	 * @param alias the client certificate alias
	 */
	private void callAppClientCertificateListener(String alias) {

		s_oLastClientCertInfo = null;

		// Called from getClientPrivatekey() above.
		// Call into app, ask for client certificate
		if (null != c_oAppListener) {
			try {

				s_oLastClientCertInfo = c_oAppListener
						.getClientCertificate(alias);
			} catch (Exception x) {
				mLogger.e(TAG, "ClientCertificates: Exception thrown by the application callback:" + x);
				return;
			}

			if (null == s_oLastClientCertInfo) {
				mLogger.i(TAG,"ClientCertificates: Application callback return null.");
			}
		}
	}

	/**
	 * Instances of this class are used to pass RSA key and certificate from the
	 * application back to the HttpsTrustManager.
	 */
	public static class HttpsClientCertInfo {
		protected X509Certificate X509Certificate;
		protected PrivateKey PrivateKey;

		/**
		 * Constructor
		 * 
		 * @param xcer
		 *            The client certificate
		 * @param pk
		 *            The private key
		 */
		public HttpsClientCertInfo(X509Certificate xcer, PrivateKey pk) {
			X509Certificate = xcer;
			PrivateKey = pk;
		}
	}

	/**
	 * The client certificate listener interface for applications wishing to
	 * support client certificate. The application that wants to support client
	 * certificates must implement this interface and pass it to the
	 * HttpsTrustManager.setClientCertificateListener() method.
	 */
	public interface ClientCertListener {
		/**
		 * Callback to application from TrustManager when a client certificate
		 * is required to authenticate with the server
		 * 
		 * @param alias
		 *            The alias of the requested client certificate.
		 * @return an instance of an
		 *         HttpsTrustManager.HttpsClientCertInfo object wrapping the
		 *         client certificate and its private key, or null.
		 */
		public HttpsClientCertInfo getClientCertificate(String alias);
	}

	/**
	 * The trust manager listener interface for applications wishing to support
	 * server certificates already not trusted by the device. The application
	 * that wants to support trust manager must implement this interface and
	 * pass it to the HttpsTrustManager.setTrustManagerListener() method.
	 */
	public interface TrustManagerListener {
		/**
		 * Callback to application from TrustManager when trusted server
		 * certificate cannot be verified
		 * 
		 * @param certs
		 *            The server certificate chain
		 * @return true if app agrees to trust the server during the SSL
		 *         handshake, false if user does not agree to trust the server
		 *         certificate.
		 */
		public boolean checkServerTrusted(X509Certificate[] certs);
	}

}
