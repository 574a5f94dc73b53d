/*
 * Stand-in for the maker's end-to-end trace library (com.sap.smd.e2e.trace), which can't be had:
 * a 16-byte id as the request managers read it.
 */
package com.sap.smd.e2e.trace.passport;

public interface IGuid {

	/** @return the id as 32 upper-case hex digits */
	String getHex();
}
