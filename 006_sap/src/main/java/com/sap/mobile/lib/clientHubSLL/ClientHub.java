package com.sap.mobile.lib.clientHubSLL;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.sap.smp.client.version.clienthubsll.ComponentVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Properties;

/** This is the main class, a singleton, to access Client Hub application and credentials.<br>
 *  To get started, call first {@link #initInstance(String, Context)} before calling any
  * API.
  * <br>The settings are read from the raw resource clienthub.properties of the app.
 */
public class ClientHub {

	
	/**
	 * Created eagerly. getInstance hands it out only once initInstance has stored a non-null
	 * context and a non-empty application id.
	 */
	private static ClientHub singleInstance = new ClientHub();
	private static Context context  = null;
	//Application Id of the original app calling the Client Hub API
	private static String appId = "";
	// Last validated passcode used in all operations
	private static String pincode = "";
	
	/**
	 * Every validateSSOPasscode reply overwrites this. The credential and security-configuration
	 * calls refuse to run while it is false.
	 */
	private static boolean isValidPincode = false; //Used to avoid continuous calls to MCIM to find if the pin is valid.
	
	//Security configuration or a company
	//This is used to get securityConfig string in Client hub
	private static String securityConfig = "";
	/**
	 * Unlike securityConfig, an empty value from the properties file stays empty here. An empty
	 * string passed to updateSecurityConfig does not change it. getConnectionSettings reports this
	 * field.
	 */
	private static String securityConfigFromPropertiesOrUser = null;
	
	// determines if User Credentials are share-able between Applications
	private static boolean isCredentialShareable = true;
	
	// Field used to request ConnectionSettings from the properties file
	private static final String HOST = "Host"; 
	private static final String PORT = "Port";
	private static final String FARM = "FarmID";
	private static final String DOMAIN = "Domain";
	private static final String URLSUFFIX = "URLSuffix";
	private static final String APPINFO = "Apps";
	private static final String HEADERINFO = "Hdr";
	private static final String SETTINGS = "Settings";
	private static final String SECPROFILE = "SecProfile";
	private static final String ISSSL = "HTTPS";
	private static final String SECGRP = "SecGrp";
	
	private static final String SECCONFIG = "SecurityConfiguration";

	// Field used to request or set User Credentials from the Client Hub
	// Application
	private static final String USERNAME = "UserName";
	private static final String PASS_LABEL = "Password";
	private static final String CERTSTRING = "CertString";
	private static final String SSOTOKEN = "SSOToken";
	private static final String CREDENTIAL_TYPE = "CredentialType";
	
	//Field used to share information with/from Client Hub 
	private static final String APPID = "appId";
	private static final String IS_SHAREABLE = "ShareCredentials";
	
	private static final String USER_CREATION_POLICY = "UserCreationPolicy";
	private static final String DEFAULT_USER_CREATION_POLICY = "certificate";
	
	//MCIM Keystore & Password
	private static final String CERT_KEYSTORE = "certKeystore";
	private static final String CERT_KEYSTORE_PWD = "certKeystorePassword";
	
	//Parameter of intent that will be used while communicating with the MCIM service
	private static final String METHOD_TYPE = "methodType";
	private static final String PINCODE = "pincode";
	
	//Method Types
	//Method used to discover if Client Hub Application is currently available based upon its running status
	private static final String METHOD_IS_AVAILABLE = "isAvailable";
	//Method used to validated entered Enterprise Pin. This method is used before any operations supported by an 
	//app are allowed to run.
	private static final String METHOD_VALIDATE_PINCODE = "validatePincode";
	//Method used to update Security Configuration.
	private static final String METHOD_UPDATE_SECURITY_CONFIGURATION = "updataSecurityConfig";
	//Method used to get Connection Setting information
	private static final String METHOD_GET_CONNECTION_SETTINGS = "getConnectionSettings";
	//Method used to set Connection Setting information
	private static final String METHOD_SET_CONNECTION_SETTINGS = "setConnectionSettings";
	//Method used to retrieve Credential information from the Client Hub Application
	private static final String METHOD_GET_CREDENTIALS = "getCredentials";
	//Method used to set Credential information to the Client Hub Application
	private static final String METHOD_SET_CREDENTIALS = "setCredentials";
	
	//User Credential Method Types
	private static final String IS_AVAILABLE = "isAvailable";
	private static final String IS_VALID_PINCODE = "isValidPincode";

