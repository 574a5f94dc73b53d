package com.sap.mobile.lib.clientHubSLL;

/** Exception object is created when any exception are encountered while calling Client Hub API
 *
 */


public class ClientHubException extends Exception{

	//Error code if the user credential could not be set
   	public static final int COULD_NOT_SET_CREDENTIALS = 1001;
	
	//Error code if the MCIM properties (ConnectionSettings) cannot be read
	public static final int COULD_NOT_READ_PROPERTIES = 1003;
	
	//Error code if the credentials are not shareable
	public static final int CREDENTIALS_NOT_SHAREABLE = 1004;
	
	//Error code if the credentials could not be retrieved
	public static final int UNABLE_TO_GET_CREDENTIALS = 1005;
	
	//Error code if the Client Hub application is not installed
	public static final int CLIENTHUB_NOT_INSTALLED = 1011;
	
	//Error code if the security configuration is undefined
	public static final int SECURITY_CONFIG_UNDEFINED = 1012;
	//Error code if the passcode is not validated yet
	public static final int PASSCODE_NOT_VALIDATED = 1013;
	//Credentials not found for the specified security configuration
	public static final int CREDENTIALS_NOT_FOUND_FOR_SECURTITY_CONFIG = 1014;

	//The error code
	private int errorCode = 0;
	
	/**
	 * Protected, so only classes in this package or subclasses create these. Both constructors set
	 * errorCode, so the 0 default is never returned.
	 */
	protected ClientHubException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	protected ClientHubException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}	

	
	/**
	 * Returns the error reason code for the current exception. For ex: If the error is 
	 * {@link com.sap.mobile.lib.clientHubSLL.ClientHubException#CREDENTIALS_NOT_SHAREABLE},
	 * then it means that the current set of {@link UserCredentials} cannot be shared.
	 * Another possible error could be that no {@link UserCredentials} are available for key used.
	 *
	 * @return error code.<br>
	 */
	public int getErrorCode() {
      return errorCode;
	}
}
