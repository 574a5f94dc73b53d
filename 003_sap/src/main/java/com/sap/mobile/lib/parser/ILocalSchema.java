package com.sap.mobile.lib.parser;

/**
 * Marks a schema that is built in memory for one entry (such as a function import's return
 * value) instead of being parsed from a service's metadata.
 */
public interface ILocalSchema extends IODataSchema {
}
