package com.sap.mobile.lib.sdmconfiguration;

/**
 * Class used as generic class for any type
 * of exception
 * 
 * @generated
 */
public class SDMPreferencesException extends Exception {

    private static final long serialVersionUID = 4819702624057276200L;

    private int m_iErrorCode = 0;

    /**
     * Default constructor
     * 
     * @generated
     */
    public SDMPreferencesException() {

    }

    /**
     * Constructor which also allows to set information
     * about the cause of the error. 
     * 
     * @param message Error message.
     * 
     * @generated
     */
    public SDMPreferencesException(String message) {

        super(message);

    }

    /**
     * Constructor
     * @param cause The cause of the exception
     * @generated
     */
    public SDMPreferencesException(Throwable cause) {

        super(cause);

    }

    /**
     * This is the constructor which also allows to set the
     * cause of the exception. It should be used if the 
     * exception was caused by some other error 
     * e.g. NetworkUnavailableException could be caused by a SocketException
     * 
     * @param message Error message.
     * @param cause Cause of the exception
     * 
     * @generated
     */
    public SDMPreferencesException(String message, Throwable cause) {

        super(message, cause);

    }

    /**
     * This is a constructor which allows to set the error 
     * code.
     * 
     * @param iErrorCode Error code.
     * @param message Error message
     * @param cause Cause of the exception
     * 
     * @generated
     */
    public SDMPreferencesException(int iErrorCode, String message,
            Throwable cause) {

        super(message, cause);
        this.m_iErrorCode = iErrorCode;

    }

    /**
     * This is a constructor which allows to set error 
     * message and error code
     * 
     * @param iErrorCode Error code.
     * @param message Error message
     * 
     * @generated
     */
    public SDMPreferencesException(int iErrorCode, String message) {

        super(message);
        this.m_iErrorCode = iErrorCode;

    }

    /**
     * Returns the error code.
     * 
     * @return Returns the error code.
     * 
     * @generated
     */
    public int getErrorCode() {

        return m_iErrorCode;

    }

    private void setErrorCode(int iErrorCode) {
        this.m_iErrorCode = iErrorCode;

    }

}
