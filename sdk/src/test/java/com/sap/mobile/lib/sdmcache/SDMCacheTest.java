/*
 * Exercises SDMCache on entries parsed from a fixed service document with two collections, Cars
 * and Bikes, and a schema whose only entity type marks Name alone as searchable. parseService
 * rebuilds parser, service and schema before each test; entries() turns a list of names into a
 * parsed Atom feed, and ids() reduces results to their Id values for comparison. The tests cover
 * per-collection capacity with least-recently-used eviction, the search modes, saving and loading
 * through SDMPersistence, and trimming when the capacity preference drops.
 */
package com.sap.mobile.lib.sdmcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmparser.ISDMODataEntry;
import com.sap.mobile.lib.sdmparser.ISDMODataSchema;
import com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument;
import com.sap.mobile.lib.sdmparser.ISDMParserDocument;
import com.sap.mobile.lib.sdmparser.SDMParser;
import com.sap.mobile.lib.sdmpersistence.SDMPersistence;
import com.sap.mobile.lib.supportability.SDMLogger;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDMCacheTest {

  /**
   * Both collections use the same entity type, so entries() can build either from one template.
   */
  private static final String SERVICE = "<app:service xml:base=\"http://localhost/svc/\""
      + " xmlns:app=\"http://www.w3.org/2007/app\" xmlns:atom=\"http://www.w3.org/2005/Atom\"><app:workspace>"
      + "<app:collection href=\"Cars\"><atom:title>Cars</atom:title></app:collection>"
      + "<app:collection href=\"Bikes\"><atom:title>Bikes</atom:title></app:collection></app:workspace></app:service>";
  /**
   * Note is not marked searchable, which the last search assertion relies on.
   */
  private static final String METADATA = "<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\""
      + " xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\" xmlns:sap=\"http://www.sap.com/Protocols/SAPData\">"
      + "<edmx:DataServices m:DataServiceVersion=\"2.0\"><Schema Namespace=\"S\" xmlns=\"http://schemas.microsoft.com/ado/2008/09/edm\">"
      + "<EntityType Name=\"Car\"><Key><PropertyRef Name=\"Id\"/></Key><Property Name=\"Id\" Type=\"Edm.String\"/>"
      + "<Property Name=\"Name\" Type=\"Edm.String\" sap:searchable=\"true\"/><Property Name=\"Note\" Type=\"Edm.String\"/></EntityType>"
      + "<EntityContainer Name=\"C\" m:IsDefaultEntityContainer=\"true\"><EntitySet Name=\"Cars\" EntityType=\"S.Car\"/>"
      + "<EntitySet Name=\"Bikes\" EntityType=\"S.Car\"/></EntityContainer></Schema></edmx:DataServices></edmx:Edmx>";

  private final SDMLogger logger = new SDMLogger();
  private final SDMPreferences prefs = new SDMPreferences(RuntimeEnvironment.getApplication(), logger);
  private SDMParser parser;
  private ISDMODataServiceDocument service;
  private ISDMODataSchema schema;

  @Before
  public void parseService() throws Exception {
    parser = new SDMParser(prefs, logger);
    service = parser.parseSDMODataServiceDocumentXML(SERVICE);
    schema = parser.parseSDMODataSchemaXML(METADATA, service);
  }

  /** Entries "<collection><n>" named by the given names, in that order. */
  private List<ISDMODataEntry> entries(String collection, String... names) throws Exception {
    StringBuilder feed = new StringBuilder("<feed xml:base=\"http://localhost/svc/\" xmlns=\"http://www.w3.org/2005/Atom\""
        + " xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\""
        + " xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">");
    // Entry i gets Atom id "<collection>('i')", Id "<collection>i", Name names[i] and Note "zz "
    // plus the name; for ("Cars", "a", "b") that gives Cars0 named a and Cars1 named b.
    for (int i = 0; i < names.length; i++) {
      feed.append("<entry><id>http://localhost/svc/" + collection + "('" + i + "')</id><title/><content type=\"application/xml\">"
          + "<m:properties><d:Id>" + collection + i + "</d:Id><d:Name>" + names[i] + "</d:Name><d:Note>zz " + names[i]
          + "</d:Note></m:properties></content></entry>");
    }
    return parser.parseSDMODataEntriesXML(feed.append("</feed>").toString(), collection, schema);
  }

  private static List<String> ids(List<ISDMODataEntry> list) {
    List<String> ids = new ArrayList<String>();
    for (ISDMODataEntry entry : list) {
      ids.add(entry.getPropertyValue("Id"));
    }
    return ids;
  }

  @Test
  public void entriesPerCollectionWithLeastRecentlyUsedEviction() throws Exception {
    // The capacity holds for each collection on its own: Bikes keeps its entry while Cars evicts.
    prefs.setIntPreference(ISDMPreferences.SDM_CACHE_CAPACITY, 2);
    SDMCache cache = new SDMCache(prefs, logger, service, schema);
    cache.setSDMODataEntries(entries("Cars", "a", "b"));
    cache.setSDMODataEntries(entries("Bikes", "c"));
    // Looking up the first car by its Atom id touches Cars0, leaving Cars1 as the least recently
    // used.
    String firstCar = cache.getSDMODataEntries("Cars").get(0).getId();
    assertEquals("Cars0", cache.getSDMODataEntry(firstCar).getPropertyValue("Id"));
    // Only the third entry, Cars2, is added; with capacity 2 it evicts Cars1, so Cars0 and Cars2
    // remain.
    cache.setSDMODataEntry(entries("Cars", "x", "y", "z").get(2));
    assertEquals(List.of("Cars0", "Cars2"), ids(cache.getSDMODataEntries("Cars")));
    assertEquals(List.of("Bikes0"), ids(cache.getSDMODataEntries("Bikes")));

    assertTrue(cache.removeSDMODataEntries("Cars"));
    assertEquals(0, cache.getSDMODataEntries("Cars").size());
    // Removing the collection also drops its entries from lookup by id.
    assertNull(cache.getSDMODataEntry(firstCar));
  }

  @Test
  public void searchAlgorithms() throws Exception {
    SDMCache cache = new SDMCache(prefs, logger, service, schema);
    // Cars0 is "Land Cruiser", Cars1 "Cruiser", Cars2 "island"; the assertions below show how each
    // mode reads a query against these.
    cache.setSDMODataEntries(entries("Cars", "Land Cruiser", "Cruiser", "island"));
    // The default mode ignores case and matches "CRU" only against Cruiser, not the second word of
    // Land Cruiser, and "land cru" against none.
    assertEquals(List.of("Cars1"), ids(cache.searchSDMODataEntries("CRU", "Cars")));
    assertEquals(List.of(), ids(cache.searchSDMODataEntries("land cru", "Cars")));
    assertEquals(List.of("Cars1"), ids(cache.searchSDMODataEntries("\"cruiser\"", "Cars")));
    // Full-term prefix matches the start of the whole value, full-term contain any substring of
    // it, so "d cru" finds Land Cruiser.
    assertEquals(List.of("Cars0"), ids(cache.searchSDMODataEntries("land cru", "Cars", ISDMCache.FULLTERM_PREFIX_SEARCH)));
    assertEquals(List.of("Cars0"), ids(cache.searchSDMODataEntries("d cru", "Cars", ISDMCache.FULLTERM_CONTAIN_SEARCH)));
    // Tokenized contain finds "lan" in island and in Land, expected in the order Cars2, Cars0;
    // contain-all needs every query token in the value.
    assertEquals(List.of("Cars2", "Cars0"), ids(cache.searchSDMODataEntries("lan", "Cars", ISDMCache.TOKENIZED_CONTAIN_SEARCH)));
    assertEquals(List.of("Cars1", "Cars0"), ids(cache.searchSDMODataEntries("ruis cru", "Cars", ISDMCache.TOKENIZED_CONTAIN_ALL_SEARCH)));
    // The pattern is applied to the value, so "^is" matches only island.
    assertEquals(List.of("Cars2"), ids(cache.searchSDMODataEntries("^is", "Cars", ISDMCache.REGEX_SEARCH)));
    // Only searchable properties count: every Note starts with "zz".
    assertEquals(List.of(), ids(cache.searchSDMODataEntries("zz", "Cars")));
  }

  @Test
  public void savedCacheLoadsIntoNewCache() throws Exception {
    SDMCache cache = new SDMCache(prefs, logger, service, schema);
    cache.setSDMODataEntries(entries("Cars", "a", "b"));
    ISDMParserDocument plain = parser.parseXML("<x><y>1</y></x>");
    cache.setSDMODataDocument("plain", plain);
    // The store is keyed by "k" and uses a freshly generated AES key; removing it at the end
    // leaves nothing stored.
    SDMPersistence persistence = new SDMPersistence(prefs, logger, SDMPersistence.generateSecretKey(), "AES");
    persistence.storeSDMCache("k", cache);

    // Built without service or schema; loading must bring back entries, documents and enough to
    // search them.
    SDMCache loaded = new SDMCache(prefs, logger);
    assertTrue(persistence.loadSDMCache("k", loaded));
    assertEquals(List.of("Cars0", "Cars1"), ids(loaded.getSDMODataEntries("Cars")));
    assertEquals(plain.toXMLString(), loaded.getSDMODataDocument("plain").toXMLString());
    assertEquals(List.of("Cars1"), ids(loaded.searchSDMODataEntries("b", "Cars")));
    assertTrue(persistence.removeSDMCache("k"));
  }

  @Test
  public void lowerCapacityTrimsEachCollection() throws Exception {
    prefs.setIntPreference(ISDMPreferences.SDM_CACHE_CAPACITY, 3);
    SDMCache cache = new SDMCache(prefs, logger, service, schema);
    cache.setSDMODataEntries(entries("Cars", "a", "b", "c"));
    cache.setSDMODataEntries(entries("Bikes", "a", "b", "c"));
    // Lowering the capacity after the entries are stored makes the very next reads see two entries
    // per collection, the oldest dropped.
    prefs.setIntPreference(ISDMPreferences.SDM_CACHE_CAPACITY, 2);
    assertEquals(List.of("Cars1", "Cars2"), ids(cache.getSDMODataEntries("Cars")));
    assertEquals(List.of("Bikes1", "Bikes2"), ids(cache.getSDMODataEntries("Bikes")));
  }
}
