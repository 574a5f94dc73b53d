/*
 * Holds the string constants for a vCard-style property model: delimiters, parameter names with
 * their default and allowed values, property names, and the TYPE values each property accepts. The
 * class has only public static final String fields and no methods, so it holds no state and needs
 * no call order. Several different constants share the same string, so a value read from data
 * cannot by itself tell which constant produced it.
 */
package com.sap.mobile.lib.sdmparser;

/**
 * No constructor is declared, so the default public one exists, but every member is static and can
 * be reached through the class name alone.
 */
public class SDMSemantics {

	//Public delimiters
	public static final String DELIMITER_PARAMETER = ";";
	/**
	 * Concatenating PROPERTY_PARAMETER_ENCODING, this delimiter and PARAMETER_ENCODING_BASE64
	 * yields "ENCODING:BASE64"; the same ":" character also appears inside namespace-prefixed XML
	 * names.
	 */
	public static final String DELIMITER_VALUE = ":";
	/**
	 * As a regular expression, for example in String.split, this dot matches any character and
	 * must be quoted to split on a literal dot.
	 */
	public static final String DELIMITER_GROUPING = ".";
	
	
	
	/**
	 * This is the only property name here in lower case; an equals comparison against it is
	 * case-sensitive.
	 */
	public static final String PROPERTY_SEMANTIC_SAP_EXTENSION_ACTION = "action";
	
	//Parameter types and values
	public static final String PROPERTY_PARAMETER_ENCODING = "ENCODING";
	/**
	 * Holds the same string as PARAMETER_ENCODING_7BIT, so checking a value against either
	 * constant gives the same result.
	 */
	public static final String PARAMETER_ENCODING_DEFAULT = "7BIT";
	public static final String PARAMETER_ENCODING_7BIT = "7BIT";
	public static final String PARAMETER_ENCODING_8BIT = "8BIT";
	public static final String PARAMETER_ENCODING_QUOTED_PRINTABLE = "QUOTED-PRINTABLE";
	public static final String PARAMETER_ENCODING_BASE64 = "BASE64";

	public static final String PROPERTY_PARAMETER_CHARSET =  "CHARSET";
	/**
	 * Applies where the CHARSET parameter is absent.
	 */
	public static final String PARAMETER_CHARSET_DEFAULT = "ASCII";
	
	public static final String PROPERTY_PARAMETER_LANGUAGE = "LANGUAGE";
	/**
	 * Applies where the LANGUAGE parameter is absent.
	 */
	public static final String PARAMETER_LANGUAGE_DEFAULT = "en-US";

	
	
	public static final String PROPERTY_PARAMETER_VALUELOCATION = "VALUE";
	/**
	 * INLINE is the default value location and has no separate constant of its own.
	 */
	public static final String PARAMETER_VALUELOCATION_DEFAULT = "INLINE";
	/**
	 * Same string as PROPERTY_SEMANTIC_URL; the property name and this parameter value can only be
	 * told apart by where they appear.
	 */
	public static final String PARAMETER_VALUELOCATION_URL = "URL";
	public static final String PARAMETER_VALUELOCATION_CONTENT_ID = "CONTENT-ID";
	
	/**
	 * Parameter name under which the TYPE_* values of each property below are given.
	 */
	public static final String PROPERTY_PARAMETER_TYPE = "TYPE";
	
	
	//VCard properties semantics
	public static final String PROPERTY_SEMANTIC_NAME = "N";
	public static final String PROPERTY_SEMANTIC_FORMATTED_NAME = "FN";
	public static final String PROPERTY_SEMANTIC_NICKNAME = "NICKNAME";
	
	//photo
	public static final String PROPERTY_SEMANTIC_PHOTO = "PHOTO";
	
	/**
	 * The photo type strings match the logo type strings one for one, so a type check written for
	 * one property accepts the other's values too.
	 */
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_GIF = "GIF";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_CGM = "CGM";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_WMF = "WMF";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_BMP = "BMP";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_MET = "MET";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_DIB = "DIB";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_PICT = "PICT";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_TIFF = "TIFF";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_PS = "PS";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_PDF = "PDF";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_JPEG = "JPEG";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_MPEG = "MPEG";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_MPEG2 = "MPEG2";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_AVI = "AVI";
	public static final String PROPERTY_SEMANTIC_PHOTO_TYPE_QTIME = "QTIME";

	public static final String PROPERTY_SEMANTIC_BIRTHDAY = "BDAY";
	
	public static final String PROPERTY_SEMANTIC_ADDRESS = "ADR";
	
	/**
	 * Address types repeat the label types and add HOME and WORK, which the label group lacks.
	 */
	public static final String PROPERTY_SEMANTIC_ADDRESS_TYPE_DOMESTIC = "DOM";
	public static final String PROPERTY_SEMANTIC_ADDRESS_TYPE_INTERNATIONAL = "INTL";
	public static final String PROPERTY_SEMANTIC_ADDRESS_TYPE_POSTAL = "POSTAL";
	public static final String PROPERTY_SEMANTIC_ADDRESS_TYPE_PARCEL = "PARCEL";
	public static final String PROPERTY_SEMANTIC_ADDRESS_TYPE_HOME = "HOME";
	public static final String PROPERTY_SEMANTIC_ADDRESS_TYPE_WORK = "WORK";
	
