/*
 * Default values for connectivity, persistence, cache, logging, passport and business transaction
 * settings, held as interface fields, which Java makes implicitly public, static and final. Code
 * can read them by name without an instance.
 */
package com.sap.mobile.lib.configuration;

@Deprecated
public interface Constants {
	
	final String SHARED_PREFERENCES = "SHARED_PREFERENCES";
	final int DEFAULT_CONNECTION_TIMEOUT = 20000;
	final int DEFAULT_SOCKET_CONNECTION_TIMEOUT = 20000;
	final int DEFAULT_HTTP_PORT = 1080;
	final int DEFAULT_HTTPS_PORT = 443;
	final String DEFAULT_SAP_APPLICATIONID_HEADER_VALUE = "APP.1.0.0.0";
	final String DEFAULT_PROXY_HOST = "";
	final int DEFAULT_PROXY_PORT = 0;
	
	final String HTTP_HANDLER_CLASS = "com.sap.mobile.lib.request.SocketConnectionHandler";
	final String IMO_HANDLER_CLASS = "com.sybase.mobile.lib.client.IMOConnectionHandler";
	/**
	 * The default handler is an alias of HTTP_HANDLER_CLASS, so changing that string also changes
	 * the default.
	 */
	final String DEFAULT_HANDLER_CLASS_NAME = HTTP_HANDLER_CLASS;

	final boolean DEFAULT_PERSISTENCE_BOOLEAN_SECUREMODE = true;
	final int DEFAULT_PERSISTENCE_BYTE_BUFFER_SIZE = 16384; // 16 * 1024 Bytes = 16KB
	/**
	 * The minimum and maximum bracket the default buffer size: 1024 <= 16384 <= 131072 bytes.
	 */
	final int MIN_PERSISTENCE_BYTE_BUFFER_SIZE = 1024; // 1 * 1024 Bytes = 1KB
	final int MAX_PERSISTENCE_BYTE_BUFFER_SIZE = 131072; // 128 * 1024 Bytes = 128KB

	final String DEFAULT_CIPHER_TRANSFORMATION = "AES";
	
	final int DEFAULT_STORE_CAPACITY = 250;
	final int MAXIMUM_STORE_CAPACITY = 1000;
	final int DEFAULT_SEARCH_LIMIT = 25;
	
    final int DEFAULT_LOG_LEVEL = 6;
    
	final boolean DEFAULT_SAPPASSPORT_ENABLED = false;
	
	final boolean DEFAULT_BUSINESSTRANSACTION_ENABLED = false;

}
