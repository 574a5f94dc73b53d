// Stand-in for the web UI framework's TableRowSelectionEvent (not available).
package com.sapportals.htmlb.event;

import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.table.TableView;

public class TableRowSelectionEvent extends Event {
  public static String renderEventCall(IPageContext pc, TableView tv, int row) {
    return call(pc, TableRowSelectionEvent.class, "select", tv, tv.getOnRowSelection(), row);
  }
}
