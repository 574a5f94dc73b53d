/*
 * Stand-in for the maker's passport library (com.sap.jdsr.passport), which can't be had:
 * lays a DSRPassport's fields out as bytes in a fixed layout of its own, each text field
 * cut or padded with zero bytes to its width, numbers big-endian.
 */
package com.sap.jdsr.passport;

import com.sap.jdsr.util.ConvertHelper;
import com.sap.mobile.lib.supportability.ISDMLogger;

public class EncodeDecode {

	/** Total length of an encoded passport. */
	public static final int PASSPORT_LENGTH = 230;

	private static ISDMLogger logger;

	public static void setLogger(ISDMLogger l) {
		logger = l;
	}

	public static byte[] encodeBytePassport(DSRPassport p) {
		byte[] b = new byte[PASSPORT_LENGTH];
		int o = 0;
		ConvertHelper.int2OneByte(p.version, b, o); o += 1;
		ConvertHelper.int2TwoByte(PASSPORT_LENGTH, b, o); o += 2;
		ConvertHelper.int2TwoByte(p.traceFlag, b, o); o += 2;
		o = text(p.systemId, b, o, 32);
		ConvertHelper.int2TwoByte(p.service, b, o); o += 2;
		o = text(p.user, b, o, 32);
		o = text(p.action, b, o, 40);
		ConvertHelper.int2OneByte(p.actionType, b, o); o += 1;
		o = text(p.prevSystemId, b, o, 32);
		o = text(p.transId, b, o, 36);
		o = text(p.clientNumber, b, o, 3);
		ConvertHelper.int2TwoByte(p.systemType, b, o); o += 2;
		o = text(p.correlationId, b, o, 23);
		o = text(p.connectionId, b, o, 16);
		ConvertHelper.int2FourByte(p.connectionCounter, b, o); o += 4;
		ConvertHelper.int2TwoByte(0, b, o); // reserved
		if (logger != null) {
			logger.d("EncodeDecode", "passport encoded, " + PASSPORT_LENGTH + " bytes");
		}
		return b;
	}

	private static int text(byte[] value, byte[] b, int offset, int width) {
		if (value != null) {
			System.arraycopy(value, 0, b, offset, Math.min(value.length, width));
		}
		return offset + width;
	}
}
