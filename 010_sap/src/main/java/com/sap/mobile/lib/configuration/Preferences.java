/*
 * Validated, typed access to the app's default SharedPreferences, with built-in fallback values
 * and per-key change notification. The constructor fills a table of defaults, reads LOG_LEVEL, and
 * registers the object as the SharedPreferences change listener. Setters validate through
 * checkPreference before committing. Typed getters return the stored value, or else the entry from
 * defaultPreferences, or null when neither exists. When storage changes, onSharedPreferenceChanged
 * re-validates the value through confirmPreference and passes it to the IPreferenceChangeListener
 * objects registered for that key.
 */
package com.sap.mobile.lib.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

import com.sap.mobile.lib.supportability.ILogger;

import java.io.File;
import java.security.Security;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Logging is gated by comparing logLevel with fixed thresholds: debug calls run when it is at most
 * 3, info at most 4, warning at most 5, and error at most 6. With the default of 6, only error
 * messages get through these guards.
 */
public class Preferences implements IPreferences, Constants, OnSharedPreferenceChangeListener {
  private final Context context;

  @Override
  public Context getContext() {
    return context;
  }

  protected static final String PREFERENCES = "Preferences";

  /**
   * These two folder names are public and not final. fillDefaults reads them, so changing them
   * affects only instances constructed afterwards.
   */
  public static String DEFAULT_PERSISTENCE_STRING_SUBFOLDER_NAME = "Persistence";
  public static String DEFAULT_PARSER_STRING_SUBFOLDER_NAME = "Parser";

  /**
   * The app-wide default SharedPreferences for the context. Other code that writes to the same
   * store also triggers onSharedPreferenceChanged here.
   */
  private final SharedPreferences sharedPreferences;

  /**
   * Maps each preference key to its own listener set. registerPreferenceChangeListener creates a
   * set the first time a key is used, and sets left empty after unregistering stay in the map.
   */
  protected Hashtable<String, Set<IPreferenceChangeListener>> preferenceChangeListeners =
    new Hashtable<String, Set<IPreferenceChangeListener>>();

  /** used to store 'default preferences' */
  protected Hashtable<String, Object> defaultPreferences = new Hashtable<String, Object>();

  protected ILogger logger;

  /**
   * Read by every logging guard and updated by checkPreference and onSharedPreferenceChanged. The
   * field initializer runs before the constructor body, so fillDefaults already sees 6.
   */
  protected int logLevel = 6; //default value is ERROR

  public Preferences(Context context, ILogger logger) {
    // Context is assigned before the null checks, but a null context or logger still aborts
    // construction with IllegalArgumentException.
    this.context = context;

    if (logger == null) {
      throw new IllegalArgumentException("Argumnet 'logger' must not be null.");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 'context' must not be null.");
    }
    this.logger = logger;

    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    // Defaults must exist before LOG_LEVEL is read below. addDefaultPreferences runs from this
    // superclass constructor, so an override runs before the subclass's own field initializers
    // have run.
    fillDefaults(context);
    addDefaultPreferences();

    try {
      // A stored LOG_LEVEL that is not an int makes getIntPreference throw PreferencesException,
      // and the field keeps 6. Because fillDefaults puts LOG_LEVEL as an Integer, this call does
      // not return null unless a subclass takes that default out.
      logLevel = getIntPreference("LOG_LEVEL");
    } catch (PreferencesException e) {
      // use default log level
    }
    logger.setLogLevel(logLevel);
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Logger for Preferences has been set. Log level is: LOG_LEVEL");
    }

