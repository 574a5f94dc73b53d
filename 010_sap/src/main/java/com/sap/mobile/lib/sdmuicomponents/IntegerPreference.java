/*
 * Edits an int setting in a dialog holding one digits-only text field, showing a value from the
 * default SharedPreferences or the SDMPreferences store and saving the typed number to
 * SharedPreferences when the dialog is confirmed. The constructor takes the fallback from
 * android:defaultValue, onCreateDialogView creates a new store and field on every opening, and
 * onDialogClosed parses and commits. The inner SDMEditText adds a "Restore to default"
 * context-menu item that resets the store entry and reloads the field from it.
 */
package com.sap.mobile.lib.sdmuicomponents;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.SDMLogger;

public class IntegerPreference extends DialogPreference {
	protected EditText et;
	/**
	 * Read as an int from the android:defaultValue attribute, 0 when it is missing.
	 */
	protected int     defaultValue;
	
	protected ViewGroup layout;
	protected Context mContext;
	protected SharedPreferences sh;
	
	private class SDMEditText extends EditText implements MenuItem.OnMenuItemClickListener {
		private ISDMPreferences mPreferences;
		private String mKey;
		
		public SDMEditText(Context context, ISDMPreferences preferences, String key) {
			super(context);
			mPreferences = preferences;
			mKey = key;
		}
		
		@Override
		protected void onCreateContextMenu(ContextMenu menu) {
			super.onCreateContextMenu(menu);
			menu.add("Restore to default").setOnMenuItemClickListener(this);
		}
		
		public boolean onMenuItemClick(MenuItem item) {
        	// The reset entry is read back; if it is absent or unreadable, the field falls back to
        	// the XML default.
        	mPreferences.resetPreference(mKey);
    		
        	if (mPreferences.containsPreference(mKey)) {
				try {
					setText(mPreferences.getIntPreference(mKey).toString());
				} catch (SDMPreferencesException e) {
					setText(new Integer(defaultValue).toString());
				}
    		} else {
    			setText(new Integer(defaultValue).toString());
    		}
			return true;
        }
	}
	
	public IntegerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
		mContext = context;
		sh = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	
	@Override
	protected View onCreateDialogView() {
		int layoutID;
		layoutID = getDialogLayoutResource();

		// 0 means no dialog layout was set, so a vertical container with 10-pixel padding is
		// built; otherwise the field is added to the root of the inflated layout.
		if (layoutID == 0) {
			layout = new LinearLayout(mContext);
			((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(10, 10, 10, 10);
		} else {
			layout = (ViewGroup) LayoutInflater.from(mContext).inflate(layoutID, null);
		}
		
		ISDMPreferences pref = new SDMPreferences(mContext, new SDMLogger());
		
		String key = getKey();
		
		et = new SDMEditText(mContext, pref, key);
		et.setSingleLine(true);
		et.setSelectAllOnFocus(true);
		InputFilter[] filters = new InputFilter[1];
		// Digits only, with no sign and no decimal point, so only non-negative whole numbers can
		// be entered.
		filters[0] = new DigitsKeyListener();
		et.setFilters(filters);
		
		int initValue =0;
		
		// With the key in the store, a value saved in SharedPreferences wins and the store's value
		// is the fallback; an unreadable store value shows 0. Without the key, SharedPreferences
		// is still consulted with defaultValue as the fallback, so a number saved earlier by this
		// dialog reappears.
		if (pref.containsPreference(key)) {
			try {
				initValue = sh.getInt(key, pref.getIntPreference(key));
			} catch (SDMPreferencesException e) {
				initValue =0;
			}
		} else {
			initValue = sh.getInt(key, defaultValue);
		}
		et.setText(new Integer(initValue).toString());
		layout.addView(et);
				
		return layout;
	}

	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
	    if (positiveResult) {
	        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(mContext);
	        SharedPreferences.Editor editor = sh.edit();
	        // Only digits can be typed, so "42" is stored as 42; an empty field stores nothing.
	        try {
	            // A digit string beyond the int range, such as 3000000000, also fails to parse, so
	            // nothing is saved.
	            editor.putInt(getKey(), Integer.parseInt(et.getText().toString()));
	        } catch (NumberFormatException e) {
	            return;
	        }
	        editor.commit();
	    }
	}
}
