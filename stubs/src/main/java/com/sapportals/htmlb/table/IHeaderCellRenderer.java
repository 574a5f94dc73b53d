// Stand-in for the web UI framework's IHeaderCellRenderer (not available).
package com.sapportals.htmlb.table;

import com.sapportals.htmlb.rendering.IPageContext;

public interface IHeaderCellRenderer {
  void renderHeaderCell(int column, TableView tv, IPageContext pc);
}