	public static final String PROPERTY_SEMANTIC_LABEL = "LABEL";
	
	/**
	 * Holds the same four strings as the address types DOM, INTL, POSTAL and PARCEL.
	 */
	public static final String PROPERTY_SEMANTIC_LABEL_TYPE_DOMESTIC = "DOM";
	public static final String PROPERTY_SEMANTIC_LABEL_TYPE_INTERNATIONAL = "INTL";
	public static final String PROPERTY_SEMANTIC_LABEL_TYPE_POSTAL = "POSTAL";
	public static final String PROPERTY_SEMANTIC_LABEL_TYPE_PARCEL = "PARCEL";

	/**
	 * Shares its string with the HOME entries of the address and telephone groups, so one
	 * comparison matches all three.
	 */
	public static final String PROPERTY_SEMANTIC_TYPE_HOME = "HOME";
	public static final String PROPERTY_SEMANTIC_TYPE_WORK = "WORK";
	
	public static final String PROPERTY_SEMANTIC_TEL = "TEL";
	
	/**
	 * PREF is the only telephone type with no counterpart in the other groups; WORK and HOME
	 * repeat the shared strings.
	 */
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_PREF = "PREF";
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_WORK = "WORK";
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_HOME = "HOME";
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_VOICE = "VOICE";
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_FAX = "FAX";
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_MSG = "MSG";
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_CELL = "CELL";
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_PAGER = "PAGER";
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_BBS = "BBS";
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_MODEM = "MODEM";
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_CAR = "CAR";
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_ISDN = "ISDN";
	public static final String PROPERTY_SEMANTIC_TEL_TYPE_VIDEO = "VIDEO";
	
	public static final String PROPERTY_SEMANTIC_EMAIL = "EMAIL";
	
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_AOL = "AOL";
	/**
	 * Several email types are in mixed case, such as AppleLink and eWorld, so a case-sensitive
	 * comparison needs exactly this spelling.
	 */
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_APPLELINK = "AppleLink";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_ATTMAIL = "ATTMail";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_CIS = "CIS";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_EWORLD = "eWorld";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_INTERNET = "INTERNET";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_IBMMAIL = "IBMMail";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_MCIMAIL = "MCIMail";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_POWERSHARE = "POWERSHARE";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_PRODIGY = "PRODIGY";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_TLX = "TLX";
	public static final String PROPERTY_SEMANTIC_EMAIL_TYPE_X400 = "X400";

	public static final String PROPERTY_SEMANTIC_MAILER = "MAILER";
	
	/**
	 * Property name only; the timezone value format is not fixed here.
	 */
	public static final String PROPERTY_SEMANTIC_TIMEZONE = "TZ";

	/**
	 * Property name only; no delimiter for the coordinate pair is defined in this class.
	 */
	public static final String PROPERTY_SEMANTIC_GEOLOCATION = "GEO";


	public static final String PROPERTY_SEMANTIC_TITLE = "TITLE";
	public static final String PROPERTY_SEMANTIC_ROLE = "ROLE";
	
	
	public static final String PROPERTY_SEMANTIC_LOGO = "LOGO";
	
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_GIF = "GIF";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_CGM = "CGM";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_WMF = "WMF";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_BMP = "BMP";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_MET = "MET";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_DIB = "DIB";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_PICT = "PICT";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_TIFF = "TIFF";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_PS = "PS";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_PDF = "PDF";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_JPEG = "JPEG";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_MPEG = "MPEG";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_MPEG2 = "MPEG2";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_AVI = "AVI";
	public static final String PROPERTY_SEMANTIC_LOGO_TYPE_QTIME = "QTIME";
	
	public static final String PROPERTY_SEMANTIC_AGENT = "AGENT";
	
	public static final String PROPERTY_SEMANTIC_ORG = "ORG";
	public static final String PROPERTY_SEMANTIC_NOTE = "NOTE";
	
	/**
	 * REV is the property name, not the abbreviation of a type value.
	 */
	public static final String PROPERTY_SEMANTIC_REVISION = "REV";
	
	public static final String PROPERTY_SEMANTIC_SOUND = "SOUND";
	
	/**
	 * Sound types form a separate group with no overlap with the image types above.
	 */
	public static final String PROPERTY_SEMANTIC_SOUND_TYPE_WAVE = "WAVE";
	public static final String PROPERTY_SEMANTIC_SOUND_TYPE_PCM = "PCM";
	public static final String PROPERTY_SEMANTIC_SOUND_TYPE_AIFF = "AIFF";

	public static final String PROPERTY_SEMANTIC_URL = "URL";
	public static final String PROPERTY_SEMANTIC_UID = "UID";
	/**
	 * Property name for the version entry; the version value itself is not defined here.
	 */
	public static final String PROPERTY_SEMANTIC_VERSION = "VERSION";
	
	public static final String PROPERTY_SEMANTIC_KEY = "KEY";
	
	/**
	 * Key types are the only ones here with a digit in them, X509, in upper case like the rest.
	 */
	public static final String PROPERTY_SEMANTIC_KEY_TYPE_X509 = "X509";
	public static final String PROPERTY_SEMANTIC_KEY_TYPE_PGP = "PGP";
	
}
