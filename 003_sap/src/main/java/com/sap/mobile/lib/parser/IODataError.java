package com.sap.mobile.lib.parser;

/**
 * Interface for Error Document definitions.
 * 
 */
public interface IODataError extends IParserDocument {
    /**
     * This is the root error element. Its code and message children feed getErrorCode and
     * getMessage.
     */
    public static final String ELEMENT_ERROR = "error";

    /**
     * This is the namespace-prefixed xml:lang attribute, read by getLang.
     */
    public static final String ATTRIBUTE_LANGUAGE = "xml:lang";

    public static final String ELEMENT_ERRORCODE = "code";
    public static final String ELEMENT_MESSAGE = "message";

    /**
     * Returns the message of the error document.
     * 
     * @return The message of the error document.
     */
    public String getMessage();

    /**
     * Returns the language of the error message.
     * 
     * @return The language of the error message.
     */
    public String getLang();

    /**
     * Returns the error code.
     * 
     * @return The error code.
     */
    public String getErrorCode();

}
