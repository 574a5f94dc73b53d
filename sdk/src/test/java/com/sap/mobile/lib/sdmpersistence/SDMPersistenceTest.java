/*
 * Exercises SDMPersistence with a 16-byte AES key: streams, raw bytes and parser documents are
 * stored, loaded and removed, first with the secure-mode preference on and then off. Further tests
 * cover a generated key, a wrong key and a change of the folder preference. The object is created
 * once per test and reacts to preference changes made after construction.
 */
package com.sap.mobile.lib.sdmpersistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmparser.ISDMParserDocument;
import com.sap.mobile.lib.sdmparser.SDMParser;
import com.sap.mobile.lib.sdmparser.SDMParserDocument;
import com.sap.mobile.lib.supportability.SDMLogger;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDMPersistenceTest {

  /**
   * Sixteen ASCII bytes, which makes a 128-bit AES key.
   */
  private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
  private final SDMLogger logger = new SDMLogger();
  private final SDMPreferences prefs = new SDMPreferences(RuntimeEnvironment.getApplication(), logger);

  @Test
  public void storesReadsAndRemovesEncryptedThenPlain() throws Exception {
    SDMPersistence persistence = new SDMPersistence(prefs, logger, KEY, "AES");
    ISDMParserDocument doc = new SDMParser(prefs, logger).parseXML("<a><b>x &amp; y</b></a>");
    // Both passes use the same object and the same names, so the plain pass overwrites what the
    // secure pass stored under each name.
    for (boolean secure : new boolean[] {true, false}) {
      prefs.setBooleanPreference(ISDMPreferences.SDM_PERSISTENCE_SECUREMODE, secure);
      persistence.storeDataStream("stream", new ByteArrayInputStream("line".getBytes()));
      InputStream in = persistence.loadDataStream("stream");
      persistence.storeRawData("raw", new byte[] {1, 2, 3}); // while the stream is open
      assertEquals("line", new String(in.readAllBytes()));
      in.close();
      assertArrayEquals(new byte[] {1, 2, 3}, persistence.loadRawData("raw"));
      persistence.storeObject("doc", doc);
      SDMParserDocument loaded = new SDMParserDocument();
      assertTrue(persistence.loadObject("doc", loaded));
      // The documents are compared as XML strings, so the escaped ampersand must survive storing
      // and loading.
      assertEquals(doc.toXMLString(), loaded.toXMLString());

      assertTrue(persistence.removeData("raw"));
      assertFalse(persistence.isDataPersisted("raw"));
      assertTrue(persistence.isDataPersisted("doc"));
    }
    // Plain mode: the encrypted files went when secure mode was turned off.
    File folder = new File(prefs.getStringPreference(ISDMPreferences.SDM_PERSISTENCE_FOLDER_PATH));
    // Of the three names stored, raw was removed, leaving stream and doc: 2 files.
    assertEquals(2, folder.list().length);
    persistence.clear();
    assertFalse(persistence.isDataPersisted("doc"));
    // again without the folder, as when the system has emptied the cache directory
    assertTrue(folder.delete());
    // clear must not fail when the folder no longer exists.
    persistence.clear();
  }

  @Test
  public void generatedKeyReadsAndWrongKeyFails() throws Exception {
    byte[] generated = SDMPersistence.generateSecretKey();
    // Sixteen bytes, the same size as KEY.
    assertEquals(16, generated.length);
    SDMPersistence persistence = new SDMPersistence(prefs, logger, generated, "AES");
    persistence.storeRawData("raw", "secret".getBytes());
    assertEquals("secret", new String(persistence.loadRawData("raw")));

    persistence.setEncryptionKey(KEY, "AES");
    persistence.storeRawData("raw", "secret".getBytes());
    // Data stored under KEY and loaded under a different key must throw SDMPersistenceException
    // rather than return wrong bytes.
    persistence.setEncryptionKey("fedcba9876543210".getBytes(), "AES");
    try {
      persistence.loadRawData("raw");
      fail();
    } catch (SDMPersistenceException expected) {
    }
  }

  @Test
  public void folderChangeMovesTheFiles() throws Exception {
    SDMPersistence persistence = new SDMPersistence(prefs, logger, KEY, "AES");
    persistence.storeRawData("raw", new byte[] {7});
    File moved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moved");
    prefs.setStringPreference(ISDMPreferences.SDM_PERSISTENCE_FOLDER_PATH, moved.getPath());
    // Setting the folder preference moves existing files: raw#S appears in the new folder, and the
    // same object still loads the data without being reconfigured.
    assertTrue(new File(moved, "raw#S").exists());
    assertArrayEquals(new byte[] {7}, persistence.loadRawData("raw"));
  }
}
