package com.sap.mobile.lib.request;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * The connectivity parameters of a request manager: credentials, base URL, language, trusted
 * server certificates, XSRF and redirect handling.
 */
public class ConnectivityParameters implements IConnectivityParameters {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String userPassword;
	private String baseUrl;
	private String language = "en";
	private boolean autoRedirectEnabled = true;

	/**
	 * Stays null until a server certificate is set. Not serialised: a request stored for later
	 * carries no trust managers.
	 */
	private transient TrustManager[] trustManagers = null;

	/**
	 * Static and shared by all instances, and read by BaseRequest.getHeaders and
	 * RequestManager.sendOnSuccess.
	 */
	public static Boolean isXcsrfEnabled = false;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserPassword(String password) {
		this.userPassword = password;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setBaseUrl(String url) {
		this.baseUrl = url;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Trusts exactly these certificates, replacing those set before. A null or empty array leaves
	 * the earlier trust managers in place.
	 */
	public void setServerCertificate(Certificate[] certificates) throws KeyStoreException {
		if (certificates == null || certificates.length == 0) {
			return;
		}
		try {
			KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			trusted.load(null, null);
			for (int i = 0; i < certificates.length; i++) {
				trusted.setCertificateEntry("serverc" + i, certificates[i]);
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trusted);
			trustManagers = tmf.getTrustManagers();
		} catch (NoSuchAlgorithmException | CertificateException | IOException e) {
			throw new KeyStoreException(e);
		}
	}

	/**
	 * Trusts this one certificate. A certificate the key store rejects raises
	 * IllegalArgumentException, as this form declares no KeyStoreException.
	 */
	public void setServerCertificate(Certificate certificate) {
		if (certificate == null) {
			return;
		}
		try {
			setServerCertificate(new Certificate[] { certificate });
		} catch (KeyStoreException e) {
			throw new IllegalArgumentException("Certificate not accepted", e);
		}
	}

	public TrustManager[] getTrustManagers() {
		return trustManagers;
	}

	public void enableXsrf(Boolean enable) {
		isXcsrfEnabled = enable;
	}

	public boolean isAutoRedirectEnabled() {
		return autoRedirectEnabled;
	}

	public void setAutoRedirectEnabled(boolean autoRedirectEnabled) {
		this.autoRedirectEnabled = autoRedirectEnabled;
	}
}
