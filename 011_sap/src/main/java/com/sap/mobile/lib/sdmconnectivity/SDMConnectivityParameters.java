package com.sap.mobile.lib.sdmconnectivity;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Single instance holding all connectivity parameters.
 * 
 */
public class SDMConnectivityParameters
        implements ISDMConnectivitiyParameters
{

    /**
     * Holds the user name.
     */
    private String                   userName;

    /**
     * Holds the user password.
     */
    private String                   userPassword;

    /**
     * Holds the base URL.
     */
    private String                   baseUrl;

    /**
     * Holds the language.
     */
    private String                   language       = "en";

    /**
     * Stays null until setServerCertificate succeeds.
     */
    private TrustManager[]           trustManagers  = null;

    /**
     * Static and shared by all instances, and read by SDMBaseRequest.getHeaders. Setting it to
     * null makes that method throw NullPointerException.
     */
    public static Boolean            isXcsrfEnabled = false;

    public SDMConnectivityParameters()
    {
    }

    public void setUserName(String aUserName)
    {
        userName = aUserName;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserPassword(String aPassword)
    {
        userPassword = aPassword;
    }

    public String getUserPassword()
    {
        return userPassword;
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    /**
     * Returns the language.
     * 
     * @return The language configured for sending requests to backend.
     */
    public String getLanguage()
    {
        return language;
    }

    /**
     * Sets the language.
     * 
     * @param language
     *            The language.
     */
    public void setLanguage(String language)
    {
        this.language = language;
    }

    /**
     * Set the server certificate used from server to open SSL connection
     * 
     * @param certificate
     *            The server certificate to trust.
     */
    public void setServerCertificate(Certificate certificate)
            throws KeyStoreException
    {
        // A null certificate leaves any earlier trust managers in place.
        if (certificate != null)
        {
            KeyStore trusted;
            try
            {
                char[] password = (new String("KEYSTORE_PASSWORD")).toCharArray();
                // Builds a new, empty BKS keystore that holds only this certificate. Each call
                // replaces the previously trusted certificate rather than adding to it. A
                // KeyStoreException from the builder or setCertificateEntry goes to the caller.
                trusted = KeyStore.Builder.newInstance("BKS", null,
                        new KeyStore.PasswordProtection(password)).getKeyStore();

                trusted.setCertificateEntry("serverc", certificate);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                tmf.init(trusted);

                trustManagers = tmf.getTrustManagers();

            }
            catch (NoSuchAlgorithmException e)
            {
            }
        }
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public final TrustManager[] getTrustManagers()
    {
        return trustManagers;
    }

    public void enableXsrf(Boolean isXsrfEnabled)
    {
        isXcsrfEnabled = isXsrfEnabled;
    }

}
