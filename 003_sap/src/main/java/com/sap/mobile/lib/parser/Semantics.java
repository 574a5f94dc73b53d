/*
 * Collects public string constants for semantic category names, their parameter keys, allowed
 * parameter values and the delimiters between them, with no methods or mutable state.
 */
package com.sap.mobile.lib.parser;

/**
 * Container for defining all the known OData semantic categories
 * and their associated parameters if existing.
 */
public class Semantics {
	/* known delimiters */
	public final static String DELIMITER_PARAMETER = ";";
	/**
	 * Each field is a static final String set from a literal, so it is a compile-time constant
	 * that the Java compiler copies into every class that uses it; a changed value only reaches
	 * those callers after they are recompiled as well.
	 */
	public final static String DELIMITER_VALUE = ":";
	/**
	 * String.split and replaceAll read their argument as a regular expression, in which a bare "."
	 * matches any character, so splitting on this delimiter needs Pattern.quote or an escaped
	 * "\\."; the ";" and ":" delimiters have no special meaning in a regular expression.
	 */
	public final static String DELIMITER_GROUPING = ".";
	
	/* sap extensions*/
	public final static String PROPERTY_SEMANTIC_SAP_EXTENSION_ACTION = "action";
	
	/* parameters */
	public final static String PROPERTY_PARAMETER_ENCODING 			= "ENCODING";
	/**
	 * The default holds the same literal as PARAMETER_ENCODING_7BIT, so a value matching one of
	 * these constants matches both, and the value alone does not show whether the encoding was
	 * given explicitly or defaulted.
	 */
	public final static String PARAMETER_ENCODING_DEFAULT 			= "7BIT";
	public final static String PARAMETER_ENCODING_7BIT 				= "7BIT";
	public final static String PARAMETER_ENCODING_8BIT 				= "8BIT";
	/**
	 * QUOTED-PRINTABLE, like CONTENT-ID below, contains a hyphen, so it must be compared as a
	 * whole string and cannot be mapped to a Java identifier or enum name unchanged.
	 */
	public final static String PARAMETER_ENCODING_QUOTED_PRINTABLE 	= "QUOTED-PRINTABLE";
	public final static String PARAMETER_ENCODING_BASE64 			= "BASE64";
	public final static String PROPERTY_PARAMETER_CHARSET 			= "CHARSET";
	/**
	 * Charset and language have only a default here and no set of other allowed values, unlike the
	 * encoding and value-location parameters.
	 */
	public final static String PARAMETER_CHARSET_DEFAULT  			= "ASCII";
	public final static String PROPERTY_PARAMETER_LANGUAGE  		= "LANGUAGE";
	public final static String PARAMETER_LANGUAGE_DEFAULT  			= "en-US";
	public final static String PROPERTY_PARAMETER_VALUELOCATION		= "VALUE";
	/**
	 * The alternatives to INLINE are URL and CONTENT-ID; "URL" is also the literal of
	 * PROPERTY_SEMANTIC_URL, so the same string serves both as a parameter value and as a property
	 * name.
	 */
	public final static String PARAMETER_VALUELOCATION_DEFAULT		= "INLINE";
	public final static String PARAMETER_VALUELOCATION_URL			= "URL";
	public final static String PARAMETER_VALUELOCATION_CONTENT_ID	= "CONTENT-ID";
	/**
	 * The value sets below whose names contain _TYPE_ are plain strings, and nothing in this class
	 * ties them to this key.
	 */
	public final static String PROPERTY_PARAMETER_TYPE				= "TYPE";
	
	/* properties */
	/** Name */
	public final static String PROPERTY_SEMANTIC_NAME 					= "N";
	/** Formatted name */
	public final static String PROPERTY_SEMANTIC_FORMATTED_NAME 		= "FN";
	/** Nick Name */
	public final static String PROPERTY_SEMANTIC_NICKNAME				= "NICKNAME";
	
