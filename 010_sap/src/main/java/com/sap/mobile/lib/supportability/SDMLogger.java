/*
 * Keeps an in-memory list of log entries filtered by a minimum level, optionally mirrors each call
 * to Android's Log, and can write or read the list as a line-based text stream. Every level method
 * funnels into log(), which filters by level, fills in a caller location from the stack when
 * asked, appends a timestamped LogEntry and checks the size cap. The other methods read, filter,
 * prune or serialize that same Vector, locking on it for multi-step work. Header metadata appears
 * only in toString, not in write().
 */
package com.sap.mobile.lib.supportability;

import android.text.format.Time;
import android.util.Log;

import com.sap.mobile.lib.sdmpersistence.ISDMPersistable;
import com.sap.mobile.lib.sdmpersistence.SDMPersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class SDMLogger implements ISDMLogger, ISDMPersistable {
	
	/**
	 * Once the list reaches this many entries, a background thread removes LOGSIZE_ROTATE of them,
	 * so 10000 entries drop to 9800.
	 */
	private static final int LOGSIZE_THRESHOLD = 10000;
	private static final int LOGSIZE_ROTATE = 200;
	
	private static final String SPACE = " ";
	private static final String COLON = ":";
	private static final String BRACKET_OPEN = "(";
	private static final String BRACKET_CLOSE = ")";
	
	private static final String LEVEL_PERF = "PERF";
	private static final String LEVEL_VERBOSE = "VERBOSE";
	private static final String LEVEL_DEBUG = "DEBUG";
	private static final String LEVEL_INFO = "INFO";
	private static final String LEVEL_WARN = "WARN";
	private static final String LEVEL_ERROR = "ERROR";
	private static final String LEVEL_ASSERT = "ASSERT";
	private static final String LEVEL_FATAL = "FATAL";

	/**
	 * The internal representation of a logEntry
	 */
	public final class LogEntry {
		/**
		 * -1 marks an unset field; the no-argument constructor leaves these until read() fills
		 * them, and toString prints no level name for priority -1.
		 */
		public long when = -1;
		public int priority = -1;
		public String tag = null;
		public String message = null;
		/**
		 * The optional caller part like method name and source line #
		 */
		public String caller = null;
		public Throwable ex = null;
		public int PID = 0;

		public LogEntry(int pr, String aTag, String msg, Throwable tr,
				String location, int pid) {
			setWhen(System.currentTimeMillis()).setPriority(pr).setTag(aTag)
					.setMessage(msg).setThrowable(tr).setCaller(location)
					.setPID(pid);
		}

		public LogEntry() {

		}

		public LogEntry setWhen(long _when) {
			when = _when;
			return this;
		}

		public LogEntry setTag(String aTag) {
			tag = aTag;
			return this;
		}

		public LogEntry setMessage(String msg) {
			message = msg;
			return this;
		}

		public LogEntry setThrowable(Throwable tr) {
			ex = tr;
			return this;
		}

		public LogEntry setPriority(int pr) {
			priority = pr;
			return this;
		}

		public LogEntry setCaller(String aCaller) {
			caller = aCaller;
			return this;
		}

		public LogEntry setPID(int aPID) {
			PID = aPID;
			return this;
		}

		@Override
		public String toString() {	
			final String SEP = " | ";
			StringBuilder str = new StringBuilder(512);
			
			// Time has one-second resolution, so the milliseconds are recovered separately: the
			// formatted text is parsed back to its whole second and subtracted from when, so a
			// when ending in 7 ms prints as .007.
			Time t = new Time();
			t.set(when);
			String formatted = t.format("%F %T");
			Time t2 = new Time();
			t2.parse3339(formatted.replace(" ", "T"));
			long millis = when - t2.toMillis(true);

			str.append(formatted + "." + String.format("%03d", millis)); 

			str.append(SEP);
			// A priority outside 1..8 appends no level name, leaving two separators side by side.
			switch (priority) {
			case ISDMLogger.PERFORMANCE:
				str.append(LEVEL_PERF);
				break;
			case ISDMLogger.VERBOSE:
				str.append(LEVEL_VERBOSE);
				break;
			case ISDMLogger.DEBUG:
				str.append(LEVEL_DEBUG);
				break;
			case ISDMLogger.INFO:
				str.append(LEVEL_INFO);
				break;
			case ISDMLogger.WARN:
				str.append(LEVEL_WARN);
				break;
			case ISDMLogger.ERROR:
				str.append(LEVEL_ERROR);
				break;
			case ISDMLogger.ASSERT:
				str.append(LEVEL_ASSERT);
				break;
			case ISDMLogger.FATAL:
				str.append(LEVEL_FATAL);
				break;
			}
			// A null tag, caller or message is appended as the text null.
			str.append(SEP);
			str.append(tag);
			str.append(SEP);
			str.append(caller);
			str.append(SEP);
			str.append(PID);
			str.append(SEP);
			str.append(message);
			// Only the throwable's message and its direct cause's message are shown, never stack
			// traces.
			if (ex != null) {
				str.append(SEP);
				str.append(ex.getMessage());
				Throwable c = ex.getCause();
				if (c != null) {
					str.append(SEP);
					str.append(c.getMessage());
				}
			}
			return str.toString();
		}
	}
	
	private class LogHeader {

		public String osVersion = "",
		              appName = "",
		              appVersion = "",
		              thirdParty = "",
		              hwVersion = "",
		              user = "",
		              timezone = "",
		              language = "",
		              baseUrl = "";
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Operating System version: ");
			sb.append(osVersion);
			sb.append("\nApplication name: ");
			sb.append(appName);
			sb.append("\nApplication version: ");
			sb.append(appVersion);
			sb.append("\n3rd-party products: ");
			sb.append(thirdParty);
			sb.append("\nHardware version: ");
			sb.append(hwVersion);
			sb.append("\nUser name: ");
			sb.append(user);
			sb.append("\nTimezone: ");
			sb.append(timezone);
			sb.append("\nLanguage: ");
			sb.append(language);
			sb.append("\nBase URL: ");
			sb.append(baseUrl);
			sb.append("\n\n");

			return sb.toString();
		}
		
	}
	
	/**
	 * The logData as java vector.
	 */
	private volatile Vector<LogEntry> logData;
	
	/**
	 * Vector's enumeration reads the live list rather than a copy and does not throw when the list
	 * changes during the walk.
	 */
	public Enumeration<LogEntry> getLogElements() {
		return logData.elements();
	}
	
	public SDMLogger() {
		logData = new Vector<LogEntry>();
		header = new LogHeader();
	}
	
	/**
	 * Add meta data to the beginning of the log
	 * 
	 * @param osVersion the Operation System version
	 * @param appName the Application name
	 * @param appVersion the Application version
	 * @param thirdParty the 3rd-party products
	 * @param hwVersion the Hardware version
	 * @param user the user name
	 * @param timezone the timezone
	 * @param language the Language
	 * @param baseUrl the Base URL
	 */
	public void setHeaderData(
			String osVersion, String appName, String appVersion,
	          String thirdParty, String hwVersion, String user,
	          String timezone, String language, String baseUrl) {
		// A field is filled only while still empty and the argument is non-null, so the first
		// non-null value wins: after appName "A", a later "B" is ignored, while passing "" keeps
		// the field open.
		if (osVersion != null && header.osVersion.equals("")) {
			header.osVersion = osVersion;
		}
		if (appName != null && header.appName.equals("")) {
			header.appName = appName;
		}
		if (appVersion != null && header.appVersion.equals("")) {
			header.appVersion = appVersion;
		}
		if (thirdParty != null && header.thirdParty.equals("")) {
			header.thirdParty = thirdParty;
		}
		if (hwVersion != null && header.hwVersion.equals("")) {
			header.hwVersion = hwVersion;
		}
		if (user != null && header.user.equals("")) {
			header.user = user;
		}
		if (timezone != null && header.timezone.equals("")) {
			header.timezone = timezone;
		}
		if (language != null && header.language.equals("")) {
			header.language = language;
		}
		if (baseUrl != null && header.baseUrl.equals("")) {
			header.baseUrl = baseUrl;
		}
	}
	
	/** 
	 * @see ISDMLogger#canLog()
	 */
	public boolean canLog() {
		// logData is assigned in the constructor and never reassigned in this class, so this is
		// true after construction.
		return logData != null;
	}

	/** 
	 * @see ISDMLogger#setLogLevel(int)
	 */
	public void setLogLevel(int aLogLevel) {
		// No range check: a level below PERFORMANCE stores every entry, one above FATAL stores
		// none.
		mLogLevel = aLogLevel;
	}
	
	/**
	 * @see ISDMLogger#getLogLevel()
	 */
	public final int getLogLevel() {
		return mLogLevel;
	}

	private boolean logToAndroid = false;
	private boolean logFullLocation = true;
	/**
	 * Defaults to ERROR, so only ERROR, ASSERT and FATAL entries are stored until the level is
	 * lowered.
	 */
	private int mLogLevel = ERROR;
	private LogHeader header;

	
	public static int passportTraceLevel = 2697;
	
	public static int e2eStep = 0;
	
	public void log(int priority, String tag, String msg, Throwable tr, String location) {
		
		// The level filter guards only the in-memory list; the Android mirroring below runs for
		// every call when enabled.
		if (canLog() && mLogLevel <= priority) {
			if (logFullLocation && (location == null || location.equals(""))) {
				StringBuffer locationPathBuffer = new StringBuffer(SPACE);
				locationPathBuffer.append(BRACKET_OPEN);
				// Frame 0 is log() and frame 1 its caller; for calls through level methods such as
				// d(), frame 2 is the code that called d(), which is what gets recorded.
				StackTraceElement[] stackTraceElements = new Throwable().fillInStackTrace().getStackTrace();
				int callerNumber = (stackTraceElements.length > 2 ? 2 : 1 );
				StackTraceElement stackTraceElement = stackTraceElements[callerNumber];
				locationPathBuffer.append(stackTraceElement.getClassName());
				locationPathBuffer.append(COLON);
				locationPathBuffer.append(stackTraceElement.getMethodName());
				locationPathBuffer.append(COLON);
				locationPathBuffer.append(stackTraceElement.getLineNumber());
				locationPathBuffer.append(BRACKET_CLOSE);
				// The generated text starts with a space and is appended to the empty or null
				// location, giving e.g. " (Foo:bar:42)".
				location = (location == null ? "" : location) + locationPathBuffer.toString();
			}
			
			logData.add(new LogEntry(priority, tag, msg, tr, location, android.os.Process.myPid()));
			
			checkLogSize();
		}
		
		if (logToAndroid) {
			// PERFORMANCE has no Android level and goes to Log.i; ASSERT uses Log.println, which
			// takes no throwable, so tr is dropped there.
			switch (priority) {
			case PERFORMANCE:
				Log.i(tag, msg, tr);
				break;
			case VERBOSE:
				Log.v(tag, msg, tr);
				break;
			case DEBUG:
				Log.d(tag, msg, tr);
				break;
			case INFO:
				Log.i(tag, msg, tr);
				break;
			case WARN:
				Log.w(tag, msg, tr);
				break;
			case ERROR:
				Log.e(tag, msg, tr);
				break;
			case ASSERT:
				Log.println(Log.ASSERT, tag, msg);
				break;
			case FATAL:
				Log.wtf(tag, msg, tr);
				break;
			}
		}
	}
	
	private void checkLogSize() {
		// The lock makes the size check atomic with other locked work, but the removal runs later
		// on the new thread.
		synchronized(logData) {
			if (logData.size() >= LOGSIZE_THRESHOLD) {
				Thread logRotate = new Thread() {
					@Override
					public void run() {
						try {
							// Removes indexes 200 down to 1, descending so no removal shifts an
							// index still to be removed; index 0 is kept. If the list shrank
							// meanwhile, the out-of-range index ends the loop via the swallowed
							// exception.
							for(int i=LOGSIZE_ROTATE; i > 0; i--) {
								logData.remove(i);
							}
						} catch (IndexOutOfBoundsException e) {
						}
					}
				};
				logRotate.setName("SDMLogger logRotate thread");
				logRotate.setPriority(Thread.MIN_PRIORITY);
				logRotate.start();
			}
		}
	}
	
	public void d(String tag, String msg) {
		log(DEBUG, tag, msg, null, null);
	}
	
	public void d(String tag, String msg, Throwable tr) {
		log(DEBUG, tag, msg, tr, null);
	}
	
	public void d(String tag, String msg, String location) {
		log(DEBUG, tag, msg, null, location);
	}
	
	public void d(String tag, String msg, Throwable tr, String location) {
		log(DEBUG, tag, msg, tr, location);
	}
	
	public void e(String tag, String msg) {
		log(ERROR, tag, msg, null, null);
	}
	
	public void e(String tag, String msg, Throwable tr) {
		log(ERROR, tag, msg, tr, null);
	}
	
	public void e(String tag, String msg, String location) {
		log(ERROR, tag, msg, null, location);
	}
	
	public void e(String tag, String msg, Throwable tr, String location) {
		log(ERROR, tag, msg, tr, location);
	}
	
	public void w(String tag, Throwable tr) {
		log(WARN, tag, null, tr, null);
	}
	
	public void w(String tag, String msg, Throwable tr) {
		log(WARN, tag, msg, tr, null);
	}
	
	public void w(String tag, String msg) {
		log(WARN, tag, msg, null, null);
	}
	
	public void w(String tag, Throwable tr, String location) {
		log(WARN, tag, null, tr, location);
	}
	
	public void w(String tag, String msg, String location) {
		log(WARN, tag, msg, null, location);
	}
	
	public void w(String tag, String msg, Throwable tr, String location) {
		log(WARN, tag, msg, tr, location);
	}
	
	public void i(String tag, String msg) {
		log(INFO, tag, msg, null, null);
	}
	
	public void i(String tag, String msg, Throwable tr) {
		log(INFO, tag, msg, tr, null);
	}

	public void i(String tag, String msg, String location) {
		log(INFO, tag, msg, null, location);
	}
	
	public void i(String tag, String msg, Throwable tr, String location) {
		log(INFO, tag, msg, tr, location);
	}
	
	public void v(String tag, String msg) {
		log(VERBOSE, tag, msg, null, null);
	}
	
	public void v(String tag, String msg, Throwable tr) {
		log(VERBOSE, tag, msg, tr, null);
	}
	
	public void v(String tag, String msg, String location) {
		log(VERBOSE, tag, msg, null, location);
	}

	public void v(String tag, String msg, Throwable tr, String location) {
		log(VERBOSE, tag, msg, tr, location);
	}
	
	public void wtf(String tag, Throwable tr) {
		log(FATAL, tag, null, tr, null);
	}
	
	public void wtf(String tag, String msg) {
		log(FATAL, tag, msg, null, null);
	}
	
	public void wtf(String tag, String msg, Throwable tr) {
		log(FATAL, tag, msg, tr, null);
	}
	
	public void wtf(String tag, Throwable tr, String location) {
		log(FATAL, tag, null, tr, location);
	}
	
	public void wtf(String tag, String msg, String location) {
		log(FATAL, tag, msg, null, location);
	}
	
	public void wtf(String tag, String msg, Throwable tr, String location) {
		log(FATAL, tag, msg, tr, location);
	}
	
	public void p(String tag, String msg) {
		log(PERFORMANCE, tag, msg, null, null);
	}
	
	public void p(String tag, String msg, String location) {
		log(PERFORMANCE, tag, msg, null, location);
	}
	
	/**
	 * Drops every entry below minPriority, the complement of getLogElements(int); cleanUp(WARN)
	 * drops PERFORMANCE through INFO. Matches are collected under the lock and removed afterwards,
	 * since removing inside the iterator loop would make it throw; removeAll matches by identity
	 * because LogEntry does not override equals.
	 */
	public void cleanUp(int minPriority) {
		if (!canLog()) {
			return;
		}

		Vector<LogEntry> deleted = new Vector<LogEntry>();
		synchronized (logData) {
			Iterator<LogEntry> it = logData.iterator();
			while (it.hasNext()) {
				LogEntry entry = it.next();
				if (entry.priority < minPriority) {
					deleted.add(entry);
				}
			}
		}
		if (!deleted.isEmpty()) {
			logData.removeAll(deleted);
		}	
	}
	
	/**
	 * Clears only the entries; header, level and flags stay, and logging continues.
	 */
	public void terminate() {
		logData.clear();
	}
	
	@Override
	public synchronized String toString() {
		StringBuffer ret = new StringBuffer();
		
		// header
		ret.append(header.toString());
		
		// log entries
		synchronized (logData) {
			int size = logData.size();
			for (int i = 0; i < size; i++) {
				LogEntry e = logData.elementAt(i);
				ret.append(e.toString());
				ret.append("\n");
			}
		}
		return ret.toString();
	}
	
	public boolean logsToAndroid() {
		return logToAndroid;
	}
	
	public void logToAndroid(boolean doIt) {
		logToAndroid = doIt;
	}
	
	public boolean logsFullLocation() {
		return logFullLocation;
	}

	public void logFullLocation(boolean logFullLocation) {
		this.logFullLocation = logFullLocation;
	}

	/**
	 * Keeps entries with priority at least minPriority, in list order, in a new Vector sharing the
	 * same LogEntry objects.
	 */
	public Vector<LogEntry> getLogElements(int minPriority) {
		Vector<LogEntry> ret = new Vector<LogEntry>();
		synchronized (logData) {
			for (int i = 0; i < logData.size(); i++) {
				LogEntry entry = logData.get(i);
				if (entry.priority >= minPriority) {
					ret.add(entry);
				}
			}
		}
		return ret;
	}

	/**
	 * Per entry, the time goes on its own line, then the priority as one character directly
	 * followed by the escaped tag. Message, caller, PID, throwable message and cause message
	 * follow, one per line, and read() must consume them in exactly this order.
	 */
	public void write(BufferedWriter writer) throws SDMPersistenceException {
		synchronized (logData) {
			int size = logData.size();
			try {
				// Writer.write(int) emits one character whose code is the count, not decimal text;
				// read() recovers it with reader.read().
				writer.write(size);
				for (int i = 0; i < size; i++) {
					LogEntry entry = logData.elementAt(i);
					writer.write(new Long(entry.when).toString());
					writer.newLine();
					writer.write(entry.priority);
					writer.write(escape(entry.tag));
					writer.newLine();
					writer.write(escape(entry.message));
					writer.newLine();
					// The caller is written unescaped, so it must hold no line break to stay on
					// one line.
					writer.write(entry.caller == null ? "" : entry.caller);
					writer.newLine();
					writer.write(Integer.toString(entry.PID));
					writer.newLine();
					Throwable throwable = entry.ex;
					String throwableMsg = null;
					String causeMsg = null;
					if (throwable != null) {
						throwableMsg = throwable.getMessage();
						Throwable cause = throwable.getCause();
						if (cause != null) {
							causeMsg = cause.getMessage();
						}
					}
					writer.write(escape(throwableMsg));
					writer.newLine();
					writer.write(escape(causeMsg));
					writer.newLine();
				}
			} catch (IOException e) {
				// The failure is logged into this same log and then thrown. The Vector lock is
				// reentrant, so the add inside succeeds.
				this.e("SDMLogger", "Error in writing myself!", e);
				throw new SDMPersistenceException("Error in writing myself!");
			}
		}
	}
	
	/** One line for any text: null becomes "", line breaks and backslashes are escaped. */
	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		// Backslashes are doubled first so those added for line breaks are not doubled again; text
		// C:\new becomes C:\\new and unescapes back to C:\new, not to a line break.
		return text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Reverses escape(): \n and \r become line breaks, any other escaped character stands for
	 * itself, and a lone trailing backslash is kept. line must not be null.
	 */
	private static String unescape(String line) {
		StringBuilder text = new StringBuilder(line.length());
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '\\' && i + 1 < line.length()) {
				char n = line.charAt(++i);
				c = n == 'n' ? '\n' : n == 'r' ? '\r' : n;
			}
			text.append(c);
		}
		return text.toString();
	}

	public void read(BufferedReader reader) throws SDMPersistenceException {
		synchronized (logData) {
			try {
				// Entries are appended to whatever the list holds; on an empty stream read()
				// returns -1 and the loop is skipped.
				int size = reader.read();
				for (int i = 0; i < size; i++) {
					LogEntry entry = new LogEntry();
					// setPriority consumes the single priority character before the tag line,
					// mirroring write(); malformed time or PID lines throw NumberFormatException,
					// which is not caught here.
					entry.setWhen(new Long(reader.readLine()))
						 .setPriority(reader.read())
						 .setTag(unescape(reader.readLine()))
						 .setMessage(unescape(reader.readLine()))
						 .setCaller(reader.readLine())
						 .setPID(Integer.parseInt(reader.readLine()));
					String throwableMsg = unescape(reader.readLine());
					String causeMsg = unescape(reader.readLine());
					// An empty saved message means no throwable, so one whose message was null or
					// empty is not restored; restored ones are plain Throwables carrying only the
					// saved messages.
					if (!throwableMsg.equals("")) {
						Throwable throwable = null;
						if (causeMsg.equals("")) {
							throwable = new Throwable(throwableMsg);
						} else {
							Throwable cause = new Throwable(causeMsg);
							throwable = new Throwable(throwableMsg, cause);
						}
						entry.setThrowable(throwable);
					}
					logData.add(entry);
				}
			} catch (IOException e) {
				this.e("SDMLogger", "Error in reading myself!", e);
				throw new SDMPersistenceException("Error in reading myself!");
			}
		}
	}
	
	/**
	 * A null or empty tag returns null rather than an empty Vector; otherwise tags must match
	 * exactly.
	 */
	public Vector<LogEntry> getLogElementsByTag(String aTag) {
		if (aTag == null || aTag.equals("")) {
			return null;
		}
		
		Vector<LogEntry> ret = new Vector<LogEntry>();
		synchronized(logData) {
			int n = logData.size();
			for (int i = 0; i < n; i++) {
				LogEntry e = logData.get(i);
				if (e.tag != null && e.tag.equals(aTag)) {
					ret.add(e);
				}
			}
		}
		return ret;
	}
	
	public Vector<LogEntry> getLogElementsByTimeStamp(long start, long end) {
		// Both bounds are inclusive; null comes back when end is before start or below 1, so (0,
		// 0) gives null while (0, 1) matches entries stamped 0 or 1.
		if (end < start || end < 1) {
			return null;
		}

		Vector<LogEntry> ret = new Vector<LogEntry>();
		synchronized(logData) {
			int n = logData.size();
			for (int i = 0; i < n; i++) {
				LogEntry e = logData.get(i);
				if (e.when >= start && e.when <= end) {
					ret.add(e);
				}
			}
		}
		return ret;
	}
	
	public Vector<LogEntry> getLogElementsByPID(long PID) {
		// Non-positive ids return null; the long argument is compared with each entry's int PID.
		if (PID == 0 || PID < 0) {
			return null;
		}

		Vector<LogEntry> ret = new Vector<LogEntry>();
		synchronized(logData) {
			int n = logData.size();
			for (int i = 0; i < n; i++) {
				LogEntry e = logData.get(i);
				if (e.PID == PID) {
					ret.add(e);
				}
			}
		}
		return ret;
	}
	
	public Vector<LogEntry> getLogElementsByCorrelationId(String correlationId) {
		if (correlationId == null || correlationId.equals("")) {
			return null;
		}

		Vector<LogEntry> ret = new Vector<LogEntry>();
		synchronized(logData) {
			int n = logData.size();
			for (int i = 0; i < n; i++) {
				LogEntry e = logData.get(i);
				// Matches any entry whose message contains the id anywhere, case-sensitively; tags
				// and callers are not searched.
				if (e.message != null && e.message.contains(correlationId)) {
					ret.add(e);
				}
			}
		}
		return ret;
	}
}
