/*
 * Drives the sample pages as a browser would, through WebApp's clickHtml and clickWml helpers.
 * Those helpers read a rendered page, collect its form fields and post the event for a named
 * button, link or anchor, and each assertion checks the page that comes back. A click's result is
 * often passed straight to the next click, so the steps inside a test depend on the state the
 * server kept from the step before. That state travels on the default CookieManager installed by
 * WebApp, which the date navigator test clears to act as a new user.
 */
package com.sap.mobile.htmlb;

import static com.sap.mobile.htmlb.WebApp.HTML;
import static com.sap.mobile.htmlb.WebApp.WML;
import static com.sap.mobile.htmlb.WebApp.clickHtml;
import static com.sap.mobile.htmlb.WebApp.clickWml;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

public class EventsTest {
  /**
   * Used for clicks that add nothing to the fields already on the page.
   */
  private static final Map<String, String> NONE = Collections.emptyMap();

  @Test
  public void buttonClicksShowTheActionAndTheTypedValue() throws Exception {
    String html = clickHtml("MobileButton", WebApp.get("MobileButton", HTML), "Click me!", NONE);
    assertTrue(html, html.contains("<h2>Hello World! Button is clicked</h2>"));
    // A post with an empty form and no event still has to return 200, and it gets a different
    // heading than the button click.
    html = WebApp.post("MobileButton", HTML, NONE);
    assertTrue(html, html.contains("<h2>Hello World!Haha</h2>"));
    String wml = clickWml(WebApp.get("MobileButton", WML), "Click me!", NONE);
    assertTrue(wml, wml.contains("<card><p>Hello World! Button is clicked<anchor>"));
    // The same steps run against both input samples, which are expected to behave identically.
    for (String servlet : new String[] {"MobileInputField", "MobileInput"}) {
      html = clickHtml(servlet, WebApp.get(servlet, HTML), "Start!",
          Collections.singletonMap("htmlbform1_1", "69190 <a>"));
      assertTrue(html, html.contains("<h2>Found: 69190 &lt;a&gt;</h2>"));
      // "Another try" resets the page: the asserted text field no longer has a value attribute.
      html = clickHtml(servlet, html, "Another try", NONE);
      assertTrue(html, html.contains("<input type=\"text\" size=\"20\" maxlength=\"20\" name=\"htmlbform1_1\">"));
      wml = clickWml(WebApp.get(servlet, WML), "Start!", Collections.singletonMap("htmlbform1_1", "69190"));
      assertTrue(wml, wml.contains("<card><p>Found: 69190<anchor>Another try<go"));
      wml = clickWml(wml, "Another try", NONE);
      assertTrue(wml, wml.contains("<input type=\"text\" size=\"20\" name=\"htmlbform1_1\"/>"));
    }
  }

  @Test
  public void linkClickNamesTheLink() throws Exception {
    // clickHtml posts the first script link whose event call contains "htmlbevt(", and the asserts
    // expect that link to be Link4.
    String html = clickHtml("MobileLink", WebApp.get("MobileLink", HTML), "htmlbevt(", NONE);
    assertTrue(html, html.contains("<h2>You have clicked on a link to submit to the server by Link4</h2>"));
    String wml = clickWml(WebApp.get("MobileLink", WML), "OnClick()", NONE);
    assertTrue(wml, wml.contains("You have clicked on a link to submit to the server by Link4"));
  }

