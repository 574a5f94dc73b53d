// Stand-in part of the web UI framework (not available): plain renderers where the mobile renderers have none
package com.sapportals.htmlb.rendering;

// (HTML Button, Checkbox, CheckboxGroup, BreadCrumb, TabStrip, DateNavigator; WML Tree); other containers show
// their content.
import com.sap.mobile.htmlb.util.MobileUtil;
import com.sapportals.htmlb.BreadCrumb;
import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Checkbox;
import com.sapportals.htmlb.CheckboxGroup;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.DateNavigator;
import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.TabStripItem;
import com.sapportals.htmlb.Tree;
import com.sapportals.htmlb.TreeNode;
import com.sapportals.htmlb.event.ButtonClickEvent;
import com.sapportals.htmlb.event.DateNavigatorDayClickEvent;
import com.sapportals.htmlb.event.DateNavigatorNavigationEvent;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.event.TabSelectEvent;
import com.sapportals.htmlb.event.TreeNodeSelectEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;

class MobileDefaultRenderer extends AtomHtmlbRenderer {
  public void render(Component c, IPageContext pc) {
    if (c instanceof Button) {
      Button button = (Button) c;
      pc.write("<input type=\"submit\" name=\"" + ButtonClickEvent.renderEventCall(pc, button) + "\" value=\"");
      pc.writeEncoded(button.getText());
      pc.write(button.isEnabled() ? "\">" : "\" disabled>");
    } else if (c instanceof Checkbox) {
      checkbox(pc, pc.getParamIdForComponent(c), (Checkbox) c);
    } else if (c instanceof CheckboxGroup) {
      String name = pc.getParamIdForComponent(c);
      for (Iterator it = ((CheckboxGroup) c).iterator(); it.hasNext();) {
        checkbox(pc, name, (Checkbox) it.next());
        pc.write("<br>");
      }
    } else if (c instanceof BreadCrumb) {
      BreadCrumb breadCrumb = (BreadCrumb) c;
      for (Iterator keys = breadCrumb.getKeys(); keys.hasNext();) {
        pc.writeEncoded(breadCrumb.getTextForKey((String) keys.next()));
        pc.write(keys.hasNext() ? " &gt; " : "");
      }
    } else if (c instanceof TabStrip) {
      tabStrip(pc, (TabStrip) c);
    } else if (c instanceof DateNavigator) {
      dateNavigator(pc, (DateNavigator) c);
    } else if (c instanceof Tree) {
      Tree tree = (Tree) c;
      pc.write("<b>");
      pc.writeEncoded(tree.getTitle());
      pc.write("</b><br/>");
      if (tree.isRootNodeVisible()) {
        treeNode(pc, tree, tree.getRootNode(), 0);
      } else {
        treeNodes(pc, tree, tree.getRootNode(), 0);
      }
    } else if (c instanceof Container) {
      RenderUtil.renderContainerContent((Container) c, pc);
    }
  }

  /** Posts the key when checked. */
  private static void checkbox(IPageContext pc, String name, Checkbox box) {
    pc.write("<input type=\"checkbox\" name=\"" + name + "\" value=\"" + box.getKey() + "\"");
    pc.write((box.isChecked() ? " checked" : "") + (box.isEnabled() ? ">" : " disabled>"));
    pc.writeEncoded(box.getText());
  }

  /** A link that posts the event call through the form's htmlbSubmitElement. */
  private static void pieLink(IPageContext pc, String call, String text) {
    String form = pc.getCurrentFormId();
    pc.write("<a href=\"#\" onClick=\"htmlbSubmitPie(" + form + ", " + form + ".htmlbSubmitElement,'"
        + MobileUtil.encodeSingleQuote(call) + ")')\">");
    pc.writeEncoded(text);
    pc.write("</a>");
  }

  /** The tabs in a row, the selected one's body below; the selection travels in <paramId>_idx. */
  private static void tabStrip(IPageContext pc, TabStrip tabStrip) {
    TabStrip posted = (TabStrip) pc.getComponentForId(tabStrip.getId());
    if (posted != null) {
      tabStrip.setSelection(posted.getSelection());
    }
    Event event = pc.getCurrentEvent();
    if (event instanceof TabSelectEvent && tabStrip.getId().equals(event.getComponentName())) {
      tabStrip.setSelection(((TabSelectEvent) event).getSelectedIndex());
    }
    if (tabStrip.getIndexPosition(tabStrip.getSelection()) < 0) {
      tabStrip.setSelection(tabStrip.getItems().getFirstIndex());
    }
    pc.write("<input type=\"hidden\" name=\"" + pc.getParamIdForComponent(tabStrip) + "_idx\" value=\""
        + tabStrip.getSelection() + "\">");
    pc.write("<table border=\"1\" cellspacing=\"0\" cellpadding=\"2\"><tr>");
    TabStripItem selected = null;
    for (Iterator it = tabStrip.getItems().values(); it.hasNext();) {
      TabStripItem item = (TabStripItem) it.next();
      pc.write("<td>");
      if (item.getIndex() == tabStrip.getSelection()) {
        selected = item;
        pc.write("<b>");
        pc.writeEncoded(item.getTitle());
        pc.write("</b>");
      } else {
        pieLink(pc, TabSelectEvent.renderEventCall(pc, tabStrip, item), item.getTitle());
      }
      pc.write("</td>");
    }
    pc.write("</tr><tr><td colspan=\"" + tabStrip.getItemCount() + "\">");
    RenderUtil.renderContainerContent(selected, pc);
    pc.write("</td></tr></table>");
  }

