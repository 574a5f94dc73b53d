/*
 * Declares a leveled logging contract. It has integer severities, a minimum-level setting, and a
 * group of methods per severity that take a tag, a message and optionally a throwable and a caller
 * location. It also covers header metadata and a switch for automatic caller location.
 */
package com.sap.mobile.lib.supportability;

public interface ISDMLogger {

	// Log levels as int
	public static final int PERFORMANCE = 1;
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;
	public static final int FATAL = 8;

	boolean canLog();

	void setLogLevel(int aLogLevel);

	int getLogLevel();

	void p(String tag, String msg);
	void p(String tag, String msg, String location);

	void d(String tag, String msg);
	void d(String tag, String msg, String location);
	void d(String tag, String msg, Throwable tr);
	void d(String tag, String msg, Throwable tr, String location);

	void e(String tag, String msg);
	void e(String tag, String msg, String location);
	void e(String tag, String msg, Throwable tr);
	void e(String tag, String msg, Throwable tr, String location);

	void i(String tag, String msg);
	void i(String tag, String msg, String location);
	void i(String tag, String msg, Throwable tr);
	void i(String tag, String msg, Throwable tr, String location);

	void v(String tag, String msg);
	void v(String tag, String msg, String location);
	void v(String tag, String msg, Throwable tr);
	void v(String tag, String msg, Throwable tr, String location);

	/**
	 * The throwable-only forms carry no message; SDMLogger passes null as the message for them.
	 */
	void w(String tag, Throwable tr);
	void w(String tag, Throwable tr, String location);

	void w(String tag, String msg, Throwable tr);
	void w(String tag, String msg, Throwable tr, String location);

	void w(String tag, String msg);
	void w(String tag, String msg, String location);

	void wtf(String tag, Throwable tr);
	void wtf(String tag, Throwable tr, String location);

	void wtf(String tag, String msg);
	void wtf(String tag, String msg, String location);

	void wtf(String tag, String msg, Throwable tr);
	void wtf(String tag, String msg, Throwable tr, String location);

	void setHeaderData(String osVersion, String appName, String appVersion,
			String thirdParty, String hwVersion, String user, String timezone,
			String language, String baseUrl);

	/**
	 * In SDMLogger, when this is true and no location is given, the caller's class, method and
	 * line are taken from the stack and recorded.
	 */
	boolean logsFullLocation();

	void logFullLocation(boolean logFullLocation);
}
