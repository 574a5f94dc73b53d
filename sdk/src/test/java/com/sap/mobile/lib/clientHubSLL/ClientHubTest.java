/*
 * Tests ClientHub by playing both the calling app and the Android host under Robolectric. Every
 * client call runs on one worker thread, while the test thread starts each MCIMService that
 * ClientHub asks for and idles the main looper so the reply broadcasts are delivered. setUp
 * initialises the singleton before every test. installClientHub registers the service's package
 * and a passcode, and until then the hub reports itself unavailable. Failures are checked by the
 * error code carried in ClientHubException.
 */
package com.sap.mobile.lib.clientHubSLL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import com.sap.mobile.clientHub.MCIMService;
import java.security.KeyStore;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the calling app (raw/clienthub.properties: SecurityConfiguration empty) and the Android host. */
@RunWith(RobolectricTestRunner.class)
public class ClientHubTest {

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * A single worker stands for the app's own thread; calls queue on it one at a time, so a test's
   * calls run in the order written.
   */
  private final ExecutorService appThread = Executors.newSingleThreadExecutor(task -> {
    Thread thread = new Thread(task, "app worker");
    thread.setDaemon(true); // ClientHub never gives up waiting for a reply
    return thread;
  });
  private ClientHub hub;

  @Before
  public void setUp() {
    // initInstance runs before each test, and getInstance supplies the instance every call goes
    // through.
    ClientHub.initInstance("sales", app);
    hub = ClientHub.getInstance();
  }

  @After
  public void tearDown() {
    // Stops the worker after each test and interrupts any call still waiting for a reply.
    appThread.shutdownNow();
  }

  private void installClientHub(String passcode) {
    // Installing this package info is what lets the package manager see the ClientHub app;
    // isAvailable turns true only after it.
    PackageInfo clientHub = MCIMService.packageInfo();
    // The data directory lies under the app's own dirs, so the service has somewhere to keep its
    // files.
    clientHub.applicationInfo.dataDir = app.getDir("clientHub-data", 0).getPath(); // given by the host
    shadowOf(app.getPackageManager()).installPackage(clientHub);
    // validateSSOPasscode is checked against the passcode set here.
    MCIMService.setPasscode(app, passcode);
  }

  /**
   * Runs the call on the app's worker thread, where ClientHub blocks until the reply broadcast; meanwhile runs
   * each service start it asks for, as Android would.
   */
  private <T> T call(Callable<T> clientCall) throws Exception {
    // The call must not run on the test thread, because the loop below is what delivers its reply;
    // blocking there would never finish.
    Future<T> result = appThread.submit(clientCall);
    // A 10 s deadline turns a missing reply into a failed assertion instead of a hang.
    long deadline = System.currentTimeMillis() + 10000;
    while (!result.isDone()) {
      assertTrue("no reply from the ClientHub app", System.currentTimeMillis() < deadline);
      // Each requested start must target MCIMService in its package, and is then run through
      // create, one startCommand and destroy, as the host would.
      Intent start = shadowOf(app).getNextStartedService();
      if (start != null) {
        assertEquals(new ComponentName(MCIMService.PACKAGE, MCIMService.class.getName()), start.getComponent());
        Robolectric.buildService(MCIMService.class, start).create().startCommand(0, 1).destroy();
      }
      // Idling the main looper delivers pending broadcasts, the awaited reply among them; the 1 ms
      // sleep keeps the loop from spinning.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(1);
    }
    try {
      return result.get();
    } catch (ExecutionException e) {
      // The cause is rethrown as is, so a ClientHubException from the worker reaches errorCode
      // with its error code.
      throw (Exception) e.getCause();
    }
  }

  private int errorCode(Callable<?> clientCall) throws Exception {
    try {
      call(clientCall);
      // If the call succeeds, fail() throws an AssertionError, which the catch below does not
      // take, so the test fails; return 0 only satisfies the compiler.
      fail();
      return 0;
    } catch (ClientHubException e) {
      return e.getErrorCode();
    }
  }

  @Test
  public void isAvailableOnlyWithTheClientHubApp() throws Exception {
    // The same hub answers false before the install and true after it.
    assertFalse(call(hub::isAvailable));
    installClientHub("2468");
    assertTrue(call(hub::isAvailable));
  }

  @Test
  public void wrongPasscodeIsRefusedAndRightOneAccepted() throws Exception {
    installClientHub("2468");
    // A wrong passcode returns false and leaves credentials locked: getCredentials fails with
    // PASSCODE_NOT_VALIDATED until the right passcode is given.
    assertFalse(call(() -> hub.validateSSOPasscode("1357")));
    assertEquals(ClientHubException.PASSCODE_NOT_VALIDATED, errorCode(hub::getCredentials));
    assertTrue(call(() -> hub.validateSSOPasscode("2468")));
  }