  @Test
  public void tabTableTreeAndTrayEventsChangeThePage() throws Exception {
    // The parameter string is matched as a substring of the tab strip's event call. The first
    // click selects tab 3 of the first strip; the second switches the second strip while the first
    // keeps its text.
    String html = clickHtml("MobileTabStrip", WebApp.get("MobileTabStrip", HTML), "#1#,#0#,#3#", NONE);
    assertTrue(html, html.contains("<td><b>tab 3</b></td>") && html.contains("TabStrip 1, TextView 1"));
    html = clickHtml("MobileTabStrip", html, "#2#,#0#,#2#", NONE);
    assertTrue(html, html.contains("TabStrip 1, TextView 1") && html.contains(">TabStrip 2, TextEdit 2</textarea>"));
    String wml = WebApp.get("MobileTabStrip", WML);
    assertTrue(wml, wml.contains("<input type=\"text\" name=\"htmlbform1_2\" maxlength=\"30\"/>")
        && wml.contains("<postfield name=\"htmlbform1_2\" value=\"$htmlbform1_2\"/>"));
    // The typed value reaches the post through the $htmlbform1_2 postfield, which exercises the
    // variable substitution in clickWml.
    wml = clickWml(wml, "tab 2", Collections.singletonMap("htmlbform1_2", "typed"));
    assertTrue(wml, wml.contains("<u>tab 2</u><br/><input type=\"text\" name=\"htmlbform1_2\""));

    // "bottom" matches the table's image button; an image click is posted as name.x and name.y.
    html = clickHtml("MobileTableView", WebApp.get("MobileTableView", HTML), "bottom", NONE);
    assertTrue(html, html.contains(">New York<") && html.contains(">Peking<") && !html.contains(">London<"));
    assertTrue(html, html.contains("<b>7/10</b>") && html.contains("tableview/bottom_off.gif"));
    // The anchor text is matched in its escaped form because clickWml strips tags but not
    // entities.
    wml = clickWml(WebApp.get("MobileTableView", WML), "&lt;&lt;&lt;", NONE);
    assertTrue(wml, wml.contains("Berlin, 13,") && wml.contains("1/10"));

    // Expanding node11 should show its children Node21 and Node22 but not Node31, so only one
    // level opens.
    html = clickHtml("MobileTree", WebApp.get("MobileTree", HTML), "#node11#", NONE);
    assertTrue(html, html.contains(">Node21</td>") && html.contains(">Node22</td>") && !html.contains("Node31"));
    // A "+" prefix marks a closed node; after the click the same node shows "-" and its child
    // Node33 indented by four non-breaking spaces.
    wml = clickWml(WebApp.get("MobileTree", WML), "+ Node13", NONE);
    assertTrue(wml, wml.contains("<anchor>- Node13<go") && wml.contains("&#160;&#160;&#160;&#160;Node33<br/>"));

    String page = WebApp.get("MobileTray", HTML);
    assertTrue(page, page.contains("Text1 in my Text View1."));
    // Collapsing stores the state in a hidden field, which clickHtml resends on the next click, so
    // expanding can restore the text.
    html = clickHtml("MobileTray", page, "#col#", NONE);
    assertTrue(html, html.contains("name=\"htmlbform1_1_es\" value=\"true\">") && !html.contains("Text1 in my Text View1."));
    html = clickHtml("MobileTray", html, "#exp#", NONE);
    assertTrue(html, html.contains("Text1 in my Text View1."));
    wml = clickWml(WebApp.get("MobileTray", WML), "Titel of second Tray", NONE);
    assertTrue(wml, !wml.contains("Text3 in my Text View3.") && wml.contains("Text4 in my Text View4."));
  }

