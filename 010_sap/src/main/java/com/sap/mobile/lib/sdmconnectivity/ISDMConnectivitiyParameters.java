package com.sap.mobile.lib.sdmconnectivity;

import java.security.KeyStoreException;
import java.security.cert.Certificate;

import javax.net.ssl.TrustManager;

/**
 * ISDMConnectivityParameters allows to access and set the required parameters which are used
 * to parameterize the connection handler and the way it communicates with OData services
 */
public interface ISDMConnectivitiyParameters {
	/**
	 * This method is used to set the user name value for authentication.
	 * @param aUserName
	 */
	public void setUserName(String aUserName);
	/**
	 * This method is used to get the user name value for authentication.
	 * @return userName
	 */
	public String getUserName();
	/**
	 * This method is used to set the user password value for authentication.
	 * @param aUserPass
	 */
	public void setUserPassword(String aUserPass);
	/**
	 * This method is used to get the user password value for authentication.
	 * @return userPass
	 */
	public String getUserPassword();
	/**
	 * This method is used to set the URL background service
	 * @param aUrl
	 */
	public void setBaseUrl(String aUrl);
	/**
	 * This method is used to get the URL background service
	 * @return baseUrl
	 */
	public String getBaseUrl();
	/**
	 * This method is used to get the language used in the background service
	 * @return language
	 */
	public String getLanguage();
	/**
	 * This method is used to set the language used in the background service
	 * @param aLanguage
	 */
	public void setLanguage(String aLanguage);
	/**
	 * This method is used to set the server certificate
	 * @param aCert
	 * @throws KeyStoreException
	 */
	public void setServerCertificate(Certificate aCert) throws KeyStoreException ;
        /**
	 * Returns the trustManagers array related to the configured server certificate
	 * @return the TrustManagers array
	 */
	public TrustManager[] getTrustManagers();
	/**
	 * Sets XSRF Token Header Field
	 */
	public void enableXsrf(Boolean xsrf);
}
