/*
 * Shows a check box whose starting state comes from the SDMPreferences store, and adds a
 * long-press dialog that either restores the stored default or flips the box. onCreateView reads
 * the stored boolean and applies it before the base class builds the row view, then puts its own
 * click and long-click listeners on that row. The dialog choices are posted through mHandler to
 * the two Runnables at the bottom, so the checked state changes after the dialog's click handler
 * has returned.
 */
package com.sap.mobile.lib.sdmuicomponents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferencesException;
import com.sap.mobile.lib.supportability.SDMLogger;

public class BooleanPreference extends CheckBoxPreference implements View.OnClickListener, View.OnLongClickListener
{
	protected Context mContext;
	protected View mView;
	/**
	 * Stays null until a stored value is found for the key; while it is null, onCreateView leaves
	 * the checked state as the base class set it.
	 */
	protected Boolean defaultValue = null; 
	protected ISDMPreferences pref;
	protected final Handler mHandler = new Handler();
	
	protected String key;
	
	public BooleanPreference(Context context) {
		super(context);
		mContext = context;
	}
		
	public BooleanPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public BooleanPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	
	@Override
	protected View onCreateView(ViewGroup parent) { 
		key = getKey();
		pref = new SDMPreferences(this.getContext(), new SDMLogger());
		
		if (pref.containsPreference(key)) {
			try {
				this.defaultValue = pref.getBooleanPreference(key);
			} catch (SDMPreferencesException e) {
				// A stored value that cannot be read as a boolean shows as unchecked.
				this.defaultValue = false;
			}
		}		
		if (this.defaultValue != null) this.setChecked(this.defaultValue);
			
		mView = super.onCreateView(parent);
		
		// Listeners set on the row view take over its taps, which is why onClick below forwards a
		// plain tap to the preference's own click handling, which flips the check box.
		mView.setOnLongClickListener(this);
		mView.setOnClickListener(this);
		
		return mView;
	}
	
	public boolean onLongClick( View v ) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The second label is fixed when the dialog is built: a checked box offers "Unselect" and
		// an unchecked one offers "Select".
		String[] options = {
				"Restore defaults",
				this.isChecked() ? "Unselect":"Select"
				};

		builder.setTitle("Edit preference");
		builder.setItems(options, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// which is the index into options, so 0 restores the default and 1 flips the box.
		    	switch(which) {
		    	case 0:
		    		mHandler.post(mRestoreDefault);
		    		break;
		    	case 1:
		    		mHandler.post(mChangeSelection);
		    		break;
		    	default:
		    		break;
		    	}
		    }
		});
		
		AlertDialog alert = builder.create();
		
		alert.show();
		
		return true;		
	}
	
	public void onClick(View v) { 
		super.onClick(); 
	}
	
	final Runnable mRestoreDefault = new Runnable() {
		public void run() {
			// The entry is reset first and then read back; if the read fails, the box keeps its
			// current state.
			pref.resetPreference(key);
			try {
				BooleanPreference.this.setChecked(pref.getBooleanPreference(key));
			} catch (SDMPreferencesException e) {}
		}
	};
	
	final Runnable mChangeSelection = new Runnable() {
		public void run() {
			BooleanPreference.this.setChecked(BooleanPreference.this.isChecked() ? false:true );
		}
	};	
}
