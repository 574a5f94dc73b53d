/*
 * Checks the two preference stacks, Preferences and SDMPreferences, side by side under
 * Robolectric. Each test reads defaults, registers a listener for the search-result limit, sets a
 * valid value, expects an out-of-range value to throw with error code 252008, then resets to the
 * default of 25. For the old stack it also checks what happens when another component writes the
 * same key with another type into the default shared preferences.
 */
package com.sap.mobile.lib.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.mobile.lib.supportability.SDMLogger;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void newStackTypedValuesRejectionResetAndListener() throws Exception {
    Preferences prefs = new Preferences(context, new Logger());
    // The new stack defaults the search-result limit to 25 and the persistence folder to
    // Persistence under the app's cache dir.
    assertEquals(Integer.valueOf(25), prefs.getIntPreference(IPreferences.CACHE_MAX_SEARCH_RESULTS));
    assertEquals(new File(context.getCacheDir(), "Persistence").getAbsolutePath(),
        prefs.getStringPreference(IPreferences.PERSISTENCE_FOLDER_PATH));

    List<Object> heard = new ArrayList<Object>();
    // The listener receives key and value, so one valid set leaves exactly
    // CACHE_MAX_SEARCH_RESULTS=40 in the list.
    prefs.registerPreferenceChangeListener(IPreferences.CACHE_MAX_SEARCH_RESULTS,
        (key, value) -> heard.add(key + "=" + value));
    prefs.setIntPreference(IPreferences.CACHE_MAX_SEARCH_RESULTS, 40);
    assertEquals(Integer.valueOf(40), prefs.getIntPreference(IPreferences.CACHE_MAX_SEARCH_RESULTS));
    assertEquals("[CACHE_MAX_SEARCH_RESULTS=40]", heard.toString());
    try {
      // 1001 is refused on the new stack, and the error code is asserted below.
      prefs.setIntPreference(IPreferences.CACHE_MAX_SEARCH_RESULTS, 1001);
      fail();
    } catch (PreferencesException e) {
      assertEquals(252008, e.getErrorCode());
    }
    // The reset brings back the default of 25.
    prefs.resetPreference(IPreferences.CACHE_MAX_SEARCH_RESULTS);
    assertEquals(Integer.valueOf(25), prefs.getIntPreference(IPreferences.CACHE_MAX_SEARCH_RESULTS));
  }

  @Test
  public void oldStackTypedValuesRejectionResetAndListener() throws Exception {
    SDMPreferences prefs = new SDMPreferences(context, new SDMLogger());
    // The old stack uses its own folder, SDMPersistence, under the cache dir.
    assertEquals(new File(context.getCacheDir(), "SDMPersistence").getAbsolutePath(),
        prefs.getStringPreference(ISDMPreferences.SDM_PERSISTENCE_FOLDER_PATH));
    List<Object> heard = new ArrayList<Object>();
    // Only the value is recorded here, so the list reads [7] after one set.
    prefs.registerPreferenceChangeListener(ISDMPreferences.SDM_CACHE_MAX_SEARCH_RESULTS,
        (key, value) -> heard.add(value));
    prefs.setIntPreference(ISDMPreferences.SDM_CACHE_MAX_SEARCH_RESULTS, 7);
    assertEquals(Integer.valueOf(7), prefs.getIntPreference(ISDMPreferences.SDM_CACHE_MAX_SEARCH_RESULTS));
    assertEquals("[7]", heard.toString());
    try {
      // The old stack refuses -1 with the same error code as the new stack.
      prefs.setIntPreference(ISDMPreferences.SDM_CACHE_MAX_SEARCH_RESULTS, -1);
      fail();
    } catch (SDMPreferencesException e) {
      assertEquals(252008, e.getErrorCode());
    }
    prefs.resetPreference(ISDMPreferences.SDM_CACHE_MAX_SEARCH_RESULTS);
    assertEquals(Integer.valueOf(25), prefs.getIntPreference(ISDMPreferences.SDM_CACHE_MAX_SEARCH_RESULTS));
    // After the reset the key still counts as present, holding the default.
    assertTrue(prefs.containsPreference(ISDMPreferences.SDM_CACHE_MAX_SEARCH_RESULTS));

    // another component stores the key with another type, then clears all settings
    SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
    // A string written under the int key through the default shared preferences leaves 25 both as
    // the listener's latest value and as what getIntPreference returns.
    shared.edit().putString(ISDMPreferences.SDM_CACHE_MAX_SEARCH_RESULTS, "many").commit();
    assertEquals(25, heard.get(heard.size() - 1));
    assertEquals(Integer.valueOf(25), prefs.getIntPreference(ISDMPreferences.SDM_CACHE_MAX_SEARCH_RESULTS));
    // The foreign string is cleared from the default shared preferences, together with every other
    // entry there.
    shared.edit().clear().commit();
  }
}
