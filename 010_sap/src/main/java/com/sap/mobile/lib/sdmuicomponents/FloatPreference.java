/*
 * Edits a float setting in a dialog holding one text field, showing a value from the default
 * SharedPreferences or the SDMPreferences store and writing the typed number to SharedPreferences
 * when the dialog is confirmed. The constructor fixes the fallback from the android:defaultValue
 * attribute, onCreateDialogView builds a new field and store each time the dialog opens, and
 * onDialogClosed parses and saves. The inner SDMEditText adds a context-menu item that resets the
 * store entry and reloads the field from it.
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

public class FloatPreference extends DialogPreference {
	protected EditText et;
	/**
	 * Read from the android:defaultValue attribute, 0 when it is absent; shown whenever the store
	 * has no entry for the key.
	 */
	protected float     defaultValue;
	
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
        	// After the reset the entry is read again; if it is gone or unreadable the field shows
        	// the XML default instead, so a default of 2.5 displays as "2.5".
        	mPreferences.resetPreference(mKey);
    		
        	if (mPreferences.containsPreference(mKey)) {
				try {
					setText(String.valueOf(mPreferences.getFloatPreference(mKey)));
				} catch (SDMPreferencesException e) {
					setText(new Float(defaultValue).toString());
				}
    		} else {
    			setText(new Float(defaultValue).toString());
    		}
			return true;
        }
	}
	
	public FloatPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultValue = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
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
		// Unsigned with a decimal point: "3.75" can be typed, but a minus sign cannot.
		filters[0] = new DigitsKeyListener(false,true);
		et.setFilters(filters);
		
		float initValue =0;
		
		// With the key in the store, a value already saved in SharedPreferences wins and the
		// store's value is only the fallback, so a saved 2.5 over a stored 1.0 shows 2.5. An
		// unreadable store value shows 0, and a missing key shows defaultValue without looking at
		// SharedPreferences.
		if (pref.containsPreference(key)) {
			try {
				initValue = sh.getFloat(key, pref.getFloatPreference(key));
			} catch (SDMPreferencesException e) {
				initValue =0;
			}
		} else {
			initValue = defaultValue;
		}
		et.setText(new Float(initValue).toString());
		layout.addView(et);
				
		return layout;
	}

	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
	    // Cancelling saves nothing. Text that is not a float, such as an empty field or a lone
	    // ".", returns before commit, so the previously saved value stays.
	    if (positiveResult) {
	        
	        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(mContext);
	        SharedPreferences.Editor editor = sh.edit();
	        try {
	            editor.putFloat(getKey(), Float.parseFloat(et.getText().toString()));
	        } catch (NumberFormatException e) {
	            return;
	        }
	        editor.commit();
	    }
	}
}
