package com.sap.mobile.lib.sdmconfiguration;

/**
 * This interface provides methods to register and unregister listeners and to
 * set and get various settings.
 */
public interface ISDMPreferences {

    /**
     * HTTP Connection Timeout Value
     *
     * <p>
     * Preference type: int
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_CONNECTION_TIMEOUT}
     */
    public static final String SDM_CONNECTIVITY_CONNTIMEOUT = "SDM_CONNECTIVITY_CONNECTION_TIMEOUT";

    /**
     * HTTP Socket Read Timeout Value
     *
     * <p>
     * Preference type: int
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_SOCKET_CONNECTION_TIMEOUT}
     */
    public static final String SDM_CONNECTIVITY_SCONNTIMEOUT = "SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT";

    /**
     * The HTTP Listener Port
     *
     * <p>
     * Preference type: int
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_HTTP_PORT}
     */
    public static final String SDM_CONNECTIVITY_HTTP_PORT = "SDM_CONNECTIVITY_HTTP_PORT";

    /**
     * The HTTPS Listener Port
     *
     * <p>
     * Preference type: int
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_HTTPS_PORT}
     */
    public static final String SDM_CONNECTIVITY_HTTPS_PORT = "SDM_CONNECTIVITY_HTTPS_PORT";

    /**
     * SAP ApplicationId Http Header value
     *
     * <p>
     * Preference type: String
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_SAP_APPLICATIONID_HEADER_VALUE}
     */
    public static final String SAP_APPLICATIONID_HEADER_VALUE = "SAP_APPLICATIONID_HEADER_VALUE";

    /**
     * Http Proxy Host
     *
     * <p>
     * Preference type: String
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_PROXY_HOST}
     */
    public static final String SDM_CONNECTIVITY_PROXY_HOST = "SDM_CONNECTIVITY_PROXY_HOST";

    /**
     * Http Proxy Port
     *
     * <p>
     * Preference type: Integer
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_PROXY_PORT}
     */
    public static final String SDM_CONNECTIVITY_PROXY_PORT = "SDM_CONNECTIVITY_PROXY_PORT";

    /**
     * SDMConnectivity Preference for Connectionhandler Classname
     *
     * <p>
     * Preference type: String
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_HANDLER_CLASS_NAME}
     */
    public static final String SDM_CONNECTIVITY_HANDLER_CLASS_NAME = "SDM_CONNECTIVITY_HANDLER_CLASS_NAME";

    /**
     * SDMParser Preference for Parser Folder Path
     *
     * <p>
     * Preference type: String
     * <p>
     * Default value: none
     */
    public static final String SDM_PARSER_FOLDER_PATH = "SDM_PARSER_FOLDER_PATH";

    /**
     * SDMPersistence Preference for setting location of the persistence folder
     *
     * <p>
     * Preference type: String
     * <p>
     * Default value: none
     */
    public static final String SDM_PERSISTENCE_FOLDER_PATH = "SDM_PERSISTENCE_FOLDER_PATH";

    /**
     * SDMPersistence Preference for enabling AES encryption of data on
     * persistence (secure data)
     *
     * <p>
     * Preference type: Boolean
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_PERSISTENCE_BOOLEAN_SECUREMODE}
     */
    public static final String SDM_PERSISTENCE_SECUREMODE = "SDM_PERSISTENCE_SECUREMODE";

    /**
     * SDMPersistence Preference for setting the size of the ByteBuffer in
     * bytes, used to process all persistence-related operations
     *
     * <p>
     * Preference type: Integer
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_PERSISTENCE_BYTE_BUFFER_SIZE}
     * Minimum: {@value SDMConstants#MIN_PERSISTENCE_BYTE_BUFFER_SIZE}
     * Maximum: {@value SDMConstants#MAX_PERSISTENCE_BYTE_BUFFER_SIZE}
     */
    public static final String SDM_PERSISTENCE_BYTE_BUFFER_SIZE = "SDM_PERSISTENCE_BYTE_BUFFER_SIZE";

    /**
     * SDMPersistence Preference for setting the transformation name for the
     * AES cipher
     *
     * <p>
     * Preference type: String
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_CIPHER_TRANSFORMATION}
     */
    public static final String SDM_PERSISTENCE_CIPHER_TRANSFORMATION = "SDM_PERSISTENCE_CIPHER_TRANSFORMATION";

    /**
     * SDMCache Preference for setting the cache capacity
     *
     * <p>
     * Preference type: Integer
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_STORE_CAPACITY}
     * Maximum: {@value SDMConstants#MAXIMUM_STORE_CAPACITY}
     */
    public static final String SDM_CACHE_CAPACITY = "SDM_CACHE_CAPACITY";

    /**
     * SDMCache Preference for Setting the maximum number of items a search on
     * the cache may return
     *
     * <p>
     * Preference type: Integer
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_SEARCH_LIMIT}
     */
    public static final String SDM_CACHE_MAX_SEARCH_RESULTS = "SDM_CACHE_MAX_SEARCH_RESULTS";

    /**
     * SDMCache Preferences for Setting xmlns Attribute to Search
     *
     * <p>
     * Preference type: String
     * <p>
     * Default value: none
     */
    public static final String SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS = "SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS";

