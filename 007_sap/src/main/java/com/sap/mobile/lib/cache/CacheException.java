/*
 * Checked exception that carries an integer error code next to its message. The constants name
 * codes, and Cache itself only produces the generic code 0, either explicitly or through the
 * message-only constructor.
 */
package com.sap.mobile.lib.cache;

@Deprecated
public class CacheException extends Exception
{
	public static final int ANY_INPUT_FIELD_NULL = 70000;
	public static final int APPLICATION_USER_ALREADY_REGISTERED = 70001;
	public static final int APPLICATION_USER_NOT_REGISTERED = 70002;
	public static final int REGISTRATION_FAILED_UNKNOWN_ERROR = 70003;
	public static final int CacheGenericErrorCode = 0;
	public static final int SUP_INTERNAL_PARSING_ERROR = 70005;
	public static final int EMPTY_RESPONSE_FROM_SERVER = 70006;
	public static final int SINGLETON_INITIALIZATION_FAILED = 70007;
	public static final int UPDATE_SETTINGS_CONTAINS_READONLY_FIELDS = 70008;
	public static final int APPLICATION_ID_NULL = 71001;
	public static final int JSON_PARSING_FAILED = 71002;
	public static final int INVALID_MODULE_ID = 73004;
	public static final int CAPTCHA_LISTENER_NULL = 70009;
	public static final int CLASS_INITIALIZATION_FAILED = 70010;
	public static final int E2E_NOT_STARTED = 70011;
	public static final int BTX_UPLOAD_ERROR = 70012;
	public static final int HTTP_ERROR=80001;
	public static final int PARSE_ERROR=80002;
	public static final int NETWORK_ERROR=80003;
	public static final int AUTHENTICATION_ERROR=80004;

	/**
	 * Constructors that take no code leave it at 0, the generic code.
	 */
	private int errorCode = CacheGenericErrorCode;

	public CacheException(int code)
	{
		// No message is set, so getMessage returns null here.
		errorCode = code;
	}

	public CacheException(String sMessage)
	{
		super(sMessage);
	}

	public CacheException(int code, String sMessage)
	{
		super(sMessage);
		errorCode = code;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	@Override
	public String toString()
	{
		String sMsg = "Error: " + errorCode;
		// Only an empty message is left out. Example: code 0 and message "x" give "Error: 0
		// Message: x", while a null message still adds " Message: null".
		if (! "".equals(getMessage()))
		{
			sMsg += " Message: " + getMessage();
		}
		return sMsg;
	}

}
