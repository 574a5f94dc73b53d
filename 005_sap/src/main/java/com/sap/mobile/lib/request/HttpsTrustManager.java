/*
 * Acts as both the X.509 trust manager and the key manager for HTTPS connections. A server chain
 * must first match the host held for the current thread in connectionHost, and is then checked
 * against the wrapped trust manager. If that check fails and the chain ends in a self-signed
 * certificate, the chain is checked again against that certificate alone, and the registered
 * TrustManagerListener makes the final decision. Client certificates come from the registered
 * ClientCertListener: getPrivateKey asks it and stores the answer for the current thread, and
 * getCertificateChain reads that stored answer, so the key must be requested first on the same
 * thread. Logging goes to the ClientLogger when supportability is on, otherwise to the local
 * Logger.
 */
package com.sap.mobile.lib.request;

import com.sap.mobile.lib.supportability.ILogger;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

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

public class HttpsTrustManager implements X509TrustManager, javax.net.ssl.X509KeyManager {

    /**
     * Every server chain is checked against this first. It is element 0 of the constructor's
     * array, or otherwise the last X509TrustManager returned by the platform default factory.
     */
    private X509TrustManager m_oDefaultTrustManager;
    /**
     * Platform default key manager, initialised without a key store or password; only the alias
     * lookups delegate to it.
     */
    private X509KeyManager   m_oDefaultKeyManager;
    private final ILogger mLogger = new Logger();

    /**
     * Set only if supportability is on at construction, while the log calls re-read the flag each
     * time. The code therefore relies on the flag not changing from off to on afterwards, because
     * this logger would still be null.
     */
    private ClientLogger clientLogger = null;

    protected static final String TAG = "Connectivity";


    /**
     * Creates a trust manager that uses the first of the given trust managers, or the default device trust store
     * if none are given, together with the default key manager.
     */
    public HttpsTrustManager(TrustManager[] trustManagers) throws GeneralSecurityException {

        if(RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
            clientLogger = Supportability.getInstance().getClientLogger(RequestSupportabilitySettings.getInstance().getApplicationContext(), "com.sap.smp.request");
        }

        TrustManagerFactory oTMF = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust store. The factory
        // is initialised even when managers are passed in, although it is then not used.
        oTMF.init((KeyStore)null);
        m_oDefaultTrustManager = null;

        if (trustManagers != null) {
            // Only element 0 is used. A non-X509 element throws ClassCastException, and an empty
            // non-null array throws ArrayIndexOutOfBoundsException.
            m_oDefaultTrustManager = (X509TrustManager)trustManagers[0];

        } else {
            // The loop has no break, so with several X509 managers the last one wins, and the info
            // message is logged once per match.
            for (TrustManager oTM :  oTMF.getTrustManagers()) {
                if (oTM instanceof X509TrustManager) {
                    m_oDefaultTrustManager = (X509TrustManager)oTM;
                    if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                        mLogger.i(TAG, "Loaded default device trust store");
                    } else {
                        clientLogger.logInfo("Loaded default device trust store");
                    }
                }
            }
            if (null == m_oDefaultTrustManager) {
                throw new GeneralSecurityException("No default trust manager found");
            }
        }

