// Stand-in for the web UI framework's TableCellClickEvent (not available).
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.table.TableView;

public class TableCellClickEvent extends Event {
  public static String renderEventCall(IPageContext pc, TableView tv) {
    return call(pc, TableCellClickEvent.class, "click", tv, null);
  }
}
