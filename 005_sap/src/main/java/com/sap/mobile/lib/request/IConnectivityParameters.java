package com.sap.mobile.lib.request;

import java.io.Serializable;
import java.security.KeyStoreException;
import java.security.cert.Certificate;

import javax.net.ssl.TrustManager;

public interface IConnectivityParameters extends Serializable {

    void setUserName(String username);

    String getUserName();

    void setUserPassword(String password);

    String getUserPassword();

    void setBaseUrl(String url);

    String getBaseUrl();

    String getLanguage();

    void setLanguage(String systemLanguage);

    void setServerCertificate(Certificate[] server_ceritficate) throws KeyStoreException;

    void setServerCertificate(Certificate server_certiciate);

    TrustManager[] getTrustManagers();

    /*
     * param oIsEnable - Set this to false if you don't want XSRF handling. Note that it may be faster
     *                 to set this as false if you know in advance that no XSRF will occurs to avoid the second request.
     * */
    void enableXsrf(Boolean oIsEnable);

    boolean isAutoRedirectEnabled();

    /* Disables or enables the automatic redirect option on the HttpResponse */
    void setAutoRedirectEnabled(boolean isAutoRedirectEnabled);
}
