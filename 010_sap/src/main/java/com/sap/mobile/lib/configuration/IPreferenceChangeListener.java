package com.sap.mobile.lib.configuration;

/**
 * Hears the change of one preference, registered for its key with
 * {@link IPreferences#registerPreferenceChangeListener(String, IPreferenceChangeListener)}.
 */
public interface IPreferenceChangeListener {

	/**
	 * @param key the preference's key
	 * @param value its new value, or its default where the stored value was rejected
	 */
	void onPreferenceChanged(String key, Object value);
}
