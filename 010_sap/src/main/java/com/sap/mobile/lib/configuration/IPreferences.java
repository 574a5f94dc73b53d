/*
 * Contract for a typed key-value preference store bound to an Android Context. The string
 * constants name the keys for connectivity, persistence, cache, log, passport, business
 * transaction and proxy-bypass settings. Typed setters and getters write and read those keys, with
 * one pair for each of int, long, float, boolean and String. Listeners are registered and
 * unregistered under a name to hear about changes. getAllPreferences returns every stored entry at
 * once.
 */
package com.sap.mobile.lib.configuration;

import android.content.Context;

import java.util.Map;

@Deprecated
public interface IPreferences {
	
	// Connectivity
	final String CONNECTIVITY_CONNTIMEOUT = "CONNECTIVITY_CONNECTION_TIMEOUT";
	/**
	 * Some stored key strings differ from the constant names: this one is
	 * "CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", so code that reads the store by raw string must
	 * use the value, not the field name.
	 */
	final String CONNECTIVITY_SCONNTIMEOUT = "CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT";
	final String CONNECTIVITY_HTTP_PORT = "CONNECTIVITY_HTTP_PORT";
	final String CONNECTIVITY_HTTPS_PORT = "CONNECTIVITY_HTTPS_PORT";
	final String SAP_APPLICATIONID_HEADER_VALUE = "SAP_APPLICATIONID_HEADER_VALUE";
	final String CONNECTIVITY_PROXY_HOST = "CONNECTIVITY_PROXY_HOST";
	final String CONNECTIVITY_PROXY_PORT = "CONNECTIVITY_PROXY_PORT";
	final String CONNECTIVITY_HANDLER_CLASS_NAME = "CONNECTIVITY_HANDLER_CLASS_NAME";
	final String REQUEST_ENABLE_SNI_TLS_FACTORY = "REQUEST_ENABLE_SNI_TLS_FACTORY";

	// Persistance
	final String PARSER_FOLDER_PATH = "PARSER_FOLDER_PATH";
	final String PERSISTENCE_FOLDER_PATH = "PERSISTENCE_FOLDER_PATH";
	final String PERSISTENCE_SECUREMODE = "PERSISTENCE_SECUREMODE";
	final String PERSISTENCE_BYTE_BUFFER_SIZE = "PERSISTENCE_BYTE_BUFFER_SIZE";
	final String PERSISTENCE_CIPHER_TRANSFORMATION = "PERSISTENCE_CIPHER_TRANSFORMATION";
	
	// Cache
	final String CACHE_CAPACITY = "CACHE_CAPACITY";
	final String CACHE_MAX_SEARCH_RESULTS = "CACHE_MAX_SEARCH_RESULTS";
	final String CACHE_SEARCH_ATTRIBUTE_XMLNS = "CACHE_SEARCH_ATTRIBUTE_XMLNS";
	final String CACHE_PARSER_SEARCH_ATTRIBUTE = "CACHE_PARSER_SEARCH_ATTRIBUTE";
	
	// Log
    final String LOG_LEVEL = "LOG_LEVEL";
    
    //SAPPASSPORT
    final String SAPPASSPORT_ENABLED = "SAPPASSPORT_ENABLED";
    
    //BusinessTransaction
    final String BUSINESSTRANSACTION_ENABLED = "BUSINESSTRANSACTION_ENABLED";

	// Bypass Proxy
	final String BYPASS_PROXY = "BYPASS_PROXY";

    /**
     * Registration takes both a name and a listener, and unregistering takes the same pair.
     */
    public void registerPreferenceChangeListener(final String strPreferenceChangeLister, final IPreferenceChangeListener oPreferenceChangeLister);
	
	public void unRegisterPreferenceChangeListener(final String strPreferenceChangeLister, final IPreferenceChangeListener oPreferenceChangeLister);
	
	/**
	 * Every typed setter declares PreferencesException, so a caller must handle a failed write at
	 * each call.
	 */
	public void setIntPreference(String strPreferenceName, int iPreferenceValue) throws PreferencesException;
	
	public void setLongPreference(String strPreferenceName, long lPreferenceValue) throws PreferencesException;
	
	public void setFloatPreference(String strPreferenceName, float fPreferenceValue) throws PreferencesException;
	
	public void setBooleanPreference(String strPreferenceName, boolean bPreferenceValue) throws PreferencesException;
	
	public void setStringPreference(String strPreferenceName, String strPreferenceValue) throws PreferencesException;
	
	/**
	 * resetPreference and containsPreference declare no checked exception, unlike removePreference
	 * and the typed accessors.
	 */
	public void resetPreference(String strPreferenceName);
	
	public boolean containsPreference(String strPreferenceName);
	
	/**
	 * Getters return wrapper types rather than primitives, so the signature allows a null result,
	 * and auto-unboxing into a primitive would then throw.
	 */
	public Float getFloatPreference(String strPreferenceName) throws PreferencesException;
	
	public Integer getIntPreference(String strPreferenceName) throws PreferencesException;
	
	public Long getLongPreference(String strPreferenceName) throws PreferencesException;
	
	public Boolean getBooleanPreference(String strPreferenceName) throws PreferencesException;
	
	public String getStringPreference(String strPreferenceName) throws PreferencesException;
	
	public void removePreference(String strPreferenceName) throws PreferencesException;

	/**
	 * Exposes the Android Context the store is bound to.
	 */
	public Context getContext();

    /**
     * The wildcard value type means entries can be of mixed types, so callers must check each
     * value's type before casting it.
     */
    public Map<String,?> getAllPreferences() throws PreferencesException;

}
