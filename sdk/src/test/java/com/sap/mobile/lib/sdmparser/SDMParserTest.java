/*
 * Runs SDMParser against classpath resources under /odata and checks what it yields: service
 * document, metadata schema, feed entries, errors, OpenSearch descriptions and function-import
 * results. setUp parses service.xml first and then metadata.xml bound to that service document, so
 * every test starts from a freshly parsed pair. Most expected URLs are BASE plus a path. Several
 * tests round-trip data, either through buildSDMODataEntryXML and back through the parser, or
 * through write and read on a shared writer and reader. The last test checks the log entries the
 * parser leaves behind.
 */
package com.sap.mobile.lib.sdmparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.supportability.SDMLogger;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDMParserTest {

  /**
   * Base URL the tests expect service.xml to yield; expected entry, link and function URLs are
   * this string with a path appended.
   */
  static final String BASE = "http://localhost:8080/odata/Sales.svc/";
  /**
   * Namespace declaration for the d prefix, spliced into inline function-import results so their
   * d: elements parse.
   */
  static final String D = "xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\"";

  /**
   * Robolectric's application context, needed by SDMPreferences.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  private SDMLogger logger;
  private SDMPreferences prefs;
  private SDMParser parser;
  private ISDMODataServiceDocument service;
  private ISDMODataSchema schema;

  /**
   * Reads a resource under /odata as UTF-8 text; the try-with-resources closes the stream, and a
   * missing resource gives a null stream and so an exception that fails the test.
   */
  static String resource(String name) throws Exception {
    try (InputStream in = SDMParserTest.class.getResourceAsStream("/odata/" + name)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * The order matters: preferences before the parser, and the service document before the schema,
   * since the schema parse receives the service document and metadataSchema expects
   * service.getSchema() to return the result.
   */
  @Before
  public void setUp() throws Exception {
    logger = new SDMLogger();
    prefs = new SDMPreferences(context, logger);
    parser = new SDMParser(prefs, logger);
    service = parser.parseSDMODataServiceDocumentXML(SDMParserTest.class.getResourceAsStream("/odata/service.xml"));
    schema = parser.parseSDMODataSchemaXML(resource("metadata.xml"), service);
  }

  /**
   * Linear search by name over the schema's function imports; an unknown name throws an
   * AssertionError carrying the name, so the failing test shows which import was missing.
   */
  private ISDMODataFunctionImport functionImport(String name) {
    for (ISDMODataFunctionImport fi : schema.getFunctionImports()) {
      if (name.equals(fi.getName())) {
        return fi;
      }
    }
    throw new AssertionError(name);
  }

  @Test
  public void serviceDocument() {
    assertEquals(BASE, service.getBaseUrl());
    assertEquals(BASE + "$metadata", service.getSchemaUrl());
    // The test expects Customers at index 0 and Orders at index 1.
    List<ISDMODataCollection> collections = service.getAllCollections();
    assertEquals(2, collections.size());
    assertEquals("Orders", collections.get(1).getId());
    assertEquals(BASE + "Customers", collections.get(0).getUrl());
    assertEquals("Data", service.getWorkspaces().get(0).getTitle());
    assertEquals("http://localhost:8080/Customers", SDMParserDocument.resolveUrl(BASE, "/Customers"));
  }

  @Test
  public void metadataSchema() {
    assertEquals(schema, service.getSchema());
    // Creatable is tracked per entity set: Customers is not, Orders is.
    assertFalse(schema.getEntitySet("Customers").isCreatable());
    assertTrue(schema.getEntitySet("Orders").isCreatable());
    ISDMODataEntityType customer = schema.getEntityTypeForCollection("Customers");
    assertEquals(Collections.singletonList("Id"), customer.getKeyPropertyNames());
    // the entity type finds its complex type (namespace-qualified, below DataServices/Schema)
    ISDMODataProperty address = customer.getProperties().get(5);
    assertTrue(address.isComplex());
    assertEquals("Edm.String", address.getChildPropertyData("City").getType());
    assertEquals(2, schema.getComplexType("Sales.Address").getProperties().size());
    // Association ends are looked up by role name within a namespace-qualified association.
    assertEquals("*", schema.getAssociation("Sales.CustomerOrders").getAssociationEnd("ToOrders").getMultiplicity());
    assertEquals("Sales.CustomerOrders", schema.getAssociationSets().get(0).getAssociation());
    // The Orders navigation property of Customers resolves through the association set to the
    // Orders collection.
    assertEquals("Orders", schema.getTargetCollectionIdForNavigationProperty("Customers", "Orders"));
    // An unknown association set gives null rather than an exception.
    assertNull(schema.getAssociationSet("Sales.NoSuchAssociation"));
    assertEquals(2, schema.getFunctionImportsForCollection("Customers").size());
    Map<String, String> parameters = new HashMap<String, String>();
    parameters.put("Top", "3");
    // Parameters are appended as a query string to BASE plus the import name, so Top=3 yields
    // TopCustomers?Top=3.
    assertEquals(BASE + "TopCustomers?Top=3", functionImport("TopCustomers").getExecutionUrl(parameters));
  }

  @Test
  public void entriesAndValues() throws Exception {
    // Passing the schema lets the entries know their property types, which the parsed-value checks
    // below rely on.
    List<ISDMODataEntry> entries = parser.parseSDMODataEntriesXML(resource("feed.xml"), "Customers", schema);
    assertEquals(2, entries.size());
    ISDMODataEntry entry = entries.get(0);
    assertEquals(BASE + "Customers('C1')", entry.getId());
    assertEquals("v7", entry.getEtag());
    assertEquals("Ann", entry.getPropertyValue("Name"));
    assertEquals("Berlin", entry.getPropertyValue("HomeAddress", "City"));
    // getPropertyValueParsed converts by the property's type: Rating becomes Integer 5, Vip
    // becomes Boolean.TRUE and Since becomes a Date, while getPropertyValue returns the raw text.
    assertEquals(Integer.valueOf(5), entry.getPropertyValueParsed("Rating"));
    assertEquals(Boolean.TRUE, entry.getPropertyValueParsed("Vip"));
    assertTrue(entry.<Object>getPropertyValueParsed("Since") instanceof Date);
    assertEquals("Berlin", entry.getPropertyValueParsed("HomeAddress", "City"));
    ISDMODataProperty address = entry.getPropertiesData().get(5);
    assertEquals(2, address.getChildPropertiesData().size());
    assertEquals("Main 1", address.getChildPropertyData("Street").getValue());
    // In the flat map, a complex child is keyed by parent and child name joined by one space.
    assertEquals("Berlin", entry.getPropertyValues().get("HomeAddress City"));
    assertEquals(Collections.singletonMap("Id", "C1"), entry.getKeyPropertyValues());
    // The filter URL is built from the key values: Id C1 gives $filter=Id eq 'C1' on the
    // collection URL.
    assertEquals(BASE + "Customers?$filter=Id eq 'C1'", entry.getFilterUrl());
    assertEquals(BASE + "Customers('C1')", entry.getSelfLink().getUrl());
    assertEquals(BASE + "Customers('C2')", entries.get(1).getSelfLink().getUrl());
    // The related link carries the target collection resolved from the navigation property, with
    // its relative href made absolute against BASE.
    ISDMODataLink related = entry.getRelatedDataLinks().get(0);
    assertEquals("Orders", related.getTargetCollectionId());
    assertEquals(BASE + "Customers('C1')/Orders", related.getUrl());
    // Edm.Time durations become milliseconds: PT1.5S is 1.5 seconds, so 1500.
    assertEquals(1500L, new SDMODataEntry().parseEdmTime("PT1.5S"));
  }

  @Test
  public void propertiesByAttributeFillComplexChildren() throws Exception {
    ISDMODataEntry entry = parser.parseSDMODataEntriesXML(resource("feed.xml"), "Customers", schema).get(0);
    List<String> found = new ArrayList<String>();
    // Only Id and HomeAddress are expected, in that order. The complex one must arrive with its
    // child values already filled from the entry, here City = Berlin.
    for (ISDMODataProperty property : entry.getSAPSearchablePropertiesData()) {
      found.add(property.getName());
      if (property.isComplex()) {
        assertEquals("Berlin", property.getChildPropertyData("City").getValue());
      }
    }
    assertEquals("[Id, HomeAddress]", found.toString());
  }

  @Test
  public void errorOpenSearchAndFunctionImportResults() throws Exception {
    // The error body sits in the metadata namespace; code, message text and its xml:lang attribute
    // are each read separately.
    ISDMODataError error = parser.parseSDMODataErrorXML(
        "<error xmlns=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\">"
            + "<code>E42</code><message xml:lang=\"en\">Not found</message></error>");
    assertEquals("E42", error.getErrorCode());
    assertEquals("Not found", error.getMessage());
    assertEquals("en", error.getLang());

    // Parsing an OpenSearch description for Customers also registers it on the service document
    // under that collection id, which the next assertion checks.
    ISDMODataOpenSearchDescription search = parser.parseSDMODataOpenSearchDescriptionXML(
        "<OpenSearchDescription xmlns=\"http://a9.com/-/spec/opensearch/1.1/\"><ShortName>Customers</ShortName>"
            + "<Url type=\"application/atom+xml\" template=\"Customers?search={searchTerms}&amp;top={count?}\"/>"
            + "</OpenSearchDescription>", "Customers", service);
    assertEquals(search, service.getOpenSearchDescription("Customers"));
    Map<String, String> terms = Collections.singletonMap("searchTerms", "Ann B");
    // The template's &amp; arrives as &. {searchTerms} is filled with the form-encoded value, so
    // "Ann B" becomes Ann+B, and the optional {count?} with no value becomes empty.
    assertEquals("Customers?search=Ann+B&top=", search.getUrls().get(0).getUrlFromTemplate(terms));

    String feed = resource("feed.xml");
    // The same feed serves as the result of an import returning entries: TopCustomers yields both
    // entries, and the first entry from BestCustomer has Id C1.
    assertEquals(2, parser.parseFunctionImportResultXML(feed, functionImport("TopCustomers"), schema).size());
    assertEquals("C1", parser.parseFunctionImportResultXML(feed, functionImport("BestCustomer"), schema)
        .get(0).getPropertyValue("Id"));

    // A complex-type result becomes one entry. Its children are readable by plain name, but the
    // flat map keys them with the prefix Address, not with the element name HeadOffice.
    ISDMODataEntry office = parser.parseFunctionImportResultXML("<d:HeadOffice " + D
        + "><d:Street>Elm 2</d:Street><d:City>Springfield</d:City></d:HeadOffice>", functionImport("HeadOffice"), schema)
        .get(0);
    assertEquals("Springfield", office.getPropertyValue("City"));
    assertEquals("Elm 2", office.getPropertyValues().get("Address Street"));

    // A primitive result becomes one entry with a single property named after the element, holding
    // the text "2".
    ISDMODataEntry count = parser.parseFunctionImportResultXML("<d:CustomerCount " + D + ">2</d:CustomerCount>",
        functionImport("CustomerCount"), schema).get(0);
    assertEquals("2", count.getPropertyValue("CustomerCount"));
    assertEquals("[2]", count.getPropertyValues().values().toString());

    Locale locale = Locale.getDefault();
    Locale.setDefault(new Locale("tr", "TR"));
    try {
      assertEquals(1, parser.parseFunctionImportResultXML("<d:Offices " + D + "><d:element><d:City>X</d:City>"
          + "</d:element></d:Offices>", functionImport("Offices"), schema).size());
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void buildEntryAndPersistDocuments() throws Exception {
    SDMODataEntry built = new SDMODataEntry(schema);
    built.setCollectionId("Customers");
    built.putPropertyValue("Name", "Cy");
    // A name given with the d: prefix and false as third argument must still come out as exactly
    // one d:Id element.
    built.putPropertyValue("d:Id", "C9", false);
    // The value comes first, then the complex property and its child.
    built.putComplexPropertyValue("Paris", "HomeAddress", "City");
    String xml = parser.buildSDMODataEntryXML(built);
    assertTrue(xml, xml.contains("<d:Id>C9</d:Id>"));
    ISDMODataEntry reparsed = parser.parseSDMODataEntriesXML(xml, "Customers", schema).get(0);
    assertEquals("Cy", reparsed.getPropertyValue("Name"));
    assertEquals("Paris", reparsed.getPropertyValue("HomeAddress", "City"));

    ISDMODataEntry office = parser.parseFunctionImportResultXML("<d:HeadOffice " + D
        + "><d:City>Springfield</d:City></d:HeadOffice>", functionImport("HeadOffice"), schema).get(0);
    // Both entries go to one writer and are read back in the same order from one reader. Each read
    // must consume exactly its own record, or the next read would start in the wrong place.
    StringWriter out = new StringWriter();
    BufferedWriter writer = new BufferedWriter(out);
    reparsed.write(writer);
    office.write(writer);
    writer.flush();
    BufferedReader reader = new BufferedReader(new StringReader(out.toString()));
    SDMODataEntry entryCopy = new SDMODataEntry();
    entryCopy.read(reader);
    SDMODataReturnTypeEntry officeCopy = new SDMODataReturnTypeEntry();
    officeCopy.read(reader);
    assertEquals("Customers", entryCopy.getCollectionId());
    assertEquals("Paris", entryCopy.getPropertyValue("HomeAddress", "City"));
    // The return-type entry keeps its flattened "Address City" key across write and read.
    assertEquals("Springfield", officeCopy.getPropertyValues().get("Address City"));

    // a value holding a carriage return, and an entry whose collection id is only in its id
    SDMODataEntry idOnly = new SDMODataEntry();
    idOnly.putId(BASE + "Customers('C1')");
    out = new StringWriter();
    writer = new BufferedWriter(out);
    // The &#13; puts a real carriage return into b. The written record must not end early because
    // of it, or reading c and then the following entry would fail.
    parser.parseXML("<a><b>x&#13;y</b><c>z</c></a>").write(writer);
    idOnly.write(writer);
    writer.flush();
    reader = new BufferedReader(new StringReader(out.toString()));
    SDMParserDocument plain = new SDMParserDocument();
    plain.read(reader);
    assertEquals("z", plain.getValue("c"));
    entryCopy = new SDMODataEntry();
    entryCopy.read(reader);
    // With no collection id set, read derives it from the id URL: Customers('C1') gives Customers.
    assertEquals("Customers", entryCopy.getCollectionId());
  }

  @Test
  public void parsedEntryWrittenBackKeepsQuotesAndAmpersandsInAttributes() throws Exception {
    // The etag holds both double and single quotes and the href holds &. The feed stores them as a
    // single-quoted attribute with &apos; and as &amp;, so building the entry again must escape
    // them for the values to come back unchanged.
    String etag = "W/\"datetime'2026-12-01T10%3A00'\"";
    String href = "Customers('C1')?$select=Name&$expand=Orders";
    String feed = resource("feed.xml").replace("m:etag=\"v7\"", "m:etag='" + etag.replace("'", "&apos;") + "'")
        .replace("href=\"Customers('C1')/Orders\"", "href=\"" + href.replace("&", "&amp;") + "\"");
    ISDMODataEntry entry = parser.parseSDMODataEntriesXML(feed, "Customers", schema).get(0);
    assertEquals(etag, entry.getEtag());
    entry.putPropertyValue("Name", "Bo");
    ISDMODataEntry reparsed = parser.parseSDMODataEntriesXML(parser.buildSDMODataEntryXML(entry), "Customers", schema).get(0);
    assertEquals(etag, reparsed.getEtag());
    // Index 1 is the link whose href was replaced above.
    assertEquals(href, reparsed.getLinks().get(1).getHref());
    assertEquals("Bo", reparsed.getPropertyValue("Name"));
  }

  @Test
  public void logLevelAndPerformanceLogFollowSettings() throws Exception {
    // With the log level preference at 1 and performance logging on, one parse must leave both a
    // finish-time message and a timing line naming the method.
    prefs.setIntPreference(ISDMPreferences.SDM_LOG_LEVEL, 1);
    parser.enableParserPerformanceLog(true, context);
    parser.parseSDMODataErrorXML("<error><code>E1</code></error>");
    List<String> messages = new ArrayList<String>();
    for (SDMLogger.LogEntry logEntry : Collections.list(logger.getLogElements())) {
      messages.add(logEntry.message);
    }
    assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.startsWith("XML parsing has finished in ")));
    assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.startsWith("Parsing Time -Readings:parseSDMODataErrorXML;Parsing;")));
  }
}
