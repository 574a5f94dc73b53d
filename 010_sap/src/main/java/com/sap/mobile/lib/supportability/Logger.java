package com.sap.mobile.lib.supportability;

/**
 * The newer stack's {@link ILogger}: the same in-memory log as {@link SDMLogger}.
 */
public class Logger extends SDMLogger implements ILogger {
}
