/*
 * Stand-in for the ClientHub app's sign-on service (package com.sap.mobile.clientHub, service
 * .MCIMService), another app that this project does not hold. It answers ClientHub's calls the
 * way that app does: each start names a method in the extra "methodType", and the answer goes out
 * as the broadcast com.sap.mobile.lib.clientHubSLL.MCIM_PROCESSED from the app's own context,
 * which holds com.sap.mobile.clientHub.CLIENTHUB_ACCESS_PERMISSION. Credentials are kept per
 * security configuration in the app's own storage; every call but isAvailable needs the passcode
 * that the user chose in the app (setPasscode). Used by the tests only.
 */
package com.sap.mobile.clientHub;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.util.Base64;

public class MCIMService extends Service {

	public static final String PACKAGE = "com.sap.mobile.clientHub";
	public static final String PERMISSION = PACKAGE + ".CLIENTHUB_ACCESS_PERMISSION";
	private static final String REPLY = "com.sap.mobile.lib.clientHubSLL.MCIM_PROCESSED";
	private static final String[] TEXTS = { "UserName", "Password", "CertString", "SSOToken", "CredentialType",
			"certKeystorePassword" };
	private static final String KEYSTORE = "certKeystore";

	/** What the app's manifest declares: this service and the permission it holds. */
	public static PackageInfo packageInfo() {
		PackageInfo app = new PackageInfo();
		app.packageName = PACKAGE;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = PACKAGE;
		ServiceInfo service = new ServiceInfo();
		service.packageName = PACKAGE;
		service.name = MCIMService.class.getName();
		service.exported = true;
		service.applicationInfo = app.applicationInfo;
		app.services = new ServiceInfo[] { service };
		PermissionInfo permission = new PermissionInfo();
		permission.packageName = PACKAGE;
		permission.name = PERMISSION;
		app.permissions = new PermissionInfo[] { permission };
		app.requestedPermissions = new String[] { PERMISSION };
		app.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
		return app;
	}

	/** The user chooses the passcode in the app. */
	public static void setPasscode(Context context, String passcode) {
		store(own(context)).edit().putString("passcode", passcode).commit();
	}

	private static SharedPreferences store(Context app) {
		return app.getSharedPreferences("clientHub", Context.MODE_PRIVATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent call, int flags, int startId) {
		Context self = own(this);
		SharedPreferences store = store(self);
		String method = call.getStringExtra("methodType");
		String passcode = call.getStringExtra("pincode");
		boolean signedOn = passcode != null && passcode.equals(store.getString("passcode", null));
		String config = call.getStringExtra("SecurityConfiguration") + "/";
		Intent reply = new Intent(REPLY);

		if ("isAvailable".equals(method)) {
			reply.putExtra("isAvailable", true);
		} else if ("validatePincode".equals(method)) {
			reply.putExtra("isValidPincode", signedOn);
		} else if ("setCredentials".equals(method) && signedOn) {
			// Credentials without any value (clearUserCredentials) remove the stored ones.
			SharedPreferences.Editor edit = store.edit();
			for (String key : TEXTS) {
				edit.putString(config + key, call.getStringExtra(key));
			}
			byte[] keystore = call.getByteArrayExtra(KEYSTORE);
			edit.putString(config + KEYSTORE, keystore == null ? null : Base64.encodeToString(keystore, Base64.NO_WRAP));
			reply.putExtra("result", edit.commit());
		} else if ("getCredentials".equals(method) && signedOn) {
			boolean found = false;
			for (String key : TEXTS) {
				found |= store.contains(config + key);
				reply.putExtra(key, store.getString(config + key, null));
			}
			found |= store.contains(config + KEYSTORE);
			reply.putExtra(KEYSTORE, store.getString(config + KEYSTORE, null));
			reply.putExtra("result", found);
		}
		// updataSecurityConfig and refused calls: the bare reply only releases the caller.
		self.sendBroadcast(reply);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/** This app's own context; a test host may run the service under the calling app's context. */
	private static Context own(Context context) {
		try {
			return context.createPackageContext(PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
