/*
 * Stand-in for the maker's end-to-end trace library (com.sap.smd.e2e.trace), which can't be had:
 * passports encoded with the passport stand-in (com.sap.jdsr.passport), transaction id and root
 * context id in its transaction and correlation fields.
 */
package com.sap.smd.e2e.trace.passport;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;

public final class PassportFactory {

	private PassportFactory() {
	}

	public static IPassport createPassport() {
		return new IPassport() {
			private IGuid transactionId;
			private IGuid rootContextId;
			private int traceFlag;

			public void setTransactionId(IGuid id) {
				transactionId = id;
			}

			public void setRootContextId(IGuid id) {
				rootContextId = id;
			}

			public void setTraceFlag(int flag) {
				traceFlag = flag;
			}

			public String getEncoded() {
				byte[] system = "Mobile".getBytes();
				DSRPassport p = new DSRPassport(3, traceFlag, system, 1, new byte[0], "Request".getBytes(), 5,
						system, bytes(transactionId), "000".getBytes(), 8, bytes(rootContextId), new byte[16], 0);
				return ConvertHelper.byteArrayToHex(EncodeDecode.encodeBytePassport(p));
			}

			private byte[] bytes(IGuid id) {
				return id == null ? new byte[0] : id.getHex().getBytes();
			}
		};
	}
}
