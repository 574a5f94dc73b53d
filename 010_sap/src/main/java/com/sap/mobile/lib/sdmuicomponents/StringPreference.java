/*
 * Edits a free-text setting in a dialog holding one single-line field, showing a value from the
 * default SharedPreferences or the SDMPreferences store and writing the text to SharedPreferences
 * when the dialog is confirmed. The constructor takes the fallback text from android:defaultValue,
 * onCreateDialogView builds a new store and field on each opening, and onDialogClosed saves the
 * field as it stands. The inner SDMEditText adds a context-menu item that resets the store entry
 * and reloads the field from it.
 */
package com.sap.mobile.lib.sdmuicomponents;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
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

public class StringPreference extends DialogPreference {
	protected EditText et;
	/**
	 * Replaced in the constructor by the raw android:defaultValue string, which is null when the
	 * attribute is absent.
	 */
	protected String    defaultValue = "";
	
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
		
		/**
		 * The entry is reset and then read again; when it is missing or cannot be read, the field
		 * shows defaultValue.
		 */
		public boolean onMenuItemClick(MenuItem item) {
        	mPreferences.resetPreference(mKey);
    		
        	if (mPreferences.containsPreference(mKey)) {
				try {
					setText(mPreferences.getStringPreference(mKey).toString());
				} catch (SDMPreferencesException e) {
					setText(defaultValue);
				}
    		} else {
    			setText(defaultValue);
    		}
			return true;
        }
	}
	
	public StringPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		defaultValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
		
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
		
		
		String key = getKey();
				
		ISDMPreferences pref = new SDMPreferences(mContext, new SDMLogger());
		
		
		et = new SDMEditText(mContext, pref, key);
		et.setSingleLine(true);
		// No input filter is set, so any single-line text is accepted.
		et.setSelectAllOnFocus(true);
		
		String initValue = "";
		
        initValue = sh.getString(key, defaultValue);
		// With the key in the store, a value saved in SharedPreferences wins and the store's value
		// is the fallback, and an unreadable store value shows an empty field. Without the key,
		// defaultValue is shown.
		if (pref.containsPreference(key)) {
			try {
				initValue = sh.getString(key, pref.getStringPreference(key));
			} catch (SDMPreferencesException e) {
				initValue = "";
			}
		} else {
			initValue = defaultValue;
		}
		et.setText(initValue);
		layout.addView(et);
				
		return layout;
	}

	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
	    if (positiveResult) {
	        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(mContext);
	        SharedPreferences.Editor editor = sh.edit();
	        // The text is stored exactly as typed with no parsing, so an empty field saves an
	        // empty string instead of being skipped.
	        editor.putString(getKey(), et.getText().toString());
	        editor.commit();
	    }
	}
}