  /**
   * The months around the centered one, each a table of weeks; a selected day is bold with its text as title,
   * each day posts a day click.
   */
  private static void dateNavigator(IPageContext pc, DateNavigator dn) {
    int months = dn.getMonthsPerColumn() * dn.getMonthsPerRow();
    Calendar month = dn.getCalendar();
    month.clear();
    month.set(dn.getCenteredYear(), dn.getCenteredMonth() - ((months + 1) / 2 - 1), 1);
    SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy", dn.getLocale());
    SimpleDateFormat weekday = new SimpleDateFormat("EE", dn.getLocale());
    pc.write("<table border=\"0\"><tr>");
    for (int m = 0; m < months; m++) {
      pc.write("<td valign=\"top\"><table border=\"1\" cellspacing=\"0\" cellpadding=\"2\"><tr><th colspan=\"7\">");
      if (m == 0 && dn.getOnNavigate() != null) {
        pieLink(pc, DateNavigatorNavigationEvent.renderEventCall(pc, dn, "previous"), "<<");
      }
      pc.write(" ");
      pc.writeEncoded(title.format(month.getTime()));
      pc.write(" ");
      if (m == months - 1 && dn.getOnNavigate() != null) {
        pieLink(pc, DateNavigatorNavigationEvent.renderEventCall(pc, dn, "next"), ">>");
      }
      pc.write("</th></tr><tr>");
      Calendar day = (Calendar) month.clone();
      day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
      for (int d = 0; d < 7; d++, day.add(Calendar.DATE, 1)) {
        pc.write("<th>" + weekday.format(day.getTime()) + "</th>");
      }
      day.add(Calendar.DATE, -7);
      pc.write("</tr>");
      while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH) || day.before(month)) {
        pc.write("<tr>");
        for (int d = 0; d < 7; d++, day.add(Calendar.DATE, 1)) {
          pc.write("<td>");
          if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
            String text = dn.getSelectedDays() == null ? null : dn.getSelectedDays().getText(day.getTime());
            String number = String.valueOf(day.get(Calendar.DATE));
            pc.write(text == null ? "" : "<b title=\"" + PageContext.encode(text, false) + "\">");
            if (dn.getOnDayClick() != null) {
              pieLink(pc, DateNavigatorDayClickEvent.renderEventCall(pc, dn, day.get(Calendar.YEAR),
                  day.get(Calendar.MONTH), day.get(Calendar.DATE)), number);
            } else {
              pc.write(number);
            }
            pc.write(text == null ? "" : "</b>");
          }
          pc.write("</td>");
        }
        pc.write("</tr>");
      }
      pc.write("</table></td>");
      pc.write((m + 1) % dn.getMonthsPerRow() == 0 ? "</tr><tr>" : "");
      month.add(Calendar.MONTH, 1);
    }
    pc.write("</tr></table>");
  }

  /** WML: a node per line, indented by level; a node with children toggles through a tree click. */
  private static void treeNode(IPageContext pc, Tree tree, TreeNode node, int level) {
    for (int i = 0; i < level; i++) {
      pc.write("&#160;&#160;");
    }
    if (node.hasChildren()) {
      pc.write("<anchor>" + (node.isOpen() ? "- " : "+ "));
      pc.writeEncoded(String.valueOf(node.getContent()));
      pc.write(TreeNodeSelectEvent.renderEventCall(pc, tree, node) + "</anchor><br/>");
      if (node.isOpen()) {
        treeNodes(pc, tree, node, level + 1);
      }
    } else {
      pc.writeEncoded(String.valueOf(node.getContent()));
      pc.write("<br/>");
    }
  }

  private static void treeNodes(IPageContext pc, Tree tree, TreeNode parent, int level) {
    for (Enumeration e = parent.getChildNodes(); e.hasMoreElements();) {
      treeNode(pc, tree, (TreeNode) e.nextElement(), level);
    }
  }
}