        KeyManagerFactory oKMF = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        m_oDefaultKeyManager = null;
        // Initialised with no key store and no password. The resulting manager is kept only for
        // the alias lookups delegated below.
        oKMF.init(null, null);
        for (KeyManager oKM : oKMF.getKeyManagers()) {
            if (oKM instanceof X509KeyManager) {
                m_oDefaultKeyManager  = (X509KeyManager)oKM;
            }
        }
        if (null == m_oDefaultKeyManager) {
            throw new GeneralSecurityException("No default key manager found");
        }
    }

    /**
     * Client chains are judged only by the wrapped trust manager. A failure is rethrown with a
     * longer message and the original exception as its cause.
     */
    public void checkClientTrusted(X509Certificate[] aoChain, String sAuthType)
                    throws CertificateException {
        try {

            m_oDefaultTrustManager.checkClientTrusted(aoChain, sAuthType);
        } catch (CertificateException e) {
            throw new CertificateException("Connection could not be extablished: Client certificate was not trusted\n" + e.getMessage(), e);
        }
    }

    @SuppressWarnings("deprecation")
    private static class HttpsHostnameVerifier implements HostnameVerifier {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    // Per thread, as each connection's handshake runs on the thread that opens it.
    protected static final ThreadLocal<String> connectionHost = ThreadLocal.withInitial(() -> "sample");
    
    /**
     * Accepts a chain when its leaf matches the thread's host and either the wrapped trust manager
     * accepts it, or the chain validates against its own self-signed last certificate and the
     * listener returns true. After the hostname check, most rejections rethrow the wrapped
     * manager's original exception; only the re-validation against the self-signed root throws its
     * own.
     */
    public void checkServerTrusted(X509Certificate[] chain, String sAuthType) throws CertificateException {

        // Checks hostname on top of certificate
        final BrowserCompatHostnameVerifier bchv = new BrowserCompatHostnameVerifier();

        try {
            // chain[0] is the server's own certificate, and the host is read from this thread's
            // connectionHost, so the thread running the handshake must already hold the target
            // host. An empty chain throws ArrayIndexOutOfBoundsException here.
            bchv.verify(connectionHost.get(), chain[0]);
        } catch (SSLException e) {
            String msg = "Connection could not be extablished: Server certificate contained a different Hostname\n";
            if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                mLogger.e(TAG, msg);
            } else {
                clientLogger.logError(msg);
            }

            throw new CertificateException(msg, e);
        }

        // Index of the top of the chain, which the fallback treats as the candidate root. For
        // example, a chain of leaf, intermediate and root gives 2.
        int lastIndex = chain.length - 1;

        // Check with the default user trust store and throw exception if not chained and not trusted (default behavior)
        //
        try {

            m_oDefaultTrustManager.checkServerTrusted(chain, sAuthType);

        } catch (CertificateException certException) {

            if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                mLogger.e(TAG, "Default certificate chain validation failed");
            } else {
                clientLogger.logError("Default certificate chain validation failed");
            }

            X509Certificate lastCert = chain[lastIndex];

            X500Principal issuer = lastCert.getIssuerX500Principal();
            X500Principal subject = lastCert.getSubjectX500Principal();

            // A certificate counts as self-signed here when its issuer and subject names are
            // equal. Only the names are compared; the signature is verified later by the temporary
            // trust manager.
            if (!issuer.equals(subject)) {
                if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                    mLogger.i(TAG, "the last cert is not self-signed");
                } else {
                    clientLogger.logInfo("the last cert is not self-signed");
                }

                throw certException; // The last certificate is not self-signed. We can't proceed.
            }

            if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                mLogger.i(TAG, "the last cert is self-signed");
            } else {
                clientLogger.logInfo("the last cert is self-signed");
            }

            // We have a self-signed certificate as the top level in our chain. Try to use it as a root CA.
            //
            X509TrustManager x509TrustManager = null;

            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                KeyStore temporaryKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty in-memory store, which then holds only the single
                // entry added next.
                temporaryKeyStore.load(null);

                // This is the same certificate tested above, so the temporary trust manager trusts
                // exactly that one root.
                KeyStore.TrustedCertificateEntry trustedCA = new KeyStore.TrustedCertificateEntry(chain[lastIndex]);
                temporaryKeyStore.setEntry("temporary CA", trustedCA, null);

                trustManagerFactory.init(temporaryKeyStore);

                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                for (TrustManager trustManager : trustManagers) {
                    if (trustManager instanceof X509TrustManager) {
                        x509TrustManager = (X509TrustManager)trustManager;
                        break;
                    }
                }
            } catch (Exception e) {
                if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                    mLogger.i(TAG, "Couldn't create a temporary X509TrustManager", e);
                } else {
                    clientLogger.logInfo("Couldn't create a temporary X509TrustManager", e);
                }

                throw certException; // Couldn't create a temporary X509TrustManager
            }

            // Reached when the factory returned no X509TrustManager. This is handled the same way
            // as a build failure.
            if (x509TrustManager == null) {
                if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                    mLogger.i(TAG, "Couldn't create a temporary X509TrustManager");
                } else {
                    clientLogger.logInfo("Couldn't create a temporary X509TrustManager");
                }

                throw certException; // Couldn't create a temporary X509TrustManager
            }

            // Throws a CertificateException if the chain is not valid up to the self-signed root
            //
            x509TrustManager.checkServerTrusted(chain, sAuthType);

            // Reaching this line means the chain validated against its own root. Acceptance still
            // requires a registered listener; with none, the original failure is rethrown.
            if (s_oAppListener == null) {
                throw certException;
            }

            if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                mLogger.i(TAG, "Call back to TrustManagerListener from client");
            } else {
                clientLogger.logInfo("Call back to TrustManagerListener from client");            	
            }

            // The listener receives the full chain and its answer is final. False rethrows the
            // original exception; true returns normally and the handshake proceeds.
            if (!s_oAppListener.checkServerTrusted(chain)) {
                if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                    mLogger.e(TAG, "Server certificate is refused by the TrustManagerListener from client");
                } else {
                    clientLogger.logError("Server certificate is refused by the TrustManagerListener from client");
                }

                throw certException;
            } else {
                if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                    mLogger.i(TAG, "Server certificate is accepted by the TrustManagerListener from client");
                } else {
                    clientLogger.logInfo("Server certificate is accepted by the TrustManagerListener from client");
                }
            }
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        // Reports only the wrapped manager's issuers; roots accepted through the self-signed
        // fallback are never added.
        X509Certificate[] aoRet = m_oDefaultTrustManager.getAcceptedIssuers();
        return aoRet;
    }

    public interface TrustManagerListener {

        /**
         * When the default trust manager will throw an exception, this listener will be called. If it accepts the server certificate, true should be returned
         *
         * @param xcs The server certificates chain, this is an array where the first element is the server certificate itself and the last one is the CA certificate
         * @return true if the server certificate is accepted
         */
        public boolean checkServerTrusted(X509Certificate[] xcs);
    }

    /**
     * Pairs a client certificate with its private key, as returned by ClientCertListener. Either
     * public field may be null.
     */
    public static class HttpsClientCertInfo {

        public HttpsClientCertInfo(X509Certificate xcer, PrivateKey pk) {
            X509Certificate = xcer;
            PrivateKey = pk;
        }

        public X509Certificate X509Certificate;
        public PrivateKey PrivateKey;
    }

    /**
     * These static fields are shared by every instance in the process, so setting one affects all
     * later handshakes that reach it.
     */
    protected static TrustManagerListener s_oAppListener = null;
    protected static ClientCertListener   c_oAppListener = null;
    /**
     * Process-wide copy of the latest listener answer, overwritten by each getPrivateKey call.
     * getCertificateChain reads the per-thread copy instead.
     */
    protected static HttpsClientCertInfo  s_oLastClientCertInfo = null;

    /**
     * With null, chains that reach the self-signed fallback are rejected with the original
     * exception.
     */
    public static synchronized void setTrustManagerListener(TrustManagerListener oListener) {
        s_oAppListener = oListener;
    }

    /**
     * With null, getPrivateKey logs a warning and returns null.
     */
    public static synchronized void setClientCertificateListener(ClientCertListener clientListener) {
        c_oAppListener = clientListener;
    }

    public interface ClientCertListener {
        public HttpsClientCertInfo getClientCertificate(String keyType);
    }

    // Builds the alias from the names of the accepted X.500 issuers, separated by "|"
    public String chooseClientAlias(String[] strings, Principal[] principals, Socket socket) {

        if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
            mLogger.i(TAG, "Call back from transport layer for client certificate");
        } else {
            clientLogger.logInfo("Call back from transport layer for client certficate");
        }

        // The alias returned here is what the TLS layer later passes to getPrivateKey, which
        // forwards it to ClientCertListener.getClientCertificate as keyType.
        if(principals == null)
            return "Unknown";

        String sAlias = "";

        for(int i = 0; i < principals.length; i++)
        {
            if(principals[i] instanceof X500Principal)
            {
                X500Principal oPrince = (X500Principal)principals[i];
                String sName = oPrince.getName();
                // Two X.500 issuers CN=A and CN=B give "CN=A|CN=B|", keeping the trailing
                // separator. Non-X.500 principals are skipped, so an array containing none gives
                // an empty string rather than "Unknown".
                sAlias += sName + "|";
            }
        }

        return sAlias;
    }

    public String chooseServerAlias(String keyType, Principal[] principals, Socket socket)
    {
        return m_oDefaultKeyManager.chooseServerAlias(keyType, principals, socket);
        
    }

    @Override
    public X509Certificate[] getCertificateChain(String s) {
        if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
            mLogger.i(TAG, "Call back to return client certificate to the transport layer");
        } else {
            clientLogger.logInfo("Call back to return client certificate to the transport layer");
        }

        try {

            // Reads only the thread-local info stored by getPrivateKey; the alias is passed
            // through but not used for the lookup. If getPrivateKey has not run first on this
            // thread, the result is null.
            X509Certificate oClientCert = getClientX509Certificate(s);

            if(oClientCert == null)
                return null;

            if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                mLogger.i(TAG, "Received a client certificate from the application");
            } else {
                clientLogger.logInfo("Received a client certificate from the application");
            }

            // The returned chain has one element, the client certificate alone; no intermediates
            // are added.
            return new X509Certificate[] { oClientCert };
            
        } catch (Exception x)   {

            if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                mLogger.e(TAG, "ClientCertificates: Exception thrown retrieving client certificate:" + x);
            } else {
                clientLogger.logError("ClientCertificates: Exception thrown retrieving client certificates:" + x);
            }

            // Errors are logged and reported as null, so the TLS layer sees no client certificate
            // rather than an exception.
            return null;
        }
    }

    private X509Certificate getClientX509Certificate(String keyType) {
        HttpsClientCertInfo oInfo = s_oThreadClientCertInfo.get();
        return oInfo == null ? null : oInfo.X509Certificate;
    }

    // Certificate info supplied for the handshake running on the current thread
    private static final ThreadLocal<HttpsClientCertInfo> s_oThreadClientCertInfo = new ThreadLocal<HttpsClientCertInfo>();

    public String[] getClientAliases(String s, Principal[] principals) {
        return m_oDefaultKeyManager.getClientAliases(s, principals);
    }

    public PrivateKey getPrivateKey(String s) {

        if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
            mLogger.i(TAG, "Call back to return client certificate to the transport layer");
        } else {
            clientLogger.logInfo("Call back to return client certificates to the transport layer");
        }

        try {

            return getClientPrivatekey(s);
        } catch (Exception e) {

            if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                mLogger.e(TAG, "ClientCertificates: Exception thrown retrieving client private key:" + e);
            } else {
                clientLogger.logError("ClientCertificates: Exception thrown retrieving client private key:" + e);
            }

            try {
                // The exception is thrown and caught at once, so its only effect is a stack trace
                // printed to standard error; null is still returned.
                throw new Exception("Client certificate error: No or invalid client certificate provided.");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return null;
        }
    }

    public String[] getServerAliases(String keyType, Principal[] principals) {

        return m_oDefaultKeyManager.getServerAliases(keyType, principals);
    }
    
    private PrivateKey getClientPrivatekey(String s) {

        // Both copies are cleared before the listener is asked. A null answer or a missing
        // listener therefore leaves no earlier certificate for getCertificateChain to find on this
        // thread.
        s_oLastClientCertInfo = null;
        s_oThreadClientCertInfo.set(null);
        // Read once into a local, so a concurrent setClientCertificateListener cannot swap the
        // listener between the null check and the call.
        ClientCertListener oListener = c_oAppListener;

        if (oListener != null) {

            HttpsClientCertInfo oInfo = oListener.getClientCertificate(s);
            s_oLastClientCertInfo = oInfo;
            s_oThreadClientCertInfo.set(oInfo);

            // A non-null info whose PrivateKey is null also yields null, but its certificate stays
            // stored for getCertificateChain.
            if (oInfo != null) {

                return oInfo.PrivateKey;
            } else {
                if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                    mLogger.w(TAG, "Application callback returned null certificate info!");
                } else {
                    clientLogger.logWarning("Application callback returned null certificate info!");
                }
            }
        } else {
            if (!RequestSupportabilitySettings.getInstance().isUsingSupportability()) {
                mLogger.w(TAG, "No certificate listener is registered!");
            } else {
                clientLogger.logWarning("No certificate listener is registered");
            }
        }

        return null;
    }
}