	// Types of credential
	private static final String BASIC = "Basic";
	private static final String CERT = "Certificate";
	private static final String SSO = "SSO";
	
	private static final String DEFAULT = "default";
	
	// client hub application package name  
	private static final String MCIM_PACKAGE_NAME = "com.sap.mobile.clientHub"; 
	
	// client hub application main service  
	private static final String MCIM_SERVICE_NAME = "com.sap.mobile.clientHub.MCIMService"; 
	
	//For logging
	private static final String LOG_TAG = "ClientHub";
	
	/**
	 * The UTF-8 character encoding format.
	 */
	private static final String characterEncoding = "UTF-8";
	
	
	//Broadcast URI to listen for the results
	protected static final String MCIM_LIB_BROADCAST_URI = "com.sap.mobile.lib.clientHubSLL.MCIM_PROCESSED";
		
	//The properties file used by the mobile application to configure runtime credentials
	private static final String MCIM_PROPERTIES_FILE = "clienthub";
	private static final String MCIM_PROPERTIES_FILE_TYPE = "raw";
	
	//The {@link Properties} object used to read configuration data from the mobile application.
	private static Properties mcimProperties = new Properties();
	
	
 static {
	 	Log.i(LOG_TAG, ComponentVersion.getAllInfo());
    }
		 
	/**
	 * Default constructor, make this class a Singleton Class. This class is used throughout the
	 * whole app lifecycle and it is withholding context of the app.
	 * 
	 */
	private ClientHub() {
	}

	/**
	 * The context and id are stored even when the check below rejects them. A later call with a
	 * null context or empty id therefore makes getInstance return null again. Errors reading the
	 * properties are only logged, which leaves securityConfig empty and sharing on.
	 */
	public static void initInstance(String applicationId, Context context) {
		ClientHub.context = context;
		appId = applicationId;
		if (context != null && applicationId != null && !applicationId.equalsIgnoreCase("")) {
			//read the properties file to get all the necessary credentials data
			try {
				loadMcimProperties();
				if (mcimProperties.getProperty(SECCONFIG) != null) {
					//Default security configuration name is set here
					securityConfig = mcimProperties.getProperty(SECCONFIG);
					securityConfigFromPropertiesOrUser = securityConfig;
					
					// An empty SecurityConfiguration value becomes "default" here. A missing key
					// leaves securityConfig empty, which makes getCredentials and setCredentials
					// throw SECURITY_CONFIG_UNDEFINED.
					if (securityConfig.equalsIgnoreCase(""))
						securityConfig = DEFAULT;
				}
				// Only an explicit "false", in any case, turns sharing off. A missing key or any
				// other value keeps it on.
				if (mcimProperties.getProperty(IS_SHAREABLE, "true").equalsIgnoreCase("false"))
					isCredentialShareable = false;
			} catch (Resources.NotFoundException nfe) {
				Log.e(LOG_TAG, "Properties file not configured.");
			} catch (IOException ioe) {
				Log.e(LOG_TAG, "Error reading property file.");
			} catch (Exception exp) {
				Log.e(LOG_TAG, "Exception.");
			}
			
		} else {
    		Log.e(LOG_TAG, "ApplicationId or context is empty, no instance created");
		}
	}

	/** This is the only method to access Client Hub application and
	 * credentials. <br> 
	 * To get started, call {@link #initInstance(String, Context)}
	 * before calling other Client Hub API.
	 * 
	 * @return ClientHub instance
	 */
	public static ClientHub getInstance() {
		if (context != null && appId != null && !appId.equalsIgnoreCase("")) {
			return singleInstance;
		} else {
			Log.e(LOG_TAG, "ClientHub not initialized. Use ClientHub.initInstance(appId, context) first.");
			return null;
		}
	}

	/**
	 * This method checks if the Client Hub Application is running and
	 * available to receive further commands. The Client Hub service is
	 * started to perform the necessary operation and report back with the result.
	 *
	 * @return boolean indicating if the service is available.
	 */

