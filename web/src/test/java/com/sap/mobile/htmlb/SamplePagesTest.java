/*
 * Smoke-tests the sample pages and the source display servlet through WebApp. The index has to
 * link every sample in both HTML and WML, and every link has to answer 200. Each page in PAGES has
 * to render as HTML and as WML containing a marker text, and a few pages are checked for exact
 * markup. The display servlet has to show application files escaped and answer 404 for anything
 * else.
 */
package com.sap.mobile.htmlb;

import static com.sap.mobile.htmlb.WebApp.HTML;
import static com.sap.mobile.htmlb.WebApp.WML;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.mobile.htmlb.test.DisplayServlet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

public class SamplePagesTest {
  @Test
  public void indexLinksEverySampleForHtmlAndWml() throws Exception {
    String html = WebApp.get("MobileSamples", HTML);
    String wml = WebApp.get("MobileSamples", WML);
    // Only links to Mobile classes in the test package are counted, so other links on the index
    // page are ignored.
    Matcher links = Pattern.compile("<a href=\"(com\\.sap\\.mobile\\.htmlb\\.test\\.Mobile\\w+)\">").matcher(html);
    int count = 0;
    while (links.find()) {
      count++;
      assertTrue(links.group(1), wml.contains("<go href=\"" + links.group(1) + "\"/>"));
      // status sends no Accept header and returns the code without reading the body.
      assertEquals(links.group(1), 200, WebApp.status("servlet/" + links.group(1)));
    }
    // Pins the number of sample links, so a sample dropped from the index makes this fail.
    assertEquals(19, count);
  }

  /**
   * Each row pairs a sample servlet name with a text that must appear in both its HTML and its WML
   * output.
   */
  private static final String[][] PAGES = {
    {"MobileButton", "Click me!"}, {"MobileBreadCrumb", "Text2"}, {"MobileCheckbox", "Check me!"},
    {"MobileCheckboxGroup", "CPU usage"}, {"MobileDropdownListBox", "My 2nd DropdownListBox"},
    {"MobileEvent", "Hello World!"}, {"MobileGridLayout", "A simple text8888"}, {"MobileGridLayoutWML", "Celltext2"},
    {"MobileGroup", "latest headlines"}, {"MobileImage", "mimes/mysap."}, {"MobileInput", "Test string:"},
    {"MobileInputField", "ZIP Code:"}, {"MobileItemList", "Test View"}, {"MobileLabel", "Label small"},
    {"MobileLink", "This link has OnClick() event"}, {"MobileListBox", "Number five"}, {"MobileListBox2", "Wiesloch"},
    {"MobileRadioButtonGroup", "female"}, {"MobileTextEdit", "Hello World!"}, {"MobileTextView", "Header1 Text"},
    {"MobileTray", "Titel of third Tray"},
  };

  @Test
  public void simplePagesRenderForHtmlAndWml() throws Exception {
    for (String[] page : PAGES) {
      String html = WebApp.get(page[0], HTML);
      // The page name is put in front of the failure message so the failing row can be identified.
      assertTrue(page[0] + html, html.startsWith("<html><head><title>") && html.contains(page[1]));
      String wml = WebApp.get(page[0], WML);
      assertTrue(page[0] + wml, wml.contains("<wml>") && wml.contains(page[1]));
    }
    String html = WebApp.get("MobileListBox", HTML);
    assertTrue(html, html.contains("<select  name=\"htmlbform1_1\"><option value=\"first\">Number one</option>"));
    html = WebApp.get("MobileButton", HTML);
    assertTrue(html, html.contains("<form name=\"htmlbform1\" id=\"htmlbform1\" method=\"post\">"));
    // matches is used with the parentheses in the event name escaped, because the name contains
    // regex metacharacters.
    assertTrue(html, html.matches(".*<input type=\"submit\" name=\"htmlbevt\\('1','htmlbform1','1','2'\" value=\"Click me!\">.*"));
    assertTrue(html, html.contains("<input type=\"hidden\" name=\"htmlbfrm_htmlbform1\" value=\""));
    String wml = WebApp.get("MobileButton", WML);
    assertTrue(wml, wml.contains("<anchor>Click me!<go href=\"#htmlbhid\"><setvar name=\"htmlbevt_ty\" value=\"1\"/>"));
    // The hidden card posts to the servlet's absolute path with htmlbdoc_id as its first
    // postfield, which is the shape the card pattern in clickWml parses.
    assertTrue(wml, wml.contains("<card id=\"htmlbhid\"><onevent type=\"onenterforward\"><go href=\"/mobilehtmlb/servlet/"
        + "com.sap.mobile.htmlb.test.MobileButton\" method=\"post\"><postfield name=\"htmlbdoc_id\" value=\"1\"/>"));
    wml = WebApp.get("MobileEvent", WML);
    assertTrue(wml, wml.contains("<card><p>Hello World!<br/><anchor>Click me!<go href='#' method='post'>"));
    assertTrue(wml, wml.contains("<postfield name='btClicked' value=' Button is clicked!'/></go></anchor></p></card>"));
    assertTrue(WebApp.get("MobileImage", WML).contains("<img src=\"../mimes/mysap.wbmp\" alt=\"mySAP\"/>"));
  }

  @Test
  public void displayServletShowsAppFilesEscapedButNotWebInfOrOutside() throws Exception {
    // The src parameter names a path inside the web application; index.html must come back inside
    // pre with its markup escaped.
    String page = WebApp.get("servlet/com.sap.mobile.htmlb.test.DisplayServlet?src=/index.html", HTML);
    assertTrue(page, page.contains("<pre>\n&lt;html&gt;&lt;head&gt;&lt;meta http-equiv=&quot;refresh&quot;"));
    // WEB-INF, META-INF, a path climbing out with .. and a missing file all give the same 404.
    assertEquals(404, WebApp.status("servlet/com.sap.mobile.htmlb.test.DisplayServlet?src=/WEB-INF/web.xml"));
    assertEquals(404, WebApp.status("servlet/com.sap.mobile.htmlb.test.DisplayServlet?src=/META-INF/MANIFEST.MF"));
    assertEquals(404, WebApp.status("servlet/com.sap.mobile.htmlb.test.DisplayServlet?src=/../pom.xml"));
    assertEquals(404, WebApp.status("servlet/com.sap.mobile.htmlb.test.DisplayServlet?src=/nothere.txt"));
    // The euro sign becomes a named entity, while U+00AC is left as the plain character.
    assertEquals("&euro;", DisplayServlet.encodeForHtml('\u20ac'));
    assertEquals("\u00ac", DisplayServlet.encodeForHtml('\u00ac'));
  }
}
