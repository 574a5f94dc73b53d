// Stand-in for the web UI framework's TableHeaderClickEvent (not available).
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.table.TableView;

public class TableHeaderClickEvent extends Event {
  public static String renderEventCall(IPageContext pc, TableView tv, int column) {
    return call(pc, TableHeaderClickEvent.class, "click", tv, tv.getOnHeaderClick(), column);
  }
}
