/*
 * Exercises the offline side of `RequestManager` against a `LocalServer`, with every outcome
 * reported as a string on the shared `events` queue. Once `setListener` puts a manager offline, a
 * sent request is written to a per-endpoint table, deleted when it succeeds and kept when the
 * server is down. A kept request is replayed on a connectivity broadcast and removed by
 * `clearPendingRequests`. Routes and their headers are saved to a table and restored for a new
 * manager, and a delta link merged into the cache redirects a GET unless delta handling is
 * disabled. Background work is awaited through polling helpers, and `tearDown` resets the static
 * state the manager leaves behind.
 */
package com.sap.mobile.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import com.sap.mobile.lib.LocalServer;
import com.sap.mobile.lib.cache.Cache;
import com.sap.mobile.lib.configuration.Preferences;
import com.sap.mobile.lib.parser.ODataFeed;
import com.sap.mobile.lib.parser.ODataLink;
import com.sap.mobile.lib.persistence.EncryptionKeyManager;
import com.sap.mobile.lib.supportability.Logger;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline queue (stored, sent, kept, replayed, dropped), saved routes and delta links of RequestManager. */
@RunWith(RobolectricTestRunner.class)
public class OfflineRequestTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final Logger logger = new Logger();
  /**
   * Filled from the manager's threads and drained in order with `LocalServer.next`, so tests
   * compare the exact string each callback built.
   */
  private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
  private LocalServer server;
  private RequestManager manager;

  private final INetListener listener = new INetListener() {
    public void onSuccess(IRequest rq, IResponse rp) {
      events.add("ok " + rq.getRequestUrl() + " " + rp.getStatusLine().getStatusCode());
    }

    public void onError(IRequest rq, IResponse rp, IRequestStateElement se) {
      events.add("error " + rq.getRequestUrl() + " " + se.getErrorCode());
    }
  };

  @Before
  public void setUp() throws Exception {
    // The stored requests and routes live in the encrypted tables, which need a key before any
    // manager touches them.
    EncryptionKeyManager.setEncryptionKey(context, "key");
    server = LocalServer.http();
  }

  @After
  public void tearDown() throws Exception {
    // Dropping the request table and clearing the static route map keep one test's stored requests
    // and routes from leaking into the next.
    DBWrapper.dropRequestTable(logger, context);
    manager.terminate();
    server.close();
    RouteManager.getAllRoutes().clear();
    // offline mode is process-wide and has no way back
    Field offline = RequestManager.class.getDeclaredField("isOffline");
    offline.setAccessible(true);
    offline.set(null, false);
  }

  /** A new request manager, in offline mode with the listener when {@code offline}. */
  private RequestManager manager(boolean offline) throws InterruptedException {
    // Stored in the field as well, so `tearDown` can terminate whichever manager the test created
    // last.
    manager = new RequestManager(logger, new Preferences(context, logger), new ConnectivityParameters(), 1);
    if (offline) {
      manager.setListener(listener);
      // Waiting here keeps the replay that `setListener` starts from running alongside the
      // requests the test is about to make.
      awaitReplays();
    }
    return manager;
  }

  /** Waits for the replays under way (setListener and the connectivity broadcast start one). */
  private static void awaitReplays() throws InterruptedException {
    // Each live replay thread is joined for at most 10 seconds, so a stuck replay delays the test
    // but cannot hang it.
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread instanceof PendingRequestProcessor) {
        thread.join(10000);
      }
    }
  }

  private BaseRequest request(String url, int method, String body) {
    BaseRequest r = new BaseRequest();
    r.setRequestUrl(url);
    r.setRequestMethod(method);
    // A null body leaves the request data null instead of sending an empty array.
    r.setData(body == null ? null : body.getBytes());
    r.setListener(listener);
    return r;
  }

  /** Blob ids of the requests stored for a later replay on the endpoint of {@code url}. */
  private List<String> stored(String url) throws Exception {
    List<String> ids = new ArrayList<>();
    // The table name comes from the URL, so every URL on one endpoint reads the same table.
    for (SerializableOfflineObject o : new DBWrapper(logger, context, RequestManager.getTableName(url)).readRequests()) {
      ids.add(o.getRequest().getBlobId());
    }
    return ids;
  }

  /** Waits up to 10 s for the condition; one that throws (e.g. no table yet) counts as false. */
  private static void await(Callable<Boolean> condition) throws Exception {
    // Up to 100 tries 100 ms apart, about 10 seconds in all; the last check runs outside the
    // catch, so an exception or false then fails the test.
    for (int i = 0; i < 100; i++) {
      try {
        if (condition.call()) {
          return;
        }
      } catch (Exception e) {
        // not yet
      }
      Thread.sleep(100);
    }
    assertTrue(condition.call());
  }

  /** Posts to {@code url} on a closed server: the listener hears the error, the request stays stored. */
  private void postWhileDown(String url) throws Exception {
    BaseRequest post = request(url, 2, "queued");
    manager.makeRequest(post);
    // With the server closed, the listener receives error code 3 for exactly this URL.
    assertEquals("error " + url + " 3", LocalServer.next(events));
    // Equality with a one-element list also proves that no other request was left stored on that
    // endpoint.
    await(() -> stored(url).equals(List.of(post.getBlobId())));
  }

  @Test
  public void postIsStoredSentAndDeletedOrKeptWhileTheServerIsDown() throws Exception {
    // The `/block` handler holds the request until `release`, which leaves time to see the row
    // stored while the request is still in flight.
    String url = server.url() + "/block";
    BaseRequest post = request(url, 2, "new");
    manager(true).makeRequest(post);
    assertTrue(server.awaitBlocked());
    DBWrapper table = new DBWrapper(logger, context, RequestManager.getTableName(url));
    await(() -> table.isRequestInserted(post.getBlobId()));
    server.release();
    assertEquals("ok " + url + " 200", LocalServer.next(events));
    // After the success callback the stored row is removed, though not necessarily before the
    // callback runs, hence the polling.
    await(() -> !table.isRequestInserted(post.getBlobId()));
    assertEquals("new", server.bodies.get("/block"));

    // Same manager and URL, but now the server is gone, so the request is kept rather than
    // deleted.
    server.close();
    postWhileDown(url);
  }

  @Test
  public void connectivityBroadcastReplaysStoredRequestsAndClearDropsThem() throws Exception {
    // The port is kept so the restarted server has the same URL, and with it the same request
    // table.
    int port = URI.create(server.url()).getPort();
    String url = server.url() + "/app/Items";
    server.close();
    manager(true);
    postWhileDown(url);
    server = LocalServer.http(port);
    context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // The broadcast is delivered on the main looper, which Robolectric only runs when it is idled;
    // the replay thread starts only then.
    shadowOf(Looper.getMainLooper()).idle();
    awaitReplays();
    assertEquals("ok " + url + " 200", LocalServer.next(events));
    assertEquals("queued", server.bodies.get("/app/Items"));
    await(() -> stored(url).isEmpty());

    server.close();
    postWhileDown(url);
    // Removes the stored request without replaying it, which leaves the endpoint's table empty.
    manager.clearPendingRequests(logger, context);
    assertEquals(List.of(), stored(url));
  }

  @Test
  public void routesAreSavedAndRestoredForANewRequestManager() throws Exception {
    // The login reply sets a cookie, which the route for this endpoint is expected to record under
    // `Cookie`.
    server.on("/app/login", ex -> LocalServer.reply(ex, 200, "text/plain", "in", "Set-Cookie", "s=1"));
    manager(true);
    RouteManager.getRoute(server.url()).setheaders("X-Extra", "v");
    manager.makeRequest(request(server.url() + "/app/login", 1, null));
    LocalServer.next(events);
    DBWrapper routes = new DBWrapper(logger, context, "ROUTE_MANAGER");
    // Waits until the saved route table holds this endpoint with its cookie, so the restart below
    // has something to restore.
    await(() -> routes.readRoutes().containsKey(server.url())
        && routes.readRoutes().get(server.url()).supRoute.containsKey("Cookie"));

    // The app starts again: no routes in memory until the new manager goes offline.
    manager.terminate();
    // Empties the in-memory routes, so the headers sent to `/app/check` can only come from the
    // saved table.
    RouteManager.getAllRoutes().clear();
    manager(true);
    manager.makeRequest(request(server.url() + "/app/check", 1, null));
    LocalServer.next(events);
    assertEquals("s=1", server.headers.get("/app/check").getFirst("Cookie"));
    assertEquals("v", server.headers.get("/app/check").getFirst("X-Extra"));
  }

  @Test
  public void getForAMergedUrlKeyGoesToItsDeltaLinkUnlessDisabled() throws Exception {
    String key = server.url() + "/app/Cars";
    ODataLink delta = new ODataLink();
    // Here `putAttribute` takes the value first and the attribute name second, so this link has
    // `rel` set to `delta` and `href` set to the delta URL.
    delta.putAttribute("delta", "rel");
    delta.putAttribute(key + "?delta=1", "href");
    ODataFeed feed = new ODataFeed();
    feed.getLinks().add(delta);
    Cache cache = new Cache(context, logger);
    cache.initializeCache();
    // Merging the feed under the plain URL key stores its delta link, and a later GET of exactly
    // that key is redirected to it.
    cache.mergeEntries(feed, key);

    // Not offline here: the listener is set on the request itself, so nothing is stored or
    // replayed.
    manager(false).makeRequest(request(key, 1, null));
    assertEquals("ok " + key + "?delta=1 200", LocalServer.next(events));
    BaseRequest plain = request(key, 1, null);
    plain.disableDeltaHandling(true);
    manager.makeRequest(plain);
    assertEquals("ok " + key + " 200", LocalServer.next(events));
    // Both hits carry `sap-language=en`, though no language was set on the connectivity parameters
    // in this test.
    assertEquals("[GET /app/Cars?delta=1&sap-language=en, GET /app/Cars?sap-language=en]", server.hits.toString());
  }
}
