package com.sap.mobile.lib.sdmconfiguration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.File;
import java.security.Security;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * This class is for using in around the framework.
 * For setting and getting preferences, and register preference change listeners this class provides public methods for clients
 * It also provides protected get and set methods for other framework components, which check given values.
 * This class implements {@link SharedPreferences.OnSharedPreferenceChangeListener}<br>
 */
public class SDMPreferences implements ISDMPreferences, SDMConstants, SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Tag used for the log messages of this class.
	 */
	protected static final String SDMPREFERENCES = "SDMPreferences";
	/**
	 * Default persistence subfolder name if {@linkplain SDMConstants#SDM_PERSISTENCE_FOLDER_PATH}is not given.
	 */
	public static String DEFAULT_PERSISTENCE_STRING_SUBFOLDER_NAME = "SDMPersistence";
	/**
	 * Default parser subfolder name if {@linkplain SDMConstants#SDM_PARSER_FOLDER_PATH}is not given.
	 */
	public static String DEFAULT_PARSER_STRING_SUBFOLDER_NAME = "SDMParser";
	/**
	 * Preference change listeners which are interested on preference changes.
	 * key = preference key for which listener is registered.
	 * value = listeners which are registered for that preference change.
	 */
	protected Hashtable<String,Set<ISDMPreferenceChangeListener>> preferenceChangeListeners = new Hashtable<String,Set<ISDMPreferenceChangeListener>>();
	/**
	 * Defaults for framework preferences.
	 * key = preference identifier.
	 * value = default value for particular preference.
	 */
	protected Hashtable<String,Object> defaultPreferences = new Hashtable<String,Object>();
	/**
	 * Reference to the Preferences.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Instance of logger that is used by preferences.
	 */
	protected ISDMLogger logger;
	/**
	 * The log level that is appropriate for current state of the log level preference.
	 * Levels: 3 debug, 4 info, 5 warning, 6 error. Default is 6.
	 */	
	protected int logLevel = 6;
	

	/**Initializes a new instance of the class with the specified logger implementation and the context.
	 * 
	 * @param logger logger which is used in SDMPreferences.
	 * @param context context of the application.
	 * @throws IllegalArgumentException if the parameter 'logger' or 'context' is null.
	 */
	public SDMPreferences(Context context,final ISDMLogger logger) {
		if (logger == null) {
			throw new IllegalArgumentException("Argumnet 'logger' must not be null.");
		}
		if(context==null) {
			throw new IllegalArgumentException("Argument 'context' must not be null.");
		}
		// The logger must be assigned before fillDefaults, because fillDefaults logs.
		this.logger=logger;
		// The default preferences of the context are shared with other code using them. Writes
		// made elsewhere reach this class through onSharedPreferenceChanged.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults must be filled before the log level is read below, since the level falls back
		// to the SDM_LOG_LEVEL default.
		fillDefaults(context);
		addDefaultPreferences();
		try {
			// If the stored level is not an int, the exception is swallowed and logLevel keeps its
			// initial 6.
			logLevel = getIntPreference("SDM_LOG_LEVEL");
		} catch(SDMPreferencesException e) {
		}
		logger.setLogLevel(logLevel);
		if (logLevel <= 3) {
			logger.d(SDMPREFERENCES, "Logger for SDMPreferences has been set. Log level is: SDM_LOG_LEVEL");
		}
		// SharedPreferences keeps registered listeners only weakly, so this object must stay
		// referenced to keep receiving changes.
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		if (logLevel <= 3) {
			logger.d(SDMPREFERENCES, "SDMPreferences registered as SharedPreference ChangeListener");
		}
	}

	/**
	 * This method fills default preferences into defaultPreferences.
	 * @param context context of the Application
	 */
	private void fillDefaults(Context context) {

		if (logLevel <= 3) {
			logger.d(SDMPREFERENCES,"Entering to method 'fillDefaults'");
		}		

		// SDMConnection
		defaultPreferences.put("SDM_CONNECTIVITY_CONNECTION_TIMEOUT", 20000);
		// Each default's boxed type decides which getter can read the key. These are Integers, so
		// getLongPreference on them fails with 252004 even though the value fits a long.
		defaultPreferences.put("SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", 20000);
		defaultPreferences.put("SDM_CONNECTIVITY_HTTP_PORT", 1080);
		defaultPreferences.put("SDM_CONNECTIVITY_HTTPS_PORT", 1443);
		defaultPreferences.put("SAP_APPLICATIONID_HEADER_VALUE", "APP.1.0.0.0");

		defaultPreferences.put("SDM_CONNECTIVITY_PROXY_HOST", "");
		defaultPreferences.put("SDM_CONNECTIVITY_PROXY_PORT", 0);
		defaultPreferences.put("SDM_CONNECTIVITY_HANDLER_CLASS_NAME", "com.sybase.mobile.lib.client.IMOConnectionHandler");

		// SDMParser
		String folderPath = context.getFilesDir().getAbsolutePath()+File.separator+DEFAULT_PARSER_STRING_SUBFOLDER_NAME;
		// Because this key is always in defaultPreferences, checkPreference rejects every attempt
		// to set it.
		defaultPreferences.put("SDM_PARSER_FOLDER_PATH", folderPath);
		
		// SDMPersistence
		defaultPreferences.put("SDM_PERSISTENCE_FOLDER_PATH", context.getCacheDir().getAbsolutePath()+File.separator+DEFAULT_PERSISTENCE_STRING_SUBFOLDER_NAME);
		// Stored as a Boolean, so only getBooleanPreference can read this key.
		defaultPreferences.put("SDM_PERSISTENCE_SECUREMODE", true);

		// 16*1024 = 16384 bytes, within the 1024 to 131072 range enforced by checkPreference.
		defaultPreferences.put("SDM_PERSISTENCE_BYTE_BUFFER_SIZE", (16*1024));
		defaultPreferences.put("SDM_PERSISTENCE_CIPHER_TRANSFORMATION", "AES");

		// SDMCacheFramework
		defaultPreferences.put("SDM_CACHE_CAPACITY", 250);
		defaultPreferences.put("SDM_CACHE_MAX_SEARCH_RESULTS", 25);
		defaultPreferences.put("SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS", "http://www.sap.com/Protocols/SAPData");

		defaultPreferences.put("SDM_CACHE_PARSER_SEARCH_ATTRIBUTE", "searchable");

		//SDMLogger
		defaultPreferences.put("SDM_LOG_LEVEL", 6);

		//SAPPassport
		defaultPreferences.put("SAPPASSPORT_ENABLED", false);
		//Business transaction
		defaultPreferences.put("BUSINESSTRANSACTION_ENABLED", false);
	
		if (logLevel <= 3) {
			logger.d(SDMPREFERENCES, "Default preferences has been built up.");
		}	
	}

	/**
	 * Empty hook for subclasses.
	 */
	protected void addDefaultPreferences() {}
	
	/**
	 * Sets a preference.
	 * 
	 * @param key
	 *            the name of the preference to set
	 * @param value
	 *            the new value for the preference
	 * @throws IllegalArgumentException
	 *             if the key is null
	 * @throws SDMPreferencesException new value is not correct. 
	 */
	public void setIntPreference(String key, int value) throws SDMPreferencesException {
		if (logLevel <= 3){
			logger.d(SDMPREFERENCES,"Entering to method 'setIntPreference' with: " + key + " = " + value);
		}
		if (key == null) {
			if (logLevel <= 6) {
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			}
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		// The check runs before the edit, so a rejected value is never written. For SDM_LOG_LEVEL
		// the check itself changes logLevel.
		checkPreference(key, value);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
		if (logLevel <= 4) {
			logger.i(SDMPREFERENCES,"Preference '" + key + "' (int) has been changed to " + value);
		}
	}

	/**
	 * Sets a preference that is a long.
	 * 
	 * @param key
	 *            the name of the preference to set
	 * @param value
	 *            the new value for the preference
	 * @throws IllegalArgumentException
	 *             if the key is null
	 * @throws SDMPreferencesException new value is not correct.
	 */
	public void setLongPreference(String key, long value) throws SDMPreferencesException {
		if (logLevel <= 3) {
			logger.d(SDMPREFERENCES,"Entering to method 'setLongPreference' with: " + key + " = " + value);
		}
		if (null == key) {
			if (logLevel <= 6) {
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			}
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		checkPreference(key, value);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
		if (logLevel <= 4) {
			logger.i(SDMPREFERENCES,"Preference '" + key + "' (long) has been changed to " + value);
		}
	}

	/**
	 * Sets a preference that is a float.
	 * 
	 * @param key
	 *            the name of the preference to set
	 * @param value
	 *            the new value for the preference
	 * @throws IllegalArgumentException
	 *            if the key is null
	 * @throws SDMPreferencesException new value is not correct.
	 */
	public void setFloatPreference(String key, float value) throws SDMPreferencesException {
		if (logLevel <= 3) {
			logger.d(SDMPREFERENCES,"Entering to method 'setFloatPreference' with: " + key + " = " + value);
		}
		if (key == null) {
			if (logLevel <= 6) {
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			}
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		checkPreference(key,value);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat(key, value);
		editor.commit();
		if (logLevel <= 4) {
			logger.i(SDMPREFERENCES,"Preference '" + key + "' (float) has been changed to " + value);
		}
	}

	/**
	 * Sets a preference that is a boolean.
	 * 
	 * @param key
	 *            the name of the preference to set
	 * @param value
	 *            the new value for the preference
	 * @throws IllegalArgumentException
	 *            if the key is null
	 */
	public void setBooleanPreference(String key, boolean value) throws SDMPreferencesException {
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'setBooleanPreference' with: " + key + " = " + value);
		if (key == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		checkPreference(key, value);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
		if (logLevel <= 4)
			logger.i(SDMPREFERENCES,"Preference '" + key + "' (boolean) has been changed to " + value);
	}

	/**
	 * Sets a preference that is a string.
	 * 
	 * @param key
	 *            the name of the preference to set
	 * @param value
	 *            the new value for the preference
	 * @throws IllegalArgumentException
	 *            if the key is null
	 */
	public void setStringPreference(String key, String value) throws SDMPreferencesException {
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'setStringPreference' with: " + key + " = " + value);
		if (key == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		checkPreference(key, value);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
		if (logLevel <= 4)
			logger.i(SDMPREFERENCES,"Preference '" + key + "' (String) has been changed to " + value);
	}

	/**
	 * Resets a preference to its default value.
	 * 
	 * @param key
	 *            the name of the preference to reset
	 * @throws IllegalArgumentException
	 *            if the key is null.
	 */
	public void resetPreference(String key) {
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'resetPreference' with key: " + key);
		if (key == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Removing the stored value makes the getters return the default from defaultPreferences.
		// For a key without a default the getters then return null. The value is not checked here.
		editor.remove(key);
		editor.commit();
		if (logLevel <= 4)
			logger.i(SDMPREFERENCES,"Preference '" + key + "' has been reseted to it's default value.");
	}

	/**
	 * Gets a preference as an object. Depending on the type of the preference,
	 * the appropriate class of the preference is returned.
	 * 
	 * @param key
	 *            the name of the preference
	 * @return the class of the preference
	 * @throws IllegalArgumentException
	 *                 if the key is null
	 */
	@SuppressWarnings("unchecked")
	private <T> T getPreference(String key) {
		if (key == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		// A key with neither a stored value nor a default yields null here, before any typed read
		// is tried.
		if (!sharedPreferences.contains(key) && !defaultPreferences.containsKey(key)) {
			return null;
		}

		// The typed getters are tried in this order: boolean, String, int, long, float. The first
		// one whose cast succeeds wins. A getter casts the default before reading the stored
		// value, so a stored value is found only if its type matches the default's type. For
		// example, a stored String under the Integer key SDM_CACHE_CAPACITY fails the String read
		// at the default cast and the int read at the stored value. Every attempt then fails and
		// the ClassCastException below is thrown.
		try {
			Boolean boolValue;
			boolValue = getBooleanPreference(key);
			if (null != boolValue) {
				return (T) boolValue;
			}
		} catch (ClassCastException cce) {
		} catch (SDMPreferencesException e) {
		}

		try {
			String strValue;
			strValue = getStringPreference(key);
			if (null != strValue) {
				return (T) strValue;
			}
		} catch (ClassCastException cce) {
		} catch (SDMPreferencesException e) {
		}

		try {
			Integer intValue;
			intValue = getIntPreference(key);
			if (null != intValue) {
				return (T) intValue;
			}
		} catch (ClassCastException cce) {
		} catch (SDMPreferencesException e) {
		}

		try {
			Long longValue;
			longValue = getLongPreference(key);
			if (null != longValue) {
				return (T) longValue;
			}
		} catch (ClassCastException cce) {
		} catch (SDMPreferencesException e) {
		}

		try {
			Float floatValue;
			floatValue = getFloatPreference(key);
			if (null != floatValue) {
				return (T) floatValue;
			}
		} catch (ClassCastException cce) {
		} catch (SDMPreferencesException e) {
		}

		// Reached only when the key exists but no typed getter could read it, for instance when
		// the stored type and the default type differ.
		throw new ClassCastException("There is no preference with the expected class with key + '" + key + "'");
	}

	/**
	 * @param key
	 *            String
	 * @return boolean the preferences contains a preference with the name.
	 * @throws IllegalArgumentException
	 *             if the key is null.
	 */
	public boolean containsPreference(String key) {
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'containsPreference' with key: " + key);
		if (key == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		// True for every key with a default, even if it was never stored.
		boolean doesContain = (defaultPreferences.containsKey(key) || sharedPreferences.contains(key));
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Exiting from method 'containsPreference' with result value:" + doesContain);
		return doesContain;
	}

	/**
	 * Gets a preference with the specified key that is a float.
	 * 
	 * @param key
	 *            the name of the preference
	 * @return the value
	 * @throws IllegalArgumentException
	 *             if the key is null
	 * @throws SDMPreferencesException 
	 */
	public Float getFloatPreference(String key) throws SDMPreferencesException {
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'getFloatPreference' with key: " + key);
		if (key == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		// The default's boxed type must be Float. Any other default type fails the cast inside the
		// try and is reported as 252002, like a stored type mismatch.
		Object defaultValue = defaultPreferences.get(key);
		if (defaultValue == null && !sharedPreferences.contains(key)) {
			return null;
		}
		try {
			// Without a default this line is reached only when a stored value exists, so the
			// fallback 0 is never returned.
			float retValue = sharedPreferences.getFloat(key, (defaultValue != null ? (Float) defaultValue : 0));
			if (logLevel <= 3)
				logger.d(SDMPREFERENCES,"Exiting from method 'getFloatPreference' with result value:" + retValue);
			return retValue;
		} catch (ClassCastException e) {
			throw new SDMPreferencesException(252002 ,"Preference with key '" + key + "' is not a float preference", e);
		}
	}

	/**
	 * Gets a preference with the specified key that is an int. If no preference
	 * exists with the key, the default value for the preference is returned.
	 * 
	 * @param key
	 *            the name of the preference to get
	 * @return the value of the preference
	 * @throws IllegalArgumentException
	 *             if the key is null
	 * @throws SDMPreferencesException 
	 */
	public Integer getIntPreference(String key) throws SDMPreferencesException {
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'getIntPreference' with key: " + key);
		if (key == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		Object defaultValue = defaultPreferences.get(key);
		// Null is returned only when the key has neither a default nor a stored value.
		if (defaultValue == null && !sharedPreferences.contains(key)) {
			return null;
		}
		try {
			// Without a default, the fallback 0 is not used, because a stored value exists
			// whenever this line is reached.
			int retValue = sharedPreferences.getInt(key, (defaultValue != null ? (Integer) defaultValue : 0));
			if (logLevel <= 3)
				logger.d(SDMPREFERENCES,"Exiting from method 'getIntPreference' with result value:" + retValue);
			return retValue;
		} catch (ClassCastException e) {
			throw new SDMPreferencesException(252003 ,"Preference with key '" + key + "' is not an 'int' preference", e);
		}
	}

	/**
	 * Gets a preference with the specified key that is a long.
	 * 
	 * @param key
	 *            the name of the preference to get
	 * @return the value of the preference
	 * @throws IllegalArgumentException
	 *                 if the key is null
	 */
	public Long getLongPreference(String key) throws SDMPreferencesException {
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'getLongPreference' with key: " + key);
		if (key == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		Object defaultValue = defaultPreferences.get(key);
		if (defaultValue == null && !sharedPreferences.contains(key)) {
			return null;
		}
		try {
			long retValue = sharedPreferences.getLong(key, (defaultValue != null ? (Long) defaultValue : 0));
			if (logLevel <= 3)
				logger.d(SDMPREFERENCES,"Exiting from method 'getLongPreference' with result value:" + retValue);
			return retValue;
		} catch (ClassCastException e) {
			throw new SDMPreferencesException(252004 ,"Preference with key '" + key + "' is not a 'long' preference", e);
		}
	}

	/**
	 * Gets a preference with the specified key that is a boolean. If no
	 * preference exists with the key, the default value for the preference is
	 * returned.
	 * 
	 * @param key
	 *            the name of the preference to get
	 * @return the value of the preference
	 * @throws IllegalArgumentException
	 *                 if the key is null
	 */
	public Boolean getBooleanPreference(String key) throws SDMPreferencesException {
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'getBooleanPreference' with key: " + key);
		if (key == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		Object defaultValue = defaultPreferences.get(key);
		if (defaultValue == null && !sharedPreferences.contains(key)) {
			return null;
		}
		try {
			boolean retValue = sharedPreferences.getBoolean(key, (defaultValue != null ? (Boolean) defaultValue : false));
			if (logLevel <= 3)
				logger.d(SDMPREFERENCES,"Exiting from method 'getBooleanPreference' with result value:" + retValue);
			return retValue;
		} catch (ClassCastException e) {
			throw new SDMPreferencesException(252005 ,"Preference with key '" + key + "' is not a 'boolean' preference", e);
		}
	}

	/**
	 * Gets a preference with the specified key that is a string. If no
	 * preference exists with the key, the default value for the preference is
	 * returned.
	 * 
	 * @param key
	 *            the name of the preference to get
	 * @return the value of the preference, or the default if the key does not
	 *         exist
	 * @throws IllegalArgumentException
	 *                 if the key is null
	 */
	public String getStringPreference(String key) throws SDMPreferencesException {
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'getStringPreference' with key: " + key);
		if (key == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null");
			throw new IllegalArgumentException("Argument 'key' must not be null");
		}
		Object defaultValue = defaultPreferences.get(key);
		if (defaultValue == null && !sharedPreferences.contains(key)) {
			return null;
		}
		try {
			// The null fallback is only passed when a stored value exists, so it is not returned.
			String retValue = sharedPreferences.getString(key, (defaultValue != null ? (String) defaultValue : null));
			if (logLevel <= 3)
				logger.d(SDMPREFERENCES,"Exiting from method 'getStringPreference' with result value:" + retValue);
			return retValue;
		} catch (ClassCastException e) {
			throw new SDMPreferencesException(252006 ,"Preference with key '" + key + "' is not a 'String' preference", e);
		}

	}

	/**
	 * This method checks the given preference and resets it to default value if value is not correct. <br>
	 * This method is usually called, when external process changes preference value and then it is notified by {@link SharedPreferences.OnSharedPreferenceChangeListener} Interface.<br>
	 * @param key - preference key is being checked for correct value. 
	 * @return a safe value for preference OR null if key is not found.  
	 */
	protected Object confirmPreference(String key){
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'confirmPreferencePreference' with key: " + key);
		// value is never null when checked, so the IllegalArgumentException branches in
		// checkPreference cannot fire from here.
		Object value;
		try {
			value = getPreference(key);
			if (value == null)
				return null;
			checkPreference(key, value);
		} catch(SDMPreferencesException | ClassCastException e){
			// A value of the wrong type, or one that fails the check, is removed from storage
			// rather than overwritten, so later reads fall back to defaultPreferences.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove(key);
			editor.commit();
			value = defaultPreferences.get(key);
			if (logLevel <= 5) {
				logger.w(SDMPREFERENCES,"Invalid preference value set for preference '"+key+"'; preference has been reseted to its default value.");
			}
		}

		return value;
	}


	/**
	 * This method checks the given preference and its value.
	 * It can be used after retrieving the preference and before adding back to the shared preferences.
	 * @param key - preference key is being checked for correct value. 
	 * @throws IllegalArgumentException if preference value is null for some of the checked preferences.
	 */
	private void checkPreference(String key, Object value) throws SDMPreferencesException{
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'checkPreference' with key: " + key);
		/***********************************SDMCache API********************************************/
		if (key.equals("SDM_CACHE_MAX_SEARCH_RESULTS")) {
			if (value == null) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Maximum number of search results must not be null");
				throw new IllegalArgumentException("Maximum number of search results must not be null");
			} else if (!(value instanceof Integer)) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Maximum number of search results must be an Integer");
				throw new SDMPreferencesException(252007,"Maximum number of search results must be an Integer");
			} else if ((Integer) value < 0 || (Integer) value > 1000) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Maximum number of search results (" + value + ") must be between 0 and " + 1000);
				throw new SDMPreferencesException(252008,"Maximum number of search results must be between 0 and 1000");
			} else if(logLevel <= 3)
				logger.d(SDMPREFERENCES,"SDM_CACHE_MAX_SEARCH_RESULTS checked");
		}else if (key.equals("SDM_CACHE_CAPACITY")) {
			if (value == null) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Capacity of SDMCache must not be null");
				throw new IllegalArgumentException("Capacity of SDMCache must not be null");
			} else if (!(value instanceof Integer)) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Capacity of SDMCache must be an Integer");
				throw new SDMPreferencesException(252009,"Capacity of SDMCache must be an Integer");
			} else if ((Integer) value < 0 || (Integer) value > 1000) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Capacity of cache (" + value + ") must be between 0 and " + 1000);
				throw new SDMPreferencesException(252010,"Capacity of cache must be between 0 and 1000");
			} else if(logLevel <= 3)
				logger.d(SDMPREFERENCES,"SDM_CACHE_CAPACITY checked");
		}else if (key.equals("SDM_CACHE_PARSER_SEARCH_ATTRIBUTE")) {
			// A null search attribute clears the stored value instead of failing, so reads fall
			// back to the default.
			if (value == null) {
				resetPreference(key);
			} else if (!(value instanceof String)) {
				
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Search attribute must be a string");
				throw new SDMPreferencesException(252011,"Search attribute must be a string");
			} else if(logLevel <= 3)
				logger.d(SDMPREFERENCES,"SDM_CACHE_PARSER_SEARCH_ATTRIBUTE checked");
		}else if (key.equals("SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS")) {
			if (value == null) {
				resetPreference(key);
			} else if (!(value instanceof String)) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Search attribute namespace must be a string");
				throw new SDMPreferencesException(252012,"Search attribute namespace must be a string");
			} else if(logLevel <= 3)
				logger.d(SDMPREFERENCES,"SDM_CACHE_SEARCH_ATTRIBUTE_XMLNS checked");
		}else if (key.equals("SDM_PERSISTENCE_BYTE_BUFFER_SIZE")) {
			if(value==null) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Default buffer size must not be null");
				throw new IllegalArgumentException("Default buffer size must not be null");
			} else if(!(value instanceof Integer)) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Default buffer size must be an integer");
				throw new SDMPreferencesException(252013,"Default buffer size must be an integer");
			} else if ((Integer)value < 1024 || (Integer)value > 131072) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Default buffer size ("+ value + ") must be between "+ 1024 + " and " + 131072);
				throw new SDMPreferencesException(252014,"Default buffer size must be between 1024 and 131072");
			} else if(logLevel <= 3) {
				logger.d(SDMPREFERENCES,"SDM_PERSISTENCE_BYTE_BUFFER_SIZE checked");
			}
		}else if (key.equals("SDM_PERSISTENCE_CIPHER_TRANSFORMATION")) {
			if (value==null) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Invalid cipher name; " + value);
				throw new SDMPreferencesException(252015,"Invalid cipher name" );
			} else if (!(value instanceof String)) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Invalid cipher name;");
				throw new SDMPreferencesException(252015,"Invalid cipher name" );
			} else if(Security.getProviders("Cipher."+ (String)value) == null) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Invalid cipher name; " + value);
				throw new SDMPreferencesException(252016,"Invalid cipher provider" );
			}  else if(logLevel <= 3)
				logger.d(SDMPREFERENCES,"SDM_PERSISTENCE_CIPHER_TRANSFORMATION checked");
		} else if (key.equals("SDM_CONNECTIVITY_CONNECTION_TIMEOUT") || key.equals("SDM_CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT")) {
			// A null value is not an Integer, so it fails with 252018 rather than
			// IllegalArgumentException. Zero is accepted, and only negative values are rejected.
			if (value instanceof Integer) {
				if ((Integer) value < 0) {
					if (logLevel <= 6)
						logger.e(SDMPREFERENCES,"Timeout must be greater than 0");
					throw new SDMPreferencesException(252017,"Timeout (" + value + ") must be greater than 0");
				} else if(logLevel <= 3)
					logger.d(SDMPREFERENCES,"SDM_CONNECTIVITY_CONNECTION_TIMEOUT checked");
			} else {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Timeout must be Integer");
				throw new SDMPreferencesException(252018,"Timeout must be Integer");
			}
		} else if (key.equals("SDM_PERSISTENCE_SECUREMODE")) {
			if (value == null) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"SDMPersistence Secure Mode preference must not be null");
				throw new IllegalArgumentException("SDMPersistence Secure Mode preference must not be null");
			} else if (!(value instanceof Boolean)) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"SDMPersistence Secure Mode preference must be a Boolean");
				throw new SDMPreferencesException(252019,"SDMPersistence Secure Mode preference must be a Boolean");
			} else if(logLevel <= 3)
				logger.d(SDMPREFERENCES,"SDM_PERSISTENCE_SECUREMODE checked");
		}else if (key.equals("SDM_PERSISTENCE_FOLDER_PATH")) {
			if (value == null) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"SDMPersistence folder path must not be null");
				throw new IllegalArgumentException("SDMPersistence folder path must not be null");
			} else if (!(value instanceof String)) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"SDMPersistence folder path must be a String");
				throw new SDMPreferencesException(252020,"SDMPersistence folder path must be a String");
			} else {
				String path = (String)value;
				File folder = new File(path);
				// File.mkdirs reports failure by returning false rather than throwing. A folder
				// that could not be created still fails the canWrite check below, because canWrite
				// is false for a missing file.
				if (!folder.exists()) {
					try {
						folder.mkdirs();
					} catch(Exception e) {
						if (logLevel <= 6)
							logger.e(SDMPREFERENCES,"Invalid SDMPersistence folder path ("+ value + "); folder can not be written;");
						throw new SDMPreferencesException(252021,"Invalid SDMPersistence folder path; folder can not be written" );
					}
				} if (!folder.canWrite()) {
					if (logLevel <= 6)
						logger.e(SDMPREFERENCES,"Invalid SDMPersistence folder path ("+ value + "); folder can not be written;");
					throw new SDMPreferencesException(252021,"Invalid SDMPersistence folder path; folder can not be written" );
				}
				if(logLevel <= 3)
					logger.d(SDMPREFERENCES,"SDM_PERSISTENCE_FOLDER_PATH checked");
			}
		}else if (key.equals("SDM_PARSER_FOLDER_PATH")) {
			// fillDefaults always adds this key, so this branch always throws. The parser folder
			// can never be set through the setters, and confirmPreference removes any value
			// written for it from outside.
			if (defaultPreferences.containsKey("SDM_PARSER_FOLDER_PATH")) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"SDMParser folder path can not be modified");
				throw new SDMPreferencesException(252022,"SDMParser folder path can not be modified");
			} else {
				if(logLevel <= 3)
					logger.d(SDMPREFERENCES,"SDM_PARSER_FOLDER_PATH checked");
			}
		}else if(key.equals("SDM_LOG_LEVEL")) {
			if (value == null) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Invalid log level: "+ value);
				throw new SDMPreferencesException(252023,"Invalid log level" );
			} else if (!(value instanceof Integer)) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Invalid log level tpye");
				throw new SDMPreferencesException(252024,"Invalid log level type" );
			} else if((Integer)value < 1 || (Integer)value > 8){
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Invalid log level: "+value);
				throw new SDMPreferencesException(252023,"Invalid log level");
			} else {
				// The check also applies the level, to this object and to the logger. From
				// setIntPreference this happens before the value is committed. From
				// confirmPreference it happens on every external change that passes the check.
				logLevel = (Integer)value;
				logger.setLogLevel(logLevel);
				if(logLevel <= 3)
					logger.d(SDMPREFERENCES,"SDM_LOG_LEVEL checked");
			}
		} else {
			if (logLevel <= 3)
				logger.d(SDMPREFERENCES,"Exiting from method 'checkPreference'");
		}
	}

	/**
	 * Registers a preference change listener with the specified key.
	 * Specified key and the preference change listener cannot be null.
	 * 
	 * @param key
	 *            the name of the preference for which a change listener is
	 *            being registered
	 * @param changeListener
	 *            the listener to register
	 * @throws IllegalArgumentException if key or preference change listener are null
	 */
	public synchronized void registerPreferenceChangeListener(String key, ISDMPreferenceChangeListener changeListener) {
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'registerPreferenceChangeListener' with key: " + key);
		if (changeListener == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'changeListener' must not be null.");
			throw new IllegalArgumentException("Argument 'changeListener' must not be null.");
		}
		if (key == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null.");
			throw new IllegalArgumentException("Argument 'key' must not be null.");
		}
		Set<ISDMPreferenceChangeListener> changeListeners = preferenceChangeListeners.get(key);
		// Each key gets its own set, created on first registration. A listener already in the set
		// is not added twice.
		if (changeListeners == null) {
			changeListeners = new HashSet<ISDMPreferenceChangeListener>();
			preferenceChangeListeners.put(key, changeListeners);
		}
		changeListeners.add(changeListener);
		if (logLevel <= 4) {
			logger.i(SDMPREFERENCES,"Preference change listener has been added for key: " + key);
		}
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Exiting from method 'registerPreferenceChangeListener'");
	}

	/**
	 * This should be called to stop notifying for changes of given preference
	 * key.
	 * 
	 * @param key
	 *            the name of the preference for which a change listener is
	 *            being unregistered.
	 * @param changeListener
	 *            the listener to unregister.
	 * @throws IllegalArgumentException if key or preference change listener are null
	 */
	public synchronized void unRegisterPreferenceChangeListener(String key, ISDMPreferenceChangeListener changeListener) {
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'runRegisterPreferenceChangeListener' with key: " + key);
		if (changeListener == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'changeListener' must not be null.");
			throw new IllegalArgumentException("Argument 'changeListener' must not be null.");
		}
		if (key == null) {
			if (logLevel <= 6)
				logger.e(SDMPREFERENCES,"Argument 'key' must not be null.");
			throw new IllegalArgumentException("Argument 'key' must not be null.");
		}
		Set<ISDMPreferenceChangeListener> changeListeners = preferenceChangeListeners.get(key);
		// With no set for the key there is nothing to remove, and no log entry is written.
		if (changeListeners == null) {
			return;
		}
		// The set is kept even when it becomes empty. onSharedPreferenceChanged treats an empty
		// set like no listeners.
		boolean isRemoved = changeListeners.remove(changeListener);
		if (logLevel <= 4 && isRemoved) {
			logger.i(SDMPREFERENCES,"Preference change listener has been removed for key: " + key);
		} else if(logLevel <= 3){
			logger.d(SDMPREFERENCES,"Preference change listener not found; could not be removed for key: " + key);
		}
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Exiting from method 'unRegisterPreferenceChangeListener'");
	}

	/**
	 * This method is notified when sharedPreferences is changed
	 * If there is anyone who is interested in this preference, the listeners are notified.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (logLevel <= 3)
			logger.d(SDMPREFERENCES,"Entering to method 'onSharedPreferenceChanged' with key: " + key);

		Set<ISDMPreferenceChangeListener> changeListeners = (key == null) ? null : preferenceChangeListeners.get(key);
		// External changes are validated only for keys that have listeners. A key nobody listens
		// to is not checked here.
		if (changeListeners != null && !changeListeners.isEmpty()) {
			// Listeners receive the checked value. If the stored value fails the check, it is
			// removed and they receive the default instead, which is null for a key without a
			// default.
			Object value = confirmPreference(key);
			if (logLevel <= 3)
				logger.d(SDMPREFERENCES,"Preference changed outside to: "+ key + " = " + value);
			// The level can change from outside without setIntPreference, so the field is
			// refreshed here from the checked value.
			if("SDM_LOG_LEVEL".equalsIgnoreCase(key))
			{
				logLevel = (Integer) value;
			}
			if (logLevel <= 3) {
				logger.d(SDMPREFERENCES,"Preference change listener notifications have been started for key: " + key);
			}
			Set<ISDMPreferenceChangeListener> listenersCopy;
			synchronized (this) {
				listenersCopy = new HashSet<ISDMPreferenceChangeListener>(changeListeners);
			}
			try {
				// All listeners share one try block. An exception from one is logged and ends the
				// loop, so the remaining listeners for this key are not called for this change.
				for (ISDMPreferenceChangeListener listener : listenersCopy) {
					listener.onPreferenceChanged(key, value);
				}
			} catch (Exception e) {
				if (logLevel <= 6)
					logger.e(SDMPREFERENCES,"Preference change listener for key '" + key + "' has thrown an exception ", e);
			}
			if (logLevel <= 3)
				logger.d(SDMPREFERENCES,"Exiting from method 'onSharedPreferenceChanged'");
		} else {
			if (logLevel <= 3) {
				logger.d(SDMPREFERENCES,"No preference change listener to notify for key: " + key);
			}
		}

	}

	/**
	 * Removes a stored preference that has no default value.
	 */
	public void removePreference(String key) throws SDMPreferencesException {
		// An empty key is rejected as well as a null one. The logging in this method does not
		// depend on logLevel.
		if((key == null) || "".equals(key)) {
			logger.e(SDMPREFERENCES,"No such key");
			throw new IllegalArgumentException();
		}
		/*
		 * if perference in the default preferences list then can not be deleted
		 */
		else if(defaultPreferences.containsKey(key)) {
			logger.e(SDMPREFERENCES,"This preferences can not be deleted");
			throw new SDMPreferencesException(252027, "This preferences can not be deleted");
		}
		/*
		 * if no such preference in the sharedPrefrences then it can not be deleted here
		 */
		else if (!sharedPreferences.contains(key)) {
			logger.e(SDMPREFERENCES,"No such preferences exists");
			throw new SDMPreferencesException(252028, "No such preferences exists");
		} else {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove(key);
			editor.commit();
		}

	}

}