    /**
     * SDMCache preferences for any attribute (xmlns no) to search with.
     *
     * <p>
     * Preference value: comma separated list of values
     * <p>
     * Default value: none
     */
    public static final String SDM_CACHE_PARSER_SEARCH_ATTRIBUTE = "SDM_CACHE_PARSER_SEARCH_ATTRIBUTE";

    /**
     * Log Level that has to be applied.  Use with headers
     *
     * <p>
     * Preference type: Integer
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_LOG_LEVEL}
     */
    public static final String SDM_LOG_LEVEL = "SDM_LOG_LEVEL";

    /**
     * Defines if SAPPassport header should be set on the request header.
     *
     * <p>
     * Preference type: Boolean
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_SAPPASSPORT_ENABLED}
     */
    public static final String SAPPASSPORT_ENABLED = "SAPPASSPORT_ENABLED";

    /**
     * Defines if business transaction should be recorded on every request.
     *
     * <p>
     * Preference type: Boolean
     * <p>
     * Default value: {@value SDMConstants#DEFAULT_BUSINESSTRANSACTION_ENABLED}
     */
    public static final String BUSINESSTRANSACTION_ENABLED = "BUSINESSTRANSACTION_ENABLED";

    /**
     * Registers a listener for a given key or all keys.
     *
     * @param aKey       the key to listen for, or <code>null</code> to listen to all values
     * @param aListener  the <code>ISDMPreferenceChangeListener</code> to be registered
     */
    public abstract void registerPreferenceChangeListener(String aKey, ISDMPreferenceChangeListener aListener);

    /**
     * Removes a listener for a given key or all keys.
     *
     * @param aKey       the key to listen for, or <code>null</code> to listen to all values
     * @param aListener  the <code>ISDMPreferenceChangeListener</code> to be removed.
     */
    public abstract void unRegisterPreferenceChangeListener(String aKey, ISDMPreferenceChangeListener aListener);

    /**
     * Saves an Integer preference
     *
     * @param aKey the name of the preference to save.
     * @param aValue the new value for the preference.
     * @throws SDMPreferencesException if value, to be inserted is null.
     */
    public abstract void setIntPreference(String aKey, int aValue) throws SDMPreferencesException;

    /**
     * Saves an Long preference
     *
     * @param aKey the name of the preference to save.
     * @param aValue the new value for the preference.
     * @throws SDMPreferencesException if value, to be inserted is null.
     */
    public abstract void setLongPreference(String aKey, long aValue) throws SDMPreferencesException;

    /**
     * Saves an Float preference
     *
     * @param aKey the name of the preference to save.
     * @param aValue the new value for the preference.
     * @throws SDMPreferencesException if value, to be inserted is null.
     */
    public abstract void setFloatPreference(String aKey, float aValue) throws SDMPreferencesException;

    /**
     * Saves an Boolean preference
     *
     * @param aKey the name of the preference to save.
     * @param aValue the new value for the preference.
     * @throws SDMPreferencesException if value, to be inserted is null.
     */
    public abstract void setBooleanPreference(String aKey, boolean aValue) throws SDMPreferencesException;

    /**
     * Saves a String preference
     *
     * @param aKey the name of the preference to save.
     * @param aValue the new value for the preference.
     * @throws SDMPreferencesException if value, to be inserted is null.
     */
    public abstract void setStringPreference(String aKey, String aValue) throws SDMPreferencesException;

    /**
     * Resets the preference of the key.
     * @param aKey the preference key to be reset
     */
    public abstract void resetPreference(String aKey);

    /**
     * @param aKey the preference key to check for existence
     * @return true if the preference exists, false otherwise
     */
    public abstract boolean containsPreference(String aKey);

    /**
     * Retrieves a given float preference.
     *
     * @param aKey  the preference key to retrieve
     * @return  the <code>Float</code> stored in that key
     * @throws SDMPreferencesException if value has a type different from Float
     */
    public abstract Float getFloatPreference(String aKey) throws SDMPreferencesException;

    /**
     * Retrieves a given integer preference.
     *
     * @param aKey  the preference key to retrieve
     * @return  the <code>Integer</code> stored in that key
     * @throws SDMPreferencesException if value has a type different from Integer
     */
    public abstract Integer getIntPreference(String aKey) throws SDMPreferencesException;

    /**
     * Retrieves a given long preference.
     *
     * @param aKey  the preference key to retrieve
     * @return  the <code>Long</code> stored in that key
     * @throws SDMPreferencesException if value has a type different from Long
     */
    public abstract Long getLongPreference(String aKey) throws SDMPreferencesException;

    /**
     * Retrieves a given boolean preference.
     *
     * @param aKey  the preference key to retrieve
     * @return  the <code>Boolean</code> stored in that key
     * @throws SDMPreferencesException if value has a type different from Boolean
     */
    public abstract Boolean getBooleanPreference(String aKey) throws SDMPreferencesException;

    /**
     * Retrieves a given string preference.
     *
     * @param aKey  the preference key to retrieve
     * @return  the <code>String</code> stored in that key
     * @throws SDMPreferencesException if value has a type different from String
     */
    public abstract String getStringPreference(String aKey) throws SDMPreferencesException;

    /**
     * Removes a given preference.
     *
     * @param aKey  the preference key to be removed
     * @throws SDMPreferencesException if key is not found
     */
    public abstract void removePreference(String aKey) throws SDMPreferencesException;

}
