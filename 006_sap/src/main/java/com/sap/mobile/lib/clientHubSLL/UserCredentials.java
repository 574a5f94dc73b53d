package com.sap.mobile.lib.clientHubSLL;

import java.security.KeyStore;

/**
 * The credentials that {@link ClientHub} shares with the Client Hub application: filled from its
 * reply by getCredentials, sent to it by setCredentials. Every value may be null.
 */
public class UserCredentials {

	private String username;
	private String password;
	private String certificate;
	private String SSOToken;
	private String credentialType;
	private KeyStore certificateKeystore;
	private String certificateKeystorePassword;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getSSOToken() {
		return SSOToken;
	}

	public void setSSOToken(String SSOToken) {
		this.SSOToken = SSOToken;
	}

	public String getCredentialType() {
		return credentialType;
	}

	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	/**
	 * Sent as PKCS12, stored with {@link #getCertificateKeystorePassword()}.
	 */
	public KeyStore getCertificateKeystore() {
		return certificateKeystore;
	}

	public void setCertificateKeystore(KeyStore certificateKeystore) {
		this.certificateKeystore = certificateKeystore;
	}

	public String getCertificateKeystorePassword() {
		return certificateKeystorePassword;
	}

	public void setCertificateKeystorePassword(String certificateKeystorePassword) {
		this.certificateKeystorePassword = certificateKeystorePassword;
	}
}
