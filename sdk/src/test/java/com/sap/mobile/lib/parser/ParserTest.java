package com.sap.mobile.lib.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.mobile.lib.supportability.SDMLogger;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

  static final String BASE = "http://localhost:8080/odata/Sales.svc/";
  static final String D = "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"";

  private final Context context = RuntimeEnvironment.getApplication();
  private Logger logger;
  private Preferences prefs;
  private Parser parser;
  private IODataServiceDocument service;
  private IODataSchema schema;

  static InputStream stream(String name) {
    return ParserTest.class.getResourceAsStream("/odata/" + name);
  }

  static InputStream stream(String text, boolean unused) {
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
  }

  static String resource(String name) throws Exception {
    try (InputStream in = stream(name)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Before
  public void setUp() throws Exception {
    logger = new Logger();
    prefs = new Preferences(context, logger);
    parser = new Parser(prefs, logger);
    service = parser.parseODataServiceDocument(resource("service.xml"));
    schema = parser.parseODataSchema(stream("metadata.xml"), service);
  }

  private IODataFunctionImport functionImport(String name) {
    for (IODataFunctionImport fi : schema.getFunctionImports()) {
      if (name.equals(fi.getName())) {
        return fi;
      }
    }
    throw new AssertionError(name);
  }

  @Test
  public void serviceDocumentAndSchema() throws Exception {
    assertEquals(BASE + "$metadata", service.getSchemaUrl());
    assertEquals(BASE + "Orders", service.getAllCollections().get(1).getUrl());
    assertEquals(schema, service.getSchema());
    assertEquals(BASE, schema.getServiceDocument().getBaseUrl());
    assertEquals(Collections.singletonList("Id"), schema.getEntityTypeForCollection("Customers").getKeyPropertyNames());
    assertEquals("Orders", schema.getTargetCollectionIdForNavigationProperty("Customers", "Orders"));
    assertNull(schema.getAssociationSet("Sales.NoSuchAssociation"));

    IODataServiceDocument json = parser.parseODataServiceDocument(stream("service.json"));
    List<String> ids = new ArrayList<String>();
    for (IODataCollection collection : json.getAllCollections()) {
      ids.add(collection.getId() + "/" + collection.getTitle());
    }
    assertEquals("[Customers/Customers, Orders/Orders]", ids.toString());
    assertEquals("Customers", parser.parseODataSchema(resource("metadata.xml"), json).getEntitySet("Customers").getName());
  }

  private void assertCustomerC1(IODataEntry entry) {
    assertEquals(BASE + "Customers('C1')", entry.getId());
    assertEquals("Ann", entry.getPropertyValue("Name"));
    assertEquals("Berlin", entry.getPropertyValue("HomeAddress", "City"));
    assertEquals(Integer.valueOf(5), entry.getPropertyValueParsed("Rating"));
    assertEquals(Boolean.TRUE, entry.getPropertyValueParsed("Vip"));
    assertEquals("Main 1", entry.getPropertyValues().get("HomeAddress Street"));
  }

  @Test
  public void entriesAndFeeds() throws Exception {
    IODataFeed feed = parser.parseODataFeed(resource("feed.xml"), "Customers", schema);
    assertEquals(2, feed.getEntries().size());
    IODataEntry entry = feed.getEntries().get(0);
    assertCustomerC1(entry);
    assertEquals(BASE + "Customers('C1')", entry.getSelfLink().getUrl());
    assertEquals("Orders", entry.getRelatedDataLinks().get(0).getTargetCollectionId());
    assertEquals(BASE + "Customers?!deltatoken='D1'", feed.getDeltaLink().getUrl());
    assertEquals(Collections.singletonList(BASE + "Customers('C0')"), feed.getDeletedEntries());
    // children of a complex property found by attribute get their values
    List<IODataProperty> searchable = entry.getSAPSearchablePropertiesData();
    IODataProperty address = searchable.get(searchable.size() - 1);
    assertEquals("Berlin", address.getChildPropertyData("City").getValue());

    IODataFeed json = parser.parseODataFeed(stream("feed.json"), "Customers", schema);
    assertEquals(2, json.getEntries().size());
    assertCustomerC1(json.getEntries().get(0));
    IODataLink orders = json.getEntries().get(0).getLinks().get(0);
    assertEquals("Orders", orders.getTitle());
    assertEquals(BASE + "Customers('C1')/Orders", orders.getUrl());
    assertEquals(BASE + "Customers?!deltatoken='D1'", json.getDeltaLink().getUrl());
    assertEquals(Collections.singletonList(BASE + "Customers('C0')"), json.getDeletedEntries());
    assertEquals("Bo", parser.parseODataEntries(stream("feed.json"), "Customers", schema).get(1).getPropertyValue("Name"));
    // JSON null values, in a simple and in a complex property
    IODataEntry nulls = parser.parseODataEntries(resource("feed.json").replace("\"Main 1\"", "null")
        .replace("\"Ann\"", "null"), "Customers", schema).get(0);
    assertEquals("Berlin", nulls.getPropertyValue("HomeAddress", "City"));
    assertEquals("", nulls.getPropertyValue("Name"));
  }

  @Test
  public void errorsAndFunctionImportResults() throws Exception {
    IODataError error = parser.parseODataError(stream(
        "<error xmlns=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">"
            + "<code>E42</code><message xml:lang=\"en\">Not found</message></error>", true));
    assertEquals("E42 en Not found", error.getErrorCode() + " " + error.getLang() + " " + error.getMessage());
    error = parser.parseODataError("{\"error\": {\"code\": \"E43\", \"message\": {\"lang\": \"de\", \"value\": \"Weg\"}}}");
    assertEquals("E43 de Weg", error.getErrorCode() + " " + error.getLang() + " " + error.getMessage());

    assertEquals(2, parser.parseFunctionImportResult(resource("feed.xml"), functionImport("TopCustomers"), schema).size());
    assertEquals("C1", parser.parseFunctionImportResult("{\"d\": {\"__metadata\": {\"uri\": \"" + BASE + "Customers('C1')\","
        + " \"type\": \"Sales.Customer\"}, \"Id\": \"C1\"}}", functionImport("BestCustomer"), schema).get(0).getPropertyValue("Id"));
    assertEquals("C1", parser.parseFunctionImportResult("{\"d\": {\"__metadata\": {\"uri\": \"" + BASE + "Customers('C1')\","
        + " \"type\": \"Sales.Customer\"}, \"Name\": null, \"Id\": \"C1\"}}", functionImport("BestCustomer"), schema).get(0).getPropertyValue("Id"));

    IODataEntry office = parser.parseFunctionImportResult(stream("<d:HeadOffice " + D
        + "><d:Street>Elm 2</d:Street><d:City>Springfield</d:City></d:HeadOffice>", true), functionImport("HeadOffice"), schema)
        .get(0);
    assertEquals("Springfield", office.getPropertyValue("City"));
    office = parser.parseFunctionImportResult("{\"d\": {\"HeadOffice\": {\"__metadata\": {\"type\": \"Sales.Address\"},"
        + " \"Street\": \"Elm 2\", \"City\": \"Springfield\"}}}", functionImport("HeadOffice"), schema).get(0);
    assertEquals("Springfield", office.getPropertyValue("City"));
    assertEquals("[Address City, Address Street]", new java.util.TreeSet<String>(office.getPropertyValues().keySet()).toString());

    List<IODataEntry> offices = parser.parseFunctionImportResult("<d:Offices " + D + "><d:element><d:City>Springfield</d:City>"
        + "</d:element><d:element><d:City>Shelbyville</d:City></d:element></d:Offices>", functionImport("Offices"), schema);
    assertEquals("Shelbyville", offices.get(1).getPropertyValue("City"));
    offices = parser.parseFunctionImportResult("{\"d\": {\"results\": [{\"__metadata\": {\"type\": \"Sales.Address\"},"
        + " \"City\": \"Springfield\"}, {\"City\": \"Shelbyville\"}]}}", functionImport("Offices"), schema);
    assertEquals("Shelbyville", offices.get(1).getPropertyValue("City"));

    IODataEntry count = parser.parseFunctionImportResult("<d:CustomerCount " + D + ">2</d:CustomerCount>",
        functionImport("CustomerCount"), schema).get(0);
    assertEquals("2", count.getValue("CustomerCount"));
    assertEquals("2", parser.parseFunctionImportResult("{\"d\": {\"CustomerCount\": 2}}", functionImport("CustomerCount"), schema)
        .get(0).getValue("CustomerCount"));
  }

  @Test
  public void requestBodies() throws Exception {
    ODataEntry built = new ODataEntry();
    built.putPropertyValue("Name", "Cy");
    built.putPropertyValue("d:Id", "C9", false);
    built.putComplexPropertyValue("Paris", "HomeAddress", "City");
    String xml = parser.buildODataEntryRequestBody(built, "Customers", schema, 1);
    IODataEntry reparsed = parser.parseODataEntries(xml, "Customers", schema).get(0);
    assertEquals("C9 Cy Paris", reparsed.getPropertyValue("Id") + " " + reparsed.getPropertyValue("Name") + " "
        + reparsed.getPropertyValue("HomeAddress", "City"));

    String json = parser.buildODataEntryRequestBody(built, "Customers", schema, 2);
    assertTrue(json, json.startsWith("{\"d\":{\"__metadata\":{}"));
    assertTrue(json, json.contains("\"HomeAddress\":{") && json.contains("\"City\":\"Paris\"") && json.contains("\"Name\":\"Cy\""));

    // an entry with a navigation link and no self link (as every JSON-parsed entry)
    IODataEntry fromJson = parser.parseODataEntries(resource("feed.json"), "Customers", schema).get(0);
    json = parser.buildODataEntryRequestBody(fromJson, "Customers", schema, 2);
    assertTrue(json, json.contains("\"Orders\":{\"__deferred\":{\"uri\":\"" + BASE + "Customers(\\u0027C1\\u0027)/Orders\"}}"));

    // a parsed entry with a weak ETag (quotes and apostrophes) written back as an XML body
    String etag = "W/\"datetime'2026-12-01T10%3A00'\"";
    String feed = resource("feed.xml").replace("m:etag=\"v7\"", "m:etag=\"" + etag.replace("\"", "&quot;") + "\"");
    IODataEntry parsed = parser.parseODataFeed(feed, "Customers", schema).getEntries().get(0);
    assertEquals(etag, parsed.getEtag());
    parsed.putPropertyValue("Name", "Annie");
    xml = parser.buildODataEntryRequestBody(parsed, "Customers", schema, 1);
    reparsed = parser.parseODataEntries(xml, "Customers", schema).get(0);
    assertEquals(etag + " Annie", reparsed.getEtag() + " " + reparsed.getPropertyValue("Name"));
  }

  @Test
  public void entryAndSchemaSurviveJavaSerialisation() throws Exception {
    ODataEntry entry = (ODataEntry) parser.parseODataEntries(resource("feed.xml"), "Customers", schema).get(0).clone();
    entry.setCacheTimestamp(42L);
    entry.setCachestate(IODataEntry.cacheState.Updated);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(entry);
      out.writeObject(schema);
    }
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      ODataEntry entryCopy = (ODataEntry) in.readObject();
      IODataSchema schemaCopy = (IODataSchema) in.readObject();
      entryCopy.setSchema(schemaCopy);
      assertEquals("Customers 42 Updated", entryCopy.getCollectionId() + " " + entryCopy.getCacheTimestamp() + " "
          + entryCopy.getCachestate());
      assertEquals(Collections.singletonMap("Id", "C1"), entryCopy.getKeyPropertyValues());
      assertEquals(BASE + "Customers?$filter=Id eq 'C1'", entryCopy.getFilterUrl());
    }
  }

  @Test
  public void logLevelAndPerformanceLogFollowSettings() throws Exception {
    prefs.setIntPreference(IPreferences.LOG_LEVEL, 1);
    parser.enableParserPerformanceLog(false, context);
    parser.parseODataError("<error><code>E1</code></error>");
    assertFalse(messages().toString(), messages().stream().anyMatch(m -> m.startsWith("Parsing Time")));
    assertTrue(messages().toString(), messages().stream().anyMatch(m -> m.startsWith("XML parsing has finished in ")));
    parser.enableParserPerformanceLog(true, context);
    parser.parseODataError("<error><code>E1</code></error>");
    assertTrue(messages().toString(), messages().stream().anyMatch(m -> m.startsWith("Parsing Time -Readings:parseODataError;")));
  }

  private List<String> messages() {
    List<String> messages = new ArrayList<String>();
    for (SDMLogger.LogEntry logEntry : Collections.list(logger.getLogElements())) {
      messages.add(logEntry.message);
    }
    return messages;
  }
}
