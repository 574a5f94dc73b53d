/*
 * Edits a long setting in a dialog holding one digits-only text field, showing a value from the
 * default SharedPreferences or the SDMPreferences store and saving the typed number to
 * SharedPreferences when the dialog is confirmed. The constructor parses the fallback from the raw
 * android:defaultValue text, onCreateDialogView builds a new store and field each time the dialog
 * opens, and onDialogClosed parses and commits. The inner SDMEditText adds a context-menu item
 * that resets the store entry and reloads the field from it.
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

public class LongPreference extends DialogPreference {
	protected EditText et;
	/**
	 * Boxed, but the constructor always replaces the null with a parsed value or 0L, and the
	 * unboxing in SDMEditText and onCreateDialogView relies on that.
	 */
	protected Long     defaultValue = null;
	
	protected ViewGroup layout;
	protected Context mContext;
	protected SharedPreferences sh;
	
	private class SDMEditText extends EditText implements MenuItem.OnMenuItemClickListener{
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
        	// After the reset the entry is read again; when it is missing or unreadable the field
        	// shows the XML default.
        	mPreferences.resetPreference(mKey);
    		
        	if (mPreferences.containsPreference(mKey)) {
				try {
					setText(String.valueOf(mPreferences.getLongPreference(mKey)));
				} catch (SDMPreferencesException e) {
					setText(new Long(defaultValue).toString());
				}
    		} else {
    			setText(new Long(defaultValue).toString());
    		}
			return true;
        }
	}
	
	public LongPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Falls back to 0 when the attribute is missing or is not a whole number such as "abc".
		// Long.parseLong(null) also throws NumberFormatException.
		String defValueStr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
		
		try {
			defaultValue = Long.parseLong(defValueStr);
		} catch (NumberFormatException exc) {
			defaultValue = 0L;
		}
		
		mContext = context;
		sh = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	
	@Override
	protected View onCreateDialogView() {
		int layoutID;
		layoutID = getDialogLayoutResource();

		// 0 means no dialog layout was given, so a vertical container with 10-pixel padding is
		// built; otherwise the field is appended to the root of the inflated layout.
		if (layoutID == 0) {
			layout = new LinearLayout(mContext);
			((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(10, 10, 10, 10);
		} else {
			layout = (ViewGroup) LayoutInflater.from(mContext).inflate(layoutID, null);
		}
		
		
		String key = getKey();
				
		ISDMPreferences pref = new SDMPreferences(mContext, new SDMLogger());
		
		
		et = new SDMEditText(mContext, pref, key);
		et.setSingleLine(true);
		et.setSelectAllOnFocus(true);
		InputFilter[] filters = new InputFilter[1];
		// Digits only, so negative values cannot be typed even though a long can hold them.
		filters[0] = new DigitsKeyListener();
		et.setFilters(filters);
		
		Long initValue = null;
		
        initValue = sh.getLong(key, defaultValue);
		// This branch decides what is shown: with the key in the store, a value saved in
		// SharedPreferences wins over the store's value, and an unreadable store value shows 0.
		// Without the key the XML default is shown, so android:defaultValue "30" displays "30".
		if (pref.containsPreference(key)) {
			try {
				initValue = sh.getLong(key, pref.getLongPreference(key));
			} catch (SDMPreferencesException e) {
				initValue = 0L;
			}
		} else {
			initValue = defaultValue;
		}
		et.setText(new Long(initValue).toString());
		layout.addView(et);
				
		return layout;
	}

	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
	    if (positiveResult) {
	        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(mContext);
	        SharedPreferences.Editor editor = sh.edit();
	        try {
	            // More than 19 digits, such as 99999999999999999999, overflows a long and fails to
	            // parse, as does an empty field; either case returns before commit, so nothing is
	            // written.
	            editor.putLong(getKey(), Long.parseLong(et.getText().toString()));
	        } catch (NumberFormatException e) {
	            return;
	        }
	        editor.commit();
	    }
	}
}