	public boolean isAvailable() {
		if (!isMcimConfigured()) {
			Log.i(LOG_TAG,
					"ClientHub application not installed on this device");
			return false;
		}
		//To make message passing synchronous
		ResponseReceiver receiver = new ResponseReceiver(METHOD_IS_AVAILABLE);
		// The receiver is registered before the service is started so that an immediate reply is
		// not missed.
		receiver.registerForBroadcast();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(METHOD_TYPE, METHOD_IS_AVAILABLE);
		try {
			sendCallToMcimService(intent);
			// Blocks with no time limit until the receiver has handled a broadcast.
			waitOn(receiver);
		} catch (Exception exp) {
			Log.e(LOG_TAG, "Error contacting Client Hub Application");
			return false;
		} finally {
			//cleanup
			receiver.unregisterForBroadcast();
		}
		// Stays false when the reply did not carry the flag.
		return receiver.isAvailable;
	}

	/**
	 * This method is used to validate user's Enterprise Pin. User must enter
	 * his enterprise pin before he can make any other calls.
	 * 
	 * @param passcode  user's pincode enterprise pin used for signing on to the Client Hub Application.
	 * @return true or false depending if passcode was valid.
	 */
	public boolean validateSSOPasscode(String passcode) {
		if (!isMcimConfigured()) {
			Log.i(LOG_TAG,
					"Client Hub application not installed on this device");
			return false;
		}
		ResponseReceiver receiver = new ResponseReceiver(METHOD_VALIDATE_PINCODE);
		receiver.registerForBroadcast();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(METHOD_TYPE, METHOD_VALIDATE_PINCODE);
		intent.putExtra(PINCODE, passcode); //the passcode in plain text is retrieved from the function parameters
		intent.putExtra(APPID, appId);
		intent.putExtra(SECCONFIG, securityConfig);
		try {
			sendCallToMcimService(intent);
			waitOn(receiver);
		} catch (Exception ex) {
			return false;
		} finally {
			//cleanup
			receiver.unregisterForBroadcast();
		}
		// Each reply replaces the flag, so a failed retry revokes an earlier success while pincode
		// keeps the last accepted value. When sending fails, the method has already returned false
		// and the previous state stays.
		isValidPincode = receiver.isValidPincode;
		if (isValidPincode) {
			//the passcode in plain text is set here
			pincode = passcode;
			return true;
		} else
			return false;

	}
	
	/**
	 * This method is used to update Security Configuration for the App. Security Configurations are
	 *  used in Client Hub Application for differentiating similar functioning apps from any 
	 *  organization.
	 * 
	 * @param secConfig security configuration for the app. 
	 * @throws ClientHubException
	 */
	public void updateSecurityConfig(String secConfig)
			throws ClientHubException {
		//If secConfig is not defined throw SECURITY_CONFIG_UNDEFINED exception, otherwise set it
		if (secConfig == null){
			throw new ClientHubException(ClientHubException.SECURITY_CONFIG_UNDEFINED);
		} else if (secConfig.equalsIgnoreCase("")) {
			// An empty name is sent as "default", but securityConfigFromPropertiesOrUser keeps its
			// previous value.
			securityConfig = DEFAULT; //handled in Client Hub
		} else {
			securityConfig = secConfig;
			securityConfigFromPropertiesOrUser = secConfig;
		}
		
		// securityConfig has already been replaced above, so it stays changed even when one of
		// these checks throws.
		if (!isMcimConfigured()) {
			Log.i(LOG_TAG, "SSO Client not installed on this device");
			throw new ClientHubException(
					ClientHubException.CLIENTHUB_NOT_INSTALLED);
		}
		if (!isCredentialShareable) {
			Log.i(LOG_TAG, "UserCredentials are not shared");
			throw new ClientHubException(
					ClientHubException.CREDENTIALS_NOT_SHAREABLE);
		}
		if (!isValidPincode) {
			Log.i(LOG_TAG,
					"Passcode not validated yet.");
			throw new ClientHubException(
					ClientHubException.PASSCODE_NOT_VALIDATED);
		}
		
		ResponseReceiver receiver = new ResponseReceiver(METHOD_UPDATE_SECURITY_CONFIGURATION);
		receiver.registerForBroadcast();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(METHOD_TYPE, METHOD_UPDATE_SECURITY_CONFIGURATION);
		intent.putExtra(PINCODE, pincode);
		intent.putExtra(APPID, appId);
		intent.putExtra(SECCONFIG, securityConfig);
		try {
			sendCallToMcimService(intent);
			waitOn(receiver);
		} catch(Exception ex) {
			// Failures to reach the service are only logged and the reply's content is not read.
			// The method returns normally either way.
			Log.e(LOG_TAG, "Exception in sendCallToMcimService method.");
		} finally {
			//cleanup
			receiver.unregisterForBroadcast();
		}
	}

