/*
 * Drives RequestManager against a LocalServer started fresh for each test: each test registers
 * path handlers on the server, builds a manager from ConnectivityParameters, queues BaseRequests
 * and waits on the events queue that the shared listener fills from the manager's callbacks. The
 * event strings are then compared with what the server recorded in its hits, bodies and headers.
 * Paths without a handler are expected to answer 200 with the request path as body. After each
 * test the manager and server are closed and the static XSRF flag and challenge listener are
 * reset.
 */
package com.sap.mobile.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.mobile.lib.LocalServer;
import com.sap.mobile.lib.configuration.IPreferences;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.supportability.Logger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests through RequestManager, with default settings, to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

  private LocalServer server;
  private RequestManager manager;
  private final Logger logger = new Logger();
  /**
   * Filled from the callback side and drained in order by next(), so a test waits for one event
   * per request it makes.
   */
  private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
  /**
   * Every successful response in arrival order; the batch test takes the last one to inspect its
   * parts.
   */
  private final List<IResponse> responses = new ArrayList<>();
  /**
   * Volatile because the listener reads it on the callback side while the test sets it on its own
   * thread.
   */
  private volatile boolean readBodies = true;

  /**
   * Records "ok url status body" / "error url code status". The body is read at once, and only
   * while one request is under way: the handler hands every response the same stream field.
   */
  private final INetListener listener = new INetListener() {
    public void onSuccess(IRequest rq, IResponse rp) {
      try {
        responses.add(rp);
        events.add("ok " + rq.getRequestUrl() + " " + rp.getStatusLine().getStatusCode()
            + (readBodies ? " " + EntityUtils.toString(rp.getEntity()) : ""));
      } catch (Exception e) {
        // A failure while reading the body becomes the event itself, so the waiting assertion
        // shows the exception text.
        events.add(e.toString());
      }
    }

    public void onError(IRequest rq, IResponse rp, IRequestStateElement se) {
      events.add("error " + rq.getRequestUrl() + " " + se.getErrorCode() + " " + se.getHttpStatusCode());
    }
  };

  @Before
  public void setUp() throws Exception {
    server = LocalServer.http();
  }

  @After
  public void tearDown() {
    if (manager != null) {
      manager.terminate();
    }
    server.close();
    // These fields are static and outlive the test instance, so one test's XSRF or
    // challenge-listener setting would otherwise reach the next.
    ConnectivityParameters.isXcsrfEnabled = false;
    RequestManager.authenticationListener = null;
  }

  /**
   * Stores the manager in the field so tearDown terminates it; the password is the user name, and
   * a null user passes null for both.
   */
  private RequestManager manager(String baseUrl, String user) throws Exception {
    ConnectivityParameters params = new ConnectivityParameters();
    params.setBaseUrl(baseUrl);
    params.setUserName(user);
    params.setUserPassword(user);
    manager = new RequestManager(logger, new Preferences(RuntimeEnvironment.getApplication(), logger), params, 1);
    return manager;
  }

  /**
   * A null body leaves the data null rather than an empty array; the method numbers follow what
   * the first test checks: 1 GET, 2 POST, 3 PUT, 4 DELETE, 5 PATCH.
   */
  private BaseRequest request(String url, int method, String body) {
    BaseRequest r = new BaseRequest();
    r.setRequestUrl(url);
    r.setRequestMethod(method);
    r.setData(body == null ? null : body.getBytes());
    r.setListener(listener);
    return r;
  }

  private String next() throws InterruptedException {
    return LocalServer.next(events);
  }

  @Test
  public void everyMethodReachesTheListenerAndAnErrorStatusOnError() throws Exception {
    server.on("/short", ex -> LocalServer.reply(ex, 200, "text/plain", "1"))
        .on("/items/1", ex -> LocalServer.reply(ex, "DELETE".equals(ex.getRequestMethod()) ? 204 : 200, null,
            "DELETE".equals(ex.getRequestMethod()) ? null : ex.getRequestMethod()))
        .on("/missing", ex -> LocalServer.reply(ex, 404, "text/plain", "no"));
    // The relative path is resolved against the base URL, and the server sees sap-language=en
    // added to the query.
    manager(server.url(), null).makeRequest(request("/short", 1, null));
    assertEquals("ok /short 200 1", next());
    assertEquals("[GET /short?sap-language=en]", server.hits.toString());
    List<String> got = new ArrayList<>();
    // Each body is "b" plus the method number; the handler echoes the method name except for
    // DELETE, which gets 204 and no body, hence the trailing space in its expected event.
    for (int method = 2; method <= 5; method++) {
      manager.makeRequest(request("/items/1", method, "b" + method));
      got.add(next());
    }
    assertEquals(Arrays.asList("ok /items/1 200 POST", "ok /items/1 200 PUT", "ok /items/1 204 ", "ok /items/1 200 PATCH"), got);
    // bodies keeps only the last body per path, here the one sent with method 5.
    assertEquals("b5", server.bodies.get("/items/1"));
    manager.makeRequest(request("/missing", 1, null));
    assertEquals("error /missing 1 404", next());
  }

  @Test
  public void bundleAndBatchWithChangeSet() throws Exception {
    String part = "Content-Type: application/http\r\nContent-Transfer-Encoding: binary\r\n\r\n";
    // The reply holds one plain part and then a changeset with one part, answering the retrieve
    // and the create in that order.
    server.on("/$batch", ex -> LocalServer.reply(ex, 202, "multipart/mixed; boundary=resp",
        "--resp\r\n" + part + "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n\r\nfirst\r\n"
            + "--resp\r\nContent-Type: multipart/mixed; boundary=cs\r\n\r\n--cs\r\n" + part
            + "HTTP/1.1 201 Created\r\nContent-Type: text/plain\r\n\r\nmade\r\n--cs--\r\n\r\n--resp--\r\n"));
    // From here on events carry url and status only, matching the expected strings below.
    readBodies = false;
    // The server holds /block until release(), so the bundle and the high-priority request queue
    // behind it.
    manager(server.url(), null).makeRequest(request("/block", 1, null));
    assertTrue(server.awaitBlocked());
    BundleRequest bundle = new BundleRequest();
    bundle.addRequest(request("/b1", 1, null));
    bundle.addRequest(request("/b2", 1, null));
    manager.makeRequest(bundle);
    BaseRequest high = request("/high", 1, null);
    high.setPriority(3);
    manager.makeRequest(high);
    server.release();
    // The priority-3 request overtakes the bundle queued before it, while the bundle's two
    // requests keep their own order.
    assertEquals(Arrays.asList("ok /block 200", "ok /high 200", "ok /b1 200", "ok /b2 200"),
        Arrays.asList(next(), next(), next(), next()));

    BatchRequest batch = new BatchRequest("/$batch");
    BaseRequest read = request("Items", 1, null);
    BaseRequest create = request("Items", 2, "{}");
    // Both use the relative "Items"; the body sent to /$batch must carry the create as its own
    // HTTP request line.
    batch.addRetrieveRequestToBatch(read);
    batch.addRequestToChangeset(create);
    batch.setListener(listener);
    manager.makeRequest(batch);
    // The batch's event string is not checked; the stored response and the server's body are.
    next();
    assertTrue(server.bodies.get("/$batch").contains("POST Items HTTP/1.1"));
    IResponse reply = responses.get(responses.size() - 1);
    // Two entries: the retrieve's reply and the changeset's one reply, looked up by the original
    // request objects.
    assertEquals(2, reply.getBatchResponse().size());
    assertEquals("first", EntityUtils.toString(reply.getBatchResponseMap().get(read).getEntity()));
    assertEquals(201, reply.getBatchResponseMap().get(create).getStatusLine().getStatusCode());
  }

  @Test
  public void challengeListenerCredentialsBasicAuthAndXsrf() throws Exception {
    server.on("/secret", ex -> {
      if (ex.getRequestHeaders().getFirst("Authorization") == null) {
        LocalServer.reply(ex, 401, "text/plain", "who", "WWW-Authenticate", "Basic realm=\"r\"");
      } else {
        LocalServer.reply(ex, 200, "text/plain", "in", "x-csrf-token", "T1");
      }
    });
    List<String> asked = new ArrayList<>();
    // It records scheme and realm of the 401 challenge and answers with fixed credentials.
    RequestManager.setAuthenticationChallengeListener((scheme, response) -> {
      asked.add(scheme.getSchemeName() + " " + scheme.getRealm());
      return new HttpChannelListeners.BasicCredetials("a", "b");
    });
    manager(server.url(), null).makeRequest(request("/secret", 1, null));
    assertEquals("ok /secret 200 in", next());
    assertEquals("[Basic r]", asked.toString());
    // The repeated request carries the Basic header built from the listener's credentials, as the
    // parameters have no user.
    assertEquals("Basic YTpi", server.headers.get("/secret").getFirst("Authorization"));
    // Terminated here because the next manager() call overwrites the field that tearDown uses.
    manager.terminate();

    // A fresh server: the credentials of the parameters answer its challenge, the token is replayed.
    server.close();
    server = LocalServer.http().on("/secret", ex -> {
      if (ex.getRequestHeaders().getFirst("Authorization") == null) {
        LocalServer.reply(ex, 401, "text/plain", "who", "WWW-Authenticate", "Basic realm=\"r\"");
      } else {
        LocalServer.reply(ex, 200, "text/plain", "in", "x-csrf-token", "T2");
      }
    });
    // Without the static listener, the challenge is answered from the parameters, whose user and
    // password are both "u".
    RequestManager.authenticationListener = null;
    manager(server.url(), "u").getConnectivityParameters().enableXsrf(true);
    manager.makeRequest(request("/secret", 1, null));
    assertEquals("ok /secret 200 in", next());
    assertEquals("Basic dTp1", server.headers.get("/secret").getFirst("Authorization"));
    // With XSRF on, the first request asks for a token with "Fetch"; the POST after it must send
    // back the T2 the server returned.
    assertEquals("Fetch", server.headers.get("/secret").getFirst("x-csrf-token"));
    manager.makeRequest(request("/secret", 2, "x"));
    assertEquals("ok /secret 200 in", next());
    assertEquals("T2", server.headers.get("/secret").getFirst("x-csrf-token"));
  }

  @Test
  public void routesSendBackEachHostsCookiesAndExtraHeaders() throws Exception {
    server.on("/login", ex -> LocalServer.reply(ex, 200, "text/plain", "a", "Set-Cookie", "a=1"));
    try (LocalServer other = LocalServer.http()) {
      other.on("/login", ex -> LocalServer.reply(ex, 200, "text/plain", "b", "Set-Cookie", "b=2"));
      // The extra header is set on the route for this server's base URL only, so the other server
      // must not receive it.
      RouteManager.getRoute(server.url()).setheaders("X-Extra", "v");
      manager(server.url(), null).makeRequest(request("/login", 1, null));
      next();
      // An absolute URL bypasses the base URL and reaches the second server, which sets its own
      // cookie.
      manager.makeRequest(request(other.url() + "/login", 1, null));
      next();
      manager.makeRequest(request("/check", 1, null));
      next();
      manager.makeRequest(request("/check", 1, null));
      next();
      // Only this host's cookie is sent to /check; b=2 belongs to the other host.
      assertEquals("a=1", server.headers.get("/check").getFirst("Cookie"));
      assertEquals("v", server.headers.get("/check").getFirst("X-Extra"));
      assertEquals(null, other.headers.get("/login").getFirst("X-Extra"));
    }
  }

  /**
   * The default HTTPS factory (InternalTlsSocketFactory) makes, trusts and names its sockets only
   * through the platform's SSLCertificateSocketFactory, which cannot work on a JVM host (x86 or
   * Arm, Conscrypt on or off): it asks for the provider "AndroidOpenSSL" (needs the device's
   * libjavacrypto) and falls back to the default factory without the parameters' trust managers;
   * it casts each socket to the platform's OpenSSLSocketImpl (ClassCastException), and its
   * setHostname rejects any other ("Socket not created by this factory"). So the test takes the
   * other factory the preference selects.
   */
  @Test
  public void httpsToAServerTheParametersTrust() throws Exception {
    KeyStore key = LocalServer.selfSignedKey();
    try (LocalServer https = LocalServer.https(key)) {
      manager(https.url(), null).getConnectivityParameters().setServerCertificate(key.getCertificate("server"));
      // Set after construction and before the first request; the expected body is the echoed path.
      manager.getPreferences().setBooleanPreference(IPreferences.REQUEST_ENABLE_SNI_TLS_FACTORY, false);
      manager.makeRequest(request("/secure", 1, null));
      assertEquals("ok /secure 200 /secure", next());
    }
  }

  @Test
  public void redirectIsSentOnceAndLogIsSent() throws Exception {
    server.on("/moved", ex -> LocalServer.reply(ex, 307, null, null));
    // The 307 carries no Location; the test expects two hits for this one request and then an
    // error with code 1 and status 307.
    manager(server.url(), null).makeRequest(request("/moved", 2, "a"));
    assertEquals("error /moved 1 307", next());
    assertEquals(2, server.hits.size());
    // The log POST is checked with contains only after /after has answered, so the order of hits
    // does not matter.
    manager.sendLog("/log");
    manager.makeRequest(request("/after", 1, null));
    assertEquals("ok /after 200 /after", next());
    assertTrue(server.hits.toString(), server.hits.contains("POST /log?sap-language=en"));

    server.on("/there", ex -> LocalServer.reply(ex, 307, null, null, "Location", "/new"));
    manager.makeRequest(request("/there", 2, "b"));
    // With a Location, the POST body "b" is sent again to /new; the event keeps the request URL
    // /there while the body echoes /new.
    assertEquals("ok /there 200 /new", next());
    assertEquals("b", server.bodies.get("/new"));
  }

  @Test
  public void tracedRequestStillDeliversTheBody() throws Exception {
    // Ending the transaction in finally keeps the shared writer from staying inside it for later
    // tests.
    BusTransXmlWriter.getInstance().startBusinessTransaction();
    try {
      manager(server.url(), null).makeRequest(request("/traced", 1, null));
      assertEquals("ok /traced 200 /traced", next());
    } finally {
      BusTransXmlWriter.getInstance().endBusinessTransaction();
    }
  }

  @Test
  public void performanceLoggingLogsTheIntervals() throws Exception {
    manager(server.url(), null).enablePerformanceLogging();
    logger.setLogLevel(1);
    manager.makeRequest(request("/timed", 1, null));
    next();
    manager.makeRequest(request("/timed", 1, null));
    next();
    String log = logger.toString();
    // Both the network and the end-to-end readings for makeRequest must appear in the logger's
    // text.
    assertTrue(log.contains("N/W-Readings:makeRequest-N/W;HttpRequest;"));
    assertTrue(log.contains("RR-Readings:makeRequest-E2E;HttpRequest;"));
  }
}
