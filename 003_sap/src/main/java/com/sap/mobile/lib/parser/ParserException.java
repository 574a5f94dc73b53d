package com.sap.mobile.lib.parser;

/**
 * Exception class for the Parser classes.
 */
public class ParserException extends Exception {
	
	/**
	 * Fixed value so serialized instances stay readable. Changing it makes instances serialized
	 * with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 8254299006336080451L;
	/**
	 * Stays 0 for every constructor that takes no code. A code of 0 therefore cannot be told apart
	 * from "no code given".
	 */
	private int m_iErrorCode = 0;
	
	/**
	 * Constructs a new {@code ParserException} that includes the current
	 * stack trace.
	 */
	public ParserException() {
	}

	/**
	 * Constructs a new {@code ParserException} with the current stack trace
	 * and the specified detail message.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 */
	public ParserException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Constructs a new {@code ParserException} with the specified cause
	 * and the current stack trace.
	 * 
	 * @param throwable
	 *            the cause of this exception.
	 */
	public ParserException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Constructs a new {@code ParserException} with the current stack trace,
	 * the specified detail message and the specified cause.
	 * 
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public ParserException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);		
	}
	
	/**
	 * Constructs a new {@code ParserException} with the current stack trace,
	 * the specified detail message, the specified cause and ErrorCode.
	 * 
	 * @param iErrorCode
	 *            The ErrorCode!
	 * @param detailMessage
	 *            the detail message for this exception.
	 * @param throwable
	 *            the cause of this exception.
	 */
	public ParserException(int iErrorCode, String detailMessage, Throwable throwable) {
		// The super call must come first in a Java constructor, so the code is assigned only after
		// message and cause are set.
		super(detailMessage, throwable);
		this.m_iErrorCode = iErrorCode;
	}	
	
	/**
	 * Constructs a new {@code ParserException} with the current stack trace,
	 * the specified detail message and ErrorCode.
	 * 
	 * @param iErrorCode
	 *            The ErrorCode!
	 * @param detailMessage
	 *            the detail message for this exception.
	 */
	public ParserException(int iErrorCode, String detailMessage) {
		super(detailMessage);
		this.m_iErrorCode = iErrorCode;
	}
	
	/**
	 * 
	 * @return Returns the errorcode defined in the exception
	 */
	public int getErrorCode(){
		return this.m_iErrorCode;
	}
	
	/**
	 * 
	 * @param iCode The errorcode set on the exception
	 */
	private void setErrorCode(int iCode){
		// Private, so callers can only fix the code through a constructor, and it cannot change
		// afterwards from outside this class.
		this.m_iErrorCode = iCode;
	}
}
