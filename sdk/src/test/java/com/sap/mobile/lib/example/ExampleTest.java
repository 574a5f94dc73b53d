/*
 * Runs the library's read, parse, cache, save and reload path end to end against a throwaway HTTP
 * server on the loopback address. The server serves three fixed XML bodies, keyed by request path.
 * It checks the application id header against the value the test puts into the preferences. Each
 * fetch goes through the shared `get` helper, which hands one request to the request manager and
 * blocks on a queue that the listener callbacks fill. The parsed service document, schema and
 * entries are then put into a cache, saved encrypted, reloaded into a fresh cache, printed,
 * searched and compared with fixed expected strings.
 */
package com.sap.mobile.lib.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.mobile.lib.sdmcache.SDMCache;
import com.sap.mobile.lib.sdmconfiguration.ISDMPreferences;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.sdmconnectivity.ISDMNetListener;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequest;
import com.sap.mobile.lib.sdmconnectivity.ISDMRequestStateElement;
import com.sap.mobile.lib.sdmconnectivity.ISDMResponse;
import com.sap.mobile.lib.sdmconnectivity.SDMBaseRequest;
import com.sap.mobile.lib.sdmconnectivity.SDMConnectivityParameters;
import com.sap.mobile.lib.sdmconnectivity.SDMRequestManager;
import com.sap.mobile.lib.sdmparser.ISDMODataCollection;
import com.sap.mobile.lib.sdmparser.ISDMODataEntry;
import com.sap.mobile.lib.sdmparser.ISDMODataSchema;
import com.sap.mobile.lib.sdmparser.ISDMODataServiceDocument;
import com.sap.mobile.lib.sdmparser.SDMParser;
import com.sap.mobile.lib.sdmpersistence.SDMPersistence;
import com.sap.mobile.lib.supportability.SDMLogger;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Android library's example, as an app would use it: reads an OData service from a small server on this
 * machine through the request manager, parses it, keeps it in a cache that is saved and reloaded, prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

  /**
   * Service document template with one `%s` slot for the base URL, so the collection URLs the
   * parser builds from `xml:base` point back at the same local server and port.
   */
  private static final String SERVICE = """
      <?xml version="1.0" encoding="utf-8"?>
      <service xml:base="%s" xmlns="http://www.w3.org/2007/app" xmlns:atom="http://www.w3.org/2005/Atom">
        <workspace><atom:title>Shop</atom:title>
          <collection href="Products"><atom:title>Products</atom:title></collection></workspace>
      </service>""";
  /**
   * Schema document with no placeholder, served as is; only `Name` is marked `sap:searchable`,
   * which is the property a later search can match on.
   */
  private static final String METADATA = """
      <?xml version="1.0" encoding="utf-8"?>
      <edmx:Edmx Version="1.0" xmlns:edmx="http://schemas.microsoft.com/ado/2007/06/edmx"
          xmlns:m="http://schemas.microsoft.com/ado/2007/08/dataservices/metadata"
          xmlns:sap="http://www.sap.com/Protocols/SAPData">
        <edmx:DataServices m:DataServiceVersion="2.0">
          <Schema Namespace="Shop" xmlns="http://schemas.microsoft.com/ado/2008/09/edm">
            <EntityType Name="Product"><Key><PropertyRef Name="Id"/></Key>
              <Property Name="Id" Type="Edm.String" Nullable="false"/>
              <Property Name="Name" Type="Edm.String" sap:searchable="true"/>
              <Property Name="Price" Type="Edm.Decimal"/></EntityType>
            <EntityContainer Name="ShopContainer" m:IsDefaultEntityContainer="true">
              <EntitySet Name="Products" EntityType="Shop.Product"/></EntityContainer>
          </Schema>
        </edmx:DataServices>
      </edmx:Edmx>""";
  /**
   * Feed template using the indexed `%1$s` so one `formatted(base)` call fills the feed id and
   * both entry ids; `Products('P2')` therefore becomes `base + "Products('P2')"`, which the later
   * search result is compared against.
   */
  private static final String FEED = """
      <?xml version="1.0" encoding="utf-8"?>
      <feed xml:base="%1$s" xmlns="http://www.w3.org/2005/Atom"
          xmlns:d="http://schemas.microsoft.com/ado/2007/08/dataservices"
          xmlns:m="http://schemas.microsoft.com/ado/2007/08/dataservices/metadata">
        <id>%1$sProducts</id><title>Products</title>
        <entry><id>%1$sProducts('P1')</id><title>P1</title><content type="application/xml">
          <m:properties><d:Id>P1</d:Id><d:Name>Green tea</d:Name><d:Price m:type="Edm.Decimal">3.50</d:Price>
          </m:properties></content></entry>
        <entry><id>%1$sProducts('P2')</id><title>P2</title><content type="application/xml">
          <m:properties><d:Id>P2</d:Id><d:Name>Black tea</d:Name><d:Price m:type="Edm.Decimal">4.20</d:Price>
          </m:properties></content></entry>
      </feed>""";

  /**
   * Hand-off between the request manager's callback thread and `get`; each `get` adds exactly one
   * reply and polls exactly one, so requests must stay one at a time for replies to match their
   * URLs.
   */
  private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();

  @Test
  public void readsServiceParsesCachesSavesAndReloads() throws Exception {
    // Port 0 lets the system pick a free port, and `base` is built from the port actually bound,
    // so runs never clash on a fixed port.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/shop/";
    Map<String, String> documents = Map.of("/shop/", SERVICE.formatted(base), "/shop/$metadata", METADATA,
        "/shop/Products", FEED.formatted(base));
    server.createContext("/shop/", ex -> {
      // Looks the body up by path only, so a query string the manager may append does not change
      // which document is returned.
      byte[] body = documents.get(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().add("Content-Type", "application/xml");
      // Only this app (its id comes from the settings) is served.
      ex.sendResponseHeaders("SHOP.1.0.0.0".equals(ex.getRequestHeaders().getFirst("X-SAP-applicationId")) ? 200 : 403,
          body.length);
      // Closing the response body finishes the exchange; without it the client would wait for the
      // rest of the fixed-length body.
      try (OutputStream out = ex.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();

    SDMLogger logger = new SDMLogger();
    SDMPreferences prefs = new SDMPreferences(RuntimeEnvironment.getApplication(), logger);
    // Gives the manager the application id the server checks for; without it every reply would
    // carry status 403.
    prefs.setStringPreference(ISDMPreferences.SAP_APPLICATIONID_HEADER_VALUE, "SHOP.1.0.0.0");
    SDMConnectivityParameters params = new SDMConnectivityParameters();
    params.setBaseUrl(base);
    params.setLanguage("en");
    // Built from the same logger and preferences as the parser, so errors from both land in the
    // one logger checked at the end.
    SDMRequestManager requests = new SDMRequestManager(logger, prefs, params, 1);
    SDMParser parser = new SDMParser(prefs, logger);
    try {
      // Each step feeds the next: the service document supplies the schema URL and the
      // collections, and the schema is needed to type the entries parsed from the collection's
      // URL.
      ISDMODataServiceDocument service = parser.parseSDMODataServiceDocumentXML(get(requests, base));
      ISDMODataSchema schema = parser.parseSDMODataSchemaXML(get(requests, service.getSchemaUrl()), service);
      ISDMODataCollection products = service.getAllCollections().get(0);
      List<ISDMODataEntry> entries = parser.parseSDMODataEntriesXML(get(requests, products.getUrl()),
          products.getId(), schema);
      System.out.println("service " + service.getBaseUrl() + ", schema " + service.getSchemaUrl());
      System.out.println("parsed: collection " + products.getId() + ", " + entries.size() + " entries");

      // The cache holds the service document and schema alongside the entries, which lets the
      // reloaded copy answer `getSDMODataServiceDocument` and `getSDMODataSchema` below.
      SDMCache cache = new SDMCache(prefs, logger, service, schema);
      cache.setSDMODataEntries(entries);
      // A freshly generated key is used for both store and load within one object, so the saved
      // data is only readable through this same instance.
      SDMPersistence persistence = new SDMPersistence(prefs, logger, SDMPersistence.generateSecretKey(), "AES");
      persistence.storeSDMCache("shop", cache);
      // Constructed empty and filled only by `loadSDMCache`, so everything read from `reloaded`
      // afterwards comes from the saved data rather than from the original cache.
      SDMCache reloaded = new SDMCache(prefs, logger);
      assertTrue(persistence.loadSDMCache("shop", reloaded));
      System.out.println("cache saved as \"shop\" and reloaded: service "
          + reloaded.getSDMODataServiceDocument().getBaseUrl() + ", " + reloaded.getSDMODataEntries("Products").size() + " products");
      StringBuilder printed = new StringBuilder();
      for (ISDMODataEntry e : reloaded.getSDMODataEntries("Products")) {
        // The parsed `Price` value prints as `3.50` and `4.20`, the exact text in the feed, which
        // the expected string below depends on.
        printed.append(e.getPropertyValue("Id")).append(' ').append(e.getPropertyValue("Name")).append(' ')
            .append(e.<Object>getPropertyValueParsed("Price")).append('\n');
      }
      System.out.print(printed);
      // The term is lowercase while the stored name is `Black tea`, and the result is still P2.
      ISDMODataEntry found = reloaded.searchSDMODataEntries("black", "Products").get(0);
      System.out.println("search \"black\": " + found.getId());
      System.out.println("errors logged: " + Collections.list(logger.getLogElements()).size());

      assertEquals("P1 Green tea 3.50\nP2 Black tea 4.20\n", printed.toString());
      assertEquals(base + "Products('P2')", found.getId());
      // Checks that the reloaded schema is still linked to a service document carrying the same
      // base URL.
      assertEquals(base, reloaded.getSDMODataSchema().getServiceDocument().getBaseUrl());
      // Zero log elements means neither the parser, the manager nor the persistence step logged
      // anything during the whole run.
      assertEquals(0, Collections.list(logger.getLogElements()).size());
    } finally {
      // Runs even when an assertion fails, so the manager's worker and the server's port are
      // released before the next test.
      requests.terminate();
      server.stop(0);
    }
  }

  /** GETs a URL through the request manager and returns the body; fails on an error reply. */
  private String get(SDMRequestManager requests, String url) throws Exception {
    SDMBaseRequest request = new SDMBaseRequest();
    request.setRequestUrl(url);
    request.setRequestMethod(ISDMRequest.REQUEST_METHOD_GET);
    // The anonymous listener turns both outcomes into one string on `replies`; a failure is marked
    // with the `failed: ` prefix that the assertion below rejects.
    request.setListener(new ISDMNetListener() {
      public void onSuccess(ISDMRequest rq, ISDMResponse rp) {
        try {
          // Reading the entity can throw, and the queue must still receive exactly one element, or
          // `get` would wait for the full timeout.
          replies.add(EntityUtils.toString(rp.getEntity()));
        } catch (Exception e) {
          replies.add("failed: " + e);
        }
      }

      public void onError(ISDMRequest rq, ISDMResponse rp, ISDMRequestStateElement se) {
        // Reports the library's error code and the HTTP status, for example status 403 when the
        // application id header is missing.
        replies.add("failed: error " + se.getErrorCode() + ", status " + se.getHttpStatusCode());
      }
    });
    requests.makeRequest(request);
    // Returns null after 10 seconds with no callback; the next assertion then fails with the URL
    // in its message instead of hanging.
    String body = replies.poll(10, TimeUnit.SECONDS);
    assertTrue(url + ": " + body, body != null && !body.startsWith("failed: "));
    System.out.println("GET " + url + ": " + body.length() + " chars");
    return body;
  }
}
