/*
 * Checked exception for persistence failures, built the same way as PreferencesException. It
 * carries a message, a cause and an optional integer error code that defaults to 0.
 */
package com.sap.mobile.lib.persistence;

@Deprecated
public class PersistenceException extends Exception {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = -1829084403391894125L;
	
	/**
	 * Set only by the two constructors that take iErrorCode, and 0 otherwise.
	 */
	private int m_iErrorCode = 0;
	
	public PersistenceException() {
		super();
	}
	

	public PersistenceException(final String detailMessage) {
		super(detailMessage);
	}

	public PersistenceException(final Throwable throwable) {
		super(throwable);
	}

	public PersistenceException(final String detailMessage,	final Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PersistenceException(final int iErrorCode, final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
		m_iErrorCode = iErrorCode;
	}
	
	public PersistenceException(final int iErrorCode, final String detailMessage) {
		super(detailMessage);
		m_iErrorCode = iErrorCode;
	}
	
	public int getErrorCode() {
		return m_iErrorCode;
	}

	private void setErrorCode(final int iCode) {
		this.m_iErrorCode = iCode;
	}


}