  @Test
  public void dateNavigatorsNavigateAndTakeADayClick() throws Exception {
    // Expected titles come from a calendar moved in step with the clicks, so the test holds in any
    // month unless a month boundary passes during the run.
    Calendar month = Calendar.getInstance();
    SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy");
    String html = clickHtml("MobileDateNavigator", WebApp.get("MobileDateNavigator", HTML), "#next#", NONE);
    month.add(Calendar.MONTH, 1);
    assertTrue(html, html.contains("&lt;&lt;</a> " + title.format(month.getTime()) + " <a"));
    html = clickHtml("MobileDateNavigator", html, "#previous#", NONE);
    month.add(Calendar.MONTH, -1);
    assertTrue(html, html.contains("&lt;&lt;</a> " + title.format(month.getTime()) + " <a"));
    // Calendar.MONTH is zero-based, so in March the event carries #2#, while MM in the expected
    // text prints 03.
    String day = "#" + month.get(Calendar.YEAR) + "#,#" + month.get(Calendar.MONTH) + "#,#15#";
    html = clickHtml("MobileDateNavigator", html, day, NONE);
    assertTrue(html, html.contains("day selected: 15." + new SimpleDateFormat("MM.yyyy").format(month.getTime())));

    String wml = clickWml(WebApp.get("MobileDateNavigatorWML", WML), "&gt;&gt;", NONE);
    month.add(Calendar.MONTH, 1);
    assertTrue(wml, wml.contains(new SimpleDateFormat("'&nbsp;'MMMM'&nbsp;'yyyy").format(month.getTime())));
    wml = clickWml(wml, "&lt;&lt;", NONE);
    month.add(Calendar.MONTH, -1);
    assertTrue(wml, wml.contains(new SimpleDateFormat("'&nbsp;'MMMM'&nbsp;'yyyy").format(month.getTime())));
    // Takes the first anchor whose text is two digits after a go with setvars, and clicks that
    // number next.
    Matcher week = Pattern.compile("<anchor><go[^>]*>(?:<setvar[^>]*>)*</go>(\\d\\d)</anchor>").matcher(wml);
    assertTrue(wml, week.find());
    wml = clickWml(wml, week.group(1), NONE);
    assertTrue(wml, wml.startsWith("<?xml") && wml.contains("<b>"));
    assertTrue(clickWml(wml, "&nbsp;", NONE).contains("<wml>"));

    html = WebApp.get("MobileDateNavigator", HTML);
    // Removing "checked" from the page text makes clickHtml leave the checkbox out of the form,
    // just as an unticked box would be.
    html = clickHtml("MobileDateNavigator", html.replace("value=\"localebox\" checked>", "value=\"localebox\">"), "Apply", NONE);
    assertTrue(html, html.contains("value=\"localebox\" disabled>") && html.contains("<select name=\"htmlbform1_2\">"));

    // a new user's first page starts at this month, whatever another user navigated to
    clickHtml("MobileDateNavigator", WebApp.get("MobileDateNavigator", HTML), "#next#", NONE);
    ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
    html = WebApp.get("MobileDateNavigator", HTML);
    assertTrue(html, html.contains("&lt;&lt;</a> " + title.format(Calendar.getInstance().getTime()) + " <a"));
  }

  @Test
  public void mobileEventTakesAHandMadePostOnMobilesAndAButtonClickOnADesktop() throws Exception {
    // This deck uses single-quoted attributes that clickWml does not parse, so its one postfield
    // is scraped here and posted back by hand.
    String wml = WebApp.get("MobileEvent", WML);
    Matcher field = Pattern.compile("<postfield name='(\\w+)' value='([^']*)'/>").matcher(wml);
    assertTrue(wml, field.find());
    wml = WebApp.post("MobileEvent", WML, Collections.singletonMap(field.group(1), field.group(2)));
    assertTrue(wml, wml.contains("<card><p>Hello World! Button is clicked!<br/><anchor>"));
    assertFalse(wml, wml.contains("null"));

    // With the handheld user agent the HTML page also has a single-quoted submit button, so the
    // same hand-made post is used; the desktop page further down is clicked through clickHtml.
    String html = WebApp.get("MobileEvent", HTML, WebApp.HANDHELD);
    field = Pattern.compile("<input type='submit' name='(\\w+)' value='([^']*)'>").matcher(html);
    assertTrue(html, field.find());
    html = WebApp.post("MobileEvent", HTML, WebApp.HANDHELD, Collections.singletonMap(field.group(1), field.group(2)));
    assertTrue(html, html.contains("<h2>Hello World! Button is clicked!</h2><br><form action=''"));

    html = WebApp.get("MobileEvent", HTML);
    assertTrue(html, html.contains("<h2>Hello World!</h2>") && html.contains("value=\"Click me!\">"));
    html = clickHtml("MobileEvent", html, "Click me!", NONE);
    assertTrue(html, html.contains("<h2>Hello World! Button is clicked</h2>"));
  }
}
