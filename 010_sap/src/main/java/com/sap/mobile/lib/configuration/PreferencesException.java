/*
 * Checked exception for preference failures that carries an optional integer error code beside the
 * message and cause. The code is set only through the two constructors that take iErrorCode.
 */
package com.sap.mobile.lib.configuration;

@Deprecated
public class PreferencesException extends Exception {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = 4819702624057276200L;

	/**
	 * Stays 0 when an instance comes from one of the four constructors without a code argument.
	 */
	private int m_iErrorCode = 0;

	public PreferencesException() {
		super();
	}

	public PreferencesException(final String detailMessage) {
		super(detailMessage);
	}

	public PreferencesException(final Throwable throwable) {
		super(throwable);
	}

	public PreferencesException(final String detailMessage,	final Throwable throwable) {
		super(detailMessage, throwable);
	}

	public PreferencesException(final int iErrorCode, final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
		m_iErrorCode = iErrorCode;
	}
	
	public PreferencesException(final int iErrorCode, final String detailMessage) {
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
