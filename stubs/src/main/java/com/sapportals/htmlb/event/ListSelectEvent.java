// Stand-in for the web UI framework's ListSelectEvent (not available).
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.DropdownListBox;
import com.sapportals.htmlb.ListBox;
import com.sapportals.htmlb.rendering.IPageContext;

public class ListSelectEvent extends Event {
  public static String renderEventCall(IPageContext pc, ListBox listBox) {
    return call(pc, ListSelectEvent.class, "select", listBox, listBox.getOnSelect());
  }

  public static String renderEventCall(IPageContext pc, DropdownListBox dropdown) {
    return call(pc, ListSelectEvent.class, "select", dropdown, dropdown.getOnSelect());
  }

  /** No script library is written: nothing to add. */
  public static String renderJSFunction(IPageContext pc, ListBox listBox) {
    return "";
  }
}