	/** Photo */
	public final static String PROPERTY_SEMANTIC_PHOTO					= "PHOTO";
	/**
	 * The photo types repeat the logo types below literal for literal; because equal string
	 * constants are interned, GIF from either group is the same String object, so neither equals
	 * nor == can tell a photo type from a logo type.
	 */
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_GIF			= "GIF";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_CGM 		= "CGM";	
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_WMF 		= "WMF";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_BMP 		= "BMP";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_MET 		= "MET";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_DIB 		= "DIB";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_PICT 		= "PICT";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_TIFF 		= "TIFF";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_PS 			= "PS";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_PDF 		= "PDF";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_JPEG 		= "JPEG";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_MPEG 		= "MPEG";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_MPEG2 		= "MPEG2";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_AVI 		= "AVI";
	public final static String PROPERTY_SEMANTIC_PHOTO_TYPE_QTIME 		= "QTIME";
	
	/** Birthday */
	public final static String PROPERTY_SEMANTIC_BIRTHDAY				= "BDAY";
	
	/** Address */
	public final static String PROPERTY_SEMANTIC_ADDRESS				= "ADR";	
	/**
	 * Address and label type groups share the four literals DOM, INTL, POSTAL and PARCEL; only the
	 * address group also has HOME and WORK under its own name.
	 */
	public final static String PROPERTY_SEMANTIC_ADDRESS_TYPE_DOMESTIC	= "DOM";
	public final static String PROPERTY_SEMANTIC_ADDRESS_TYPE_INTERNATIONAL	= "INTL";
	public final static String PROPERTY_SEMANTIC_ADDRESS_TYPE_POSTAL	= "POSTAL";
	public final static String PROPERTY_SEMANTIC_ADDRESS_TYPE_PARCEL	= "PARCEL";
	public final static String PROPERTY_SEMANTIC_ADDRESS_TYPE_HOME		= "HOME";
	public final static String PROPERTY_SEMANTIC_ADDRESS_TYPE_WORK		= "WORK";
	
	/** Label */
	public final static String PROPERTY_SEMANTIC_LABEL					= "LABEL";
	public final static String PROPERTY_SEMANTIC_LABEL_TYPE_DOMESTIC	= "DOM";
	public final static String PROPERTY_SEMANTIC_LABEL_TYPE_INTERNATIONAL	= "INTL";
	public final static String PROPERTY_SEMANTIC_LABEL_TYPE_POSTAL		= "POSTAL";
	public final static String PROPERTY_SEMANTIC_LABEL_TYPE_PARCEL		= "PARCEL";
	
	/**
	 * These two ungrouped values carry no category in their names, and their literals also appear
	 * as address and telephone type values, so any of these constants compares equal to the
	 * others.
	 */
	public final static String PROPERTY_SEMANTIC_TYPE_HOME				= "HOME";
	public final static String PROPERTY_SEMANTIC_TYPE_WORK				= "WORK";
	
	/* telephone */
	public final static String PROPERTY_SEMANTIC_TEL					= "TEL";
	/**
	 * Thirteen uppercase values run from PREF to VIDEO; WORK and HOME repeat the literals of the
	 * address and shared type constants.
	 */
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_PREF			= "PREF";
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_WORK			= "WORK";
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_HOME			= "HOME";
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_VOICE			= "VOICE";
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_FAX			= "FAX";
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_MSG			= "MSG";
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_CELL			= "CELL";
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_PAGER			= "PAGER";
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_BBS			= "BBS";
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_MODEM			= "MODEM";
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_CAR			= "CAR";
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_ISDN			= "ISDN";
	public final static String PROPERTY_SEMANTIC_TEL_TYPE_VIDEO			= "VIDEO";
	
	/* email */
	public final static String PROPERTY_SEMANTIC_EMAIL					= "EMAIL";
	