	/**
	 * This method reads the connection settings such as host, port,
	 * domain, farm id, URL suffix and HTTPS information from the properties file.
	 * 
	 * @return ConnectionSettings
	 * @throws ClientHubException
	 */
	public ConnectionSettings getConnectionSettings()
			throws ClientHubException {	
		// read the connection settings from the properties file
		ConnectionSettings connectionSettings = new ConnectionSettings(); 
	
		try {
			// The file is read again on every call into the shared Properties object. load adds
			// and overwrites keys, so keys from an earlier load remain.
			loadMcimProperties();
			connectionSettings.setHost(mcimProperties.getProperty(HOST));
			connectionSettings.setPort(mcimProperties.getProperty(PORT));
			connectionSettings.setDomain(mcimProperties.getProperty(DOMAIN));
			connectionSettings.setFarmId(mcimProperties.getProperty(FARM));
			connectionSettings.setRelayServerURLsuffix(mcimProperties.getProperty(URLSUFFIX));
			// A stored "default" name is turned back into an empty string by setSecurityConfig.
			connectionSettings.setSecurityConfig(securityConfigFromPropertiesOrUser);
			// HTTPS is on unless the key is present with a value other than "true". A missing key
			// means true.
			if (mcimProperties.getProperty(ISSSL, "true").equalsIgnoreCase("true")) {
				connectionSettings.setIsHttps(true);
			} else {
				connectionSettings.setIsHttps(false);
			}
			return connectionSettings;
		} catch (Resources.NotFoundException nfe) {
			throw new ClientHubException(ClientHubException.COULD_NOT_READ_PROPERTIES);
		} catch (IOException ioe) {
			throw new ClientHubException(ClientHubException.COULD_NOT_READ_PROPERTIES);
		}
	}

	/**
	 * This method is used to retrieve UserCredentials from Client Hub
	 * Application. In case the credential is not available, the method should
	 * throw an exception to indicate the reason behind unavailability of
	 * credentials.
	 * 
	 * @return UserCredentials
	 * @throws ClientHubException
	 */
	public UserCredentials getCredentials() throws ClientHubException {
		if (!isMcimConfigured()) {
			Log.i(LOG_TAG, "SSO Client not installed on this device");
			throw new ClientHubException(
					ClientHubException.CLIENTHUB_NOT_INSTALLED);
		}
		// Empty only when no SecurityConfiguration key was read and updateSecurityConfig never
		// received a non-null value.
		if (securityConfig.equalsIgnoreCase("")) {
			Log.i(LOG_TAG, "Security configuration not defined");
			throw new ClientHubException(
					ClientHubException.SECURITY_CONFIG_UNDEFINED);
		}
		if (!isCredentialShareable) {
			Log.i(LOG_TAG, "UserCredentials are not shared");
			throw new ClientHubException(
					ClientHubException.CREDENTIALS_NOT_SHAREABLE);
		}
		if (!isValidPincode) {
			Log.i(LOG_TAG, "Pincode not validated yet.");
			throw new ClientHubException(
					ClientHubException.PASSCODE_NOT_VALIDATED);
		}
		
		ResponseReceiver receiver = new ResponseReceiver(METHOD_GET_CREDENTIALS);
		receiver.registerForBroadcast();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(METHOD_TYPE, METHOD_GET_CREDENTIALS);
		intent.putExtra(PINCODE, pincode);
		intent.putExtra(APPID, appId);
		intent.putExtra(SECCONFIG, securityConfig);
		try {
			sendCallToMcimService(intent);
			waitOn(receiver);
		} catch (Exception e) {
			// A failure to reach the service yields null rather than an exception, so callers have
			// to check for null.
			return null;
		} finally {
			//cleanup
			receiver.unregisterForBroadcast();
		}
		// Reached both by a reply with result false and by one that never set it.
		if (!receiver.result) {
			throw new ClientHubException(
					ClientHubException.CREDENTIALS_NOT_FOUND_FOR_SECURTITY_CONFIG);
		}
		return receiver.userCredentials;
	}

