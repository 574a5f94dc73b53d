/*
 * Drives SDMRequestManager against a LocalServer started for each test, with parameters carrying
 * user u, password p, language de and an optional trusted server certificate. Each test queues
 * SDMBaseRequests, waits for the shared listener's event strings through next(), and compares them
 * with the hits, bodies and headers the server recorded. Covered are default headers, methods and
 * status handling, queue order and control, XSRF with ETags, TLS trust, redirects, a missing
 * handler class and tracing. tearDown terminates the manager, closes the server and resets the
 * static XSRF flag.
 */
package com.sap.mobile.lib.sdmconnectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sap.mobile.lib.LocalServer;
import com.sap.mobile.lib.sdmconfiguration.SDMPreferences;
import com.sap.mobile.lib.supportability.SDMLogger;
import com.sap.smd.e2e.trace.bustrans.BusTransXmlWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.net.URI;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import javax.net.ssl.SSLSocket;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests through SDMRequestManager, with default settings, to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SDMRequestManagerTest {

  private LocalServer server;
  private SDMRequestManager manager;
  /**
   * Filled from the callback side and drained in order by next(), one event per callback.
   */
  private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

  /** Records "ok url status body" / "error url code status" of every request it listens to. */
  private final ISDMNetListener listener = new ISDMNetListener() {
    public void onSuccess(ISDMRequest rq, ISDMResponse rp) {
      try {
        // A null response, as the push test passes, is written as "-" so the event still names the
        // request.
        events.add("ok " + rq.getRequestUrl() + " " + (rp == null ? "-"
            : rp.getStatusLine().getStatusCode() + " " + EntityUtils.toString(rp.getEntity())));
      } catch (Exception e) {
        events.add(e.toString());
      }
    }

    public void onError(ISDMRequest rq, ISDMResponse rp, ISDMRequestStateElement se) {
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
    SDMConnectivityParameters.isXcsrfEnabled = false;
  }

  /**
   * Stores the manager for tearDown; passing null is how the HTTPS test builds a manager that does
   * not trust the server.
   */
  private SDMRequestManager manager(String baseUrl, Certificate trusted) throws Exception {
    SDMConnectivityParameters params = new SDMConnectivityParameters();
    params.setBaseUrl(baseUrl);
    params.setUserName("u");
    params.setUserPassword("p");
    params.setLanguage("de");
    params.setServerCertificate(trusted);
    SDMLogger logger = new SDMLogger();
    manager = new SDMRequestManager(logger, new SDMPreferences(RuntimeEnvironment.getApplication(), logger), params, 1);
    return manager;
  }

  private SDMBaseRequest request(String url, int method, String body) {
    SDMBaseRequest r = new SDMBaseRequest();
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
  public void getSendsLanguageAuthorizationAndAppIdAndKeepsJsonBody() throws Exception {
    server.on("/data", ex -> LocalServer.reply(ex, 200, "application/json", "{\"a\":1}"));
    // Language de shows up as sap-language=de, and the Authorization header is built from u and p.
    manager(server.url(), null).makeRequest(request("/data", 1, null));
    assertEquals("ok /data 200 {\"a\":1}", next());
    assertEquals("[GET /data?sap-language=de]", server.hits.toString());
    assertEquals("Basic dTpw", server.headers.get("/data").getFirst("Authorization"));
    assertEquals("APP.1.0.0.0", server.headers.get("/data").getFirst("X-SAP-applicationId"));
  }

  @Test
  public void postPutDeleteWithNoContentReplyAndErrorStatus() throws Exception {
    server.on("/items", ex -> LocalServer.reply(ex, 201, "text/plain", "made"))
        .on("/items/1", ex -> LocalServer.reply(ex, "PUT".equals(ex.getRequestMethod()) ? 204 : 404, null, null));
    manager(server.url(), null).makeRequest(request("/items", 2, "a"));
    assertEquals("ok /items 201 made", next());
    assertEquals("a", server.bodies.get("/items"));
    // The POST is expected to carry X-Request-With with the value X.
    assertEquals("X", server.headers.get("/items").getFirst("X-Request-With"));
    manager.makeRequest(request("/items/1", 3, "b"));
    // The 204 has no body, so the event ends in a space.
    assertEquals("ok /items/1 204 ", next());
    assertEquals("b", server.bodies.get("/items/1"));
    // Method 4 takes the 404 branch of the handler and reaches onError with code 1.
    manager.makeRequest(request("/items/1", 4, null));
    assertEquals("error /items/1 1 404", next());
    // A POST without data is still sent, with an empty body.
    manager.makeRequest(request("/items", 2, null));
    assertEquals("ok /items 201 made", next());
    assertEquals("", server.bodies.get("/items"));
  }

  @Test
  public void bundleRunsInOrderAndHighPriorityGoesFirst() throws Exception {
    // The server holds /block until release(); its body is expected to be "late".
    manager(server.url(), null).makeRequest(request("/block", 1, null));
    assertTrue(server.awaitBlocked());
    SDMBundleRequest bundle = new SDMBundleRequest();
    bundle.addRequest(request("/b1", 1, null));
    bundle.addRequest(request("/b2", 1, null));
    manager.makeRequest(bundle);
    SDMBaseRequest high = request("/high", 1, null);
    high.setPriority(ISDMRequest.PRIORITY_HIGH);
    manager.makeRequest(high);
    // After release, the high-priority request runs before the bundle queued ahead of it, and the
    // bundle keeps its order.
    server.release();
    assertEquals(Arrays.asList("ok /block 200 late", "ok /high 200 /high", "ok /b1 200 /b1", "ok /b2 200 /b2"),
        Arrays.asList(next(), next(), next(), next()));
  }

  @Test
  public void xsrfTokenIsFetchedAndReplayedWithETag() throws Exception {
    server.on("/token", ex -> LocalServer.reply(ex, 200, "text/plain", "t", "x-csrf-token", "T1", "Set-Cookie", "s=1"));
    // XSRF is switched on before the first request, which asks with "Fetch" and receives T1 and a
    // cookie.
    manager(server.url(), null).getConnectivityParameters().enableXsrf(true);
    manager.makeRequest(request("/token", 1, null));
    assertEquals("ok /token 200 t", next());
    assertEquals("Fetch", server.headers.get("/token").getFirst("x-csrf-token"));
    SDMBaseRequest post = request("/items", 2, "a");
    // The same request object is sent twice; the second argument picks the header: 1 gives
    // If-Match, 2 gives If-None-Match and no If-Match.
    post.setETag("e1", 1);
    manager.makeRequest(post);
    assertEquals("ok /items 200 /items", next());
    assertEquals("T1", server.headers.get("/items").getFirst("x-csrf-token"));
    assertEquals("s=1", server.headers.get("/items").getFirst("cookie"));
    assertEquals("e1", server.headers.get("/items").getFirst("If-Match"));
    post.setETag("e2", 2);
    manager.makeRequest(post);
    next();
    assertEquals(null, server.headers.get("/items").getFirst("If-Match"));
    assertEquals("e2", server.headers.get("/items").getFirst("If-None-Match"));
  }

  @Test
  public void httpsReachesOnlyAServerTheParametersTrust() throws Exception {
    KeyStore key = LocalServer.selfSignedKey();
    try (LocalServer https = LocalServer.https(key)) {
      // The server's certificate from the key store is passed as the trusted one, so the request
      // succeeds.
      manager(https.url(), key.getCertificate("server")).makeRequest(request("/secure", 1, null));
      assertEquals("ok /secure 200 /secure", next());
      // a socket to another host, opened meanwhile on another thread, leaves this socket's host check alone
      int port = URI.create(https.url()).getPort();
      // The factory opens two sockets to the same port under different host names; the "elsewhere"
      // one is made and closed on another thread before the first socket's handshake.
      TrustSAPSSLSocketFactory factory = new TrustSAPSSLSocketFactory(null, null, manager);
      SSLSocket mine = (SSLSocket) factory.createSocket(new Socket("localhost", port), "localhost", port, true);
      Thread other = new Thread(() -> {
        try {
          factory.createSocket(new Socket("localhost", port), "elsewhere", port, true).close();
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      });
      other.start();
      other.join();
      mine.startHandshake();
      mine.close();
      manager.terminate();
      // A new manager with no trusted certificate must fail, reported with code 3 and no HTTP
      // status.
      manager(https.url(), null).makeRequest(request("/secure", 1, null));
      assertEquals("error /secure 3 -1", next());
    }
  }

  @Test
  public void pushSendLogAndQueueControl() throws Exception {
    manager(server.url(), null).makeRequest(request("/block", 1, null));
    assertTrue(server.awaitBlocked());
    SDMBundleRequest bundle = new SDMBundleRequest();
    bundle.addRequest(request("/q1", 1, null));
    bundle.addRequest(request("/q2", 1, null));
    manager.makeRequest(bundle);
    manager.makeRequest(request("/q3", 1, null));
    // Three requests are expected to be reported while /block is still held by the server.
    assertEquals(3, manager.getAllRequests().size());
    // Calls the listener with the push request and a null response; the push request has no URL,
    // giving "ok null -".
    manager.sendOnSuccess(listener, new SDMPushRequest(), null);
    assertEquals("ok null -", next());
    manager.terminate();
    // terminate empties the queue, so the queued q requests never reach the server.
    assertEquals(0, manager.getQueueSize());
    server.release();
    // The manager still takes work after terminate: the log POST and /after are sent.
    manager.sendLog("/log");
    manager.makeRequest(request("/after", 1, null));
    // The request that was under way when terminate() ran ends as an error.
    assertEquals(new HashSet<>(Arrays.asList("error /block 1 -1", "ok /after 200 /after")),
        new HashSet<>(Arrays.asList(next(), next())));
    assertTrue(server.hits.toString(), server.hits.contains("POST /log?sap-language=de"));
    assertTrue(server.hits.toString(), !server.hits.contains("GET /q1?sap-language=de"));
  }

  @Test
  public void redirectIsSentOnceAndUnauthorizedIsReported() throws Exception {
    server.on("/moved", ex -> LocalServer.reply(ex, 307, null, null))
        .on("/secret", ex -> LocalServer.reply(ex, 401, null, null));
    manager(server.url(), null).makeRequest(request("/moved", 2, "a"));
    assertEquals("error /moved 1 307", next());
    assertEquals(2, server.hits.size());
    // The handler answers 401 whatever credentials arrive, so the request ends as an error with
    // code 4 and status 401.
    manager.makeRequest(request("/secret", 1, null));
    assertEquals("error /secret 4 401", next());
    server.on("/there", ex -> LocalServer.reply(ex, 307, null, null, "Location", "/new"));
    manager.makeRequest(request("/there", 2, "b"));
    assertEquals("ok /there 200 /new", next());
    assertEquals("b", server.bodies.get("/new"));
  }

  @Test
  public void everyRequestFailsWhileTheHandlerClassIsMissing() throws Exception {
    // A handler class name that cannot be loaded makes the request fail with code 5; the second
    // request shows the failure repeats.
    manager(server.url(), null).setMainHandlerClassName("no.such.Handler");
    manager.makeRequest(request("/x", 1, null));
    assertTrue(next().startsWith("error /x 5"));
    manager.makeRequest(request("/x", 1, null));
    assertTrue(next().startsWith("error /x 5"));
  }

  @Test
  public void tracingAddsPassportAndRecordsTheStep() throws Exception {
    // The transaction is ended in finally, and the text it returns must record the GET on /traced.
    BusTransXmlWriter.getInstance().startBusinessTransaction();
    try {
      manager(server.url(), null).makeRequest(request("/traced", 1, null));
      assertEquals("ok /traced 200 /traced", next());
    } finally {
      assertTrue(BusTransXmlWriter.getInstance().endBusinessTransaction().contains("GET /traced"));
    }
    // The passport header is expected to be exactly 460 characters long, next to a correlation id.
    assertEquals(460, server.headers.get("/traced").getFirst("SAP-PASSPORT").length());
    assertNotNull(server.headers.get("/traced").getFirst("X-CorrelationID"));
  }
}
