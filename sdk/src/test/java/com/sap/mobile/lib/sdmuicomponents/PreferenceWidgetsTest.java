/*
 * Checks the preference widgets for int, long, float, string and boolean values. Each must open
 * showing the stored value, and "Restore to default" must put back a default: the value the tests
 * expect from SDMPreferences for SDM keys, the declared android:defaultValue, or 0 when neither
 * applies. Text widgets are driven through their context menu; the boolean widget is driven by a
 * long press and the dialog it opens.
 */
package com.sap.mobile.lib.sdmuicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.supportability.SDMLogger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferenceWidgetsTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Builds attributes carrying android:key; a null default leaves android:defaultValue out
   * entirely rather than setting it empty.
   */
  private static AttributeSet attrs(String key, String defaultValue) {
    org.robolectric.android.AttributeSetBuilder b =
        Robolectric.buildAttributeSet().addAttribute(android.R.attr.key, key);
    return defaultValue == null ? b.build() : b.addAttribute(android.R.attr.defaultValue, defaultValue).build();
  }

  /** Picks "Restore to default" from the field's context menu, as a long press would. */
  private static String restore(EditText field) {
    ContextMenuBuilder menu = new ContextMenuBuilder(field.getContext());
    field.createContextMenu(menu);
    // Every item titled "Restore to default" is performed; contentEquals compares the String with
    // the CharSequence title. The field's text afterwards is what the restore put there.
    for (int i = 0; i < menu.size(); i++) {
      if ("Restore to default".contentEquals(menu.getItem(i).getTitle())) {
        menu.performItemAction(menu.getItem(i), 0);
      }
    }
    return field.getText().toString();
  }

  @Test
  public void integerShowsStoredValueAndRestoresSdmDefault() throws Exception {
    new SDMPreferences(context, new SDMLogger()).setIntPreference(ISDMPreferences.SDM_CACHE_MAX_SEARCH_RESULTS, 40);
    IntegerPreference p = new IntegerPreference(context, attrs(ISDMPreferences.SDM_CACHE_MAX_SEARCH_RESULTS, null));
    // onCreateDialogView creates and fills et, so it must run before et is read.
    p.onCreateDialogView();
    assertEquals("40", p.et.getText().toString());
    assertEquals("25", restore(p.et));
  }

  @Test
  public void longWithoutDefaultValueShowsStoredValueAndRestoresZero() {
    // 9000000000 is larger than the int maximum 2147483647, so the widget must keep it as a long
    // to show it unchanged.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("maxSize", 9000000000L).commit();
    LongPreference p = new LongPreference(context, attrs("maxSize", null));
    p.onCreateDialogView();
    assertEquals("9000000000", p.et.getText().toString());
    assertEquals("0", restore(p.et));
  }

  @Test
  public void floatAndStringShowDeclaredDefaultAndRestoreIt() throws Exception {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("ratio", 2.5f).commit();
    // The stored 2.5 wins over the declared 1.5 when the dialog opens; 1.5 only comes back through
    // the restore.
    FloatPreference f = new FloatPreference(context, attrs("ratio", "1.5"));
    f.onCreateDialogView();
    assertEquals("2.5", f.et.getText().toString());
    assertEquals("1.5", restore(f.et));
    // OK on an emptied field keeps what is stored
    float stored = PreferenceManager.getDefaultSharedPreferences(context).getFloat("ratio", -1f);
    f.et.setText("");
    // Whatever was stored before must still be stored, compared exactly with delta 0.
    f.onDialogClosed(true);
    assertEquals(stored, PreferenceManager.getDefaultSharedPreferences(context).getFloat("ratio", -1f), 0f);

    new SDMPreferences(context, new SDMLogger()).setStringPreference(ISDMPreferences.SDM_CACHE_PARSER_SEARCH_ATTRIBUTE, "indexed");
    StringPreference s = new StringPreference(context, attrs(ISDMPreferences.SDM_CACHE_PARSER_SEARCH_ATTRIBUTE, null));
    s.onCreateDialogView();
    assertEquals("indexed", s.et.getText().toString());
    // The test expects "searchable" as the SDM default for this key.
    assertEquals("searchable", restore(s.et));
  }

  @Test
  public void booleanShowsStoredStateAndLongPressRestoresDefault() throws Exception {
    new SDMPreferences(context, new SDMLogger()).setBooleanPreference(ISDMPreferences.SDM_PERSISTENCE_SECUREMODE, false);
    BooleanPreference p = new BooleanPreference(context, attrs(ISDMPreferences.SDM_PERSISTENCE_SECUREMODE, null));
    // onCreateView needs a parent view group, hence the FrameLayout.
    android.view.View row = p.onCreateView(new FrameLayout(context));
    assertFalse(p.isChecked());

    row.performLongClick();
    // Picks the first item of the dialog the long press opened, then runs the main looper so the
    // posted work completes before the check.
    shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(p.isChecked());
  }
}
