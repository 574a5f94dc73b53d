package com.sap.mobile.lib.supportability;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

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
	private static final int LINE_BUF_SIZE = 1024;
	private StringBuilder unfinishedLine;
	private List<String> finishedLineQueue;
	
	public BoundedBufferedReader(Reader in, int sz) {
		super(in, sz);
	}
	
	public BoundedBufferedReader(Reader in) {
		super(in);
	}
	
	/**
	 * This method has the same semantics as a normal readLine, except that it guarantees
	 * not to return more than 51200 characters; a longer line causes an IOException.
	 */
	@Override
	public String readLine() throws IOException {

		// if we had an output queue, just return the first item in the queue
		if (finishedLineQueue != null && !finishedLineQueue.isEmpty()) {
			// Lines completed in an earlier buffer, beyond the first one, are handed out in order
			// before any more input is read.
			Iterator<String> it = finishedLineQueue.iterator();
	    	String result = it.next();
	    	it.remove();
	    	return result;
		}
		
    	char[] local_buf = new char[LINE_BUF_SIZE];
    	int nread;
    	
    	while ((nread = read(local_buf)) >= 0) {
    		String newLine = null;
    		int lineStart = 0;
    		
	    	// The bound is inclusive. The extra pass with i == nread saves trailing characters
	    	// that have no terminator into unfinishedLine.
	    	for (int i = 0; i <= nread; i++) {
	    		int chunkSize = i - lineStart;
	    		if (i < nread) {
	    			if (local_buf[i] == '\n' || local_buf[i] == '\r') {
	    				// first append this chunk to the unfinished lines
	    				String shortLine = new String(local_buf, lineStart, chunkSize); 
	    				if (unfinishedLine != null) {
	    					// The limit applies to the joined line. For example, 51000 buffered
	    					// characters plus a 300-character chunk gives 51300, which is over
	    					// 51200 and throws.
	    					if (unfinishedLine.length() + chunkSize > MAX_LINE_SIZE) // If result is too long, throw exception
	    						throw new IOException("Input line is longer than the allowed " + MAX_LINE_SIZE + " characters.");
	    					unfinishedLine.append(shortLine);
	    	    			newLine = unfinishedLine.toString();
	    	    			unfinishedLine = null;
	    				} else {
	    					if (newLine == null) {
					    		newLine = shortLine;
					    	} else {
					    		// We managed to complete more than one line in this buffer. We need to store the leftover line until later
					    		if (finishedLineQueue == null)
					    			finishedLineQueue = new LinkedList<String>();
					    		finishedLineQueue.add(shortLine);
				    		}
				    	}
	    				
					    if (local_buf[i] == '\r' && i + 1 < nread)
					    	if (local_buf[i + 1] == '\n') // if we find '\r\n' in the same buffer, skip the '\n'
					    		i++;
					    
					    // The next line starts after the terminator, or after both characters of a
					    // "\r\n" found in the same buffer.
					    lineStart = (i+1);
					    
	    			}
	    		} else {
	    			if (i > lineStart) {
		    			if (unfinishedLine == null)
		    				unfinishedLine = new StringBuilder();
		    			if (unfinishedLine.length() + chunkSize > MAX_LINE_SIZE) // If result is too long, throw exception
		    				throw new IOException("Input line is longer than the allowed " + MAX_LINE_SIZE + " characters.");
		    			unfinishedLine.append(local_buf, lineStart, chunkSize);
	    			}
	    		}
	    	}
	    	if (newLine != null)
	    		return newLine;
    	}
    	
		// At end of input, an unterminated remainder is returned as the last line. The next call
		// then returns null.
		if (unfinishedLine != null) {
			String result = unfinishedLine.toString();
			unfinishedLine = null;
			return result;
		}
				
    	return null;
    }
	
	
}
