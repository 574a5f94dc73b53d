package com.sap.mobile.lib.sdmconfiguration;

/**
 * Interface containing constants to be used by SDMFramework classes.
 * 
 */
public interface SDMConstants {

    /**
     * The file name of the shared preferences file.
     */
    public static final String SDM_SHARED_PREFERENCES = "SDM_SHARED_PREFERENCES";

    /**
     * The default connection timeout value of the http handler class.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 20000;

    /**
     * The default socket read timeout of the http handler class.
     */
    public static final int DEFAULT_SOCKET_CONNECTION_TIMEOUT = 20000;

    /**
     * The default http listener port of the http handler class.
     */
    public static final int DEFAULT_HTTP_PORT = 1080;

    /**
     * The default https listener port of the http handler class.
     */
    public static final int DEFAULT_HTTPS_PORT = 1443;

    /**
     * The default sap application id for the Http header attribute.
     */
    public static final String DEFAULT_SAP_APPLICATIONID_HEADER_VALUE = "APP.1.0.0.0";

    /**
     * http proxy host ip address to be used for requests.
     */
    public static final String DEFAULT_PROXY_HOST = "";

    /**
     * ip port number used for a http proxy access.
     */
    public static final int DEFAULT_PROXY_PORT = 0;

    /**
     * An SDMSocketHandler Class Name
     */
    public static final String SDM_HTTP_HANDLER_CLASS = "com.sap.mobile.lib.sdmconnectivity.SocketConnectionHandler";

    /**
     * An IMOSocketHandler Class Name
     */
    public static final String SDM_IMO_HANDLER_CLASS = "com.sybase.mobile.lib.client.IMOConnectionHandler";

    /**
     * The default Handler Class Name
     */
    public static final String DEFAULT_HANDLER_CLASS_NAME = SDM_IMO_HANDLER_CLASS;

    /**
     * Secure mode enabled
     */
    public static final boolean DEFAULT_PERSISTENCE_BOOLEAN_SECUREMODE = true;

    /**
     * SDMPersistence Preference for setting the size of the ByteBuffer in bytes,
     * used to process all persistence-related operations
     */
    public static final int DEFAULT_PERSISTENCE_BYTE_BUFFER_SIZE = 16384;
    /**
     * Lower bound documented for SDM_PERSISTENCE_BYTE_BUFFER_SIZE: 1024 bytes (1 KiB). The default
     * of 16384 bytes (16 KiB) lies between this and the maximum, so the default is always a valid
     * setting.
     */
    public static final int MIN_PERSISTENCE_BYTE_BUFFER_SIZE = 1024;
    /**
     * Upper bound documented for SDM_PERSISTENCE_BYTE_BUFFER_SIZE: 131072 bytes (128 KiB), eight
     * times the default and 128 times the minimum. A configured buffer size should stay within
     * 1024..131072.
     */
    public static final int MAX_PERSISTENCE_BYTE_BUFFER_SIZE = 131072;

    /**
     * Default Cipher AES
     */
    public static final String DEFAULT_CIPHER_TRANSFORMATION = "AES";

    /**
     * The default store capacity for the SDMStore
     */
    public static final int DEFAULT_STORE_CAPACITY = 250;

    /**
     * The maximum store capacity for the SDMStore
     */
    public static final int MAXIMUM_STORE_CAPACITY = 1000;

    /**
     * Default search limit.<br>
     * The value is set to <code>25</code>.
     */
    public static final int DEFAULT_SEARCH_LIMIT = 25;

    /**
     * Log Level that has to be applied. Use with headers
     */
    public static final int DEFAULT_LOG_LEVEL = 6;

    /**
     * SAPPassport enabled
     */
    public static final boolean DEFAULT_SAPPASSPORT_ENABLED = false;

    /**
     * Business Transaction is disable by default
     */
    public static final boolean DEFAULT_BUSINESSTRANSACTION_ENABLED = false;

}
