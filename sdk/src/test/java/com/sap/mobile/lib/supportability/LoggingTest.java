/*
 * Checks the loggers: level filtering, queries by priority and by tag, the recorded caller, and
 * the text dump with its header. A write and read round trip must keep entries with no message,
 * line breaks and a literal backslash-n unchanged.
 */
package com.sap.mobile.lib.supportability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.mobile.lib.supportability.SDMLogger.LogEntry;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

  @Test
  public void loggerFiltersByLevelAnswersQueriesAndDumpsText() {
    ILogger log = new Logger();
    // At INFO, the d call is dropped while i and e are kept.
    log.setLogLevel(ILogger.INFO);
    log.setHeaderData("15", "Sales", "1.0", "", "", "", "", "", "");
    log.d("net", "dropped");
    log.i("net", "connected");
    log.e("db", "failed", new Exception("disk", new Exception("quota")));

    SDMLogger entries = (SDMLogger) log;
    // The PERFORMANCE query returns both kept entries, 2 in all.
    assertEquals(2, entries.getLogElements(ILogger.PERFORMANCE).size());
    Vector<LogEntry> net = entries.getLogElementsByTag("net");
    assertEquals(1, net.size());
    assertEquals("connected", net.get(0).message);
    // The caller field must name this test class, the place where log.i was called.
    assertTrue(net.get(0).caller, net.get(0).caller.contains(LoggingTest.class.getName()));
    assertEquals("failed", entries.getLogElements(ILogger.ERROR).get(0).message);

    String dump = log.toString();
    // The first two header values appear as the dump's opening two lines.
    assertTrue(dump, dump.startsWith("Operating System version: 15\nApplication name: Sales\n"));
    assertTrue(dump, dump.contains(" | INFO | net | "));
    assertTrue(dump, dump.contains(" | ERROR | db | "));
    // An error line ends with its message followed by each cause's message in turn, joined by " |
    // ".
    assertTrue(dump, dump.contains(" | failed | disk | quota\n"));
  }

  @Test
  public void writeAndReadKeepEntriesWithoutMessageOrWithLineBreaks() throws Exception {
    SDMLogger log = new SDMLogger();
    log.setLogLevel(ISDMLogger.WARN);
    // An exception logged without a message must read back with an empty message and with its
    // cause chain intact.
    log.w("io", new IllegalStateException("disk full", new Exception("quota")));
    // A real CRLF and a literal backslash-n must stay distinguishable through write and read.
    log.e("io", "two\r\nlines, one \\n");
    StringWriter out = new StringWriter();
    BufferedWriter writer = new BufferedWriter(out);
    log.write(writer);
    writer.flush();

    SDMLogger copy = new SDMLogger();
    copy.read(new BoundedBufferedReader(new StringReader(out.toString())));
    Vector<LogEntry> read = copy.getLogElementsByTag("io");
    assertEquals(2, read.size());
    assertEquals(ISDMLogger.WARN, read.get(0).priority);
    assertEquals("", read.get(0).message);
    assertEquals("disk full", read.get(0).ex.getMessage());
    assertEquals("quota", read.get(0).ex.getCause().getMessage());
    LogEntry written = log.getLogElements(ISDMLogger.ERROR).get(0);
    assertEquals("two\r\nlines, one \\n", read.get(1).message);
    // Read entries keep the original timestamp and caller rather than getting new ones.
    assertEquals(written.when, read.get(1).when);
    assertEquals(written.caller, read.get(1).caller);
  }
}
