/*
 * Checks the first rendering of the table, tab strip, tree and date navigator samples. Each page
 * is fetched as HTML and as WML through WebApp.get and checked for fixed markup fragments and
 * counts of repeated ones. No clicks are made, so every assertion describes a control in its
 * initial state.
 */
package com.sap.mobile.htmlb;

import static com.sap.mobile.htmlb.WebApp.HTML;
import static com.sap.mobile.htmlb.WebApp.WML;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;

public class RichControlsTest {
  /**
   * Limit -1 keeps trailing empty pieces, so n non-overlapping occurrences always give n+1 pieces:
   * splitting "a-b-" on "-" gives "a", "b" and "", so the count is 2.
   */
  private static int count(String text, String part) {
    return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }

  @Test
  public void tablesShowVisibleRowsClientColumnsAndNavigation() throws Exception {
    String html = WebApp.get("MobileTableView", HTML);
    assertTrue(html, html.contains("<td><b>City</b></td><td><b>Max</b></td><td><b>Min</b></td><td><b>Weather</b></td>"));
    // The first page of the table holds Berlin and London, but Vienna is left for a later page.
    assertTrue(html, html.contains(">Berlin<") && html.contains(">London<") && !html.contains(">Vienna<"));
    assertTrue(html, html.contains("<table cellspacing=\"1px\" cellpadding=\"0\" border=\"0\" bgcolor=\"#909CAE;\" height=\"\">"));
    assertTrue(html, html.contains("<img src=\"/mobilehtmlb/mimes/tableview/top_off.gif\">"));
    // The whole event call, including its parameters, is the button's name, so this pins the exact
    // parameter order.
    assertTrue(html, html.contains("<input type=\"image\" name=\"htmlbevt('1','htmlbform1','1','2','lineDown','1','4','10'\""));
    assertTrue(html, html.contains("<b>1/10</b>"));
    String wml = WebApp.get("MobileTableView", WML);
    assertTrue(wml, wml.contains("City, Max, Img, <br/>--<br/>Berlin, 13, <img src=\"/mobilehtmlb/mimes/cloudy.wbmp\""));
    assertTrue(wml, wml.contains("&lt;&lt;&lt;, &lt;&lt;, &lt;, <anchor>&gt;<go href=\"#htmlbhid\">") && wml.contains("1/10"));
    assertEquals(4, count(wml, "<img "));
    html = WebApp.get("MobileWeather", HTML);
    // This sample writes upper-case TR tags; five rows and "1/1" mean all rows fit on a single
    // page.
    assertEquals(5, count(html, "<TR bgcolor"));
    assertTrue(html, html.contains("<img border=\"0\" src=\"../mimes/sunny.jpg\"") && html.contains("<b>1/1</b>"));
    wml = WebApp.get("MobileWeather", WML);
    assertTrue(wml, wml.contains("City, Max, Min, Weather, Wind, Img, ") && wml.contains("Vienna, 11, 7, cloudy, 3 NW"));
  }

  @Test
  public void tabStripShowsSelectedBodyAndOtherTabs() throws Exception {
    String html = WebApp.get("MobileTabStrip", HTML);
    assertTrue(html, html.contains("<td><b>tab 1</b></td><td><a href=\"#\" onClick=\"htmlbSubmitPie(htmlbform1, "
        + "htmlbform1.htmlbSubmitElement,'htmlbevt(#1#,#htmlbform1#,#1#,#0#,#2#)')\">tab 2</a></td>"));
    assertTrue(html, html.contains(">TabStrip 1, TextEdit 1</textarea>") && !html.contains("TabStrip 1, TextEdit 2"));
    String wml = WebApp.get("MobileTabStrip", WML);
    assertTrue(wml, wml.contains("<u>tab 1</u><br/><input type=\"text\"") && wml.contains("<anchor title=\"tab 3\">tab 3<go"));
    // The selected tab's underlined label appears twice in the deck.
    assertEquals(2, count(wml, "<u>tab 1</u>"));
  }

  @Test
  public void treeShowsOpenNodesOnly() throws Exception {
    String html = WebApp.get("MobileTree", HTML);
    assertTrue(html, html.contains("class=\"sapTreTit\">Tree in Java for PPC</td>") && html.contains(">Node13</td>"));
    // The open expander is shown, but Node21 under a closed node is not, and the page has no H1.
    assertTrue(html, html.contains("expander_open.gif") && !html.contains("Node21") && !html.contains("<H1>"));
    String wml = WebApp.get("MobileTree", WML);
    assertTrue(wml, wml.contains("<b>Tree in Java for PPC</b><br/><anchor>- Root<go"));
    assertTrue(wml, wml.contains("<anchor>+ Node11<go") && wml.contains("&#160;&#160;Node12<br/>") && !wml.contains("Node21"));
  }

  @Test
  public void dateNavigatorsShowTheMonthWithItsSelectedDays() throws Exception {
    Date now = new Date();
    String html = WebApp.get("MobileDateNavigator", HTML);
    assertTrue(html, html.contains("&lt;&lt;</a> " + new SimpleDateFormat("MMMM yyyy").format(now) + " <a href="));
    assertTrue(html, html.contains("<b title=\"SELECTION_MODE_IT1EMP\"><a href=\"#\" onClick=\"htmlbSubmitPie("));
    assertTrue(html, html.contains("<b title=\"SELECTION_MODE_SELNOT\">") && html.endsWith("</html>"));
    String wml = WebApp.get("MobileDateNavigatorWML", WML);
    assertTrue(wml, wml.contains("&nbsp;" + new SimpleDateFormat("MMMM'&nbsp;'yyyy").format(now) + "&nbsp;"));
    // The "next" event is carried by a setvar inside the >> anchor's go.
    assertTrue(wml, wml.contains("<setvar name=\"htmlbevt_par1\" value=\"next\"/></go>&gt;&gt;</anchor><br/><anchor>"));
  }
}