  @Test
  public void credentialsRoundTripWithKeystoreAndClear() throws Exception {
    installClientHub("2468");
    assertTrue(call(() -> hub.validateSSOPasscode("2468")));
    // Once validated but before any setCredentials, the lookup fails with the not-found code.
    assertEquals(ClientHubException.CREDENTIALS_NOT_FOUND_FOR_SECURTITY_CONFIG, errorCode(hub::getCredentials));
    // a keystore that cannot be stored (never loaded) is refused, and nothing is kept
    UserCredentials unloaded = new UserCredentials();
    unloaded.setUsername("anna");
    // A PKCS12 keystore that was never loaded cannot be written out, so setCredentials fails, and
    // the next get shows that nothing was kept.
    unloaded.setCertificateKeystore(KeyStore.getInstance("PKCS12"));
    unloaded.setCertificateKeystorePassword("ks-pass");
    assertEquals(ClientHubException.COULD_NOT_SET_CREDENTIALS, errorCode(() -> { hub.setCredentials(unloaded); return null; }));
    assertEquals(ClientHubException.CREDENTIALS_NOT_FOUND_FOR_SECURTITY_CONFIG, errorCode(hub::getCredentials));

    KeyStore keystore = KeyStore.getInstance("PKCS12");
    // load(null, null) initialises an empty keystore, which can then take entries and be stored.
    keystore.load(null, null);
    KeyStore.PasswordProtection keyPassword = new KeyStore.PasswordProtection("ks-pass".toCharArray());
    // One secret-key entry under the keystore password; after the round trip its encoded length of
    // 16 bytes is checked.
    keystore.setEntry("session", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")), keyPassword);
    UserCredentials sent = new UserCredentials();
    sent.setUsername("anna");
    sent.setPassword("secret");
    sent.setCredentialType("Basic");
    sent.setCertificateKeystore(keystore);
    sent.setCertificateKeystorePassword("ks-pass");
    call(() -> { hub.setCredentials(sent); return null; });

    UserCredentials got = call(hub::getCredentials);
    assertEquals("anna", got.getUsername());
    assertEquals("secret", got.getPassword());
    assertEquals("Basic", got.getCredentialType());
    // No SSO token was set, so none comes back.
    assertNull(got.getSSOToken());
    assertEquals("ks-pass", got.getCertificateKeystorePassword());
    assertEquals(16, got.getCertificateKeystore().getKey("session", "ks-pass".toCharArray()).getEncoded().length);

    // clearUserCredentials removes the stored set, so the next get fails with the not-found code
    // again.
    call(() -> { hub.clearUserCredentials(); return null; });
    assertEquals(ClientHubException.CREDENTIALS_NOT_FOUND_FOR_SECURTITY_CONFIG, errorCode(hub::getCredentials));
  }

  @Test
  public void credentialsAreKeptPerSecurityConfiguration() throws Exception {
    installClientHub("2468");
    assertTrue(call(() -> hub.validateSSOPasscode("2468")));
    UserCredentials sent = new UserCredentials();
    // These credentials hold only an SSO token and are stored under the current, empty, security
    // configuration.
    sent.setSSOToken("token-1");
    call(() -> { hub.setCredentials(sent); return null; });

    // Switching to partners changes the connection settings at once and hides the credentials
    // stored under the empty configuration.
    call(() -> { hub.updateSecurityConfig("partners"); return null; });
    assertEquals("partners", hub.getConnectionSettings().getSecurityConfig());
    assertEquals(ClientHubException.CREDENTIALS_NOT_FOUND_FOR_SECURTITY_CONFIG, errorCode(hub::getCredentials));
    // Switching back to the empty configuration makes token-1 readable again, so the earlier
    // credentials were kept per configuration, not overwritten.
    call(() -> { hub.updateSecurityConfig(""); return null; });
    assertEquals("token-1", call(hub::getCredentials).getSSOToken());
  }

  @Test
  public void connectionSettingsAndPolicyComeFromTheAppsRawProperties() throws Exception {
    // These values and the empty security configuration come from the app's raw properties; the
    // ClientHub app is not installed in this test.
    ConnectionSettings settings = hub.getConnectionSettings();
    assertEquals("localhost", settings.getHost());
    assertEquals("8080", settings.getPort());
    assertEquals("farm1", settings.getFarmId());
    assertEquals("localdomain", settings.getDomain());
    assertEquals("/relay/client", settings.getRelayServerURLsuffix());
    assertFalse(settings.getIsHttps());
    assertEquals("", settings.getSecurityConfig());
    assertEquals("basic", hub.getUserCreationPolicy());
  }

  @Test
  public void withoutThePropertiesFileSettingsCannotBeRead() throws Exception {
    // Re-initialising with a context that reports another package name, one without
    // raw/clienthub.properties, makes both reads fail with COULD_NOT_READ_PROPERTIES.
    ClientHub.initInstance("other", new ContextWrapper(app) {
      @Override
      public String getPackageName() {
        return "com.sap.mobile.lib.otherapp"; // an app without raw/clienthub.properties
      }
    });
    assertEquals(ClientHubException.COULD_NOT_READ_PROPERTIES, errorCode(() -> hub.getConnectionSettings()));
    assertEquals(ClientHubException.COULD_NOT_READ_PROPERTIES, errorCode(() -> hub.getUserCreationPolicy()));
  }
}
