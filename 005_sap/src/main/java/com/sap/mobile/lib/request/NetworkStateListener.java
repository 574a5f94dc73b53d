/*
 * Each time a broadcast is received, the receiver asks the system ConnectivityManager for the
 * active network. If a network is present and connected, it starts a new PendingRequestProcessor
 * thread with the receiving context. Otherwise it only logs that the connection was lost. Status
 * messages go either to the Android log or to the supportability client logger, depending on
 * RequestSupportabilitySettings.
 */
package com.sap.mobile.lib.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

/**
 * Captures network state change broadcasts and processes pending requests once a
 * connection is available.
 *
 */
public class NetworkStateListener extends BroadcastReceiver {

	public NetworkStateListener(){

	}

	private static final String TAG = "Connectivity";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The client logger is looked up again on every broadcast rather than kept in a field.
		ClientLogger clientLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.request");

		Log.d(TAG, "in NetworkStateListener ");
		// The entry message goes to both the Android log and the client logger, whatever the
		// supportability setting is.
		clientLogger.logDebug("in NetworkStateListener ");
		ConnectivityManager cm = (ConnectivityManager) context
		        .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, and it is handled the same as a
		// disconnected one.
		if (netInfo != null && netInfo.isConnected()) {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				Log.d(TAG, "NetworkStateListener:" + "Network available");

			}
			else
			{
				clientLogger.logDebug( "NetworkStateListener:" + "Network available");
			}

			// A fresh thread is started for every connected broadcast, so several broadcasts in a
			// row start several independent processors.
			PendingRequestProcessor reqProcessor = new PendingRequestProcessor(context);
			reqProcessor.start();

		} else {
			if (!RequestSupportabilitySettings.getInstance().isUsingSupportability())
			{
				Log.d(TAG, "NetworkStateListener: " + "Network connection lost");
			}
			else
			{
				clientLogger.logDebug("NetworkStateListener: " + "Network connection lost");

			}

		}
	}
}