	/**
	 * This method needs to be invoked to upload the credentials to Client Hub
	 * Application.
	 * @param credentialToBeSet UserCredentials to be set to Client Hub
	 * @throws ClientHubException
	 */
	public void setCredentials(UserCredentials credentialToBeSet)
			throws ClientHubException {
		if (!isMcimConfigured()) {
			Log.i(LOG_TAG, "SSO Client not installed on this device");
			throw new ClientHubException(
					ClientHubException.CLIENTHUB_NOT_INSTALLED);
		}
		if (securityConfig.equalsIgnoreCase("")) {
			Log.i(LOG_TAG, "Security configuration not defined");
			throw new ClientHubException(
					ClientHubException.SECURITY_CONFIG_UNDEFINED);
		}
		if (!isCredentialShareable) {
			Log.i(LOG_TAG, "UserCredentials are not shared");
			throw new ClientHubException(
					ClientHubException.CREDENTIALS_NOT_SHAREABLE);
		}
		if (!isValidPincode) {
			Log.i(LOG_TAG, "Pincode not validated yet.");
			throw new ClientHubException(
					ClientHubException.PASSCODE_NOT_VALIDATED);
		}
		
		ResponseReceiver receiver = new ResponseReceiver(METHOD_SET_CREDENTIALS);
		receiver.registerForBroadcast();
		// credentialToBeSet must not be null. A null keystore is sent as a null extra. A non-null
		// keystore needs a non-null keystore password.
		byte[] certAsByte = keystoreToByte(credentialToBeSet.getCertificateKeystore(), credentialToBeSet.getCertificateKeystorePassword());
		if (certAsByte == null && credentialToBeSet.getCertificateKeystore() != null) {
			receiver.unregisterForBroadcast();
			throw new ClientHubException(
					ClientHubException.COULD_NOT_SET_CREDENTIALS);
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(APPID, appId);
		intent.putExtra(METHOD_TYPE, METHOD_SET_CREDENTIALS);
		intent.putExtra(PINCODE, pincode);
		intent.putExtra(SECCONFIG, securityConfig);
		intent.putExtra(USERNAME, credentialToBeSet.getUsername());
		intent.putExtra(PASS_LABEL, credentialToBeSet.getPassword());
		intent.putExtra(SSOTOKEN, credentialToBeSet.getSSOToken());
		intent.putExtra(CERTSTRING, credentialToBeSet.getCertificate());
		intent.putExtra(CREDENTIAL_TYPE, credentialToBeSet.getCredentialType());
		intent.putExtra(CERT_KEYSTORE, certAsByte);
		intent.putExtra(CERT_KEYSTORE_PWD, credentialToBeSet.getCertificateKeystorePassword());
		try {
			sendCallToMcimService(intent);
			waitOn(receiver);
		} catch (Exception e) {
			// A send failure raises COULD_NOT_SET_CREDENTIALS.
			throw new ClientHubException(
					ClientHubException.COULD_NOT_SET_CREDENTIALS);
		} finally {
			//cleanup
			receiver.unregisterForBroadcast();
		}
		if (!receiver.result) {
			Log.i(LOG_TAG, "UserCredentials settings failed!");
			throw new ClientHubException(
					ClientHubException.COULD_NOT_SET_CREDENTIALS);
		}
	}
	
	/**
	 * This method is used to remove the UserCredential from Client Hub
	 * application by setting empty UserCredentials.
	 */
	public void clearUserCredentials()  {
		try {
			// Sends a UserCredentials with no values set. All checks of setCredentials still
			// apply, and any ClientHubException is only logged.
			setCredentials(new UserCredentials());
		} catch(ClientHubException e) {
			Log.e(LOG_TAG, e.getMessage(), e);
		}
	}

	/**
	 * This method retrieves the value of UserCreationPolicy from the properties file.
	 * 
	 * @return UserCreationPolicy 
	 * @throws ClientHubException
	 */
	public String getUserCreationPolicy()
			throws ClientHubException {
		// read the UserCreationPolicy property key value from the properties file
		
		String userPolicy = "";

		try {
			loadMcimProperties();
			userPolicy = mcimProperties.getProperty(USER_CREATION_POLICY);
	
			// A missing or empty UserCreationPolicy falls back to "certificate".
			if (userPolicy == null || userPolicy.equalsIgnoreCase("")) {
				userPolicy = DEFAULT_USER_CREATION_POLICY;
			}
		} catch (Resources.NotFoundException nfe) {
			throw new ClientHubException(ClientHubException.COULD_NOT_READ_PROPERTIES);
		} catch (IOException ioe) {
			throw new ClientHubException(ClientHubException.COULD_NOT_READ_PROPERTIES);
		}
		return userPolicy;
	}
	
	/**
	 * Loads the app's raw clienthub.properties into mcimProperties and closes the stream.
	 */
	private static void loadMcimProperties() throws IOException {
		// getIdentifier returns 0 when the raw resource is missing, and opening id 0
		// throws Resources.NotFoundException.
		int id = context.getResources().getIdentifier(MCIM_PROPERTIES_FILE, MCIM_PROPERTIES_FILE_TYPE, context.getPackageName());
		InputStream in = context.getResources().openRawResource(id);
		try {
			mcimProperties.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * This method returns a byte array built from a KeyStore object.
	 * @param keyStore the KeyStore whose byte array has to be returned.
	 * @param keyStorePassword the password to store the KeyStore.
	 * @return a byte array containing the KeyStore.
	 * 			null is returned if keyStore is null or cannot be stored.
	 */
	private byte[] keystoreToByte(KeyStore keyStore, String keyStorePassword) {
		byte[] keyStoreByteValue = null;
		if (keyStore == null) {
			return keyStoreByteValue;
		}
		//Use ByteArrayOutputStream to store instead of the FileOutputStream
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			// The keystore is written with the same password that is sent alongside it in
			// setCredentials.
			keyStore.store(output, keyStorePassword.toCharArray());
			keyStoreByteValue = output.toByteArray();
		} catch (KeyStoreException e) {
			// Catch if the KeyStore has not been loaded.
			Log.e(LOG_TAG, e.getMessage(), e);
		} catch (IOException e) {
			// Catch if an I/O problem occurs while writing the data.
			Log.e(LOG_TAG, e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			// Catch if the Algorithm is not supported or found.
			Log.e(LOG_TAG, e.getMessage(), e);
		} catch (CertificateException e) {
			// Catch if any of the certificates in the KeyStore cannot be saved.
			Log.e(LOG_TAG, e.getMessage(), e);
		} finally {
			try {
				output.flush();
			} catch (IOException ee) {
				Log.e(LOG_TAG, ee.getMessage(), ee);
			}
		}
		
		// If store failed, null is returned.
		return keyStoreByteValue;
	}
	
	/**
	 * This method checks if the Client Hub Application is installed or present on this device.
	 *
	 * @return boolean indicating if the service is available.
	 */
	private Boolean isMcimConfigured() {
		// Only checks that the package is installed. Whether its service answers is what
		// isAvailable asks.
		PackageManager packageManager = context.getPackageManager();
		try { 
			packageManager.getPackageInfo(MCIM_PACKAGE_NAME,
					PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
	            return false;
        }
        return true;
    }
	
    //Start the service className with package name and context class name
    private static void sendCallToMcimService(Intent intent) throws Exception {
            // Naming the component makes the intent reach only the Client Hub service.
            intent.setClassName(MCIM_PACKAGE_NAME, MCIM_SERVICE_NAME);
            context.startService(intent);                                               
    }
    
    /**
     * shouldWait is tested while holding the receiver's monitor, the same monitor onReceive sets
     * it under. A reply arriving before wait() is therefore not lost, and spurious wakeups loop
     * back. Interrupts are logged and waiting resumes.
     */
    private static void waitOn(ResponseReceiver objectToWait) {
		//sleep here until the response broadcast is received
		synchronized(objectToWait) {
			while(objectToWait.shouldWait()) {
				try {
					objectToWait.wait();
				} catch(InterruptedException exp) {
					Log.e(LOG_TAG, "InterruptedException was thrown.");
				}
			}
		}
	}

	/**
	 * One instance per call. Its broadcasts are delivered on its own HandlerThread, not the
	 * caller's thread, so a caller blocked in waitOn, even on the main thread, does not stop
	 * delivery.
	 */
	private static class ResponseReceiver extends BroadcastReceiver {
		private String methodType = null;
		//Boolean to make the broadcast synchronous
		private boolean shouldWait = true;
		private HandlerThread handlerThread;
	
		//isAvailable is initialized to false
		private boolean isAvailable = false;
		//isValidPincode is initialized to false
		private boolean isValidPincode = false;
		//result used to know the availability of credentials
		private boolean result = false;
		private UserCredentials userCredentials;
		
		private ResponseReceiver(String methodType) {
			this.methodType = methodType;
		}
		
		private boolean shouldWait() {
			return shouldWait;
		}
		
		private void registerForBroadcast() {
			IntentFilter mcimIntentFilter = new IntentFilter(MCIM_LIB_BROADCAST_URI);
			mcimIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			handlerThread = new HandlerThread("MCIMServiceThread");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            Handler handler = new Handler(looper);
            // Only senders holding this permission can deliver broadcasts to this receiver.
            context.registerReceiver(this, mcimIntentFilter, "com.sap.mobile.clientHub.CLIENTHUB_ACCESS_PERMISSION", handler);
		}
		
		private void unregisterForBroadcast() {
			context.unregisterReceiver(this);
            // Each registration starts a new thread, so every registerForBroadcast needs this
            // call. The callers make it in a finally block.
            handlerThread.quit();
		}

         @Override
		 public void onReceive(Context context, Intent intent) {

			// For METHOD_UPDATE_SECURITY_CONFIGURATION none of these branches match, and the
			// broadcast only releases the waiter.
			if (methodType.equalsIgnoreCase(METHOD_IS_AVAILABLE)) {
				isAvailable = intent.getBooleanExtra(IS_AVAILABLE, false);
			} 
			if (methodType.equalsIgnoreCase(METHOD_VALIDATE_PINCODE)) {
				isValidPincode = intent.getBooleanExtra(IS_VALID_PINCODE, false);
			}
			if (methodType.equalsIgnoreCase(METHOD_SET_CREDENTIALS)) {
				result = intent.getBooleanExtra("result", false);
			}
			if (methodType.equalsIgnoreCase(METHOD_GET_CREDENTIALS)) {
				result = intent.getBooleanExtra("result", false);
				if (result) {
					String keyStorePassword = intent.getStringExtra(CERT_KEYSTORE_PWD);
					//populate credential object
					userCredentials = new UserCredentials();
					userCredentials.setUsername(intent.getStringExtra(USERNAME));
					userCredentials.setPassword(intent.getStringExtra(PASS_LABEL));
					userCredentials.setCertificate(intent.getStringExtra(CERTSTRING));
					userCredentials.setSSOToken(intent.getStringExtra(SSOTOKEN));
					userCredentials.setCredentialType(intent.getStringExtra(CREDENTIAL_TYPE));
					userCredentials.setCertificateKeystorePassword(keyStorePassword);
					
					// The reply carries the keystore as a Base64 string, read back as PKCS12 with
					// the password from the same reply.
					String certAsString = intent.getStringExtra(CERT_KEYSTORE);
					//Base64 string of the certificate KeyStore has to be loaded back into a KeyStore
					if (certAsString != null && certAsString.length() != 0) {
						byte[] certArray = null;
						KeyStore keyStore = null;
						//InputStream for ByteArrayInputStream constructor
						ByteArrayInputStream input = null;
						byte[] certAsByte = null;
						//Fetching certificate KeyStore byte array
						try {
							keyStore = KeyStore.getInstance("PKCS12");
							certAsByte = Base64.decode(certAsString.getBytes(characterEncoding), android.util.Base64.DEFAULT);
							if (certAsByte != null) {
								input = new ByteArrayInputStream(certAsByte);				
								// Without a password the KeyStore is handed over unloaded. Errors
								// are logged, and whatever keyStore holds, possibly null, is still
								// set on the credentials.
								if (keyStore != null && keyStorePassword != null) {
									keyStore.load(input, keyStorePassword.toCharArray());
								}
							}
						} catch (KeyStoreException e) {
							Log.e(LOG_TAG, e.getMessage(), e);
						} catch (UnsupportedEncodingException e) {
							Log.e(LOG_TAG, e.getMessage(), e);
						} catch (CertificateException e) {
							Log.e(LOG_TAG, e.getMessage(), e);
						} catch (NoSuchAlgorithmException e) {
							Log.e(LOG_TAG, e.getMessage(), e);
						} catch (IOException e) {
							Log.e(LOG_TAG, e.getMessage(), e);
						}
						userCredentials.setCertificateKeystore(keyStore);
					} else {
						userCredentials.setCertificateKeystore(null);
					}				
				} 
			}
			//Reset the boolean once the result is received and wake up the waiting caller.
			synchronized(this) {
				// Set under the monitor that waitOn holds, so the woken waiter sees the change.
				shouldWait = false;
				notify();	
			}
		 }
    }
}
