package com.sap.mobile.lib.supportability;

/**
 * Interface for a simple logger with support for various log levels.
 */
public interface ILogger
{
	/** 
	 * Performance log level.
	 */
	int PERFORMANCE = 1;

	/**
	 * VERBOSE log level: used to print a lot of (e.g. diagnostic) messages.
	 */
	int VERBOSE = 0x02;

	/**
	 * DEBUG log level: used to print debug messages
	 */
	int DEBUG = 0x03;

	/**
	 * INFO log level: used to print informational messages. 
	 */
	int INFO = 0x04;

	/**
	 * WARN log level: used to print warning messages.
	 */
	int WARN = 0x05;

	/**
	 * ERROR log level: used to print error messages.
	 */
	int ERROR = 0x06;

	/**
	 * ASSERT log level: used to print assertion failure messages.
	 */
	int ASSERT = 0x07;

	/**
	 * FATAL log level: used to print fatal error messages.
	 */
	int FATAL = 0x08;

	/**
	 * Determine whether the logger has been initialized successfully and is ready to log messages.
	 * @return True if the logger is ready to log messages, false otherwise.
	 */
	boolean canLog();
	
	/**
	 * Sets the log level (e.g. performance, info, warning, error etc.) to restrict what will be logged.
	 * @param mode Log level (e.g. {@link #PERFORMANCE})
	 */
	public void setLogLevel(int mode);
	
	/**
	 * Returns the current log level.
	 * @return Current log level
	 */
	public int getLogLevel();

	/**
	 * Performance level logging of a message.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 */
	void p(String caller, String message);

	/**
	 * Performance level logging of a message.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param method Method the message comes from
	 */
	void p(String caller, String message, String method);

	/**
	 * Debug level logging of a message.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 */
	void d(String caller, String message);

	/**
	 * Debug level logging of a message.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param method Method the message comes from
	 */
	void d(String caller, String message, String method);

	/**
	 * Debug level logging of a message and a throwable.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param e Throwable to be logged
	 */
	void d(String caller, String message, Throwable e);
	
	/**
	 * Debug level logging of a message and a throwable.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param e Throwable to be logged
	 * @param method Method the message comes from
	 */
	void d(String caller, String message, Throwable e, String method);

	/**
	 * Error level logging of a message.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 */
	void e(String caller, String message);
	
	/**
	 * Error level logging of a message.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param method Method the message comes from
	 */
	void e(String caller, String message, String method);

	/**
	 * Error level logging of a message and a throwable.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param e Throwable to be logged
	 */
	void e(String caller, String message,Throwable e);

	/**
	 * Error level logging of a message and a throwable.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param e Throwable to be logged
	 * @param method Method the message comes from
	 */
	void e(String caller, String message,Throwable e, String method);

	/**
	 * Info level logging of a message.
	 * @param caller Location where method is called from
     * @param message Message information to log
	 */
	void i(String caller, String message);

	/**
	 * Info level logging of a message.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param method Method the message comes from
	 */
	void i(String caller, String message, String method);

	/**
	 * Info level logging of a message and a throwable.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param e Throwable to be logged
	 */
	void i(String caller, String message, Throwable e);

	/**
	 * Info level logging of a message and a throwable.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param e Throwable to be logged
	 * @param method Method the message comes from
	 */
	void i(String caller, String message, Throwable e, String method);


	/**
	 * Verbose level logging of a message. The caller is the location the method is called from,
	 * and the message is the information to log.
	 */
	void v(String caller, String message);

	/**
	 * Verbose level logging of a message, naming the method the message comes from.
	 */
	void v(String caller, String message, String method);

	/**
	 * Verbose level logging of a message and a throwable.
	 */
	void v(String caller, String message, Throwable e);

	/**
	 * Verbose level logging of a message and a throwable, naming the method the message comes
	 * from.
	 */
	void v(String caller, String message, Throwable e, String method);


	/**
	 * Warn level logging of a throwable.
	 * @param caller Location where method is called from
	 * @param e Throwable to be logged
	 */
	void w(String caller, Throwable e);

	/**
	 * Warn level logging of a throwable.
	 * @param caller Location where method is called from
	 * @param e Throwable to be logged
	 * @param method Method the message comes from
	 */
	void w(String caller, Throwable e, String method);

	/**
	 * Warn level logging of a message and a throwable.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param e Throwable to be logged
	 */
	void w(String caller, String message, Throwable e);

	/**
	 * Warn level logging of a message and a throwable.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param e Throwable to be logged
	 * @param method Method the message comes from
	 */
	void w(String caller, String message, Throwable e, String method);

	/**
	 * Warn level logging of a message.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 */
	void w(String caller, String message);

	/**
	 * Warn level logging of a message.
	 * @param caller Location where method is called from
	 * @param message Message information to log
	 * @param method Method the message comes from
	 */
	void w(String caller, String message, String method);


	/**
	 * Sets the header data for the log. All nine values are passed as strings, in the order of the
	 * parameter names.
	 */
	public void setHeaderData(String locale,String version,String unzip_dir,String short_date,String UTC,String ONLINEST,String APPLICATIONID,String PID,String PNAME);
	
	/**
	 * Configures whether the logger will append the full class location 
	 * (package + class + method + line number) to all log messages (true) or not (false)
	 * @param enable Configures whether the logger will append the full 
	 * 			     class location to all log messages (true) or not (false)
	 */
	void logFullLocation(boolean enable);
	
	/**
	 * Determines whether the logger will append the full class 
	 * location (package + class + method + line number) to all log messages (true) or not (false)
	 * @return True if the logger appends the full class location to all log messages
	 */
	boolean logsFullLocation();
}
