package com.sap.mobile.lib.sdmpersistence;

import java.io.BufferedReader;
import java.io.BufferedWriter;

/**
 * Implemented by objects handed to ISDMPersistence.storeObject and loadObject. Such objects write
 * themselves to a text stream and read themselves back from one.
 */
public interface ISDMPersistable
{
    /**
     * Writes the object to the given writer.
     * 
     * @param bufferWriter - Writer instance used for writing data.
     * @exception SDMPersistenceException.
     */
    public void write(BufferedWriter bufferWriter) throws SDMPersistenceException;


    /**
     * Reads the object from the given reader.
     * 
     * @param bufferReader - Buffered reader instance..
     * @exception SDMPersistenceException.
     */
    public void read(BufferedReader bufferReader) throws SDMPersistenceException;

}
