/*
 * Contract for objects that save their state to a BufferedWriter and restore it from a
 * BufferedReader.
 */
package com.sap.mobile.lib.persistence;

import java.io.BufferedReader;
import java.io.BufferedWriter;

@Deprecated
public interface IPersistable {
	
	public void write(BufferedWriter oWriter) throws PersistenceException;
	
	public void read(BufferedReader oReader) throws PersistenceException;

}