    // Registration comes last, so changes made while the defaults are being built are not
    // delivered. From here on, every change to the shared store calls onSharedPreferenceChanged.
    sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Preferences registered as SharedPreference ChangeListener");
    }
  }

  private void fillDefaults(Context context) {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'fillDefaults'");
    }
    // The boxed type of each default decides which typed getter can read the key, because each
    // getter casts the default to its own type. LOG_LEVEL is put as Integer 6, so getIntPreference
    // works for it, while getLongPreference("CONNECTIVITY_CONNECTION_TIMEOUT") fails the Long cast
    // and throws PreferencesException 252004.
    defaultPreferences.put("CONNECTIVITY_CONNECTION_TIMEOUT", 20000);
    defaultPreferences.put("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT", 20000);
    defaultPreferences.put("CONNECTIVITY_HTTP_PORT", 1080);
    defaultPreferences.put("CONNECTIVITY_HTTPS_PORT", 443);
    defaultPreferences.put("SAP_APPLICATIONID_HEADER_VALUE", "APP.1.0.0.0");

    defaultPreferences.put("CONNECTIVITY_PROXY_HOST", "");
    defaultPreferences.put("CONNECTIVITY_PROXY_PORT", 0);
    defaultPreferences.put("CONNECTIVITY_HANDLER_CLASS_NAME", "com.sap.mobile.lib.request.SocketConnectionHandler");
    defaultPreferences.put("REQUEST_ENABLE_SNI_TLS_FACTORY", true);

    // Derived from the app's private files directory, so the value differs per device and per app.
    // checkPreference rejects every write to this key while it has a default.
    String parserFolderPath = context.getFilesDir().getAbsolutePath() + File.separator + DEFAULT_PARSER_STRING_SUBFOLDER_NAME;
    defaultPreferences.put("PARSER_FOLDER_PATH", parserFolderPath);
    
    // Points at a subfolder of the cache directory. checkPreference creates this folder when a
    // path is written through a setter, but not when the default is only built here.
    defaultPreferences.put("PERSISTENCE_FOLDER_PATH", context.getCacheDir().getAbsolutePath() + File.separator + DEFAULT_PERSISTENCE_STRING_SUBFOLDER_NAME);
    
    defaultPreferences.put("PERSISTENCE_SECUREMODE", true);
    defaultPreferences.put("PERSISTENCE_BYTE_BUFFER_SIZE", 16384);
    defaultPreferences.put("PERSISTENCE_CIPHER_TRANSFORMATION", "AES");

    defaultPreferences.put("CACHE_CAPACITY", 250);
    defaultPreferences.put("CACHE_MAX_SEARCH_RESULTS", 25);
    defaultPreferences.put("CACHE_SEARCH_ATTRIBUTE_XMLNS", "http://www.sap.com/Protocols/SAPData");
    
    defaultPreferences.put("CACHE_PARSER_SEARCH_ATTRIBUTE", "searchable");

    defaultPreferences.put("LOG_LEVEL", 6);

    defaultPreferences.put("SAPPASSPORT_ENABLED", false);
    defaultPreferences.put("BUSINESSTRANSACTION_ENABLED", false);

    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Default preferences has been built up.");
    }
  }

  /** Hook for subclasses; does nothing here. */
  protected void addDefaultPreferences() {}

  /**
   * Null keys are rejected before validation. checkPreference then validates the boxed int for
   * known keys. For example, CACHE_CAPACITY = 1500 throws PreferencesException 252010 and nothing
   * is written.
   */
  public void setIntPreference(String key, int value) throws PreferencesException {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'setIntPreference' with: " + key + " = " + value);
    }

    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    // For LOG_LEVEL, this check also switches logLevel and the logger's level before the commit
    // happens, so a later commit failure does not undo that change.
    checkPreference(key, value);

    Editor editor = sharedPreferences.edit();
    editor.putInt(key, value);
    // commit writes synchronously and returns a success flag, which is ignored here. The resulting
    // storage change reaches onSharedPreferenceChanged, so listeners for the key are notified of
    // this write too.
    editor.commit();

    if (logLevel <= 4) {
      logger.i(PREFERENCES, "Preference '" + key + "' (int) has been changed to " + value);
    }
  }

  /**
   * Keys whose checks require an Integer reject a long. For example, setting
   * CONNECTIVITY_CONNECTION_TIMEOUT through this method throws PreferencesException 252018.
   */
  public void setLongPreference(String key, long value) throws PreferencesException {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'setLongPreference' with: " + key + " = " + value);
    }

    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    checkPreference(key, value);

    Editor editor = sharedPreferences.edit();
    editor.putLong(key, value);
    editor.commit();

    if (logLevel <= 4) {
      logger.i(PREFERENCES, "Preference '" + key + "' (long) has been changed to " + value);
    }
  }

  /**
   * Same flow as setIntPreference. Any key with an Integer or String check fails the instanceof
   * test, so float values only pass for keys checkPreference does not know.
   */
  public void setFloatPreference(String key, float value) throws PreferencesException {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'setFloatPreference' with: " + key + " = " + value);
    }

    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    checkPreference(key, value);

    Editor editor = sharedPreferences.edit();
    editor.putFloat(key, value);
    editor.commit();

    if (logLevel <= 4) {
      logger.i(PREFERENCES, "Preference '" + key + "' (float) has been changed to " + value);
    }
  }

  /**
   * Only PERSISTENCE_SECUREMODE has a Boolean check. Other known keys reject a Boolean because of
   * their own type checks.
   */
  public void setBooleanPreference(String key, boolean value) throws PreferencesException {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'setBooleanPreference' with: " + key + " = " + value);
    }

    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    checkPreference(key, value);

    Editor editor = sharedPreferences.edit();
    editor.putBoolean(key, value);
    editor.commit();

    if (logLevel <= 4) {
      logger.i(PREFERENCES, "Preference '" + key + "' (boolean) has been changed to " + value);
    }
  }

  /**
   * This is the only setter that can pass a null value. For keys that reject null, such as
   * CACHE_CAPACITY, that gives IllegalArgumentException rather than PreferencesException.
   */
  public void setStringPreference(String key, String value) throws PreferencesException {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'setStringPreference' with: " + key + " = " + value);
    }

    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    // For CACHE_PARSER_SEARCH_ATTRIBUTE or CACHE_SEARCH_ATTRIBUTE_XMLNS with a null value, the
    // check first removes the stored entry through resetPreference, and the null string is then
    // put below.
    checkPreference(key, value);

    Editor editor = sharedPreferences.edit();
    editor.putString(key, value);
    editor.commit();

    if (logLevel <= 4) {
      logger.i(PREFERENCES, "Preference '" + key + "' (String) has been changed to " + value);
    }
  }

  /**
   * Unlike removePreference, this accepts keys that have defaults and keys that are not stored,
   * and it runs no validation.
   */
  public void resetPreference(String key) {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'resetPreference' with key: " + key);
    }

    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    Editor editor = sharedPreferences.edit();
    // Once the stored entry is gone, the typed getters fall back to defaultPreferences. For a key
    // without a default, they return null.
    editor.remove(key);
    editor.commit();

    //it is already the default value
    if (logLevel <= 4) {
      logger.i(PREFERENCES, "Preference '" + key + "' has been reseted to it's default value.");
    }
  }

  /**
   * Reads a key without knowing its type. Returns null only when the key is neither stored nor
   * defaulted, and throws ClassCastException when no typed getter can read it.
   */
  @SuppressWarnings("unchecked")
  private <T> T getPreference(String key) {
    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    // The typed getters are tried in order: boolean, String, int, long, float. Each mismatch
    // surfaces as a PreferencesException and moves on to the next type. For example,
    // CACHE_CAPACITY stored as 300 fails both the Boolean and String casts of its Integer default,
    // then getIntPreference returns 300.
    if (sharedPreferences.contains(key) || defaultPreferences.containsKey(key)) {
      // try each supported type in turn until one of the typed getters succeeds
      Object resultObject = null;

      try {
        resultObject = getBooleanPreference(key);
        if (resultObject != null) {
          return (T) resultObject;
        }
      } catch (ClassCastException e) {
        /* nothing to do */
      } catch (PreferencesException e) {
        /* nothing to do */
      }
      try {
        resultObject = getStringPreference(key);
        if (resultObject != null) {
          return (T) resultObject;
        }
      } catch (ClassCastException e) {
        /* nothing to do */
      } catch (PreferencesException e) {
        /* nothing to do */
      }

      try {
        resultObject = getIntPreference(key);
        if (resultObject != null) {
          return (T) resultObject;
        }
      } catch (ClassCastException e) {
        /* nothing to do */
      } catch (PreferencesException e) {
        /* nothing to do */
      }

      try {
        resultObject = getLongPreference(key);
        if (resultObject != null) {
          return (T) resultObject;
        }
      } catch (ClassCastException e) {
        /* nothing to do */
      } catch (PreferencesException e) {
        /* nothing to do */
      }

      try {
        resultObject = getFloatPreference(key);
        if (resultObject != null) {
          return (T) resultObject;
        }
      } catch (ClassCastException e) {
        /* nothing to do */
      } catch (PreferencesException e) {
        /* nothing to do */
      }

      // Reached when the stored value and the default have types that no single getter accepts
      // together, such as a stored long under a key whose default is an Integer.
      throw new ClassCastException("There is no preference with the expected class with key + '" +
        key + "'");
    }
    // Null here means neither storage nor defaults know the key, which is how confirmPreference
    // recognises an absent preference.
    return null;
  }

  public boolean containsPreference(String key) {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'containsPreference' with key: " + key);
    }

    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    // The result is true for keys that exist only as defaults, even when nothing was ever stored
    // for them.
    boolean retValue = defaultPreferences.containsKey(key) || sharedPreferences.contains(key);
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Exiting from method 'containsPreference' with result value:" + retValue);
    }
    return retValue;
  }

  /**
   * Returns the stored float, or else the Float default, or null when neither exists. The 0
   * fallback is only used when the key is stored, and then the stored value wins.
   */
  public Float getFloatPreference(String key) throws PreferencesException {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'getFloatPreference' with key: " + key);
    }

    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    // The default is cast while the getFloat arguments are being evaluated. A non-Float default,
    // such as CACHE_CAPACITY's Integer, therefore throws even before storage is read.
    Object defaultValue = defaultPreferences.get(key);
    if (defaultValue != null || sharedPreferences.contains(key)) {
      try {
        float retValue = sharedPreferences.getFloat(key,
          ((defaultValue != null) ? ((Float) defaultValue).floatValue() : 0));

        if (logLevel <= 3) {
          logger.d(PREFERENCES, "Exiting from method 'getFloatPreference' with result value:" + retValue);
        }
        return retValue;
      } catch (ClassCastException e) {
        throw new PreferencesException(252002,
          "Preference with key '" + key + "' is not a float preference", e);
      }
    } else {
      return null;
    }
  }

  /**
   * Follows the same lookup as getFloatPreference, with an Integer default and code 252003 for
   * mismatches. The constructor and getPreference rely on this for LOG_LEVEL and the numeric
   * defaults.
   */
  public Integer getIntPreference(String key) throws PreferencesException {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'getIntPreference' with key: " + key);
    }

    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    Object defaultValue = defaultPreferences.get(key);
    if (defaultValue != null || sharedPreferences.contains(key)) {
      try {
        int retValue = sharedPreferences.getInt(key, ((defaultValue != null) ? ((Integer) defaultValue).intValue() : 0));

        if (logLevel <= 3) {
          logger.d(PREFERENCES, "Exiting from method 'getIntPreference' with result value:" + retValue);
        }
        return retValue;
      } catch (ClassCastException e) {
        throw new PreferencesException(252003,
          "Preference with key '" + key + "' is not an 'int' preference", e);
      }
    } else {
      return null;
    }
  }

  /**
   * Has no Long entries in fillDefaults, so this getter only succeeds for stored longs on keys
   * without a default. Any Integer default throws 252004.
   */
  public Long getLongPreference(String key) throws PreferencesException {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'getLongPreference' with key: " + key);
    }

    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    Object defaultValue = defaultPreferences.get(key);
    if (defaultValue != null || sharedPreferences.contains(key)) {
      try {
        long retValue = sharedPreferences.getLong(key, ((defaultValue != null) ? ((Long) defaultValue).longValue() : 0));

        if (logLevel <= 3) {
          logger.d(PREFERENCES, "Exiting from method 'getLongPreference' with result value:" + retValue);
        }
        return retValue;
      } catch (ClassCastException e) {
        throw new PreferencesException(252004,
          "Preference with key '" + key + "' is not a 'long' preference", e);
      }
    } else {
      return null;
    }
  }

  /**
   * With false as the fallback and code 252005 for mismatches, getPreference tries this getter
   * first. A key whose default is not a Boolean fails here at once.
   */
  public Boolean getBooleanPreference(String key) throws PreferencesException {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'getBooleanPreference' with key: " + key);
    }

    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    Object defaultValue = defaultPreferences.get(key);
    if (defaultValue != null || sharedPreferences.contains(key)) {
      try {
        boolean retValue = sharedPreferences.getBoolean(key,
          ((defaultValue != null) ? ((Boolean) defaultValue).booleanValue() : false));

        if (logLevel <= 3) {
          logger.d(PREFERENCES, "Exiting from method 'getBooleanPreference' with result value:" + retValue);
        }
        return retValue;
      } catch (ClassCastException e) {
        throw new PreferencesException(252005,
          "Preference with key '" + key + "' is not a 'boolean' preference", e);
      }
    } else {
      return null;
    }
  }

  /**
   * A key can pass the presence test yet still return null when the stored string is null.
   * getPreference then moves on to the numeric getters.
   */
  public String getStringPreference(String key) throws PreferencesException {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'getStringPreference' with key: " + key);
    }

    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null");
    }

    Object defaultValue = defaultPreferences.get(key);
    if (defaultValue != null || sharedPreferences.contains(key)) {
      try {
        // A default of any type other than String, such as an Integer port, makes this cast throw.
        // That becomes PreferencesException 252006.
        String retValue = sharedPreferences.getString(key, defaultValue != null ? (String) defaultValue : null);

        if (logLevel <= 3) {
          logger.d(PREFERENCES, "Exiting from method 'getStringPreference' with result value:" + retValue);
        }
        return retValue;
      } catch (ClassCastException e) {
        throw new PreferencesException(252006,
          "Preference with key '" + key + "' is not a 'String' preference", e);
      }
    } else {
      return null;
    }
  }

  /** Checks if preference is valid. Resets it to its default value otherwise */
  protected Object confirmPreference(String key) {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'confirmPreferencePreference' with key: " + key);
    }

    Object value;
    // Only the stored entry is dropped, when it has the wrong type or fails the check. The returned
    // value then comes from defaultPreferences, or is null for a key with no default. For
    // PARSER_FOLDER_PATH the check always fails, so any stored value is discarded and the default
    // path is returned.
    try {
      value = getPreference(key);
      // An absent key is returned as null without validation or removal.
      if (value == null) { return null; }
      // Runs the same check as the setters, including the LOG_LEVEL side effect of updating
      // logLevel and the logger.
      checkPreference(key, value);
    } catch (PreferencesException | ClassCastException e) {
      Editor editor = sharedPreferences.edit();
      editor.remove(key);
      editor.commit();
      // Removing the stored entry is itself a change to the shared store, so registered listeners
      // can be notified for this key again with the default value.
      value = defaultPreferences.get(key);

      if (logLevel <= 5) {
        logger.w(PREFERENCES, "Invalid preference value set for preference '" + key +
          "'; preference has been reseted to its default value.");
      }
    }

    return value;
  }

  /**
   * Checks if the preference is valid; throws exception if the preference value is not valid.
   */
  private void checkPreference(String key, Object value) throws PreferencesException {
    // Keys with no branch below are accepted without any check. Null values give
    // IllegalArgumentException for some keys, while type and range failures give
    // PreferencesException with codes from 252007 to 252024.
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'checkPreference' with key: " + key);
    }

    if (key.equals("CACHE_MAX_SEARCH_RESULTS")) {
      if (value == null) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Maximum number of search results must not be null");
        }
        throw new IllegalArgumentException("Maximum number of search results must not be null");
      }
      if (!(value instanceof Integer)) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Maximum number of search results must be an Integer");
        }
        throw new PreferencesException(252007,
          "Maximum number of search results must be an Integer");
      }
      // Inclusive range from 0 to 1000. For example, 25 passes and 1001 throws 252008. The
      // CACHE_CAPACITY branch below uses the same bounds.
      if (((Integer) value).intValue() < 0 || ((Integer) value).intValue() > 1000) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Maximum number of search results (" + value +
            ") must be between 0 and " + 1000);
        }
        throw new PreferencesException(252008,
          "Maximum number of search results must be between 0 and 1000");
      }
      if (logLevel <= 3) {
        logger.d(PREFERENCES, "CACHE_MAX_SEARCH_RESULTS checked");
      }
    } else if (key.equals("CACHE_CAPACITY")) {
      if (value == null) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Capacity of Cache must not be null");
        }
        throw new IllegalArgumentException("Capacity of Cache must not be null");
      }
      if (!(value instanceof Integer)) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Capacity of Cache must be an Integer");
        }
        throw new PreferencesException(252009,
          "Capacity of Cache must be an Integer");
      }
      if (((Integer) value).intValue() < 0 || ((Integer) value).intValue() > 1000) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Capacity of cache (" + value +
            ") must be between 0 and " + 1000);
        }
        throw new PreferencesException(252010,
          "Capacity of cache must be between 0 and 1000");
      }
      if (logLevel <= 3) {
        logger.d(PREFERENCES, "CACHE_CAPACITY checked");
      }
    } else if (key.equals("CACHE_PARSER_SEARCH_ATTRIBUTE")) {
      // no value gives default search attribute.
      if (value == null) {
        // A null search attribute removes the stored entry, so the default "searchable" applies.
        // Nothing is thrown.
        this.resetPreference(key);
      } else {
        if (!(value instanceof String)) {
          if (logLevel <= 6) {
            logger.e(PREFERENCES, "Search attribute must be a string");
          }
          throw new PreferencesException(252011,
            "Search attribute must be a string");
        }
        if (logLevel <= 3) {
          logger.d(PREFERENCES, "CACHE_PARSER_SEARCH_ATTRIBUTE checked");
        }
      }
    } else if (key.equals("CACHE_SEARCH_ATTRIBUTE_XMLNS")) {
      // no value gives default search attribute.
      if (value == null) {
        this.resetPreference(key);
      } else {

        if (!(value instanceof String)) {
          if (logLevel <= 6) {
            logger.e(PREFERENCES, "Search attribute namespace must be a string");
          }
          throw new PreferencesException(252012,
            "Search attribute namespace must be a string");
        }
        if (logLevel <= 3) {
          logger.d(PREFERENCES, "CACHE_SEARCH_ATTRIBUTE_XMLNS checked");
        }
      }
    } else if (key.equals("PERSISTENCE_BYTE_BUFFER_SIZE")) {
      if (value == null) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Default buffer size must not be null");
        }
        throw new IllegalArgumentException("Default buffer size must not be null");
      }
      if (!(value instanceof Integer)) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Default buffer size must be an integer");
        }
        throw new PreferencesException(252013,
          "Default buffer size must be an integer");
      }
      int bufferSize = ((Integer) value).intValue();
      // Inclusive range from 1024 to 131072. The default 16384 passes, while 512 throws 252014.
      if (bufferSize < 1024 || bufferSize > 131072) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Default buffer size (" + value + ") must be between " +
            1024 + " and " + 131072);
        }
        throw new PreferencesException(252014,
          "Default buffer size must be between 1024 and 131072");
      }
      if (logLevel <= 3) {
        logger.d(PREFERENCES, "PERSISTENCE_BYTE_BUFFER_SIZE checked");
      }
    } else if (key.equals("PERSISTENCE_CIPHER_TRANSFORMATION")) {
      if (value == null) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Invalid cipher name; " + value);
        }
        throw new PreferencesException(252015,
          "Invalid cipher name");
      } else if (value instanceof String) {
        // The JCA lookup asks for a provider of "Cipher." plus the name, so the default "AES"
        // looks up "Cipher.AES". A null result means no installed provider offers that
        // transformation.
        if (Security.getProviders("Cipher." + (String) value) == null) {
          if (logLevel <= 6) {
            logger.e(PREFERENCES, "Invalid cipher name; " + value);
          }
          throw new PreferencesException(252016,
            "Invalid cipher provider");
        }
      } else {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Invalid cipher name;");
        }
        throw new PreferencesException(252015,
          "Invalid cipher name");
      }
      if (logLevel <= 3) {
        logger.d(PREFERENCES, "PERSISTENCE_CIPHER_TRANSFORMATION checked");
      }
    } else if (key.equals("CONNECTIVITY_CONNECTION_TIMEOUT") ||
      key.equals("CONNECTIVITY_SOCKET_CONNECTION_TIMEOUT")) {
      // Only Integer values are accepted, and negative values are rejected with 252017. A Long or
      // a String gives 252018.
      if (value instanceof Integer) {
        if (((Integer) value).intValue() < 0) {
          if (logLevel <= 6) {
            logger.e(PREFERENCES, "Timeout must be greater than 0");
          }
          throw new PreferencesException(252017,
            "Timeout (" + value + ") must be greater than 0");
        }
        if (logLevel <= 3) {
          logger.d(PREFERENCES, "CONNECTIVITY_CONNECTION_TIMEOUT checked");
        }
      } else {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Timeout must be Integer");
        }
        throw new PreferencesException(252018,
          "Timeout must be Integer");
      }
    } else if (key.equals("PERSISTENCE_SECUREMODE")) {
      if (value == null) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Persistence Secure Mode preference must not be null");
        }
        throw new IllegalArgumentException("Persistence Secure Mode preference must not be null");
      } else if (!(value instanceof Boolean)) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Persistence Secure Mode preference must be a Boolean");
        }
        throw new PreferencesException(
          252019,
          "Persistence Secure Mode preference must be a Boolean");
      }
      if (logLevel <= 3) {
        logger.d(PREFERENCES, "PERSISTENCE_SECUREMODE checked");
      }
    } else if (key.equals("PERSISTENCE_FOLDER_PATH")) {
      if (value == null) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Persistence folder path must not be null");
        }
        throw new IllegalArgumentException("Persistence folder path must not be null");
      } else if (!(value instanceof String)) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Persistence folder path must be a String");
        }
        throw new PreferencesException(
          252020,
          "Persistence folder path must be a String");
      } else { // check folder
        String folderPath = (String) value;
        File folder = new File(folderPath);
        // A failed mkdirs is only logged. The canWrite test below then rejects the path, because a
        // folder that does not exist is not writable.
        if (!folder.exists()) {
          try {
            if (!folder.mkdirs()) {
              if (logLevel <= 6) {
                logger.e(PREFERENCES, "Invalid Persistence folder path (" + value +
                  "); folder can not be created;");
              }
            }
          } catch (Exception e) {
            if (logLevel <= 6) {
              logger.e(PREFERENCES, "Invalid Persistence folder path (" + value +
                "); folder can not be written;");
            }
            throw new PreferencesException(
              252021,
              "Invalid Persistence folder path; folder can not be written");
          }
        }
        // Run for both existing and newly created folders, so a read-only existing path also
        // throws 252021.
        if (!(folder.canWrite())) {
          if (logLevel <= 6) {
            logger.e(PREFERENCES, "Invalid Persistence folder path (" + value +
              "); folder can not be written;");
          }
          throw new PreferencesException(
            252021,
            "Invalid Persistence folder path; folder can not be written");
        }
      }
      if (logLevel <= 3) {
        logger.d(PREFERENCES, "PERSISTENCE_FOLDER_PATH checked");
      }
    } else if (key.equals("PARSER_FOLDER_PATH")) {

      // fillDefaults always adds this key, so every setter call for it throws 252022.
      // confirmPreference likewise always discards a stored value for it.
      if (defaultPreferences.containsKey("PARSER_FOLDER_PATH")) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Parser folder path can not be modified");
        }
        throw new PreferencesException(
          252022,
          "Parser folder path can not be modified");
      }

      if (logLevel <= 3) {
        logger.d(PREFERENCES, "PARSER_FOLDER_PATH checked");
      }
    } else if (key.equals("LOG_LEVEL")) {
      if (value == null) {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Invalid log level: " + value);
        }
        throw new PreferencesException(252023, "Invalid log level");
      } else if (value instanceof Integer) {
        Integer newLogLevel = (Integer) value;
        if (newLogLevel < 1 || newLogLevel > 8) {
          if (logLevel <= 6) {
            logger.e(PREFERENCES, "Invalid log level: " + value);
          }
          throw new PreferencesException(252023,
            "Invalid log level");
        }
        // The new level takes effect here, during validation, before the caller commits the value.
        // Valid levels are 1 to 8 inclusive.
        logLevel = newLogLevel;
        logger.setLogLevel(logLevel);
      } else {
        if (logLevel <= 6) {
          logger.e(PREFERENCES, "Invalid log level tpye");
        }
        throw new PreferencesException(252024,
          "Invalid log level type");
      }
      if (logLevel <= 3) {
        logger.d(PREFERENCES, "LOG_LEVEL checked");
      }
    } else {
      // Unknown keys end here with no exception, so any value is accepted for them.
      if (logLevel <= 3) {
        logger.d(PREFERENCES, "Exiting from method 'checkPreference'");
      }
      return;
    }
  }

  /**
   * Synchronized together with unRegisterPreferenceChangeListener. Both null arguments are
   * rejected.
   */
  public synchronized void registerPreferenceChangeListener(String key,
    IPreferenceChangeListener changeListener) {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'registerPreferenceChangeListener' with key: " + key);
    }
    if (changeListener == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'changeListener' must not be null.");
      }
      throw new IllegalArgumentException("Argument 'changeListener' must not be null.");
    }
    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null.");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null.");
    }

    Set<IPreferenceChangeListener> changeListeners = preferenceChangeListeners.get(key);
    if (changeListeners == null) {
      changeListeners = new HashSet<IPreferenceChangeListener>();
      preferenceChangeListeners.put(key, changeListeners);
    }

    // Listeners are stored in a HashSet, so registering the same listener twice for a key keeps
    // one entry and notifies it once.
    changeListeners.add(changeListener);
    if (logLevel <= 4) {
      logger.i(PREFERENCES, "Preference change listener has been added for key: " + key);
    }
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Exiting from method 'registerPreferenceChangeListener'");
    }
  }

  /**
   * Removing a listener that is not registered, or using a key that was never registered, returns
   * without error.
   */
  public synchronized void unRegisterPreferenceChangeListener(String key,
    IPreferenceChangeListener changeListener) {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'runRegisterPreferenceChangeListener' with key: " + key);
    }

    if (changeListener == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'changeListener' must not be null.");
      }
      throw new IllegalArgumentException("Argument 'changeListener' must not be null.");
    }
    if (key == null) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Argument 'key' must not be null.");
      }
      throw new IllegalArgumentException("Argument 'key' must not be null.");
    }

    Set<IPreferenceChangeListener> changeListeners = preferenceChangeListeners.get(key);

    if (changeListeners == null) {
      return;
    } // nothing to do

    // The per-key set stays in the map even when it becomes empty. onSharedPreferenceChanged
    // treats an empty set like a missing one.
    boolean isRemoved = changeListeners.remove(changeListener);

    if (logLevel <= 4 && isRemoved) {
      logger.i(PREFERENCES, "Preference change listener has been removed for key: " +
        key);
    } else if (logLevel <= 3) {
      logger.d(PREFERENCES, "Preference change listener not found; could not be removed for key: " +
        key);
    }

    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Exiting from method 'unRegisterPreferenceChangeListener'");
    }
  }

  /**
   * This is the Android callback for any change to the shared store, including writes made through
   * this class's own setters and removals. It is not synchronized with the register and unregister
   * methods.
   */
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Entering to method 'onSharedPreferenceChanged' with key: " + key);
    }

    // A null key, which Android can deliver when preferences are cleared, is treated as having no
    // listeners.
    Set<IPreferenceChangeListener> changeListeners = (key == null) ? null : preferenceChangeListeners.get(key);
    if (changeListeners == null || changeListeners.isEmpty()) {
      if (logLevel <= 3) {
        logger.d(PREFERENCES, "No preference change listener to notify for key: " + key);
      }
      return;
    }

    // Validation and the possible reset happen only for keys that have listeners. An external
    // LOG_LEVEL change is therefore only applied when a listener is registered for LOG_LEVEL.
    Object value = confirmPreference(key);

    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Preference changed outside to: " + key + " = " + value);
    }
    // The key is matched ignoring case, and the validated value is assumed to be an Integer here.
    // confirmPreference returns the Integer default when the stored value was invalid.
    if ("LOG_LEVEL".equalsIgnoreCase(key)) {
      logLevel = (Integer) value;
    }

    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Preference change listener notifications have been started for key: " +
        key);
    }

    try {
      // The loop iterates over a copy, so a listener can register or unregister during its
      // callback without disturbing the iteration.
      for (IPreferenceChangeListener listener : new HashSet<IPreferenceChangeListener>(changeListeners)) {
        listener.onPreferenceChanged(key, value);
      }
    } catch (Exception e) {
      if (logLevel <= 6) {
        logger.e(PREFERENCES, "Preference change listener for key '" + key +
          "' has thrown an exception ", e);
      }
    }

    if (logLevel <= 3) {
      logger.d(PREFERENCES, "Exiting from method 'onSharedPreferenceChanged'");
    }
  }

  /**
   * Deletes only keys that exist in storage and have no default. Its errors are logged without the
   * logLevel guard.
   */
  @Override
  public void removePreference(String key) throws PreferencesException {
    // An empty key is rejected here along with null, which the other methods do not do.
    if (key == null || "".equals(key)) {
      logger.e(PREFERENCES, "No such key");
      throw new IllegalArgumentException();
    }
    // Keys with defaults must be cleared with resetPreference instead, which reverts them to their
    // defaults.
    if (defaultPreferences.containsKey(key)) {
      logger.e(PREFERENCES, "This preferences can not be deleted");
      throw new PreferencesException(252027,
        "This preferences can not be deleted");
    }
    // Unlike resetPreference, removing a key that is not stored is an error (252028) rather than a
    // no-op.
    if (!sharedPreferences.contains(key)) {
      logger.e(PREFERENCES, "No such preferences exists");
      throw new PreferencesException(252028,
        "No such preferences exists");
    }
    Editor editor = sharedPreferences.edit();
    editor.remove(key);
    editor.commit();
  }

  /**
   * Returns only the stored entries. Defaults that were never written are not in the map, and none
   * of the values are validated.
   */
  @Override
  public Map<String, ?> getAllPreferences() throws PreferencesException {
    return sharedPreferences.getAll();
  }
}