	/**
	 * Unlike the other value sets, several email types use mixed case, such as "AppleLink" or
	 * "eWorld", so a case-sensitive String.equals against uppercase input does not match them,
	 * while equalsIgnoreCase does.
	 */
	public final static String PROPERTY_SEMANTIC_EMAIL_TYPE_AOL			="AOL";
	public final static String PROPERTY_SEMANTIC_EMAIL_TYPE_APPLELINK	= "AppleLink";
	public final static String PROPERTY_SEMANTIC_EMAIL_TYPE_ATTMAIL		="ATTMail";
	public final static String PROPERTY_SEMANTIC_EMAIL_TYPE_CIS			= "CIS";
	public final static String PROPERTY_SEMANTIC_EMAIL_TYPE_EWORLD		= "eWorld";
	public final static String PROPERTY_SEMANTIC_EMAIL_TYPE_INTERNET	= "INTERNET";
	public final static String PROPERTY_SEMANTIC_EMAIL_TYPE_IBMMAIL		="IBMMail";
	public final static String PROPERTY_SEMANTIC_EMAIL_TYPE_MCIMAIL		="MCIMail";
	public final static String PROPERTY_SEMANTIC_EMAIL_TYPE_POWERSHARE	="POWERSHARE";
	public final static String PROPERTY_SEMANTIC_EMAIL_TYPE_PRODIGY		="PRODIGY";
	public final static String PROPERTY_SEMANTIC_EMAIL_TYPE_TLX			="TLX";
	public final static String PROPERTY_SEMANTIC_EMAIL_TYPE_X400		="X400";
	
	/* mailer */
	public final static String PROPERTY_SEMANTIC_MAILER					= "MAILER";
	/* time zone */
	public final static String PROPERTY_SEMANTIC_TIMEZONE				= "TZ";
	/* geo location */
	public final static String PROPERTY_SEMANTIC_GEOLOCATION			= "GEO";
	/* title */
	public final static String PROPERTY_SEMANTIC_TITLE					= "TITLE";
	/* role */
	public final static String PROPERTY_SEMANTIC_ROLE					= "ROLE";
	
	/* logo */
	public final static String PROPERTY_SEMANTIC_LOGO					= "LOGO";	
	/**
	 * The same fifteen literals as the photo types, in the same order from GIF to QTIME.
	 */
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_GIF			= "GIF";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_CGM 			= "CGM";	
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_WMF 			= "WMF";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_BMP 			= "BMP";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_MET 			= "MET";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_DIB 			= "DIB";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_PICT 		= "PICT";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_TIFF 		= "TIFF";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_PS 			= "PS";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_PDF 			= "PDF";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_JPEG 		= "JPEG";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_MPEG 		= "MPEG";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_MPEG2 		= "MPEG2";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_AVI 			= "AVI";
	public final static String PROPERTY_SEMANTIC_LOGO_TYPE_QTIME 		= "QTIME";
	
	/* agent */
	public final static String PROPERTY_SEMANTIC_AGENT					= "AGENT";
	/* organisation */
	public final static String PROPERTY_SEMANTIC_ORG					= "ORG";
	/* note */
	public final static String PROPERTY_SEMANTIC_NOTE					= "NOTE";
	/* revision */
	public final static String PROPERTY_SEMANTIC_REVISION				= "REV";
	
	/* sound */
	public final static String PROPERTY_SEMANTIC_SOUND						= "SOUND";
	/**
	 * Sound has only three type values, and none of them overlaps a literal of another group.
	 */
	public final static String PROPERTY_SEMANTIC_SOUND_TYPE_WAVE			= "WAVE";
	public final static String PROPERTY_SEMANTIC_SOUND_TYPE_PCM				= "PCM";
	public final static String PROPERTY_SEMANTIC_SOUND_TYPE_AIFF			= "AIFF";
	
	/* url */
	public final static String PROPERTY_SEMANTIC_URL					= "URL";
	/* uid */
	public final static String PROPERTY_SEMANTIC_UID					= "UID";
	/* version */
	public final static String PROPERTY_SEMANTIC_VERSION				= "VERSION";
	/* key */
	public final static String PROPERTY_SEMANTIC_KEY					= "KEY";
	/**
	 * Like every group in this class, the key types are plain strings, and this class holds no
	 * check that limits callers to these values.
	 */
	public final static String PROPERTY_SEMANTIC_KEY_TYPE_X509			= "X509";
	public final static String PROPERTY_SEMANTIC_KEY_TYPE_PGP			= "PGP";
}
