/*
 * Checks that BoundedBufferedReader takes characters from its source only as needed, so a second
 * wrapper continues where a dropped one stopped, and that a line of 51200 characters is accepted
 * while one character more throws.
 */
package com.sap.mobile.lib.supportability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import org.junit.Test;

public class BoundedBufferedReaderTest {

  @Test
  public void mixedReadsAndDroppedWrappersLoseNothing() throws IOException {
    // Mixes \r\n and \n breaks plus a last line with no break at all.
    Reader source = new StringReader("first\r\nsecond\nthird");
    BoundedBufferedReader inner = new BoundedBufferedReader(source, 8192);
    assertEquals("first", inner.readLine());
    assertEquals('s', inner.read());
    BoundedBufferedReader outer = new BoundedBufferedReader(source);
    assertEquals("econd", outer.readLine());
    assertEquals("third", outer.readLine());
    assertNull(outer.readLine());
  }

  @Test
  public void lineOverTheBoundThrows() throws IOException {
    String longest = "x".repeat(51200);
    assertEquals(longest, new BoundedBufferedReader(new StringReader(longest + "\n")).readLine());
    try {
      // 51201 characters without a break exceed the bound.
      new BoundedBufferedReader(new StringReader(longest + "x")).readLine();
      fail();
    } catch (IOException expected) {
    }
  }
}
