// Stand-in for the web UI framework's IRowRenderer (not available).
package com.sapportals.htmlb.table;

import com.sapportals.htmlb.rendering.IPageContext;

public interface IRowRenderer {
  void renderRow(int row, TableView tv, IPageContext pc);
}
