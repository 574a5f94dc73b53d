// Stand-in for the web UI framework's TableNavigationEvent (not available): posts the direction and the table's
package com.sapportals.htmlb.event;

// first visible row, visible row count and row count.
import com.sapportals.htmlb.rendering.IPageContext;
import com.sapportals.htmlb.table.TableView;

public class TableNavigationEvent extends Event {
  public static String renderEventCall(IPageContext pc, TableView tv, String direction) {
    return call(pc, TableNavigationEvent.class, "navigate", tv, tv.getOnNavigate(), direction,
        tv.getVisibleFirstRow(), tv.getVisibleRowCount(), tv.getRowCount());
  }

  public int getFirstVisibleRowAfter() {
    String direction = getParameter(0);
    int first = intParameter(1);
    int count = intParameter(2);
    int last = Math.max(1, intParameter(3) - count + 1);
    if (direction.equals("top")) return 1;
    if (direction.equals("pageUp")) return Math.max(1, first - count);
    if (direction.equals("lineUp")) return Math.max(1, first - 1);
    if (direction.equals("lineDown")) return Math.min(last, first + 1);
    if (direction.equals("pageDown")) return Math.min(last, first + count);
    return last;
  }
}
