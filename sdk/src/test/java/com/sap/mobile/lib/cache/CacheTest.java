/*
 * Exercises Cache against entries parsed from inline OData XML. parseService parses a service
 * document with one collection, Cars, and a schema with a Car type keyed by Id. Each test then
 * builds Car feeds with feed() and merges them under a URL key. Most tests run the same steps
 * twice, once persistable and once in memory mode, and put the flag into the key so the two runs
 * never share entries. Server copies (readEntriesServer) and local changes (readEntriesLocal) are
 * checked separately, along with delta links, listener calls and stored documents.
 */
package com.sap.mobile.lib.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.parser.IODataEntry;
import com.sap.mobile.lib.parser.IODataSchema;
import com.sap.mobile.lib.parser.IODataServiceDocument;
import com.sap.mobile.lib.parser.ODataEntry;
import com.sap.mobile.lib.parser.Parser;
import com.sap.mobile.lib.persistence.EncryptionKeyManager;
import com.sap.mobile.lib.supportability.Logger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

  /**
   * Minimal service document with the single collection Cars; parseService passes the parsed
   * result to the schema parse and the document test stores it.
   */
  private static final String SERVICE = "<app:service xml:base=\"http://localhost/svc/\""
      + " xmlns:app=\"http://www.w3.org/2007/app\" xmlns:atom=\"http://www.w3.org/2005/Atom\"><app:workspace>"
      + "<app:collection href=\"Cars\"><atom:title>Cars</atom:title></app:collection></app:workspace></app:service>";
  /**
   * Metadata with one entity type, Car, keyed by the string property Id and holding a string Name,
   * exposed as the entity set Cars; feed() parses against it so entries carry typed properties.
   */
  private static final String METADATA = "<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\""
      + " xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">"
      + "<edmx:DataServices m:DataServiceVersion=\"2.0\"><Schema Namespace=\"S\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">"
      + "<EntityType Name=\"Car\"><Key><PropertyRef Name=\"Id\"/></Key><Property Name=\"Id\" Type=\"Edm.String\"/>"
      + "<Property Name=\"Name\" Type=\"Edm.String\"/></EntityType>"
      + "<EntityContainer Name=\"C\" m:IsDefaultEntityContainer=\"true\"><EntitySet Name=\"Cars\" EntityType=\"S.Car\"/>"
      + "</EntityContainer></Schema></edmx:DataServices></edmx:Edmx>";

  private final Context context = RuntimeEnvironment.getApplication();
  private final Logger logger = new Logger();
  private Parser parser;
  private IODataServiceDocument service;
  private IODataSchema schema;

  @Before
  public void parseService() throws Exception {
    // The encryption key is set on the context first, before the parser and any Cache of the test
    // are created.
    EncryptionKeyManager.setEncryptionKey(context, "key");
    parser = new Parser(new Preferences(context, logger), logger);
    service = parser.parseODataServiceDocument(SERVICE);
    // The schema is parsed together with the service document; both are reused by feed() and by
    // the document test.
    schema = parser.parseODataSchema(METADATA, service);
  }

  /**
   * initializeCache() runs before setIsPersistable, and the flag picks the persistable or the
   * memory mode that the tests compare.
   */
  private Cache cache(boolean persistable) throws Exception {
    Cache cache = new Cache(context, logger);
    cache.initializeCache();
    cache.setIsPersistable(persistable);
    return cache;
  }

  /** A feed of cars with the given ids, a delta link and tombstones for the deleted ids. */
  private com.sap.mobile.lib.parser.IODataFeed feed(String delta, List<String> ids, String... deleted) throws Exception {
    StringBuilder xml = new StringBuilder("<feed xml:base=\"http://localhost/svc/\" xmlns=\"http://www.w3.org/2005/Atom\""
        + " xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\" xmlns:at=\"http://purl.org/atompub/tombstones/1.0\""
        + " xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\"><link rel=\"delta\" href=\"" + delta + "\"/>");
    for (String id : ids) {
      // Each id serves as both the Atom entry id and the Id property, and Name is "car " plus the
      // id, which the memory-mode test checks after parsing.
      xml.append("<entry><id>" + id + "</id><title/><content type=\"application/xml\"><m:properties><d:Id>" + id
          + "</d:Id><d:Name>car " + id + "</d:Name></m:properties></content></entry>");
    }
    for (String id : deleted) {
      // Tombstones name their entry only by ref; no test here checks the timestamp.
      xml.append("<at:deleted-entry ref=\"" + id + "\" when=\"2020-01-01T00:00:00Z\"/>");
    }
    // Entries are parsed for collection Cars against the shared schema, so their properties are
    // typed.
    return parser.parseODataFeed(xml.append("</feed>").toString(), "Cars", schema);
  }

  /** Sorted: memory mode keeps no order. */
  private static List<String> ids(List<IODataEntry> entries) {
    List<String> ids = new ArrayList<String>();
    for (IODataEntry entry : entries) {
      ids.add(entry.getPropertyValue("Id"));
    }
    // Sorting lets a read be compared with a fixed List.of(...) whatever order the cache returns
    // it in.
    Collections.sort(ids);
    return ids;
  }

  @Test
  public void mergeReplacesAndDeletesServerEntries() throws Exception {
    // The whole scenario runs for both modes; the key carries the flag, e.g. mergetrue1 and
    // mergefalse1, so entries of one run cannot show up in the other.
    for (boolean persistable : new boolean[] {true, false}) {
      Cache cache = cache(persistable);
      String key = "merge" + persistable;
      List<String> heard = new ArrayList<String>();
      // The listener records only the URL key; one call per merge gives [key, key] at the end.
      cache.setCacheListener((urlKey, entries) -> heard.add(urlKey));
      cache.mergeEntries(feed("Cars?d=1", List.of(key + "1", key + "2")), key);
      List<IODataEntry> read = cache.readEntriesServer(key);
      assertEquals(List.of(key + "1", key + "2"), ids(read));
      if (persistable) {
        // Only persistable reads are asserted to keep a schema on the entry.
        assertNotNull(read.get(0).getSchema());
      }
      // The second merge replaces 2, deletes 1 and names an id never cached.
      cache.mergeEntries(feed("Cars?d=2", List.of(key + "2"), key + "1", "never"), key);
      // Only key2 is left, and the tombstone for "never" neither fails the merge nor adds an
      // entry.
      assertEquals(List.of(key + "2"), ids(cache.readEntriesServer(key)));
      // The stored delta link is the one from the latest merge.
      assertEquals("http://localhost/svc/Cars?d=2", cache.getDeltaLink(key));
      // A key never merged yields null rather than an exception.
      assertNull(cache.getDeltaLink("unknown"));
      assertEquals(List.of(key, key), heard);
    }
  }

  @Test
  public void localChangesAddUpdateDeleteReadClear() throws Exception {
    for (boolean persistable : new boolean[] {true, false}) {
      Cache cache = cache(persistable);
      String key = "local" + persistable;
      // A server entry must exist under the key before it can be read back, updated and deleted
      // locally below.
      cache.mergeEntries(feed("d", List.of(key)), key);
      ODataEntry added = new ODataEntry(schema);
      added.setCollectionId("Cars");
      added.putPropertyValue("Name", "new");
      // addEntry returns a generated 36-character id, and readEntriesLocal finds the entry under
      // it in collection Cars.
      String newId = cache.addEntry(added);
      assertEquals(36, newId.length());
      assertEquals("new", cache.readEntriesLocal("Cars", newId).get(0).getPropertyValue("Name"));
      // An entry with no collection id is still added and is found again with a null collection.
      ODataEntry noCollection = new ODataEntry(schema);
      noCollection.putPropertyValue("Name", "loose");
      assertEquals("loose", cache.readEntriesLocal(null, cache.addEntry(noCollection)).get(0).getPropertyValue("Name"));

      IODataEntry server = cache.readEntriesServer(key).get(0);
      // The server copy goes into updateEntry; its local copy then reports Updated, and after
      // deleteEntry on the same id, Deleted.
      cache.updateEntry(server);
      assertEquals(IODataEntry.cacheState.Updated, cache.readEntriesLocal("Cars", key).get(0).getCachestate());
      cache.deleteEntry(key);
      assertEquals(IODataEntry.cacheState.Deleted, cache.readEntriesLocal("Cars", key).get(0).getCachestate());

      // clearLocalEntry drops the local change, so the local read returns an empty list, not null.
      cache.clearLocalEntry(key);
      assertEquals(List.of(), cache.readEntriesLocal(null, key));
    }
  }

  @Test
  public void memoryModeKeepsSchemaAndServerCopies() throws Exception {
    // Memory mode only: deleting m1 locally must leave the server copies as they were.
    Cache cache = cache(false);
    cache.mergeEntries(feed("d", List.of("m1", "m2")), "memory");
    cache.deleteEntry("m1");
    List<IODataEntry> server = cache.readEntriesServer("memory");
    // Both ids stay on the server side even though m1 was deleted locally.
    assertEquals(List.of("m1", "m2"), ids(server));
    for (IODataEntry entry : server) {
      // Server copies carry no cache state, and Name parses to the string feed() built from the
      // id.
      assertNull(entry.getCachestate());
      assertEquals("car " + entry.getPropertyValue("Id"), entry.<String>getPropertyValueParsed("Name"));
    }
    // The local copy of m1 holds the deletion instead.
    assertEquals(IODataEntry.cacheState.Deleted, cache.readEntriesLocal("Cars", "m1").get(0).getCachestate());
    // No document was stored under this key, so the read returns null.
    assertNull(cache.readDocument(ICache.DocumentType.ServiceDocument, "memory"));
  }

  @Test
  public void documentsStoredReadAndClearedWithTheKey() throws Exception {
    for (boolean persistable : new boolean[] {true, false}) {
      Cache cache = cache(persistable);
      String key = "docs" + persistable;
      cache.mergeEntries(feed("d", List.of(key)), key);
      // Both document types are stored under the same key as the entries, so clearing the key must
      // drop them as well.
      cache.storeDocument(service, ICache.DocumentType.ServiceDocument, key);
      cache.storeDocument(schema, ICache.DocumentType.MetaDocument, key);
      IODataServiceDocument read = (IODataServiceDocument) cache.readDocument(ICache.DocumentType.ServiceDocument, key);
      // The service document is compared by its base URL, the schema by finding the Cars entity
      // set in it.
      assertEquals(service.getBaseUrl(), read.getBaseUrl());
      assertNotNull(((IODataSchema) cache.readDocument(ICache.DocumentType.MetaDocument, key)).getEntitySet("Cars"));

      // clearCache removes the server entries and the delta link in both modes.
      cache.clearCache(key);
      assertEquals(List.of(), cache.readEntriesServer(key));
      assertNull(cache.getDeltaLink(key));
      if (persistable) {
        // Only for the persistable cache is a document read after clearing asserted to be null.
        assertNull(cache.readDocument(0, key));
      }
    }
  }
}
