/*
 * Stand-in for the maker's passport library (com.sap.jdsr.passport), which can't be had:
 * only the members that SAPPassportUtil calls. Holds the fields of one passport.
 */
package com.sap.jdsr.passport;

import com.sap.mobile.lib.supportability.ISDMLogger;

public class DSRPassport {

	final int version;
	final int traceFlag;
	final byte[] systemId;
	final int service;
	final byte[] user;
	final byte[] action;
	final int actionType;
	final byte[] prevSystemId;
	final byte[] transId;
	final byte[] clientNumber;
	final int systemType;
	final byte[] correlationId;
	final byte[] connectionId;
	final int connectionCounter;
	ISDMLogger logger;

	public DSRPassport(int version, int traceFlag, byte[] systemId, int service, byte[] user, byte[] action,
			int actionType, byte[] prevSystemId, byte[] transId, byte[] clientNumber, int systemType,
			byte[] correlationId, byte[] connectionId, int connectionCounter) {
		this.version = version;
		this.traceFlag = traceFlag;
		this.systemId = systemId;
		this.service = service;
		this.user = user;
		this.action = action;
		this.actionType = actionType;
		this.prevSystemId = prevSystemId;
		this.transId = transId;
		this.clientNumber = clientNumber;
		this.systemType = systemType;
		this.correlationId = correlationId;
		this.connectionId = connectionId;
		this.connectionCounter = connectionCounter;
	}

	public void setLogger(ISDMLogger logger) {
		this.logger = logger;
	}
}
