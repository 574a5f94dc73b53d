package com.sap.mobile.lib.supportability;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A buffered reader whose readLine method guarantees that the returned strings are no
 * longer than 51200 characters.
 * Once a line is too long, an IOException will be thrown
 */

public class BoundedBufferedReader extends BufferedReader {
	/**
	 * 50 * 1024 = 51200 characters.
	 */
	private static final int MAX_LINE_SIZE = 50 * 1024;
	
	/**
	 * Buffers one character at most, so that a caller that drops this wrapper, or mixes read()
	 * with readLine(), loses nothing of the underlying reader.
	 */
	public BoundedBufferedReader(Reader in, int sz) {
		super(in, 1);
	}
	
	public BoundedBufferedReader(Reader in) {
		super(in, 1);
	}
	
	/**
	 * This method has the same semantics as a normal readLine, except that it guarantees
	 * not to return more than 51200 characters; a longer line causes an IOException.
	 */
	@Override
	public String readLine() throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = read()) >= 0) {
			if (c == '\n') {
				return line.toString();
			}
			if (c == '\r') {
				// "\r\n" ends one line: skip the '\n'.
				mark(1);
				if (read() != '\n') {
					reset();
				}
				return line.toString();
			}
			if (line.length() == MAX_LINE_SIZE) // If result is too long, throw exception
				throw new IOException("Input line is longer than the allowed " + MAX_LINE_SIZE + " characters.");
			line.append((char) c);
		}
		// At end of input, an unterminated remainder is returned as the last line. The next call
		// then returns null.
		return line.length() > 0 ? line.toString() : null;
	}
}
