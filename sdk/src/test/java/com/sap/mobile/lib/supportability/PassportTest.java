/*
 * Checks SAPPassportUtil's correlation id and passport: the id is a UUID string in hex, and the
 * passport is a hex string whose decoded bytes hold fixed field texts and part of the id. A
 * passport is stable for one util instance but differs between instances.
 */
package com.sap.mobile.lib.supportability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sap.jdsr.util.ConvertHelper;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassportTest {

  @Test
  public void passportCarriesTheCallsFieldsAndTheInstanceGuid() {
    SAPPassportUtil util = new SAPPassportUtil(new SDMLogger());
    byte[] correlationId = util.getXCorrelationID();
    // 72 hex characters decode to 36 ASCII characters, the length of a UUID string, which the next
    // line parses.
    assertEquals(72, correlationId.length);
    String hexId = new String(correlationId, StandardCharsets.US_ASCII);
    UUID.fromString(new String(ConvertHelper.hexToByteArray(hexId), StandardCharsets.US_ASCII));
    // The no-argument form must not simply return the text of the bytes obtained above.
    assertNotEquals(hexId, util.getStringXCorrelationID());
    // The static form hex-encodes the given bytes again, so 72 ASCII hex characters become 144.
    assertEquals(ConvertHelper.byteArrayToHex(correlationId), SAPPassportUtil.getStringXCorrelationID(correlationId));

    String passport = util.getSAPPassport(correlationId);
    // 460 hex characters decode to 230 bytes.
    assertEquals(460, passport.length());
    byte[] bytes = ConvertHelper.hexToByteArray(passport);
    assertEquals(3, ConvertHelper.oneByte2Int(bytes, 0));
    assertEquals(0x0A89, ConvertHelper.twoByte2Int(bytes, 3));
    String text = new String(bytes, StandardCharsets.ISO_8859_1);
    assertTrue(text.contains("SAP_E2E_TA_PlugIn"));
    assertTrue(text.contains("SAP_E2E_TA_User"));
    assertTrue(text.contains("SAP_E2E_TA_Request"));
    assertTrue(text.contains(hexId.substring(0, 16)));

    assertEquals(passport, util.getSAPPassport(correlationId));
    // A new util instance must give a different passport for the same id, so each instance
    // contributes a value of its own.
    assertFalse(passport.equals(new SAPPassportUtil(new SDMLogger()).getSAPPassport(correlationId)));
  }
}
