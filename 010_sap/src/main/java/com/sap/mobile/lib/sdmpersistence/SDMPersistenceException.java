package com.sap.mobile.lib.sdmpersistence;

/**
 * Exception class that represents persistence failures. This is used by the SDMPersistence implementation.
 */
public class SDMPersistenceException extends Exception 
{
	private static final long serialVersionUID = -1829084403391894125L;
	
	/**
	 * Error code
	 */
	private int m_iErrorCode = 0;

	/**
	 * Constructors without an error code leave the code at 0.
	 */
	public SDMPersistenceException() 
	{
		super();
	}

	public SDMPersistenceException(String detailMessage) 
	{
		super(detailMessage);
	}

	public SDMPersistenceException(Throwable throwable) 
	{
		super(throwable);
	}
	
	public SDMPersistenceException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
	
	public SDMPersistenceException(int iErrorCode, String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
		m_iErrorCode = iErrorCode;		
	}
	
	public SDMPersistenceException(int iErrorCode, String detailMessage)
	{
		super(detailMessage);
		m_iErrorCode = iErrorCode;
	}
	
	/**
	 * @return
	 * 	The Error Code
	 */
	public int getErrorCode()
	{
		// Returns 0 both when no code was passed and when 0 was passed explicitly. Callers cannot
		// tell these two cases apart.
		return m_iErrorCode;
	}
	
	/**
	 * @param iCode
	 * 	The new Error Code
	 */
	private void setErrorCode(int iCode)
	{
		m_iErrorCode = iCode;
	}
	
}
