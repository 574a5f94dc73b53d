// Stand-in for the web UI framework's TabSelectEvent (not available).
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.TabStripItem;
import com.sapportals.htmlb.rendering.IPageContext;

public class TabSelectEvent extends Event {
  public static String renderEventCall(IPageContext pc, TabStrip tabStrip, TabStripItem item) {
    return call(pc, TabSelectEvent.class, "select", tabStrip, item.getOnSelect(), item.getIndex());
  }

  public int getSelectedIndex() { return intParameter(0); }
}
