/*
 * Builds hex-encoded passport strings and correlation IDs for request tracing. The constructor
 * stores the logger, passes it to EncodeDecode and fixes one random UUID for the instance.
 * getSAPPassport combines that UUID, fixed system, user and action values and a caller-supplied
 * correlation ID into a DSRPassport, encodes it and renders the bytes as upper-case hex. Each
 * correlation ID draws a fresh UUID instead.
 */
package com.sap.mobile.lib.supportability;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Util to get SAP Passport Data 
 *
 */

public class SAPPassportUtil {
	
	private ISDMLogger mLogger = null;
	
	private static final int version = 3;
	private static final int service = 1;
	private static final String systemid_string ="SAP_E2E_TA_PlugIn";
	private static final byte[] systemId=systemid_string.getBytes();
	private static final String user_string = "SAP_E2E_TA_User";
	private static final byte[] user = user_string.getBytes();
	private static final String action_string = "SAP_E2E_TA_Request";
	private static final byte[] action = action_string.getBytes();
	private static final int actionType = 5;
	private static final String prev_systemid_string = "SAP_E2E_TA_PlugIn";
	private static final byte[] prevSystemId=prev_systemid_string.getBytes();
	private static final String clientNumber_string = "000"; 
	private static final byte[] clientNumber=clientNumber_string.getBytes();
	private static final int systemType = 8;
	private static final byte[] connectionId = new byte[16];
	private static final int connectionCounter = 0;
	private byte[] mGuidBytes;
	
	private final  String TAG = "SAPPassport";
	
	public SAPPassportUtil(ISDMLogger logger) {
		
		if (null == logger) {
			throw new IllegalArgumentException(
					"Argument 'logger' must not be null.");
		}

		mLogger = logger;
		// The GUID is fixed for this object's lifetime, so every passport it builds carries the
		// same one.
		mGuidBytes = getGuid();	
		// The call goes through the class, so EncodeDecode uses the logger of whichever instance
		// was constructed last.
		EncodeDecode.setLogger(mLogger);
	}

	private byte[] getGuid() {
		
		byte[] ret = null;

		try {
			// These are the UTF-8 bytes of the 36-character UUID text, hyphens included, not its
			// 16 raw bytes; on failure the error is logged and null is returned.
			ret = UUID.randomUUID().toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			mLogger.e(TAG, "Unsupported encoding: UTF-8", e);
		}

		return ret;
	}
	
	public String getSAPPassport(byte[] correlationId) {
		int traceFlag = 0;

		// trace flag built from its two unsigned bytes
		int high = 10;
		int low = 137;
		
		if (0 > high)
			high += 256;
		if (0 > low)
			low += 256;
		
		// Both halves already lie in 0..255, so the sign corrections change nothing and traceFlag
		// = 10*256 + 137 = 2697.
		traceFlag = (high*256) + low;
		
		DSRPassport passport = new DSRPassport(version, traceFlag, systemId, service, user, 
				action, actionType, prevSystemId, mGuidBytes, 
				clientNumber, systemType, correlationId, connectionId, connectionCounter);
		passport.setLogger(mLogger);
		
		byte[] passportBytes = EncodeDecode.encodeBytePassport(passport);
		
		// Gives two upper-case hex characters per passport byte.
		String passportString = ConvertHelper.byteArrayToHex(passportBytes);

		return passportString;		
		
	}
	
	public byte[] getXCorrelationID() {
		
		 byte[] short_byteGUID = getGuid();		  
		 // The 36 UUID text bytes become 72 hex characters, and then 72 UTF-8 bytes.
		 String hex_byte_GUID =ConvertHelper.byteArrayToHex(short_byteGUID);
		 
		 byte[] long_byte_GUID = null;
		  
		  try {
			  long_byte_GUID = hex_byte_GUID.getBytes("UTF-8");
		  } catch (UnsupportedEncodingException e) {
			  mLogger.e(TAG, "Unsupported encoding: UTF-8", e);
		  }
		  
		return long_byte_GUID;
		
	}
	
	public String getStringXCorrelationID() {		
		
		 byte[] correlationId = null;
		 String string_GUID =null;
		
		try {
			correlationId = getXCorrelationID();
			// Decodes the 72 ASCII bytes back into the same 72-character hex string.
			string_GUID =  new String(correlationId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			mLogger.e(TAG, "Unsupported encoding: UTF-8", e);
		}

		return string_GUID;
	}
	
	public static String getStringXCorrelationID(byte[] correlationID) {
			 
		 // A null array yields null; otherwise each byte gives two hex characters.
		 String hex_byte_GUID =ConvertHelper.byteArrayToHex(correlationID);

		return hex_byte_GUID;
	}

}
