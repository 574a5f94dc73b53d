package com.sap.mobile.lib.sdmconfiguration;

/**
 * Hears the change of one preference, registered for its key with
 * {@link ISDMPreferences#registerPreferenceChangeListener(String, ISDMPreferenceChangeListener)}.
 */
public interface ISDMPreferenceChangeListener {

	/**
	 * @param key the preference's key
	 * @param value its new value, or its default where the stored value was rejected
	 */
	void onPreferenceChanged(String key, Object value);
}
